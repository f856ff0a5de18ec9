/*
 * Robolectric tests that drive the SrvRadio service directly, without the player screen. setUp
 * loads the stations from the feed through the shared station-list helper and marks database ids 2
 * and 3 as favourites; those ids are the stations at list positions 1 and 2. It then binds and
 * starts the service. The tests check how next and previous behave at the list's ends, switching
 * to the favourites list, choosing a list through the bind intent, and the play-time count across
 * pause, resume and stop.
 */
package elrivex.izv;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SrvRadioTest {

    private SrvRadio radio;

    /** Stations from the feed, Jazz Lounge and Classic Hall marked as favourites. */
    @Before
    public void setUp() throws Exception {
        PrimeActivity list = StrplActivityTest.openStationList();
        DStanAll db = new DStanAll(list);
        // Database ids are one above list positions: id 2 is Jazz Lounge at position 1, and id 3
        // is Classic Hall at position 2.
        db.setFavorite(2, true);
        db.setFavorite(3, true);
        radio = Host.bindRadio(new Intent());
        // The service is also started (start id 1), not only bound, before any test calls it.
        radio.onStartCommand(new Intent(), 0, 1);
    }

    @Test
    public void nextAndPreviousStayAtTheListsEnds() {
        // Previous at position 0 stays at 0, and Next at the last position (2 of 3) stays at 2;
        // neither wraps around.
        radio.setPreviousStation();
        assertEquals(0, radio.getCurrentStationID());
        radio.setCurrentStationID(2);
        radio.setNextStation();
        assertEquals(2, radio.getCurrentStationID());
        assertEquals("Classic Hall", radio.getCurrentStationName());
        assertEquals("mp3", radio.getCurrentStationType());
    }

    @Test
    public void switchingToFavouritesStopsAndKeepsTheIndexInsideTheNewList() {
        radio.setCurrentStationID(2);
        radio.play();
        Host.idle();
        assertTrue(radio.isPlaying());

        // Form type 4 selects the favourites list. Classic Hall moves from index 2 of three to
        // index 1 of two, so the current station stays the same.
        radio.setTekuciTipfID(4);

        assertFalse(radio.isPlaying());
        assertEquals(2, radio.getTotalStationNumber());
        assertEquals(1, radio.getCurrentStationID());
        assertEquals("Classic Hall", radio.getCurrentStationName());
    }

    @Test
    public void theBindIntentsFormTypeSelectsTheList() {
        assertEquals(3, radio.getTotalStationNumber());
        // The form type arrives as the string "4" under the FRMTIP12 extra, not as an int. The
        // favourites list then starts at Jazz Lounge.
        SrvRadio favourites = Host.bindRadio(new Intent().putExtra("FRMTIP12", "4"));
        assertEquals(2, favourites.getTotalStationNumber());
        assertEquals("Jazz Lounge", favourites.getCurrentStationName());
        assertEquals("aac", favourites.getCurrentStationType());
    }

    @Test
    public void preparingPausingAndResumingKeepThePlayTime() {
        radio.play();
        // The preparing flag is set as soon as play is called and is cleared once the looper runs
        // the preparation.
        assertTrue(radio.isPreparingStarted());
        Host.idle();
        assertFalse(radio.isPreparingStarted());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        radio.pause();
        // The 30 s spent paused below must not be counted.
        assertEquals("Paused", radio.getStatus());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
        radio.play();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        // 30 s before the pause plus 15 s after the resume gives 00:45.
        assertEquals("00:45", radio.getPlayingTime());

        radio.stop();
        assertEquals("00:00", radio.getPlayingTime());
        assertEquals("Stopped", radio.getStatus());
    }
}
