/*
 * Drives the station feed screen, DStanInic, under Robolectric against the local station server
 * that Host starts, and checks what the app stores and which screen it opens next. Most tests
 * first run Host.launchAndUpdate so the database already holds the three feed stations. They then
 * rebuild DStanInic through update and wait up to 20 seconds for the activity it starts. Results
 * are read back through DStanAll and through the activity's read method, which returns saved
 * values such as dbchck, allPostUpd and needupdate. The network state and the feed URL saved in
 * the PREFERENCE preferences decide which branch runs: a normal update, offline, or a failed
 * download.
 */
package elrivex.izv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import com.fentalia.elrivex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DStanInicTest {

    /**
     * Holds the activity built by update, or built directly by a test, so later assertions call
     * read and isFinishing on that same instance.
     */
    private DStanInic feed;

    @Before
    public void setUp() {
        // The flag is a static, so a value set by another test could persist into this one;
        // clearing it first gives each test the same start.
        Constants.IS_ADS_FROM_FAVORITE = false;
    }

    /**
     * Builds and fully sets up a new DStanInic, then returns the class name of the first activity
     * it starts within 20 seconds. waitForStartedActivity returns null on timeout, so a screen
     * that starts nothing makes this throw a NullPointerException rather than fail an assertion.
     */
    private String update() throws Exception {
        feed = Robolectric.buildActivity(DStanInic.class).setup().get();
        return Host.waitForStartedActivity(20000).getComponent().getClassName();
    }

    /**
     * Reads the stations from the database on each call, so the result reflects what the last
     * update wrote.
     */
    private static ArrayList<DStanStav> stations() {
        return new DStanAll(Host.app()).giveAllStations();
    }

    @Test
    public void updateStoresTheActiveStationsWithTheirImagesAndOpensThePlayer() throws Exception {
        // launchAndUpdate already ends by waiting for the activity the feed screen starts, so this
        // checks that the first-run update opened the player.
        assertEquals(StrplActivity.class.getName(), Host.launchAndUpdate().getComponent().getClassName());

        ArrayList<DStanStav> stored = stations();
        assertEquals(3, stored.size());
        assertEquals("Rock Wave", stored.get(0).getSName());
        assertEquals("Jazz Lounge", stored.get(1).getSName());
        assertEquals("Classic Hall", stored.get(2).getSName());
        // Only the first image name is pinned. The loop checks that every station's image exists
        // and is non-empty under the external storage folder named by app_name_eng; File.length
        // gives 0 for a missing file.
        assertEquals("rockwave.png", stored.get(0).adresaSlike);
        File images = new File(Environment.getExternalStorageDirectory(), Host.app().getString(R.string.app_name_eng));
        for (DStanStav station : stored) {
            assertTrue(station.adresaSlike, new File(images, station.adresaSlike).length() > 0);
        }
        // Built without setup, so its onCreate does not start a second update; it serves only to
        // read the saved values.
        DStanInic reader = Robolectric.buildActivity(DStanInic.class).get();
        assertEquals("1", reader.read("dbchck"));
        assertEquals("1", reader.read("allPostUpd"));
    }

    @Test
    public void leavingDuringTheUpdateFinishesItButOpensNoPlayer() throws Exception {
        // Launches without pressing Start, points the feed at the server, and drains the
        // started-activity queue with lastStarted. The final null check therefore sees only what
        // the destroyed feed screen starts.
        Host.launch();
        Host.pointFeedAtServer();
        Host.lastStarted();
        // The feed screen is created and torn down at once, while its update is still running.
        Robolectric.buildActivity(DStanInic.class).setup().pause().stop().destroy();

        DStanInic reader = Robolectric.buildActivity(DStanInic.class).get();
        // Polls for up to 20 seconds, idling the main looper so work posted from the background
        // update can finish, until dbchck reads 1.
        long end = System.currentTimeMillis() + 20000;
        while (!reader.read("dbchck").equals("1") && System.currentTimeMillis() < end) {
            Host.idleRealTime(50);
        }
        assertEquals("1", reader.read("dbchck"));
        assertEquals(3, stations().size());
        // All three stations were stored, yet no activity start was recorded after the destroy.
        assertNull(Host.lastStarted());
    }

    @Test
    public void sameFeedVersionLeavesTheStoredStationsAlone() throws Exception {
        Host.launchAndUpdate();
        DStanAll db = new DStanAll(Host.app());
        // Marks station 2's alarm so the test can detect whether a second update rewrote the
        // table.
        db.setAlarmPosted(2, "1");

        assertEquals(StrplActivity.class.getName(), update());

        assertTrue(db.isItAlarmIsSet(2));
    }

    @Test
    public void newFeedVersionRewritesTheTableKeepingMarksByStream() throws Exception {
        Host.launchAndUpdate();
        DStanAll db = new DStanAll(Host.app());
        db.setFavorite(3, true);
        db.setBadStream(3, "1");
        db.setAlarmPosted(3, "1");
        // Resetting allPostUpd to 0 makes the next update treat the feed as new and rewrite the
        // station table.
        Robolectric.buildActivity(DStanInic.class).get().write("0", "allPostUpd");

        update();

        // After the rewrite, station 3 keeps its favourite and bad-stream marks but its alarm mark
        // is back to 0. Station 1, never marked, stays unfavoured.
        DStanStav classic = db.returnStationWithId(3);
        assertEquals("Classic Hall", classic.getSName());
        assertEquals("1", classic.getFavorite());
        assertEquals("1", classic.bad_strm);
        assertEquals("0", classic.getAlarmPosted());
        assertEquals("0", db.returnStationWithId(1).getFavorite());
    }

    @Test
    public void offlineWithStoredStationsOpensThePlayer() throws Exception {
        Host.launchAndUpdate();
        // Offline after a successful update, the stored stations are enough to reach the player.
        Host.setNetwork(false);

        assertEquals(StrplActivity.class.getName(), update());
    }

    @Test
    public void offlineWithNoStationsShowsTheNoInternetDialog() {
        Host.setNetwork(false);
        // With no stations stored and no network, setup shows the no-internet dialog. Its positive
        // button finishes the activity, and idle lets any work posted by the click run before the
        // check.
        feed = Robolectric.buildActivity(DStanInic.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(feed.getString(R.string.nema_interneta), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(feed.isFinishing());
    }

    /**
     * Points the feed setting at missing.xml on the station server; the tests below rely on this
     * download failing.
     */
    private static void pointFeedAtAMissingFile() throws Exception {
        Host.app().getSharedPreferences("PREFERENCE", 0).edit()
                .putString("stations_url", Host.stationServer() + "/missing.xml").commit();
    }

    @Test
    public void downloadErrorWithStoredStationsOpensThePlayer() throws Exception {
        Host.launchAndUpdate();
        pointFeedAtAMissingFile();

        assertEquals(StrplActivity.class.getName(), update());
        // A failed download with stations on hand still opens the player, and it records
        // needupdate as 1.
        assertEquals("1", feed.read("needupdate"));
    }

    @Test
    public void downloadErrorWithNoStationsToastsAndCloses() throws Exception {
        Host.launch();
        pointFeedAtAMissingFile();
        feed = Robolectric.buildActivity(DStanInic.class).setup().get();

        // No activity starts on this path, so the test polls isFinishing instead of waiting for a
        // started activity.
        long end = System.currentTimeMillis() + 20000;
        while (!feed.isFinishing() && System.currentTimeMillis() < end) {
            Host.idleRealTime(50);
        }
        assertTrue(feed.isFinishing());
        assertEquals(feed.getString(R.string.problem_during_download), ShadowToast.getTextOfLatestToast());
        assertEquals("1", feed.read("needupdate"));
    }
}
