/*
 * Robolectric tests of the player screen, reached the way a user gets there: launch, feed update,
 * station list, then a tap on a station. The static helpers openStationList and tapStation are
 * also used by the timer and service tests. Each test plays one station, then works the screen's
 * buttons, keys and phone-call state. It checks the labels, the notification, the digit images,
 * the favourites database and the SrvRadio held in StrplActivity.radioService. Where the stream
 * itself is read from the local station server, the tests wait in real time through
 * Host.idleRealTime rather than only advancing the looper.
 */
package elrivex.izv;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentalia.elrivex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StrplActivityTest {

    private PrimeActivity list;
    private StrplActivity player;

    @Before
    public void setUp() {
        // This static may have been changed by an earlier test in the run, so it is reset before
        // each one.
        Constants.IS_ADS_FROM_FAVORITE = false;
    }

    /** From the launcher through the feed to the stations list, as a new user gets there. */
    static PrimeActivity openStationList() throws Exception {
        // The first player is bound to the radio and opened before the station list, as a fresh
        // start does; the list is then opened from the intent it starts.
        Intent firstPlayer = Host.launchAndUpdate();
        Host.bindRadio(firstPlayer);
        Host.open(firstPlayer);
        PrimeActivity list = Host.open(Host.lastStarted());
        // Every station's stream goes through Host.tellMediaPlayer before the list is returned, so
        // whichever position a test taps is covered.
        for (DStanStav station : list.allStationList) {
            Host.tellMediaPlayer(station.getStream());
        }
        return list;
    }

    static void tapStation(android.app.Activity list, int position) {
        GridView grid = (GridView) list.findViewById(R.id.main_view);
        // getChildAt counts laid-out cells, so `position` equals the station index only while the
        // first station is the grid's first child, as it is with the three-station feed.
        grid.getChildAt(position).findViewById(R.id.sounds_transparent_text).performClick();
    }

    private void play(int position) throws Exception {
        list = openStationList();
        tapStation(list, position);
        player = Host.open(Host.lastStarted());
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static String playingNotificationText() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Only the first notification is read, and its text is the station name. The method
        // returns null when nothing is shown, which lets tests assert that the notification is
        // gone.
        return shown.isEmpty() ? null : shown.get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    private String playTimeDigits() {
        LinearLayout digits = (LinearLayout) player.findViewById(R.id.semafor_time);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            int res = shadowOf(((ImageView) digits.getChildAt(i)).getDrawable()).getCreatedFromResId();
            // A digit is read as the drawable id's distance from R.drawable.number_0 (number_0 + 5
            // reads as "5"), which relies on number_0 to number_9 having consecutive ids. The
            // colon drawable reads as ":".
            shown.append(res == R.drawable.colon ? ":" : Integer.toString(res - R.drawable.number_0));
        }
        return shown.toString();
    }

    @Test
    public void tappedStationPlaysWithItsNameTimeAndNotification() throws Exception {
        play(2);

        assertEquals("Classic Hall", text(R.id.titleTextView));
        assertEquals("Playing", text(R.id.statusTextView));
        assertEquals("Classic Hall", playingNotificationText());
        assertTrue(Host.shown(player, R.id.PauseButton));
        assertTrue(((AnimationDrawable) ((ImageView) player.findViewById(R.id.rsanm)).getDrawable()).isRunning());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        Host.idleRealTime(1200);
        // 65 s of looper time plus 1.2 s of real time can show 01:05 to 01:07, so a range is
        // accepted. The failure message carries the digits actually shown.
        assertTrue(playTimeDigits(), playTimeDigits().matches("01:0[5-7]"));
    }

    @Test
    public void nowPlayingShowsArtistAndTrackFromTheStreamTitle() throws Exception {
        play(0);

        // The artist arrives from the stream's ICY metadata, read over a real connection, so the
        // loop polls in real time for up to 15 s until the text is non-empty.
        long end = System.currentTimeMillis() + 15000;
        while (text(R.id.artistTextView).isEmpty() && System.currentTimeMillis() < end) {
            Host.idleRealTime(100);
        }
        String title = text(R.id.artistTextView) + " - " + text(R.id.trackTextView);
        // The station server cycles StreamTitle='Artist - Track' over titles.txt, so the two
        // labels joined with " - " must equal one of its lines exactly.
        assertTrue(title, java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/station-server/titles.txt"))
                .contains(title));
    }

    @Test
    public void controlsPauseStopAndStepThroughTheList() throws Exception {
        play(0);

        player.findViewById(R.id.PauseButton).performClick();
        Host.idle();
        assertEquals("Paused", text(R.id.statusTextView));
        player.findViewById(R.id.PlayButton).performClick();
        Host.idle();
        assertEquals("Playing", text(R.id.statusTextView));
        player.findViewById(R.id.StopButton).performClick();
        Host.idle();
        assertEquals("Stopped", text(R.id.statusTextView));

        player.findViewById(R.id.PreviousButton).performClick();
        // Previous from position 0 does not wrap around.
        assertEquals(0, StrplActivity.radioService.getCurrentStationID());
        player.findViewById(R.id.NextButton).performClick();
        // Next only moves the index; Play is needed to start Jazz Lounge.
        player.findViewById(R.id.PlayButton).performClick();
        Host.idle();
        assertEquals("Jazz Lounge", text(R.id.titleTextView));
        assertEquals("Playing", text(R.id.statusTextView));
        assertFalse("an AAC stream offers no pause", Host.shown(player, R.id.PauseButton));
        player.findViewById(R.id.NextButton).performClick();
        player.findViewById(R.id.NextButton).performClick();
        // Two Next presses from position 1 stop at 2, the last of three stations.
        assertEquals(2, StrplActivity.radioService.getCurrentStationID());
    }

    @Test
    public void volumeKeysMoveTheVolumeBar() throws Exception {
        play(0);
        SeekBar volume = (SeekBar) player.findViewById(R.id.volumebar);
        int before = volume.getProgress();

        player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));

        // One volume-up key press moves the bar by exactly one step.
        assertEquals(before + 1, volume.getProgress());
    }

    @Test
    public void noNetworkReadsNoConnection() throws Exception {
        play(0);
        // Playback is stopped before the network goes down, so the Play press below has to connect
        // again.
        player.findViewById(R.id.StopButton).performClick();
        Host.setNetwork(false);

        player.findViewById(R.id.PlayButton).performClick();
        Host.idle();

        assertEquals("No Connection", text(R.id.statusTextView));
        assertFalse(StrplActivity.radioService.isPlaying());
    }

    @Test
    public void favouriteButtonAddsAndRemovesThePlayingStation() throws Exception {
        play(1);
        Button favourite = (Button) player.findViewById(R.id.msetfavBut);
        assertEquals(player.getString(R.string.add_to_favorites), favourite.getText().toString());

        favourite.performClick();
        DStanAll db = new DStanAll(player);
        // Position 1 is database id 2 (see SrvRadioTest), and the button's label flips with the
        // stored state.
        assertTrue(db.isFavorite(2));
        assertEquals(player.getString(R.string.remove_from_favorites), favourite.getText().toString());

        favourite.performClick();
        assertFalse(db.isFavorite(2));
    }

    @Test
    public void listButtonStopsPlaybackAndReturnsToTheStations() throws Exception {
        play(0);

        player.findViewById(R.id.mstatBut).performClick();

        assertEquals(PrimeActivity.class.getName(), Host.lastStarted().getComponent().getClassName());
        assertFalse(StrplActivity.radioService.isPlaying());
        // Leaving through the list button also removes the playing notification.
        assertEquals(null, playingNotificationText());
    }

    private static int volumeObservers() {
        return shadowOf(Host.app().getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).size();
    }

    @Test
    public void aTurnedThenDestroyedPlayerLeavesTheSleepTimerVolumeAndPlayTimeAlone() throws Exception {
        list = openStationList();
        tapStation(list, 0);
        // An ActivityController is built here instead of Host.open because the test needs to
        // rotate the screen and then destroy the activity.
        ActivityController<StrplActivity> controller = Robolectric.buildActivity(StrplActivity.class, Host.lastStarted()).setup();
        Host.idle();
        player = controller.get();
        // The observer count is taken after setup, so the drop by one checked at the end belongs
        // to this player.
        int observers = volumeObservers();
        Configuration turned = new Configuration(player.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        Host.idle();
        TextView timerText = (TextView) player.findViewById(R.id.sltimeIndiktr);
        LinearLayout digits = (LinearLayout) player.findViewById(R.id.semafor_time);

        controller.pause().stop().destroy();
        Host.idleRealTime(100);
        // The digit row is emptied, so any later redraw of the play time would show up as new
        // children.
        digits.removeAllViews();
        SoffCounter.timer_finished = false;
        // A broadcast carrying 00:00:42 would be written into timerText by any player still
        // listening, which is what the first check rules out.
        SoffCounter.timerValue = "00:00:42";
        LocalBroadcastManager.getInstance(Host.app()).sendBroadcast(new Intent("sleeper_time_broadcast"));
        Host.idleRealTime(1500);

        assertNotEquals("00:00:42", timerText.getText().toString());
        // The destroyed player must have unregistered its volume observer, whether it registered
        // one or two across the rotation.
        assertEquals(observers - 1, volumeObservers());
        assertEquals(0, digits.getChildCount());
    }

    @Test
    public void phoneCallStopsTheStreamAndIdleResumesIt() throws Exception {
        play(0);
        TelephonyManager phone = (TelephonyManager) player.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Host.idle();
        // A ringing call stops the stream, and an idle call state starts it again with the Pause
        // button shown.
        assertFalse(StrplActivity.radioService.isPlaying());

        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Host.idle();
        assertTrue(StrplActivity.radioService.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.PauseButton).getVisibility());
    }
}
