/*
 * Checks the info screen, InfrmActivity, opened from the station list's info button. The tests
 * cover its privacy link, its home, favourites and back navigation, and its share, rate and
 * more-apps buttons. setUp opens the list through StrplActivityTest.openStationList and then opens
 * whatever intent the info button started.
 */
package elrivex.izv;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.fentalia.elrivex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InfrmActivityTest {

    private InfrmActivity info;

    @Before
    public void setUp() throws Exception {
        Constants.IS_ADS_FROM_FAVORITE = false;
        PrimeActivity list = StrplActivityTest.openStationList();
        list.findViewById(R.id.infoButton).performClick();
        info = Host.open(Host.lastStarted());
    }

    /**
     * Navigation from info starts one activity first. Opening it and reading what it starts in
     * turn gives the screen the user lands on.
     */
    private String openedFromPlayer() throws Exception {
        Host.open(Host.lastStarted());
        return Host.lastStarted().getComponent().getClassName();
    }

    @Test
    public void infoShowsAClickablePrivacyLink() {
        TextView privacy = (TextView) info.findViewById(R.id.privacyLink);
        // getSpans over the whole text finds the link; the LinkMovementMethod check is what makes
        // the link respond to taps.
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.getText().length(), URLSpan.class);
        assertEquals("https://privacy.example/elrivex", links[0].getURL());
        assertTrue(privacy.getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void homeFavouritesAndBackLeadToTheLists() throws Exception {
        info.findViewById(R.id.homeButton).performClick();
        assertEquals(PrimeActivity.class.getName(), openedFromPlayer());

        // Each step reopens a fresh info screen from a plain intent, because the previous one has
        // navigated away.
        info = Host.open(new android.content.Intent(Host.app(), InfrmActivity.class));
        info.findViewById(R.id.favorbtn).performClick();
        assertEquals(PopularActivity.class.getName(), openedFromPlayer());

        info = Host.open(new android.content.Intent(Host.app(), InfrmActivity.class));
        info.onBackPressed();
        assertEquals(PrimeActivity.class.getName(), openedFromPlayer());
    }

    @Test
    public void shareRateAndMoreAppsSendStoreLinks() {
        info.findViewById(R.id.sharebtn).performClick();
        assertEquals(android.content.Intent.ACTION_CHOOSER, Host.lastStarted().getAction());
        info.findViewById(R.id.dugmeBtnrate).performClick();
        // Rate and more-apps send view intents whose data are store addresses, while share only
        // goes through a chooser.
        assertEquals("https://play.google.com/store/apps/details?id=com.fentalia.elrivex", Host.lastStarted().getDataString());
        info.findViewById(R.id.moreappsButton).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Fentalia+Apps", Host.lastStarted().getDataString());
    }
}
