/*
 * Opens store pages, shares the app's store link and shows full-screen ads from AdMob, Facebook,
 * HeyzapAds and a cross-promotion fallback. InitialisationAds has to run first. It starts the
 * SDKs, creates the static AdMob and Facebook ad objects and fetches HeyzapAds interstitial and
 * video placements for four tags. Each showAds method then walks a fixed fallback chain for one
 * screen. Before showing, it re-registers listeners on the shared static ad objects, so callbacks
 * reach the InterstitialAdsListener of the latest call. testAds picks one source by page and
 * position, and after the first preload, fresh loads are requested from close and failure
 * callbacks.
 */
package com.fentalia.ads.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.VideoAd;
import com.fentalia.ads.InitialisationAdsListener;
import com.fentalia.ads.InterstitialAdsListener;
import com.fentalia.ads.R;
import com.fentalia.ads.cross_ads.initialisation.CrossInterstitialAd;

/**
 * Has no instance state: every ad object lives in a static field shared by all callers, so any
 * call to a show or test method changes the listeners that earlier callers registered.
 */
public class AdsManager {

    /**
     * Placement tags passed to HeyzapAds fetch, isAvailable and display; the tag fetched in
     * InitialisationAds has to equal the one checked when showing, and the status listeners
     * refetch whatever tag they receive.
     */
    private static final String INTERSTITIAL_ENTRANCE = "entrance";
    private static final String INTERSTITIAL_LEAVING_FAVORITE = "leaving-favorite";
    private static final String INTERSTITIAL_SET_TIMER = "set-timer";
    private static final String INTERSTITIAL_EXIT = "exit";

    /**
     * AdMob interstitials used by the entrance chain (_1) and the leaving-favorite chain (_2);
     * both stay null until InitialisationAds runs.
     */
    private static InterstitialAd adMobInterstitial_1;
    private static InterstitialAd adMobInterstitial_2;
    /**
     * The lint warning is silenced because these Facebook ads are built from the Activity and kept
     * in static fields until replaced.
     */
    @SuppressLint("StaticFieldLeak")
    private static com.facebook.ads.InterstitialAd facebookInterstitial_1;
    @SuppressLint("StaticFieldLeak")
    private static com.facebook.ads.InterstitialAd facebookInterstitial_2;

    /**
     * Requests last used to load each AdMob interstitial; the _2 request is rebuilt every time
     * that ad is closed.
     */
    private static AdRequest adMobRequestInterstitial_1;
    private static AdRequest adMobRequestInterstitial_2;

    /**
     * Opens the developer's listing in the store chosen by the isForGooglePlay resource flag; a
     * null context makes this do nothing.
     */
    public static void openMoreApps(Context context) {
        if (context != null) {
            String URL;
            if (context.getResources().getBoolean(R.bool.isForGooglePlay)) {
                String channelName = context.getResources().getString(R.string.channel_name);
                // Spaces become '+' so the name fits the query string; for example, a channel name
                // "Blue Tree Apps" yields id=Blue+Tree+Apps.
                channelName = channelName.replace(' ', '+');
                URL = "https://play.google.com/store/apps/developer?id="
                        + channelName;
            } else {
                // The non-Google branch names the listing by this app's package name with
                // showAll=1 instead of by the channel name.
                URL = "http://www.amazon.com/gp/mas/dl/android?p="
                        + context.getApplicationContext().getPackageName()
                        + "&showAll=1";
            }
            // No FLAG_ACTIVITY_NEW_TASK is added to the intent, so the context passed in should be
            // an Activity for startActivity to succeed.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(URL)));
        }
    }

