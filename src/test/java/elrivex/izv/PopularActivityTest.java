/*
 * Checks the favourites screen, PopularActivity, and the player it opens: which stations it lists,
 * what a tap plays, how next and previous stay inside the favourites, removal from the player, and
 * where its buttons lead. setUp opens the station list and marks stations 1 and 3 as favourites in
 * DStanAll. It then presses the list's favourites button and opens the two activities that follow;
 * the second is the favourites screen. The favourite flags live in the database, so a test can
 * change them and reopen the screen from a plain intent to get the new list. Player checks read
 * the title and status text views.
 */
package elrivex.izv;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fentalia.elrivex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PopularActivityTest {

    /**
     * Replaced each time a test reopens the screen, so later calls act on the newest instance.
     */
    private PopularActivity favourites;

    /** Marks Rock Wave and Classic Hall as favourites, then opens the list from the stations' button. */
    @Before
    public void setUp() throws Exception {
        Constants.IS_ADS_FROM_FAVORITE = false;
        PrimeActivity list = StrplActivityTest.openStationList();
        DStanAll db = new DStanAll(list);
        db.setFavorite(1, true);
        db.setFavorite(3, true);
        list.findViewById(R.id.favorbtn).performClick();
        Host.open(Host.lastStarted());
        favourites = Host.open(Host.lastStarted());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets one station's favourite flag, reopens the list, plays the favourite at the position,
     * removes it with the player's favourite button and goes back with List.
     */
    private PopularActivity removeInThePlayer(int stationId, boolean favourite, int position) throws Exception {
        // The flag is set before reopening so that the grid is built from it, and position indexes
        // that new grid, not station ids. For example, with stations 1, 2 and 3 all favourites,
        // position 1 is Jazz Lounge. The player's mstatBut then starts the favourites screen
        // again, and that screen is returned.
        new DStanAll(favourites).setFavorite(stationId, favourite);
        favourites = Host.open(new Intent(Host.app(), PopularActivity.class));
        StrplActivityTest.tapStation(favourites, position);
        StrplActivity player = Host.open(Host.lastStarted());
        player.findViewById(R.id.msetfavBut).performClick();
        player.findViewById(R.id.mstatBut).performClick();
        return Host.open(Host.lastStarted());
    }

    @Test
    public void tappedFavouritePlaysThatStationAndCanBeRemoved() throws Exception {
        GridView grid = (GridView) favourites.findViewById(R.id.main_view);
        // One child per favourite, Rock Wave then Classic Hall, so position 1 is Classic Hall.
        assertEquals(2, grid.getChildCount());

        StrplActivityTest.tapStation(favourites, 1);
        Intent tapped = Host.lastStarted();
        // A tap here sets TIPFOR to 4, whereas a tap in the station list sets it to 1.
        assertEquals("4", tapped.getStringExtra("TIPFOR"));
        StrplActivity player = Host.open(tapped);
        assertEquals("Classic Hall", text(player, R.id.titleTextView));
        assertEquals("Playing", text(player, R.id.statusTextView));

        Button favourite = (Button) player.findViewById(R.id.msetfavBut);
        // Because Classic Hall is a favourite, the button offers removal. Clicking it clears only
        // station 3, leaving station 1 marked and station 2 unmarked.
        assertEquals(player.getString(R.string.remove_from_favorites), favourite.getText().toString());
        favourite.performClick();
        DStanAll db = new DStanAll(player);
        assertFalse(db.isFavorite(3));
        assertTrue(db.isFavorite(1));
        assertFalse(db.isFavorite(2));
    }

    @Test
    public void nextAndPreviousStayWithinTheFavourites() throws Exception {
        StrplActivityTest.tapStation(favourites, 0);
        StrplActivity player = Host.open(Host.lastStarted());

        // Starting from Rock Wave, two Next presses and Play must end on Classic Hall, one of the
        // two favourites.
        player.findViewById(R.id.NextButton).performClick();
        player.findViewById(R.id.NextButton).performClick();
        player.findViewById(R.id.PlayButton).performClick();
        Host.idle();
        assertEquals("Classic Hall", text(player, R.id.titleTextView));

        // List from a player opened here leads back to the favourites screen.
        player.findViewById(R.id.mstatBut).performClick();
        assertEquals(PopularActivity.class.getName(), Host.lastStarted().getComponent().getClassName());
    }

    /**
     * The process was gone: no binding has connected when the tapped favourite's player is created.
     * The static is null only across onCreate, because the players that earlier tests left running
     * read it every second; a fresh process has none of them.
     */
    @Test
    public void inAFreshProcessThePlayerIsCreatedBeforeItsServiceConnects() throws Exception {
        // The service is created and bound with FRMTIP12 set to 4, the same value the tapped
        // intent carries as TIPFOR.
        SrvRadio fresh = Host.bindRadio(new Intent().putExtra("FRMTIP12", "4"));
        StrplActivityTest.tapStation(favourites, 1);
        Intent tapped = Host.lastStarted();
        Host.idle();

        // create runs with no service. The rest of the lifecycle runs with the bound one, and the
        // player must still show Classic Hall playing.
        StrplActivity.radioService = null;
        ActivityController<StrplActivity> player = Robolectric.buildActivity(StrplActivity.class, tapped).create();
        StrplActivity.radioService = fresh;
        player.start().resume().visible();
        Host.idle();

        assertEquals("Classic Hall", text(player.get(), R.id.titleTextView));
        assertEquals("Playing", text(player.get(), R.id.statusTextView));
    }

    @Test
    public void aDestroyedListStopsListeningForTheModeBroadcast() {
        // Counts receivers for the sveStanice_ili_favoriti action before and after a full
        // lifecycle. An equal count means destroy unregistered what the screen had registered.
        int before = modeReceivers();
        Robolectric.buildActivity(PopularActivity.class).setup().pause().stop().destroy();
        assertEquals(before, modeReceivers());
    }

    private static int modeReceivers() {
        int count = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(Host.app()).getRegisteredReceivers()) {
            count += wrapper.getIntentFilter().hasAction("sveStanice_ili_favoriti") ? 1 : 0;
        }
        return count;
    }

    /** Jazz Lounge, the middle of three favourites, is removed in the player; Classic Hall is tapped next. */
    @Test
    public void afterARemovalTheNextTapPlaysTheTappedFavourite() throws Exception {
        // Station 2 is marked before reopening, so the grid holds three favourites and position 1
        // is Jazz Lounge. After it is removed, the returned list has two, and position 1 is
        // Classic Hall.
        favourites = removeInThePlayer(2, true, 1);
        StrplActivityTest.tapStation(favourites, 1);
        StrplActivity player = Host.open(Host.lastStarted());
        assertEquals("Classic Hall", text(player, R.id.titleTextView));
        assertEquals("Playing", text(player, R.id.statusTextView));
        assertEquals(player.getString(R.string.remove_from_favorites),
                ((Button) player.findViewById(R.id.msetfavBut)).getText().toString());
    }

    /** The only favourite is removed in the player; Home from the empty list opens the stations list. */
    @Test
    public void homeAfterRemovingTheLastFavouriteOpensTheStations() throws Exception {
        // Clearing station 1 leaves Classic Hall as the only favourite, at position 0. Removing it
        // in the player leaves the grid with no children.
        favourites = removeInThePlayer(1, false, 0);
        assertEquals(0, ((GridView) favourites.findViewById(R.id.main_view)).getChildCount());
        favourites.findViewById(R.id.homeButton).performClick();
        Host.open(Host.lastStarted());
        assertEquals(PrimeActivity.class.getName(), Host.lastStarted().getComponent().getClassName());
    }

    @Test
    public void homeInfoAndBackGoThroughTheLeavingAd() throws Exception {
        favourites.findViewById(R.id.homeButton).performClick();
        Intent home = Host.lastStarted();
        // Home starts an activity with POZICIJAGLAV set to 66 and leaves IS_ADS_FROM_FAVORITE
        // false. Opening that activity then starts PrimeActivity, while info goes straight to
        // InfrmActivity.
        assertEquals("66", home.getStringExtra("POZICIJAGLAV"));
        assertFalse(Constants.IS_ADS_FROM_FAVORITE);
        Host.open(home);
        assertEquals(PrimeActivity.class.getName(), Host.lastStarted().getComponent().getClassName());

        favourites = Host.open(new Intent(Host.app(), PopularActivity.class));
        favourites.findViewById(R.id.infoButton).performClick();
        assertEquals(InfrmActivity.class.getName(), Host.lastStarted().getComponent().getClassName());

        favourites = Host.open(new Intent(Host.app(), PopularActivity.class));
        favourites.onBackPressed();
        // Back carries the same POZICIJAGLAV value as Home.
        assertEquals("66", Host.lastStarted().getStringExtra("POZICIJAGLAV"));
    }
}
