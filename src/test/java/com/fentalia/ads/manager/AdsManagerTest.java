/*
 * Robolectric tests of AdsManager's static calls on a plain activity, checked as one ordered list
 * of callback texts. setUp initialises the manager with cross before each test and records the
 * outcome in the same list, so expectations open with initialised unless it is cleared. recorder
 * is also used by the layout tests.
 */
package com.fentalia.ads.manager;

import android.app.Activity;

import com.fentalia.ads.InitialisationAdsListener;
import com.fentalia.ads.InterstitialAdsListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private Activity activity;
    /**
     * Shared by the initialisation listener and every recorder, so all callbacks land in one
     * ordered list.
     */
    private final List<String> heard = new ArrayList<String>();

    /** Records each callback; an error as its code. */
    public static InterstitialAdsListener recorder(final List<String> heard) {
        return new InterstitialAdsListener() {
            public void onAdsStart() {
                heard.add("start");
            }

            public void onAdsEnd() {
                heard.add("end");
            }

            public void onAdsError(String errorCode, String errorMessage) {
                heard.add(errorCode + ": " + errorMessage);
            }
        };
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first test expects every placement to end in the cross ad after this initialisation.
        AdsManager.InitialisationAds(activity, "cross", new InitialisationAdsListener() {
            public void onInitalisationFinish() {
                heard.add("initialised");
            }

            public void onInitialisationError(String errorCode, String errorMessage) {
                heard.add(errorCode);
            }
        });
    }

    @Test
    public void eachPlacementFallsThroughItsWaterfallToTheCrossAd() {
        // Expected for each placement: a no-live-ad error under its own page code (entrance 1,
        // leaving favourite 2, set timer 3, exit 4), then start and end of the cross ad, all
        // recorded before the next call.
        AdsManager.showAdsEntrance(recorder(heard), activity);
        AdsManager.showAdsLeavingFavorite(recorder(heard), activity);
        AdsManager.showAdsSetTimer(recorder(heard), activity);
        AdsManager.showAdsExit(recorder(heard), activity);

        String crossAd = ": No live ads is available, showing cross ad!";
        assertEquals("[initialised, "
                + "AdsManager-Page 1" + crossAd + ", start, end, "
                + "AdsManager-Page 2" + crossAd + ", start, end, "
                + "AdsManager-Page 3" + crossAd + ", start, end, "
                + "AdsManager-Page 4" + crossAd + ", start, end]", heard.toString());
    }

    @Test
    public void testAdsShowsOneSourceOrReportsWhyNot() {
        // Drops the initialised entry left by setUp.
        heard.clear();
        // Arguments are page, then position. Expected: (1,1) not ready, (2,2) not ready, (3,5)
        // shown, (1,7) refused as beyond page 1's positions, (4,7) accepted as a position but not
        // ready, and (9,1) records nothing at all.
        AdsManager.testAds(1, 1, recorder(heard), activity);
        AdsManager.testAds(2, 2, recorder(heard), activity);
        AdsManager.testAds(3, 5, recorder(heard), activity);
        AdsManager.testAds(1, 7, recorder(heard), activity);
        AdsManager.testAds(4, 7, recorder(heard), activity);
        AdsManager.testAds(9, 1, recorder(heard), activity);

        assertEquals("[AdsManager-TestAdMob1: Ads not ready!, "
                + "AdsManager-TestAds: Page:2 Position:2 - Ads not ready!, start, end, "
                + "AdsManager-TestAds: This page do not have ads on position: 7, try with other position less then this!, "
                + "AdsManager-TestAds: Page:4 Position:7 - Ads not ready!]", heard.toString());
    }

    @Test
    public void storeLinksFollowTheStoreSetting() {
        // getNextStartedActivity returns the latest intent first, so the checks run share, more
        // apps, rate. The final null means only three intents were started, none of them from
        // openRate(null).
        AdsManager.openRate(activity);
        AdsManager.openMoreApps(activity);
        AdsManager.openShare(activity);
        AdsManager.openRate(null);

        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        assertEquals(android.content.Intent.ACTION_CHOOSER, shadow.getNextStartedActivity().getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Fentalia+Apps", shadow.getNextStartedActivity().getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=com.fentalia.elrivex", shadow.getNextStartedActivity().getDataString());
        assertEquals(null, shadow.getNextStartedActivity());
    }
}