    /**
     * Opens this app's own details page in the store chosen by the same flag; a null context makes
     * this do nothing.
     */
    public static void openRate(Context context) {
        if (context != null) {
            String URL;
            if (context.getResources().getBoolean(R.bool.isForGooglePlay)) {
                URL = "https://play.google.com/store/apps/details?id="
                        + context.getApplicationContext().getPackageName();
            } else {
                URL = "http://www.amazon.com/gp/mas/dl/android?p="
                        + context.getApplicationContext().getPackageName();
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(URL)));
        }
    }

    public static void openShare(Context context) {
        if (context != null) {
            String nameApp = context.getResources().getString(R.string.app_name);
            String linkApp;
            if (context.getResources().getBoolean(R.bool.isForGooglePlay)) {
                linkApp = "https://play.google.com/store/apps/details?id="
                        + context.getApplicationContext().getPackageName();
            } else {
                linkApp = "http://www.amazon.com/gp/mas/dl/android?p="
                        + context.getApplicationContext().getPackageName();
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    nameApp + ": " + linkApp);
            // The chooser is titled with the app name, and the user picks the receiving app there.
            context.startActivity(Intent.createChooser(shareIntent, nameApp));
        }
    }

    /**
     * Has to be called before any show or test method, because those read the static ad objects
     * this creates. The SDKs start before any preload. Loading is asynchronous, so a show call
     * made right after this can still find nothing loaded and fall through to later sources.
     * initialisationAdsListener is passed only to CrossInterstitialAd.init.
     */
    public static void InitialisationAds(Activity activity, String crossAdId, InitialisationAdsListener initialisationAdsListener) {

        //AdMob initialisation
        MobileAds.initialize(activity, activity.getResources().getString(R.string.admob_app_id));

        //Fyber initialisation
        if (activity.getResources().getBoolean(R.bool.isForGooglePlay)) {
            // Google Play builds use the two-argument start; other builds pass an extra int
            // argument to HeyzapAds.start.
            HeyzapAds.start(activity.getResources().getString(R.string.fyber_publisher_id), activity);
        } else {
            HeyzapAds.start(activity.getResources().getString(R.string.fyber_publisher_id), activity, 4);
        }

        //Cross ADS initialisation
        CrossInterstitialAd.init(activity, crossAdId, initialisationAdsListener);

        //Preload AdMob
        adMobInterstitial_1 = new InterstitialAd(activity);
        // The ad unit id has to be set before loadAd, since the request is made for that unit.
        adMobInterstitial_1.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_1));
        adMobRequestInterstitial_1 = new AdRequest.Builder().build();
        adMobInterstitial_1.loadAd(adMobRequestInterstitial_1);

        //Preload Facebook
        facebookInterstitial_1 = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.facebook_interstitial_1));
        // loadAd starts an asynchronous load; isAdLoaded in the entrance chain turns true only
        // once it completes.
        facebookInterstitial_1.loadAd();

        //Preload Fyber
        com.heyzap.sdk.ads.InterstitialAd.fetch(INTERSTITIAL_ENTRANCE);
        // Both the interstitial and the video are fetched for each tag, matching the two HeyzapAds
        // steps of each fallback chain.
        VideoAd.fetch(INTERSTITIAL_ENTRANCE);

        //Preload AdMob
        adMobInterstitial_2 = new InterstitialAd(activity);
        // Same preload for the leaving-favorite AdMob ad, using the second ad unit id.
        adMobInterstitial_2.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_2));
        adMobRequestInterstitial_2 = new AdRequest.Builder().build();
        adMobInterstitial_2.loadAd(adMobRequestInterstitial_2);

        //Preload Facebook
        facebookInterstitial_2 = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.facebook_interstitial_2));
        // Preloads the leaving-favorite Facebook ad; its dismiss callback later reloads it.
        facebookInterstitial_2.loadAd();

        //Preload Fyber
        com.heyzap.sdk.ads.InterstitialAd.fetch(INTERSTITIAL_LEAVING_FAVORITE);
        VideoAd.fetch(INTERSTITIAL_LEAVING_FAVORITE);

        // The set-timer and exit chains use only HeyzapAds placements, so nothing from AdMob or
        // Facebook is preloaded for them.
        com.heyzap.sdk.ads.InterstitialAd.fetch(INTERSTITIAL_SET_TIMER);
        VideoAd.fetch(INTERSTITIAL_SET_TIMER);

        com.heyzap.sdk.ads.InterstitialAd.fetch(INTERSTITIAL_EXIT);
        VideoAd.fetch(INTERSTITIAL_EXIT);
    }

    /**
     * Shows one chosen source for testing. Pages 1 to 4 map to the entrance, leaving-favorite,
     * set-timer and exit tags. On pages 1 and 2, position 1 is AdMob, 2 is Facebook, 3 is the
     * HeyzapAds interstitial, 31 is the video, 5 is the cross ad and 10 opens the HeyzapAds test
     * screen. For example, testAds(2, 31, ...) shows the leaving-favorite video if it is
     * available. A page outside 1 to 4 matches no case and triggers no callback.
     */
    public static void testAds(int page, int position, InterstitialAdsListener interstitialAdsListener, Activity activity) {
        //Shows one specific ad source of a page, chosen by position, for testing

        switch (page) {
            case 1:
                switch (position) {
                    case 1:
                        // The listener is set before the loaded check so that a close from this
                        // show reaches the given listener; this branch reads adMobInterstitial_1
                        // with no null check, so InitialisationAds must have run.
                        setAdListenerAdMobInterstitial_1(interstitialAdsListener);
                        if (adMobInterstitial_1.isLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            adMobInterstitial_1.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAdMob1", "Ads not ready!");
                        }
                        break;
                    case 2:
                        setAdListenerFacebookInterstitial_1(interstitialAdsListener);
                        if (facebookInterstitial_1.isAdLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            facebookInterstitial_1.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestFacebook1", "Ads not ready!");
                        }
                        break;
                    case 3:
                        // Replaces the HeyzapAds status listeners for every tag, not just the
                        // entrance tag.
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_ENTRANCE)) {
                            interstitialAdsListener.onAdsStart();
                            com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_ENTRANCE);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestFyberInter1", "Ads not ready!");
                        }
                        break;
                    case 5:
                        // The cross ad is requested without any readiness check here, and the
                        // listener is handed to CrossInterstitialAd.
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 10:
                        // Opens the HeyzapAds test screen; no listener callback is made from this
                        // branch.
                        HeyzapAds.startTestActivity(activity);
                        break;
                    case 31:
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (VideoAd.isAvailable(INTERSTITIAL_ENTRANCE)) {
                            interstitialAdsListener.onAdsStart();
                            VideoAd.display(activity, INTERSTITIAL_ENTRANCE);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestFyberVideo1", "Ads not ready!");
                        }
                        break;
                    default:
                        // A position with no case reports an error instead of showing anything.
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "This page do not have ads on position: " + position + ", try with other position less then this!");
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 1:
                        // The _2 listeners also capture the Activity, which their close handlers
                        // use to rebuild and reload the ad.
                        setAdListenerAdMobInterstitial_2(interstitialAdsListener, activity);
                        if (adMobInterstitial_2.isLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            adMobInterstitial_2.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    case 2:
                        setAdListenerFacebookInterstitial_2(interstitialAdsListener, activity);
                        if (facebookInterstitial_2.isAdLoaded()) {
                            interstitialAdsListener.onAdsStart();
                            facebookInterstitial_2.show();
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    case 3:
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_LEAVING_FAVORITE)) {
                            interstitialAdsListener.onAdsStart();
                            com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_LEAVING_FAVORITE);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    case 5:
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 10:
                        HeyzapAds.startTestActivity(activity);
                        break;
                    case 31:
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (VideoAd.isAvailable(INTERSTITIAL_LEAVING_FAVORITE)) {
                            interstitialAdsListener.onAdsStart();
                            VideoAd.display(activity, INTERSTITIAL_LEAVING_FAVORITE);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "This page do not have ads on position: " + position + ", try with other position less then this!");
                        break;
                }
                break;
            case 3:
                switch (position) {
                    // Pages 3 and 4 have only HeyzapAds and cross sources: position 1 is the
                    // interstitial, and position 11 is the video, where pages 1 and 2 use 31.
                    case 1:
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_SET_TIMER)) {
                            interstitialAdsListener.onAdsStart();
                            com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_SET_TIMER);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    case 5:
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 10:
                        HeyzapAds.startTestActivity(activity);
                        break;
                    case 11:
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (VideoAd.isAvailable(INTERSTITIAL_SET_TIMER)) {
                            interstitialAdsListener.onAdsStart();
                            VideoAd.display(activity, INTERSTITIAL_SET_TIMER);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    default:
                        // On pages 3 and 4 an unknown position gets the same not-ready message as
                        // a failed availability check.
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        break;
                }
                break;
            case 4:
                switch (position) {
                    case 1:
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_EXIT)) {
                            interstitialAdsListener.onAdsStart();
                            com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_EXIT);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    case 5:
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                        break;
                    case 10:
                        HeyzapAds.startTestActivity(activity);
                        break;
                    case 11:
                        setAdListenerFyberGlobal(interstitialAdsListener, activity);
                        if (VideoAd.isAvailable(INTERSTITIAL_EXIT)) {
                            interstitialAdsListener.onAdsStart();
                            VideoAd.display(activity, INTERSTITIAL_EXIT);
                        } else {
                            interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        }
                        break;
                    default:
                        interstitialAdsListener.onAdsError("AdsManager-TestAds", "Page:" + page + " Position:" + position + " - Ads not ready!");
                        break;
                }
                break;

        }
    }

    /**
     * Entrance chain: AdMob, then Facebook, then the HeyzapAds interstitial, then the video, and
     * the cross ad last; the first ready source is shown and the rest are skipped. For example, if
     * AdMob has not loaded but Facebook has, onAdsStart fires, the Facebook ad shows and no
     * HeyzapAds check runs.
     */
    public static void showAdsEntrance(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        // All listeners are registered up front because the source that ends up showing has to
        // report its close to this caller; these calls read the ad fields without null checks, so
        // InitialisationAds must have run first.
        setAdListenerAdMobInterstitial_1(interstitialAdsListener);
        setAdListenerFacebookInterstitial_1(interstitialAdsListener);
        setAdListenerFyberGlobal(interstitialAdsListener, activity);

        if (adMobInterstitial_1 != null && adMobInterstitial_1.isLoaded()) {
            // onAdsStart is sent before show, and the matching onAdsEnd comes later from the shown
            // ad's close callback.
            interstitialAdsListener.onAdsStart();
            adMobInterstitial_1.show();
        } else {
            if (facebookInterstitial_1 != null && facebookInterstitial_1.isAdLoaded()) {
                interstitialAdsListener.onAdsStart();
                facebookInterstitial_1.show();
            } else {
                if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_ENTRANCE)) {
                    interstitialAdsListener.onAdsStart();
                    com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_ENTRANCE);
                } else {
                    if (VideoAd.isAvailable(INTERSTITIAL_ENTRANCE)) {
                        interstitialAdsListener.onAdsStart();
                        VideoAd.display(activity, INTERSTITIAL_ENTRANCE);
                    } else {
                        // With nothing ready, the caller gets onAdsError and the cross ad is still
                        // requested, so an error here does not mean no ad appears.
                        interstitialAdsListener.onAdsError("AdsManager-Page 1", "No live ads is available, showing cross ad!");
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                    }
                }
            }
        }
    }

    /**
     * Same chain as the entrance one, but using the second AdMob and Facebook objects and the
     * leaving-favorite tag; their close handlers reload them for the next call.
     */
    public static void showAdsLeavingFavorite(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        setAdListenerAdMobInterstitial_2(interstitialAdsListener, activity);
        setAdListenerFacebookInterstitial_2(interstitialAdsListener, activity);
        setAdListenerFyberGlobal(interstitialAdsListener, activity);

        if (adMobInterstitial_2 != null && adMobInterstitial_2.isLoaded()) {
            interstitialAdsListener.onAdsStart();
            adMobInterstitial_2.show();
        } else {
            if (facebookInterstitial_2 != null && facebookInterstitial_2.isAdLoaded()) {
                interstitialAdsListener.onAdsStart();
                facebookInterstitial_2.show();
            } else {
                if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_LEAVING_FAVORITE)) {
                    interstitialAdsListener.onAdsStart();
                    com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_LEAVING_FAVORITE);
                } else {
                    if (VideoAd.isAvailable(INTERSTITIAL_LEAVING_FAVORITE)) {
                        interstitialAdsListener.onAdsStart();
                        VideoAd.display(activity, INTERSTITIAL_LEAVING_FAVORITE);
                    } else {
                        interstitialAdsListener.onAdsError("AdsManager-Page 2", "No live ads is available, showing cross ad!");
                        CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
                    }
                }
            }
        }
    }

    /**
     * The set-timer screen uses only HeyzapAds: the interstitial is tried before the video, and
     * the cross ad comes last.
     */
    public static void showAdsSetTimer(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        setAdListenerFyberGlobal(interstitialAdsListener, activity);

        if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_SET_TIMER)) {
            interstitialAdsListener.onAdsStart();
            com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_SET_TIMER);
        } else {
            if (VideoAd.isAvailable(INTERSTITIAL_SET_TIMER)) {
                interstitialAdsListener.onAdsStart();
                VideoAd.display(activity, INTERSTITIAL_SET_TIMER);
            } else {
                // The error is reported before the cross ad is requested, so the caller sees
                // onAdsError first.
                interstitialAdsListener.onAdsError("AdsManager-Page 3", "No live ads is available, showing cross ad!");
                CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
            }
        }
    }

    /**
     * Exit-screen chain with the same order as set-timer, using the exit tag.
     */
    public static void showAdsExit(InterstitialAdsListener interstitialAdsListener, Activity activity) {
        setAdListenerFyberGlobal(interstitialAdsListener, activity);

        if (com.heyzap.sdk.ads.InterstitialAd.isAvailable(INTERSTITIAL_EXIT)) {
            interstitialAdsListener.onAdsStart();
            com.heyzap.sdk.ads.InterstitialAd.display(activity, INTERSTITIAL_EXIT);
        } else {
            if (VideoAd.isAvailable(INTERSTITIAL_EXIT)) {
                interstitialAdsListener.onAdsStart();
                VideoAd.display(activity, INTERSTITIAL_EXIT);
            } else {
                interstitialAdsListener.onAdsError("AdsManager-Page 4", "No live ads is available, showing cross ad!");
                CrossInterstitialAd.showCrossAd(activity, interstitialAdsListener);
            }
        }
    }

    /**
     * Replaces the single status listener for all HeyzapAds interstitials and the single one for
     * all videos. Events for every tag therefore go to the listener from the latest show or test
     * call. Each callback receives the placement tag as s.
     */
    private static void setAdListenerFyberGlobal(final InterstitialAdsListener interstitialAdsListener, final Activity activity) {
        com.heyzap.sdk.ads.InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String s) {

            }

            @Override
            public void onClick(String s) {

            }

            @Override
            public void onHide(String s) {
                // Refetching the tag just hidden lets that placement be available again on its
                // next show.
                interstitialAdsListener.onAdsEnd();
                com.heyzap.sdk.ads.InterstitialAd.fetch(s);
            }

            @Override
            public void onFailedToShow(String s) {
                // onAdsEnd is sent before onAdsError so the caller resumes its flow even though
                // the ad never appeared.
                interstitialAdsListener.onAdsEnd();
                com.heyzap.sdk.ads.InterstitialAd.fetch(s);
                interstitialAdsListener.onAdsError("AdsManager-Fyber", "Failed to show " + s);
            }

            @Override
            public void onAvailable(String s) {

            }

            @Override
            public void onFailedToFetch(String s) {
                // A fetch failure can arrive after the show call has returned, and it goes to
                // whichever listener was registered last; it does not call onAdsEnd.
                interstitialAdsListener.onAdsError("AdsManager-Fyber", "Failed to fetch " + s);
            }

            @Override
            public void onAudioStarted() {

            }

            @Override
            public void onAudioFinished() {

            }
        });

        // Same handling for video placements, refetching through VideoAd so the video half of each
        // chain is refilled too.
        VideoAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onShow(String s) {

            }

            @Override
            public void onClick(String s) {

            }

            @Override
            public void onHide(String s) {
                interstitialAdsListener.onAdsEnd();
                VideoAd.fetch(s);
            }

            @Override
            public void onFailedToShow(String s) {
                interstitialAdsListener.onAdsEnd();
                VideoAd.fetch(s);
                interstitialAdsListener.onAdsError("AdsManager-Fyber", "Failed to show " + s);
            }

            @Override
            public void onAvailable(String s) {

            }

            @Override
            public void onFailedToFetch(String s) {
                interstitialAdsListener.onAdsError("AdsManager-Fyber", "Failed to fetch " + s);
            }

            @Override
            public void onAudioStarted() {

            }

            @Override
            public void onAudioFinished() {

            }
        });
    }

    /**
     * Forwards only the close of the entrance AdMob ad, as onAdsEnd; every call replaces the
     * previous listener on the shared ad.
     */
    private static void setAdListenerAdMobInterstitial_1(final InterstitialAdsListener interstitialAdsListener) {
        adMobInterstitial_1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdsListener.onAdsEnd();
                super.onAdClosed();
            }
        });
    }

    /**
     * Forwards a dismissal as onAdsEnd and an error as onAdsError; the other events are ignored.
     */
    private static void setAdListenerFacebookInterstitial_1(final InterstitialAdsListener interstitialAdsListener) {
        facebookInterstitial_1.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                interstitialAdsListener.onAdsEnd();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // The message joins the ad's string form, the error message and the code in
                // parentheses.
                interstitialAdsListener.onAdsError("AdsManager-Facebook1", ad + " : " + adError.getErrorMessage() + "(" + adError.getErrorCode() + ")");
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
    }

    /**
     * Besides forwarding the close, this reloads the leaving-favorite AdMob ad so the next
     * showAdsLeavingFavorite can find it loaded.
     */
    private static void setAdListenerAdMobInterstitial_2(final InterstitialAdsListener interstitialAdsListener, final Activity activity) {
        adMobInterstitial_2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAdsListener.onAdsEnd();
                super.onAdClosed();
                // If the field is null, the ad is rebuilt from the Activity captured when the
                // listener was registered, with its unit id set before the load.
                if (adMobInterstitial_2 == null) {
                    adMobInterstitial_2 = new InterstitialAd(activity);
                    adMobInterstitial_2.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_2));
                }
                adMobRequestInterstitial_2 = new AdRequest.Builder().build();
                adMobInterstitial_2.loadAd(adMobRequestInterstitial_2);
            }
        });
    }

    /**
     * Forwards the dismissal and error events like the first Facebook listener, and also reloads
     * this ad after dismissal.
     */
    private static void setAdListenerFacebookInterstitial_2(final InterstitialAdsListener interstitialAdsListener, final Activity activity) {
        facebookInterstitial_2.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                interstitialAdsListener.onAdsEnd();
                // If the field is null, it is recreated from the captured Activity; loadAd then
                // runs either way, so the next leaving-favorite call can find it ready.
                if (facebookInterstitial_2 == null) {
                    facebookInterstitial_2 = new com.facebook.ads.InterstitialAd(activity, activity.getResources().getString(R.string.facebook_interstitial_2));
                }
                facebookInterstitial_2.loadAd();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Errors are reported with the same ad, message and code format as the first
                // Facebook listener, under their own tag.
                interstitialAdsListener.onAdsError("AdsManager-Facebook2", ad + " : " + adError.getErrorMessage() + "(" + adError.getErrorCode() + ")");
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
    }
}
