package com.fentalia.ads;

/**
 * Hears one interstitial show: its start, its end, or why none could be shown.
 */
public interface InterstitialAdsListener {

    void onAdsStart();

    void onAdsEnd();

    void onAdsError(String errorCode, String errorMessage);
}
