// Stand-in for the Google Mobile Ads SDK (not served here): the close callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
