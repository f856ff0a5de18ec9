/*
 * Checks the station list, PrimeActivity, opened by StrplActivityTest.openStationList. The tests
 * cover its grid of the three stored stations, what a tap starts and saves, its favourites, info,
 * share, rate and more-apps buttons, and its back handling. State is read from DStanAll, from the
 * activity's read method for saved values, and from the intents and services Robolectric recorded.
 */
package elrivex.izv;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalia.elrivex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrimeActivityTest {

    private PrimeActivity list;

    @Before
    public void setUp() throws Exception {
        Constants.IS_ADS_FROM_FAVORITE = false;
        list = StrplActivityTest.openStationList();
    }

    /**
     * Rows are the grid's children, in stored order: 0 is Rock Wave, 1 Jazz Lounge, 2 Classic
     * Hall.
     */
    private View row(int position) {
        return ((GridView) list.findViewById(R.id.main_view)).getChildAt(position);
    }

    @Test
    public void gridShowsEveryStationWithItsImageAndFavouriteMark() throws Exception {
        // Station 2 is marked before the list is reopened, so its favourite mark is already set
        // when the new grid is built.
        new DStanAll(list).setFavorite(2, true);
        list = Host.open(new Intent(Host.app(), PrimeActivity.class));

        assertEquals(3, ((GridView) list.findViewById(R.id.main_view)).getChildCount());
        assertEquals("Jazz Lounge", ((TextView) row(1).findViewById(R.id.sounds_transparent_text)).getText().toString());
        ImageView image = (ImageView) row(1).findViewById(R.id.ringtone_btn);
        // Jazz Lounge's row must show an image not created from R.drawable.arrow.
        assertNotEquals(R.drawable.arrow, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Only the favourite's mark is visible; the others are INVISIBLE rather than GONE, so they
        // still take up space in the row.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ind_favml).getVisibility());
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.ind_favml).getVisibility());
    }

    @Test
    public void tapStartsTheRadioAndOpensThePlayerOnThatStation() {
        StrplActivityTest.tapStation(list, 1);

        Intent player = Host.lastStarted();
        assertEquals(StrplActivity.class.getName(), player.getComponent().getClassName());
        // Tapping position 1 passes POZICIJA 1 and TIPFOR 1, saves 1 under aclnFile and nestobre,
        // and starts SrvRadio.
        assertEquals("1", player.getStringExtra("POZICIJA"));
        assertEquals("1", player.getStringExtra("TIPFOR"));
        assertEquals("1", list.read("aclnFile"));
        assertEquals("1", list.read("nestobre"));
        assertEquals(SrvRadio.class.getName(), shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void favouritesAndInfoButtonsOpenTheirScreens() throws Exception {
        list.findViewById(R.id.favorbtn).performClick();
        // The favourites button starts one activity first, and opening it reveals PopularActivity;
        // info starts InfrmActivity directly.
        Host.open(Host.lastStarted());
        assertEquals(PopularActivity.class.getName(), Host.lastStarted().getComponent().getClassName());

        list = Host.open(new Intent(Host.app(), PrimeActivity.class));
        list.findViewById(R.id.infoButton).performClick();
        assertEquals(InfrmActivity.class.getName(), Host.lastStarted().getComponent().getClassName());
    }

    @Test
    public void shareRateAndMoreAppsSendStoreLinks() {
        list.findViewById(R.id.sharebtn).performClick();
        Intent chooser = Host.lastStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, whose text is the app's title
        // followed by its store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Elrivex Radio: https://play.google.com/store/apps/details?id=com.fentalia.elrivex",
                share.getStringExtra(Intent.EXTRA_TEXT));

        list.findViewById(R.id.dugmeBtnrate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.fentalia.elrivex",
                Host.lastStarted().getDataString());

        list.findViewById(R.id.moreappsButton).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Fentalia+Apps", Host.lastStarted().getDataString());
    }

    @Test
    public void backShowsTheExitAdThenResetsTheFilesAndGoesHome() {
        // aclnFile is set to 5 first so that its reset to 0 on back can be seen. Back ends with a
        // home-category intent and the activity finishing.
        list.write("5", "aclnFile");

        list.onBackPressed();

        Intent home = Host.lastStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("0", list.read("aclnFile"));
        assertTrue(list.isFinishing());
    }
}
