/*
 * Robolectric tests of AlarmReceiver and AlarmBootReceiver, checked through the shadow alarm and
 * notification managers and the MyPrefs preferences. setUp installs a listener that records set,
 * delete and show events with their ids. Notifications fire by calling onReceive directly, and a
 * reboot is simulated by cancelling every scheduled alarm before sending ACTION_BOOT_COMPLETED.
 */
package com.solvolor;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private Application context;
    private ShadowAlarmManager alarms;
    /**
     * Events are stored as text, e.g. "set 3" or "delete 4".
     */
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        AlarmReceiver.setNotificationListener(new NotificationListener() {
            public void onNotificationSet(long id) {
                heard.add("set " + id);
            }

            public void onNotificationDelete(int id) {
                heard.add("delete " + id);
            }

            public void onNotificationShow(int id) {
                heard.add("show " + id);
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    /**
     * Builds the intent onReceive reads; its ID extra selects which stored notification to show.
     */
    private static Intent alarm(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), AlarmReceiver.class).putExtra("ID", id);
    }

    /**
     * Null when nothing was posted under that id.
     */
    private Notification shown(int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void schedulesInMinutesAndAtATimeAndSettingAnIdAgainReplacesIt() {
        long before = System.currentTimeMillis();
        // An int such as 90 is expected to mean minutes from now, so the trigger must fall between
        // before and the current time, each plus 90 × 60 000 ms.
        AlarmReceiver.setNotification(context, 3, "Title", "Content", 90, false, 0);
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue(at >= before + 90 * 60000L && at <= System.currentTimeMillis() + 90 * 60000L);
        assertEquals("Title", prefs().getString("MyTitle3", null));

        // A long is expected to be an absolute time in milliseconds. Setting id 3 again deletes
        // the first entry before the new set, leaving one alarm and one stored id.
        AlarmReceiver.setNotification(context, 3, "Again", "Content", 1234567890000L, false, 0);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1234567890000L, alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals(1, prefs().getInt("IDS_size", 0));
        assertEquals("[set 3, delete 3, set 3]", heard.toString());

        AlarmReceiver.CancelNotification(context, 3);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void negativeIdsAndAMissingContextAreRefused() {
        try {
            // A negative id must throw InvalidParameterException, and a null context must throw
            // ExceptionInInitializerError in both calls; the final check shows none of them stored
            // an id.
            AlarmReceiver.setNotification(context, -5, "T", "C", 1, false, 0);
            fail();
        } catch (InvalidParameterException expected) {
        }
        try {
            AlarmReceiver.setNotification(null, 1, "T", "C", 1L, false, 0);
            fail();
        } catch (ExceptionInInitializerError expected) {
        }
        try {
            AlarmReceiver.setNotificationAfterThreeDays(null, "T", "C", true);
            fail();
        } catch (ExceptionInInitializerError expected) {
        }
        assertEquals(0, prefs().getInt("IDS_size", 0));
    }

    @Test
    public void theAlarmShowsTheStoredNotificationThatOpensTheApp() {
        AlarmReceiver.setNotification(context, 4, "Come listen", "New stations", 5, false, 0);

        // Fires the alarm at once; the 5 minutes given above play no part.
        new AlarmReceiver().onReceive(context, alarm(4));

        Notification notification = shown(4);
        assertEquals("Come listen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stations", notification.extras.getString(Notification.EXTRA_TEXT));
        // The small icon must be the application icon, and a tap must open IncipientActivity.
        assertEquals(context.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("elrivex.izv.IncipientActivity", opens.getComponent().getClassName());
        // A one-off notification leaves no stored ids after showing, and its delete is the last
        // event recorded.
        assertEquals(0, prefs().getInt("IDS_size", -1));
        assertEquals("delete 4", heard.get(heard.size() - 1));
    }

    @Test
    public void aRepeatIsScheduledAgainAndTheThreeDayOneEveryThreeDays() {
        // With repeat set and 30, id 6 is expected to stay stored after firing and be armed again
        // about 30 minutes ahead; checking for 29 leaves slack for time the test takes.
        AlarmReceiver.setNotification(context, 6, "T", "C", 1, true, 30);
        new AlarmReceiver().onReceive(context, alarm(6));
        assertEquals(6, prefs().getInt("IDS_0", 0));
        long at = alarms.getNextScheduledAlarm().triggerAtTime;
        assertTrue(at > System.currentTimeMillis() + 29 * 60000L);

        AlarmReceiver.CancelNotification(context, 6);
        // The three-day notification uses id -1; firing it must store the next time under
        // MyCalendar-1 more than two days ahead, i.e. over 172 800 000 ms.
        AlarmReceiver.setNotificationAfterThreeDays(context, "T", "C", true);
        assertEquals("set -1", heard.get(heard.size() - 1));
        new AlarmReceiver().onReceive(context, alarm(-1));
        assertTrue(prefs().getLong("MyCalendar-1", 0) > System.currentTimeMillis() + 2 * 86400000L);
        assertEquals(2, prefs().getInt("IDS_size", 0));
    }

    @Test
    public void afterARebootFutureIdsAreRearmedAndPastOnesShownAtOnce() {
        // 60 means an hour ahead; 1000L is one second after the epoch, so id 8 is already past.
        AlarmReceiver.setNotification(context, 7, "Later", "C", 60, false, 0);
        AlarmReceiver.setNotification(context, 8, "Missed", "C", 1000L, false, 0);
        // Cancelling every alarm leaves only the stored preferences behind.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(scheduled.operation);
        }

        new AlarmBootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // Expected: id 7 is re-armed at its stored MyCalendar7 time, id 8 is shown at once and id
        // 7 is not shown.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(prefs().getLong("MyCalendar7", 0), alarms.getNextScheduledAlarm().triggerAtTime);
        assertEquals("Missed", shown(8).extras.getString(Notification.EXTRA_TITLE));
        assertNull(shown(7));
    }
}
