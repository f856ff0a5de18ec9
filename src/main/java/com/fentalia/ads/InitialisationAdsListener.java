package com.fentalia.ads;

/**
 * Hears the end of AdsManager.InitialisationAds.
 */
public interface InitialisationAdsListener {

    void onInitalisationFinish();

    void onInitialisationError(String errorCode, String errorMessage);
}
