/*
 * Robolectric tests of the sleep-timer screen as reached from the player. setUp resets the static
 * flags, plays the first station through StrplActivityTest's shared helpers and opens the timer
 * from the player's sleep button, so `player` and `timer` are both live in every test.
 * scrollOneItem turns a wheel with synthetic touch events, and the looper's clock is advanced by
 * hand to run the countdown. The tests cover three cases: pressing Set with no duration, a
 * one-minute countdown seen on both screens that ends by stopping the radio, and a cancelled
 * countdown followed by Back.
 */
package elrivex.izv;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.fentalia.elrivex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoffActivityTest {

    private StrplActivity player;
    private SoffActivity timer;

    /** Plays the first station, then opens the timer from the player's button. */
    @Before
    public void setUp() throws Exception {
        // Static fields keep their values between tests in the same run, so both flags are reset
        // before any screen is opened.
        Constants.IS_ADS_FROM_FAVORITE = false;
        SoffCounter.brojacJePokrenut = false;
        // Position 0 of the feed's grid is tapped, which starts the player.
        StrplActivityTest.tapStation(StrplActivityTest.openStationList(), 0);
        player = Host.open(Host.lastStarted());
        player.findViewById(R.id.btnSleepTime).performClick();
        timer = Host.open(Host.lastStarted());
    }

    /** A user's slow drag of a wheel by one item upwards, which turns it to the next value, and its coming to rest. */
    private void scrollOneItem(int wheelId) {
        // The drag starts at the wheel's centre and moves straight up by a bit more than half its
        // height. For a 300 px wheel, step is 166 px, covered in ten moves of 16.6 px, one every
        // 100 ms.
        WheelView wheel = (WheelView) timer.findViewById(wheelId);
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float step = wheel.getHeight() / 2f + 16;
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100, MotionEvent.ACTION_MOVE, x, y - step * i / 10, 0));
        }
        // The finger rests at the end point from 1000 to 2000 ms before lifting, so the release
        // carries no speed and no fling follows; the wheel then only settles on the nearest item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 1900, MotionEvent.ACTION_MOVE, x, y - step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, x, y - step, 0));
        // One second of looper time lets the settling scroll finish, so the wheel reaches its idle
        // scroll state before the caller reads the item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setWithNoDurationAsksForOne() {
        timer.findViewById(R.id.btnSetCancel).performClick();

        assertEquals("Please select duration", ShadowToast.getTextOfLatestToast());
        // The Set press must not start the countdown while every wheel is still at zero.
        assertFalse(SoffCounter.brojacJePokrenut);
    }

    @Test
    public void countdownShowsOnBothScreensAndStopsTheRadioAtTheEnd() throws Exception {
        // The tests read item 1 of the trak2 wheel as one minute, as the 00:01:00 check below
        // shows.
        scrollOneItem(R.id.trak2);
        assertEquals(1, ((WheelView) timer.findViewById(R.id.trak2)).getCurrentItem());

        // The Set button's new text holds the timer's first tick back behind a frame; a frame takes
        // no time here, so that tick reads the full minute.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        timer.findViewById(R.id.btnSetCancel).performClick();
        Host.idle();
        // Host.idle runs the pending first tick, which must still show the whole minute.
        assertEquals("00:01:00", text(timer, R.id.sltimeIndiktr));
        assertEquals(timer.getString(R.string.cancel_timer), ((Button) timer.findViewById(R.id.btnSetCancel)).getText().toString());
        // Advancing 19.6 s of the minute leaves 40.4 s. The check reads the player's indicator,
        // not the timer's, because the countdown must reach both screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19600));
        assertEquals("00:00:40", text(player, R.id.sltimeIndiktr));

        assertTrue(StrplActivity.radioService.isPlaying());
        // 41 more seconds puts the clock at 60.6 s, past the minute's end, which must stop the
        // stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertFalse(StrplActivity.radioService.isPlaying());
        NotificationManager manager = (NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the timer stops playback, no notification is left behind.
        assertEquals(0, shadowOf(manager).size());
        // The button goes back to its Set label, so a new countdown can be started.
        assertEquals(timer.getString(R.string.set_timer), ((Button) timer.findViewById(R.id.btnSetCancel)).getText().toString());
    }

    @Test
    public void cancelStopsTheCountdownAndBackReturnsToThePlayer() {
        // One item on the trak3 wheel is enough to give a non-zero duration.
        scrollOneItem(R.id.trak3);
        timer.findViewById(R.id.btnSetCancel).performClick();
        Host.idle();
        assertTrue(SoffCounter.brojacJePokrenut);

        timer.findViewById(R.id.btnSetCancel).performClick();
        // Five seconds are run after the cancel so that any stray tick would have time to restart
        // the counter or change the text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(SoffCounter.brojacJePokrenut);
        assertEquals("00:00:00", text(timer, R.id.sltimeIndiktr));
        // Cancelling only stops the countdown and leaves the stream playing.
        assertTrue(StrplActivity.radioService.isPlaying());

        timer.findViewById(R.id.btnBackFrm).performClick();
        // Back must start the player screen again rather than only finish.
        assertEquals(StrplActivity.class.getName(), Host.lastStarted().getComponent().getClassName());
    }
}
