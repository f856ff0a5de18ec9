// Stand-in for the cross-promotion ad (its list of ads is fetched from a server that can't be had here):
// initialisation finishes at once, and with nothing to show a show starts and ends at once.
package com.fentalia.ads.cross_ads.initialisation;

import android.app.Activity;

import com.fentalia.ads.InitialisationAdsListener;
import com.fentalia.ads.InterstitialAdsListener;

public class CrossInterstitialAd {

    public static void init(Activity activity, String crossAdId, InitialisationAdsListener initialisationAdsListener) {
        initialisationAdsListener.onInitalisationFinish();
    }

    public static void showCrossAd(Activity activity, InterstitialAdsListener interstitialAdsListener) {
        interstitialAdsListener.onAdsStart();
        interstitialAdsListener.onAdsEnd();
    }
}
