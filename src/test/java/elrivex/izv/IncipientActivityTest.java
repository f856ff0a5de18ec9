/*
 * Exercises the launcher activity, IncipientActivity: its two permission prompts, the notification
 * alarm it schedules, its timed reveal of the percent, animation and Start views, and its
 * denied-permission dialogs. Host.launch sets a connected mobile network, sets up the activity and
 * answers both prompts as granted. Tests that need other answers build the activity themselves and
 * call onRequestPermissionsResult with request codes 1 and 2 directly. Timed behaviour is checked
 * by idling the main looper for real time, so that work posted back from other threads gets to
 * run.
 */
package elrivex.izv;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.fentalia.elrivex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncipientActivityTest {

    @Test
    public void grantedPermissionsScheduleTheNotificationAndRevealStart() throws Exception {
        IncipientActivity activity = Host.launch();

        // The next scheduled alarm is read back in the default time zone and must fall at 19:30.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The default of 0 passed to getInt makes a missing IDS_0 key fail, so launch must have
        // stored -1 there.
        assertEquals(-1, activity.getSharedPreferences("MyPrefs", 0).getInt("IDS_0", 0));

        // The percent view is hidden at first and shows after 3.5 seconds of real time, together
        // with the animation. Start stays hidden until about 3 seconds more have passed.
        assertFalse(Host.shown(activity, R.id.relativePercent));
        Host.idleRealTime(3500);
        assertTrue(Host.shown(activity, R.id.relativePercent));
        assertTrue(Host.shown(activity, R.id.animImg));
        assertFalse(Host.shown(activity, R.id.startBtn));
        Host.idleRealTime(3000);
        assertTrue(Host.shown(activity, R.id.startBtn));
    }

    @Test
    public void leavingDuringTheRevealLetsItsThreadEndQuietly() throws Exception {
        // Collects exceptions from any thread, so a crash in the reveal thread after destroy fails
        // the test even though JUnit would not see it. The previous handler is restored in finally
        // so later tests keep it.
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Host.setNetwork(true);
            ActivityController<IncipientActivity> controller = Robolectric.buildActivity(IncipientActivity.class).setup();
            Host.allowPermissions(controller.get());
            // Destroyed right after the permissions are granted, before the 3.5 second reveal has
            // run.
            controller.pause().stop().destroy();

            Host.idleRealTime(3500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the list's text puts any caught exception into the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void startShowsTheEntranceAdThenOpensTheStationFeed() throws Exception {
        IncipientActivity activity = Host.launch();

        // Start finishes the launcher, and the newest non-permission intent it leaves is the one
        // that opens DStanInic.
        activity.findViewById(R.id.startBtn).performClick();

        assertEquals(DStanInic.class.getName(), Host.lastStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionOffersSettingsThenRechecksOnReturn() {
        IncipientActivity activity = Robolectric.buildActivity(IncipientActivity.class).setup().get();
        Host.allowPermissions(activity);
        // Both permissions were first granted; this denies phone state and reports the refusal for
        // request code 2.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        // The denied dialog's positive button opens this app's details page in the system
        // settings.
        denied.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent settings = Host.lastStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());

        // Returning from settings with result code 0 makes the activity check again and show a new
        // dialog, distinct from the first. That dialog's negative button finishes the activity.
        shadowOf(activity).receiveResult(settings, 0, null);
        Host.idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(again);
        assertTrue(again != denied);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelOnTheRationaleLeadsToTheDeniedDialog() {
        // Reporting that a rationale should be shown for storage makes the activity show a
        // rationale dialog; idling 100 ms lets it appear.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        IncipientActivity activity = Robolectric.buildActivity(IncipientActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the rationale leads to the denied dialog, whose positive button reads
        // Settings.
        rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();

        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(denied != rationale);
        assertEquals("Settings", denied.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
