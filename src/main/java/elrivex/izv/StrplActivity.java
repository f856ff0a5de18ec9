/*
 * Full-screen player screen that binds to the SrvRadio service and mirrors its playback state in
 * buttons, status text, track metadata, a digit-image play clock and an equalizer animation. It
 * also lets the user switch stations, toggle favorites, change the music volume and open a
 * sleep-timer screen. onCreate turns the station-position and list-type intent extras into small
 * private files ("nestobre", "podfile"). It then binds and starts the service, and onResume reads
 * those files back to move the service to the saved station. The service reports back through
 * RadioUpdateReceiver broadcasts, which drive updateStatus, updateMetadata and updateAlbum. The
 * static radioService field is set only in onServiceConnected, so each method that calls it
 * directly needs that callback to have run first.
 */
package elrivex.izv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fentalia.ads.InterstitialAdsListener;
import com.fentalia.ads.manager.AdsManager;
import com.fentalia.elrivex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StrplActivity extends EssenceActivity {

    /**
     * Raw TIPFOR and POZICIJA extras as strings; the TIPFOR string is also passed to the service
     * as the FRMTIP12 extra of bindIntent.
     */
    String tipformeString;
    String pozicijaString;
    private Intent bindIntent;
    private PrimeActivity mainRef;
    /**
     * Station store opened in onCreate; favorite checks and toggles read and write it by database
     * station id.
     */
    private DStanAll allStDatabase;
    /**
     * Both lists are loaded once in onCreate. allStationList is indexed directly by the service's
     * current station ID. allFavoriteList is indexed by that same ID when the list type is not 1.
     */
    private ArrayList<DStanStav> allFavoriteList;
    private ArrayList<DStanStav> allStationList;
    /**
     * Drawable ids found by name in onCreate: the animated equalizer used while playing and the
     * still image shown when idle, paused, stopped or disconnected.
     */
    private int pozSlikeAnimID;
    private int neaktpozSlikeAnimID;
    private ImageView rs_ekv;
    AnimationDrawable rsAnim;
    Intent in;
    public Typeface tf;

    private BroadcastReceiver mReceiver;
    private RadioUpdateReceiver radioUpdateReceiver;
    private static final String TYPE_MP3 = "mp3";
    private static final String TYPE_AAC = "aac";
    /**
     * Set from radioService.isPlaying() when a call rings or goes off-hook; consumed and cleared
     * when the call goes idle or in onResume.
     */
    private boolean wasPlayingBeforePhoneCall = false;
    static String DEV_HASH;

    //BINDING OF SERVICES
    public static SrvRadio radioService;
    /**
     * Second service reference, not assigned in this class; when non-null it is shut down on the
     * POZICIJAGLAV extra and when the sleep timer finishes.
     */
    public static SrvRadio fadioService;
    public static int stationID;

    //GUI
    private TextView statusTextView, titleTextView, albumTextView, trackTextView, artistTextView;
    private Button btnSlTime, btnSetFav, btnBackLst, playButton, pauseButton, stopButton, nextButton, previousButton;

    private Handler handler;
    private String STATUS_BUFFERING;

    //PLAY TIMER FUNCTIONALITY

    private LinearLayout tVremLayout;

    /**
     * Parsed POZICIJA extra; after being written to "nestobre" it is only logged, and onResume
     * takes the station from that file instead.
     */
    private int pozicija;
    private int tipfrm;
    public int idZaIntent;
    public int pom;
    private int tipforme;
    /**
     * List type read from "podfile", or forced to 1 on first run. Type 1 means the current station
     * ID plus one is the database id; other types map through the current station's getOrgID or
     * through allFavoriteList. It also picks the screen that back navigation returns to.
     */
    private int tipfrm2;
    private Activity activity;
    public File dir;
    /**
     * Static flag raised whenever a station extra arrives; onResume performs the station switch
     * only while it is set, then clears it.
     */
    public static boolean isStationChanged;

    private static boolean displayAd;
    private AudioManager audioManager;

    /**
     * Shows the remaining sleep time; its text comes from SoffCounter.timerValue via
     * KrajTimerReceiver, and its visibility from SoffCounter.brojacJePokrenut in onResume.
     */
    private TextView sltimeIndiktrView;

    public boolean favoriteActive = false;

    private String mTimerFormat;
    /**
     * Observe when the user changed device volume (e.g. via volume keys) so that the onscreen indicator can be
     * updated accordingly.
     */
    private ContentObserver mVolumeObserver;
    /**
     * Repeating one-second Timer created by updatePlayTimer each time the service connects;
     * onDestroy cancels the one held here.
     */
    private Timer timer;
    /**
     * Range is 0 to the STREAM_MUSIC maximum; moving it, by touch or by setProgress, sets the
     * stream volume through the listener in initialize.
     */
    private SeekBar volControl;
    private BroadcastReceiver receiverFavoriti_ili_SveStanice;

    private AdView adViewBan;


    RelativeLayout our_apps_rl, settings_rl, more_apps_rl, all_stations_rl, add_to_favorites_wrap, favorites_stations_rl;
    private TelephonyManager telephonyManager;
    /**
     * Registered with the local broadcast manager for both "vol_changed" and
     * "sleeper_time_broadcast".
     */
    private KrajTimerReceiver mKrajTimerReceiver;
    private AdView adView;

    /**
     * Function triggered when the activity is created.
     *
     * @param savedInstanceState
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or the framework throws; the
        // full-screen flag is set in the same window setup.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playsxml);
        activity = this;

        // When the flag is set the activity closes at once. onStart, onResume and onDestroy test
        // the same flag, so nothing they register, read or release is touched for such an
        // instance.
        if (Constants.IS_ADS_FROM_FAVORITE) {
            finish();
            return;
        }

        Log.i("activity", "idem na 112. mesto za imena");
        in = getIntent();
        // Integer.valueOf throws NumberFormatException for a non-numeric extra. For example
        // POZICIJA "3" stores "3" in "nestobre", which onResume later parses as the station index
        // to switch to.
        if (in.getStringExtra("POZICIJA") != null) {

            pozicijaString = in.getStringExtra("POZICIJA");
            pozicija = Integer.valueOf(pozicijaString);
            write(Integer.toString(pozicija), "nestobre");
            isStationChanged = true;
            Log.i("PRATIM INICIJALNU POZICIJU: ", Integer.toString(pozicija));
        }

        // The list type goes to "podfile", which the non-first-run branch below reads into tipfrm2
        // and which also chooses the return screen.
        if (in.getStringExtra("TIPFOR") != null) {

            tipformeString = in.getStringExtra("TIPFOR");
            tipforme = Integer.valueOf(tipformeString);
            write(Integer.toString(tipforme), "podfile");
            isStationChanged = true;
            Log.i("PRATIM INICIJALNI TIP: ", Integer.toString(tipforme));

            // Uses the static service reference left by an earlier binding. The binding started
            // below has not connected yet at this point; without an earlier one, the service
            // takes the type from the bind intent's FRMTIP12 extra.
            if (radioService != null)
                radioService.setTekuciTipfID(tipforme);

        }

        Log.i("LOG", "TestPolozaj: " + pozicija);
        allStDatabase = new DStanAll(this);

        allFavoriteList = allStDatabase.giveAllFavorites();
        allStationList = allStDatabase.giveAllStations();

        // With POZICIJAGLAV the other service reference is shut down before the new binding;
        // further down the same extra sends the user to PrimeActivity and finishes this screen.
        if (in.getStringExtra("POZICIJAGLAV") != null) {
            if (fadioService != null) {
                fadioService.exitNotification();
                fadioService.stop();
                fadioService.stopService(new Intent(StrplActivity.this, SrvRadio.class));
            }
        }
        // Kept in a field because the same intent is passed to stopService on back navigation,
        // when the sleep timer ends, and in onDestroy.
        bindIntent = new Intent(StrplActivity.this, SrvRadio.class);
        if (in.getStringExtra("TIPFOR") != null) {

            bindIntent.putExtra("FRMTIP12", tipformeString);
            bindIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            bindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            isStationChanged = true;
            write(Integer.toString(tipforme), "podfile");
            Log.i("PRATIM INICIJALNI TIP U BINDU tipformeString: ", tipformeString);
            Log.i("PRATIM INICIJALNI TIP U BINDU tipforme: ", Integer.toString(tipforme));


        }
        try {
            // BIND_AUTO_CREATE creates the service if it is not running. The connection arrives
            // later in radioConnection.onServiceConnected, not during this call, so radioService
            // is not set by this line.
            bindService(bindIntent, radioConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

        }

        // Call-state events let phoneStateListener stop the stream while a call rings or is
        // active; onDestroy removes the listener with LISTEN_NONE.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        handler = new Handler();
        // initialize also calls startService, so the service keeps running after this activity
        // unbinds, until something calls stopService on it.
        initialize();

        btnSlTime = (Button) findViewById(R.id.btnSleepTime);
        btnSetFav = (Button) findViewById(R.id.msetfavBut);
        btnBackLst = (Button) findViewById(R.id.mstatBut);
        sltimeIndiktrView = (TextView) findViewById(R.id.sltimeIndiktr);

        mKrajTimerReceiver = new KrajTimerReceiver();

        // One receiver, two filters; the single unregisterReceiver call in onDestroy removes it
        // for both actions.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mKrajTimerReceiver, new IntentFilter("vol_changed"));
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mKrajTimerReceiver, new IntentFilter("sleeper_time_broadcast"));

        // Base folder on external storage for the File objects built in updateDefaultCoverImage;
        // mkdirs simply returns false when the folder already exists.
        File sdCard = Environment.getExternalStorageDirectory();
        dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.app_name_eng));
        dir.mkdirs();


        // POZICIJAFAV stores the position in "nestobre2" and sends the user to PopularActivity.
        // finish() does not return from onCreate, so the rest of this method still runs for that
        // finishing instance.
        if (in.getStringExtra("POZICIJAFAV") != null) {
            Integer defPosition = Integer.valueOf(in.getStringExtra("POZICIJAFAV"));
            write(Integer.toString(defPosition), "nestobre2");
            isStationChanged = true;
            Log.i("PRATIM INICIJALNU POZICIJU2: ", Integer.toString(defPosition));
            Intent mIntent = new Intent(StrplActivity.this, PopularActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            StrplActivity.this.finish();
        }

        if (in.getStringExtra("POZICIJAGLAV") != null) {
            Integer defPosition = Integer.valueOf(in.getStringExtra("POZICIJAGLAV"));
            write(Integer.toString(defPosition), "nestobre3");
            isStationChanged = true;
            Log.i("PRATIM INICIJALNU POZICIJU3: ", Integer.toString(defPosition));
            Intent mIntent = new Intent(StrplActivity.this, PrimeActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            StrplActivity.this.finish();
        }

        // read returns an empty string when the file does not exist, and Integer.valueOf rejects
        // that with NumberFormatException, so "samojed" must already hold a number here.
        int firstRun = Integer.valueOf(read("samojed"));

        // First run: both marker files become "1", the DStanInic and PrimeActivity screens are
        // opened, and this screen finishes with tipfrm2 set to 1 and the still equalizer image.
        if (firstRun == 0) {
            tipfrm2 = 1;
            write("1", "samojed");
            write("1", "pustirk2");
            Log.i("activity", "prosao restart serv123");
            Intent intentDstanInic = new Intent(StrplActivity.this, DStanInic.class);
            startActivity(intentDstanInic);
            Intent mIntent = new Intent(StrplActivity.this, PrimeActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            StrplActivity.this.finish();
        } else {

            // Same rule as for "samojed": "podfile" must hold a number, which onCreate writes
            // whenever a TIPFOR extra arrives.
            tipfrm2 = Integer.valueOf(read("podfile"));
            // Before any binding has connected there is no station to ask about yet.
            if (radioService != null && favoritdane()) {
                btnSetFav.setBackgroundResource(R.drawable.menu_favorite_pressed);
                btnSetFav.setText(getResources().getString(R.string.remove_from_favorites));
            } else {
                btnSetFav.setBackgroundResource(R.drawable.menu_favorite_normal);
                btnSetFav.setText(getResources().getString(R.string.add_to_favorites));
            }
        }

        AdMobBanner();

        btnSlTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onAdsEnd opens the sleep-timer screen; onAdsStart and onAdsError do nothing
                // here.
                AdsManager.showAdsSetTimer(new InterstitialAdsListener() {
                    @Override
                    public void onAdsStart() {
                    }

                    @Override
                    public void onAdsError(String adsErrorCode, String adsErrorMessage) {
                    }

                    @Override
                    public void onAdsEnd() {
                        StartSoffActivity();
                    }
                }, StrplActivity.this);
            }
        });

        btnSetFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored favorite state for the current station, writes the opposite
                // value, then switches the button drawable and label to match. Both calls use
                // radioService, so the binding must have connected.
                if (favoritdane()) {
                    setujResetujOmiljenu(false);
                    btnSetFav.setBackgroundResource(R.drawable.menu_favorite_normal);
                    btnSetFav.setText(getResources().getString(R.string.add_to_favorites));
                } else {
                    setujResetujOmiljenu(true);
                    btnSetFav.setBackgroundResource(R.drawable.menu_favorite_pressed);
                    btnSetFav.setText(getResources().getString(R.string.remove_from_favorites));
                }
            }
        });

        btnBackLst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBack1Button(btnBackLst);
            }
        });

        // Verdana from the assets folder, applied in bold to the two title views.
        this.tf = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");

        TextView tv = (TextView) findViewById(R.id.titleTextView);
        tv.setTypeface(tf, Typeface.BOLD);
        TextView tv2 = (TextView) findViewById(R.id.main_title);
        tv2.setTypeface(tf, Typeface.BOLD);
        // getIdentifier returns 0 when no drawable has that name. The cast below also needs
        // "rs_animation" to inflate as an AnimationDrawable.
        pozSlikeAnimID = getResources().getIdentifier("rs_animation", "drawable", getPackageName());
        neaktpozSlikeAnimID = getResources().getIdentifier("ekv_def", "drawable", getPackageName());
        rs_ekv = (ImageView) findViewById(R.id.rsanm);

        if (firstRun == 0) {
            rs_ekv.setImageResource(neaktpozSlikeAnimID);
        } else {
            rs_ekv.setImageResource(pozSlikeAnimID);
            rsAnim = (AnimationDrawable) rs_ekv.getDrawable();
            rsAnim.start();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only portrait and landscape changes re-inflate the layout. Every view field filled by
        // initialize must then be fetched again from the new layout.
        if ((newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                || (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            try {
                setContentView(R.layout.playsxml);

                // Posted to the main-thread handler, so the rebinding runs on a later pass of the
                // looper, after this callback has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // initialize registers a new volume observer in place of this one.
                        getApplicationContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
                        initialize();

                        // Repeats the rule from onServiceConnected on the new views: with zero or
                        // one station, next and previous are hidden and disabled. This
                        // dereferences radioService, so the binding must have connected.
                        if (radioService.getTotalStationNumber() <= 1) {
                            nextButton.setEnabled(false);
                            nextButton.setVisibility(View.INVISIBLE);
                            previousButton.setEnabled(false);
                            previousButton.setVisibility(View.INVISIBLE);
                        }
                        updateStatus();
                        updateMetadata();
                        updateAlbum();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds the player views and sets up the volume bar and its observer. It is called from
     * onCreate and again after each re-inflation in onConfigurationChanged. Exceptions are
     * printed, not rethrown.
     */
    public void initialize() {
        try {
            displayAd = true;

            STATUS_BUFFERING = getResources().getString(R.string.status_buffering);

            playButton = (Button) findViewById(R.id.PlayButton);
            pauseButton = (Button) findViewById(R.id.PauseButton);
            stopButton = (Button) findViewById(R.id.StopButton);
            nextButton = (Button) findViewById(R.id.NextButton);
            previousButton = (Button) findViewById(R.id.PreviousButton);

            // Initial stopped look: play enabled, pause hidden and disabled, stop disabled;
            // RadioUpdateReceiver changes these as service states arrive.
            pauseButton.setEnabled(false);
            pauseButton.setVisibility(View.INVISIBLE);

            playButton.setEnabled(true);
            stopButton.setEnabled(false);

            titleTextView = (TextView) findViewById(R.id.titleTextView);
            albumTextView = (TextView) findViewById(R.id.albumTextView);
            artistTextView = (TextView) findViewById(R.id.artistTextView);
            trackTextView = (TextView) findViewById(R.id.trackTextView);
            statusTextView = (TextView) findViewById(R.id.statusTextView);
            tVremLayout = (LinearLayout) findViewById(R.id.semafor_time);

            mTimerFormat = getResources().getString(R.string.timer_format);

            //Volume Control configuration
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            // The bar uses the raw STREAM_MUSIC index range; for example a maximum of 15 gives a
            // bar from 0 to 15 that starts at the current index.
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            volControl = (SeekBar) findViewById(R.id.volumebar);
            volControl.setMax(maxVolume);
            volControl.setProgress(currentVolume);
            volControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {

                }

                @Override
                public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                    // The fromUser argument is ignored, so programmatic setProgress calls from
                    // onKeyDown and the volume observer also reach setStreamVolume. Flags 0 means
                    // no system volume panel is shown.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

                }
            });

            // keep the volume bar in sync with system settings changes
            Handler volumeHandler = new Handler();
            // Runs on the handler of the thread that called initialize. On any change under
            // Settings.System it re-reads the music volume and moves the bar to match.
            mVolumeObserver = new ContentObserver(volumeHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    if (volControl != null && audioManager != null) {
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        volControl.setProgress(volume);
                    }
                }
            };

            // The second argument true also delivers changes for URIs below
            // Settings.System.CONTENT_URI.
            getApplicationContext().getContentResolver()
                    .registerContentObserver(android.provider.Settings.System.CONTENT_URI, true,
                            mVolumeObserver);

            startService(new Intent(this, SrvRadio.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Fetched again on every key press because onConfigurationChanged may have replaced the
        // layout.
        volControl = (SeekBar) findViewById(R.id.volumebar);

        // Returning true keeps the system from handling the volume keys itself. ProgressBar clamps
        // setProgress to 0..max, so pressing up at 15 of 15 stays at 15; the listener then applies
        // the value to the stream.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            int pos = volControl.getProgress();
            volControl.setProgress(pos + 1);
            return true;

        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            int pos = volControl.getProgress();
            volControl.setProgress(pos - 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initiate timer of radio station in progress
     */

    public void updatePlayTimer() {
        // Builds the clock as one ImageView per character; for example "01:23" becomes five views:
        // 0, 1, colon, 2, 3.
        String timerValue = radioService.getPlayingTime();

        tVremLayout.removeAllViews();
        for (int i = 0; i < timerValue.length(); i++) {
            char c = timerValue.charAt(i);
            tVremLayout.addView(getDigitView(c));
        }

        final Handler mHandler = new Handler();
        // A new Timer on each call, that is on each service connection; the field keeps only the
        // latest one for onDestroy to cancel.
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view work is posted to
                // mHandler, which was created on the thread that called updatePlayTimer.
                mHandler.post(new Runnable() {
                    public void run() {
                        String timervalue = radioService.getPlayingTime();
                        tVremLayout.removeAllViews();
                        for (int i = 0; i < timervalue.length(); i++) {
                            char c = timervalue.charAt(i);
                            tVremLayout.addView(getDigitView(c));
                        }
                    }
                });
            }
        };

        // First run after no delay, then every 1000 ms, each time rebuilding the digit views from
        // radioService.getPlayingTime().
        timer.schedule(doAsynchronousTask, 0, 1000); // execute every second
    }

    /**
     * Function triggered on click of play button.
     *
     * @param v
     */
    public void onClickPlayButton(View v) {
        // The animation must be started explicitly after setting the drawable; the still image set
        // by pause, stop or station changes replaces it.
        rs_ekv.setImageResource(pozSlikeAnimID);
        rsAnim = (AnimationDrawable) rs_ekv.getDrawable();
        rsAnim.start();
        radioService.play();
    }

    /**
     * Function triggered on click of pause button. Update current player current
     * position and pause it.
     *
     * @param v
     */
    public void onClickPauseButton(View v) {
        rs_ekv.setImageResource(neaktpozSlikeAnimID);
        radioService.pause();
    }

    /**
     * Function triggered on click of stop button. Stop player.
     *
     * @param v
     */
    public void onClickStopButton(View v) {
        rs_ekv.setImageResource(neaktpozSlikeAnimID);
        radioService.stop();
        // Clears metadata in the service and in the views; updateDefaultCoverImage then refreshes
        // the favorite button for the current station.
        resetMetadata();
        updateDefaultCoverImage();
    }

    /**
     * Function triggered on click of next button go to next station if exist
     * (if not stay actual station)
     * and can be used in manifest or xml make event.
     *
     * @param v - view
     */
    public void onClickNextButton(View v) {
        // Order matters: playNextStation moves the service to the new station before
        // updateDefaultCoverImage reads getCurrentStationID for the favorite state.
        rs_ekv.setImageResource(neaktpozSlikeAnimID);
        resetMetadata();
        playNextStation();
        updateDefaultCoverImage();
        // Increments the counter in "aclnFile" by one, for example "4" becomes "5". Both this file
        // and "pozvana5" must hold numbers, or Integer.valueOf throws.
        String aclnValue = read("aclnFile");
        int aclnValueIntT = Integer.valueOf(aclnValue);
        int pozvana5Value = Integer.valueOf(read("pozvana5"));
        String s = Integer.toString(aclnValueIntT+1);
        write(s, "aclnFile");
        Log.i("PRITISNUT DALJE: ", s);
    }

    /**
     * Function triggered on click of previous button go to previous station if exist (if not stay actual station)
     * and can be used in manifest or xml make event.
     *
     * @param v - view
     */
    public void onClickPreviousButton(View v) {
        rs_ekv.setImageResource(neaktpozSlikeAnimID);
        resetMetadata();
        playPreviousStation();
        updateDefaultCoverImage();
        String aclnValue = read("aclnFile");
        int aclnValueIntT = Integer.valueOf(aclnValue);
        int pozvana5Value = Integer.valueOf(read("pozvana5"));
        String s = Integer.toString(aclnValueIntT+1);
        write(s, "aclnFile");
        Log.i("PRITISNUT PRETHODNI: ", s);
    }

    /**
     * Function triggered on click of next button go to next station if exist (if not stay actual station)
     * and can be used in manifest or xml make event.
     */
    public void playNextStation() {
        // Playback is stopped before the service's station index moves.
        radioService.stop();
        radioService.setNextStation();
    }

    /**
     * Function triggered on click of previous button go to previous station if exist (if not stay actual station)
     * and can be used in manifest or xml make event.
     */
    public void playPreviousStation() {
        radioService.stop();
        radioService.setPreviousStation();
    }

    public void onClickBack1Button(View v) {
        String aclnValue = read("aclnFile");
        int aclnValueIntT = Integer.valueOf(aclnValue);

        String s = Integer.toString(aclnValueIntT+1);

        write(s, "aclnFile");

        // Back target by list type: 1 goes to PrimeActivity, 2 and 3 to InfrmActivity, 4 to
        // PopularActivity, and any other value to PrimeActivity.
        switch (tipfrm2) {
            case 1:
                in = new Intent(getApplicationContext(), PrimeActivity.class);
                break;
            case 2:
                in = new Intent(getApplicationContext(), InfrmActivity.class);
                break;
            case 3:
                in = new Intent(getApplicationContext(), InfrmActivity.class);
                break;
            case 4:
                in = new Intent(getApplicationContext(), PopularActivity.class);
                break;
            default:
                in = new Intent(getApplicationContext(), PrimeActivity.class);
                break;

        }

        // Leaving the player ends playback. The notification is removed, the stream stopped and
        // the service stopped with the same intent it was bound with, before the target screen
        // starts.
        if (radioService != null) {
            radioService.exitNotification();
            radioService.stop();
            radioService.stopService(bindIntent);
        }
        startActivity(in);
        StrplActivity.this.finish();
        // Called after finish() so the custom enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.fefin, R.anim.fefout);

    }

    /**
     * Function for Update default cover image.
     */
    public void updateDefaultCoverImage_ORG() {

        try {
            // Resource names are one-based; station ID 0 gives "station_1". Any exception from the
            // lookups is printed and swallowed.
            String imageNameIdentifier = "station_" + (radioService.getCurrentStationID() + 1);
            int drawableResourceId = this.getResources().getIdentifier(imageNameIdentifier, "drawable", this.getPackageName());
            File file = new File(dir, allStationList.get(radioService.getCurrentStationID()).PICTURE_LINK);

            albumTextView.setText("");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateDefaultCoverImage() {

        // Outside the try block, so an ID beyond allStationList's size throws out of this method.
        String item3;
        if (tipfrm2 == 1) {
            item3 = allStationList.get(radioService.getCurrentStationID()).getLinkSlike();

        } else {
            item3 = allStationList.get(radioService.getCurrentStationID()).getLinkSlike();

        }
        // Keeps the text after "image_". For example "img/image_12.png" gives "12.png". When the
        // marker is absent indexOf returns -1, so the start is 5 and the first five characters are
        // dropped.
        String linkSlike = (item3.substring(item3.indexOf("image_") + 6, item3.length()));
        // This refresh of the favorite button is why stop, next, previous and the station switch
        // in onResume all call this method.
        if (favoritdane()) {
            btnSetFav.setBackgroundResource(R.drawable.menu_favorite_pressed);
            btnSetFav.setText(getResources().getString(R.string.remove_from_favorites));
        } else {
            btnSetFav.setBackgroundResource(R.drawable.menu_favorite_normal);
            btnSetFav.setText(getResources().getString(R.string.add_to_favorites));
        }
        try {
            String imageNameIdentifier = "station_" + (radioService.getCurrentStationID() + 1);
            int drawableResourceId = this.getResources().getIdentifier(imageNameIdentifier, "drawable", this.getPackageName());
            File file;
            // For other list types the current ID indexes the favorite list, and that entry's
            // one-based getID is converted to a full-list index. For example ID 2 whose favorite
            // entry has ID 7 reads allStationList.get(6).
            if(tipfrm2 == 1){
                file = new File(dir, allStationList.get(radioService.getCurrentStationID()).adresaSlike);
            }else {
                file = new File(dir, allStationList.get(allFavoriteList.get(radioService.getCurrentStationID()).getID() - 1).adresaSlike);
            }
            albumTextView.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Function for Update album cover image.
     */
    public void updateAlbum() {
        // All four values come from the service, which must be connected.
        String album = radioService.getAlbum();
        String artist = radioService.getArtist();
        String track = radioService.getTrack();
        Bitmap albumCover = radioService.getAlbumCover();

        albumTextView.setText(album); // album

        // && binds tighter than ||, so the default path is taken when there is no cover, or when
        // artist and track are both empty.
        if (albumCover == null || artist.equals("") && track.equals("")) {
            updateDefaultCoverImage();
        } else if (radioService.getAlbum().length() + radioService.getArtist().length() > 50) {
            albumTextView.setText("");
        }
    }

    /**
     * Function for Update metadata.
     */
    public void updateMetadata() {
        String artist = radioService.getArtist();
        String track = radioService.getTrack();

        artistTextView.setText(artist);
        trackTextView.setText(track);
        // Album text is always cleared here; only updateAlbum writes it again.
        albumTextView.setText("");
    }

    /**
     * Function for Reset Metadata.
     */
    public void resetMetadata() {
        // The service is cleared first so that later updateMetadata calls read the empty values
        // too.
        radioService.resetMetadata();
        artistTextView.setText("");
        albumTextView.setText("");
        trackTextView.setText("");
    }

    /**
     *  The final call you receive before your activity is destroyed
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only instances that went through full setup release the receiver, observer, timer and
        // views registered in onCreate, initialize and onServiceConnected.
        if (!Constants.IS_ADS_FROM_FAVORITE) {
            if (radioService != null) {
                // The service is stopped only when it is neither playing nor preparing. A stream
                // that is playing keeps running as a started service after this screen closes.
                if (!radioService.isPlaying() && !radioService.isPreparingStarted()) {
                    radioService.stopService(bindIntent);
                }
            }

            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            // What onCreate, initialize and onServiceConnected registered or started.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mKrajTimerReceiver);
            getApplicationContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
            if (timer != null) {
                timer.cancel();
            }
            // Starts at the layout's root view; the explicit gc request follows once the drawables
            // are detached.
            unbindDrawables(findViewById(R.id.RootView));
            Runtime.getRuntime().gc();
        }
    }

    /**
     * Will unbind all drawables.
     *
     * @param view
     */
    private void unbindDrawables(final View view) {
        try {
            // Clearing the drawable callback drops the drawable's reference back to its view.
            // Children are handled depth-first before their parent group is emptied.
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * What occurs once activity instance is about to be made visible to the user.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Every file read here goes through Integer.valueOf, so "aclnFile", "samojed", "pozvana5"
        // and "pozvana30" must each hold a number; only aclnFile's value is logged.
        if (!Constants.IS_ADS_FROM_FAVORITE) {
            Log.i("ONSTART PLAYR: ", "TU SAM");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            boolean firstRun = prefs.getBoolean("tttfirst_run", true);

            String aclnValue = read("aclnFile");
            int aclnValueIntT = Integer.valueOf(aclnValue);
            Log.d("Nino", "aclnValueInt" + aclnValueIntT);
            Log.i("ONRESUME VREDNOST PLAYRACT: ", aclnValue);

            int firstRun2 = Integer.valueOf(read("samojed"));
            int pozvana5Value = Integer.valueOf(read("pozvana5"));
            int pozvana30Value = Integer.valueOf(read("pozvana30"));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registrations in onResume. One unregisterReceiver call removes the
        // receiver from every filter it was registered with.
        if (radioUpdateReceiver != null) {
            unregisterReceiver(radioUpdateReceiver);
        }
    }

    /**
     * What occurs once activity comes in foreground
     */
    @SuppressLint("LongLogTag")
    @Override
    protected void onResume() {
        if (!Constants.IS_ADS_FROM_FAVORITE) {
            // The sleep-timer indicator and button drawable follow SoffCounter.brojacJePokrenut
            // each time the screen returns to the foreground.
            if (SoffCounter.brojacJePokrenut) {
                sltimeIndiktrView.setVisibility(View.VISIBLE);
                btnSlTime.setBackgroundResource(R.drawable.menu_timer_pressed);
            } else if (sltimeIndiktrView.getVisibility() == View.VISIBLE) {
                sltimeIndiktrView.setVisibility(View.INVISIBLE);
                btnSlTime.setBackgroundResource(R.drawable.menu_timer_normal);
            }

            //register receiver to get updates
            if (radioUpdateReceiver == null) {
                radioUpdateReceiver = new RadioUpdateReceiver();
            }

            // The same receiver is registered once per service action, fifteen in all. It is
            // registered in onResume and unregistered in onPause, so updates arrive only while the
            // screen is in the foreground.
            registerReceiver(radioUpdateReceiver, new IntentFilter("CREATED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("DESTROYED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("STARTED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("CONNECTING"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("START_PREPARING"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("PREPARED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("PLAYING"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("PAUSED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("STOPPED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("COMPLETED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("ERROR"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("BUFFERING_START"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("BUFFERING_END"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("METADATA_UPDATED"));
            registerReceiver(radioUpdateReceiver, new IntentFilter("ALBUM_UPDATED"));

            // Resumes a stream that was interrupted by a call. The flag is cleared here and when
            // the call ends.
            if (wasPlayingBeforePhoneCall) {
                radioService.play();
                wasPlayingBeforePhoneCall = false;
            }

            // Index written to "nestobre" by onCreate from the POZICIJA extra; the file must hold
            // a number here as well.
            int savedStationIndex = Integer.valueOf(read("nestobre"));
            Log.i("PRATIM JAVORPALAC IZVAN: ", Integer.toString(savedStationIndex));
            // bindService connects asynchronously, so on the first resume after onCreate this may
            // still be the reference an earlier binding left, or null. onServiceConnected does not
            // read isStationChanged, so with null the switch waits for a later resume.
            if (radioService != null) {

                Log.i("LOG", "1. Prosao Servis: " + pozicija);
                Log.i("PRATIM JAVORPALAC UNUTAR1: ", Integer.toString(savedStationIndex));
                if (isStationChanged) {
                    Log.i("LOG", "2. Prosao Promenu Stanice: " + pozicija);
                    Log.i("PRATIM JAVORPALAC UNUTAR2: ", Integer.toString(savedStationIndex));
                    // Example: the saved index is 5 and the service is on 2. Playback stops, the
                    // service moves to 5, metadata is cleared and the favorite button is
                    // refreshed. Playback then starts below if nothing is playing.
                    if (savedStationIndex != radioService.getCurrentStationID()) {
                        Log.i("LOG", "3. Prosao kontrolu 3 statid sa getcurrstid: " + pozicija);
                        Log.i("PRATIM JAVORPALAC UNUTAR3: ", Integer.toString(savedStationIndex));
                        radioService.stop();
                        radioService.setCurrentStationID(savedStationIndex);
                        resetMetadata(); // station switched, clear current metadata
                        updateDefaultCoverImage();
                        Log.i("PRATIM JAVORPALAC UNUTAR4: ", Integer.toString(savedStationIndex));
                    }

                    if (!radioService.isPlaying()) {
                        radioService.play();
                    }

                    Log.i("LOG", "4. Prosao not radioservplay : " + pozicija);
                    Log.i("PRATIM JAVORPALAC UNUTAR5: ", Integer.toString(savedStationIndex));
                    isStationChanged = false;
                }
            }
        }
        super.onResume();
    }

    public void updateStatus() {
        String status = radioService.getStatus();
        String currentStationName;

        // With zero or one station the title is left unchanged.
        if (radioService.getTotalStationNumber() > 1) {
            currentStationName = radioService.getCurrentStationName();
            try {
                titleTextView.setText(currentStationName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            // Exact, case-sensitive match on the service's status text; only this status switches
            // the equalizer back to the still image.
            if (status.equals("No Connection")) {
                rs_ekv.setImageResource(neaktpozSlikeAnimID);
            }
            statusTextView.setText(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String read(String nameOfFileRead) {
        String str = "";

        try {
            // available() gives the file's size for a local private file, so one array holds all
            // of it. The bytes are decoded with the platform default charset. A missing file is
            // logged and yields an empty string.
            FileInputStream fi = openFileInput(nameOfFileRead);
            // convert to bytes
            byte[] bytes = new byte[fi.available()];
            // read byte
            while (fi.read(bytes) > 0) {
            }
            fi.close();
            // convert to string
            str += new String(bytes);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str;
    }

    public void write(String textFileString, String fileName) {
        FileOutputStream fileOutput;

        try {
            // MODE_PRIVATE replaces the file's previous content, so each file holds only the last
            // value written, for example "5".
            fileOutput = openFileOutput(fileName, Context.MODE_PRIVATE);
            fileOutput.write(textFileString.getBytes());
            fileOutput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        String aclnValue = read("aclnFile");
        int aclnValueIntT = Integer.valueOf(aclnValue);

        String s = Integer.toString(aclnValueIntT+1);

        write(s, "aclnFile");

        // Same counter step, target choice and service shutdown as onClickBack1Button. The final
        // super call also finishes the activity, which finish() above has already requested.
        switch (tipfrm2) {
            case 1:
                in = new Intent(getApplicationContext(), PrimeActivity.class);
                break;
            case 2:
                in = new Intent(getApplicationContext(), InfrmActivity.class);
                break;
            case 3:
                in = new Intent(getApplicationContext(), InfrmActivity.class);
                break;
            case 4:
                in = new Intent(getApplicationContext(), PopularActivity.class);
                break;
            default:
                in = new Intent(getApplicationContext(), PrimeActivity.class);
                break;

        }

        if (radioService != null) {
            radioService.exitNotification();
            radioService.stop();
            radioService.stopService(bindIntent);
        }
        startActivity(in);
        StrplActivity.this.finish();
        overridePendingTransition(R.anim.fefin, R.anim.fefout);
        super.onBackPressed();
    }

    public boolean isItFavorite() {

        boolean statusFav;
        // For list type 1 the database id is the current station ID plus one, so ID 0 checks row
        // 1. Other types use the current station object's getOrgID.
        if (tipfrm2 == 1) {

            statusFav = allStDatabase.isFavorite(radioService.getCurrentStationID() + 1);
        } else {

            statusFav = allStDatabase.isFavorite(radioService.getCurrentStation().getOrgID());
        }

        if (statusFav) {
            return true;
        } else {
            return false;
        }
    }

    public void placeFavoriteOnTheValue(boolean newValue) {

        if (tipfrm2 == 1) {

            allStDatabase.setFavorite(radioService.getCurrentStationID() + 1, newValue);
        } else {

            allStDatabase.setFavorite(radioService.getCurrentStation().getOrgID(), newValue);
        }

    }

    public DStanStav returnStation() {

        DStanStav movedStation;
        // Same id rule as isItFavorite for type 1. Otherwise the favorite-list entry at the
        // current ID supplies the id through favporeduvrati().
        if (tipfrm2 == 1) {

            movedStation = allStDatabase.returnStationWithId(radioService.getCurrentStationID() +
                    1);
        } else {

            movedStation = allStDatabase.returnStationWithId(allFavoriteList.get(
                    radioService.getCurrentStationID()).favporeduvrati());
        }

        return movedStation;
    }

    public boolean isOnline() {
        // True as soon as any network whose type name is WIFI or MOBILE reports both connected and
        // available. Other types are ignored, and a missing ConnectivityManager gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();

            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected() && ni.isAvailable())
                        return true;
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected() && ni.isAvailable())
                        return true;
            }
        }
        return false;
    }

    /**
     * Same lookup as isItFavorite; onCreate, the favorite button and updateDefaultCoverImage call
     * this one.
     */
    public boolean favoritdane() {

        boolean statusFav;
        if (tipfrm2 == 1) {

            statusFav = allStDatabase.isFavorite(radioService.getCurrentStationID() + 1);
        } else {

            statusFav = allStDatabase.isFavorite(radioService.getCurrentStation().getOrgID());
        }

        if (statusFav) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes the favorite flag with the same id rule as favoritdane; the lists loaded in onCreate
     * are not reloaded afterwards.
     */
    public void setujResetujOmiljenu(boolean newValue) {

        if (tipfrm2 == 1) {

            allStDatabase.setFavorite(radioService.getCurrentStationID() + 1, newValue);
        } else {

            allStDatabase.setFavorite(radioService.getCurrentStation().getOrgID(), newValue);
        }

    }

    /**
     * Handles the local broadcasts registered in onCreate. "vol_changed" is received but produces
     * no action; every other action, that is the sleep-timer tick, goes through the check below.
     */
    private class KrajTimerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!intent.getAction().equalsIgnoreCase("vol_changed")) {

                // When the timer has finished, both service references are shut down, the
                // equalizer and timer button return to idle, the indicator is removed from layout,
                // and the controls take the stopped state. Otherwise only the remaining time text
                // is updated.
                if (SoffCounter.timer_finished) {
                    rs_ekv.setImageResource(neaktpozSlikeAnimID);
                    btnSlTime.setBackgroundResource(R.drawable.menu_timer_normal);
                    sltimeIndiktrView.setVisibility(View.GONE);

                    if (radioService != null) {
                        radioService.exitNotification();
                        radioService.stop();
                        radioService.stopService(bindIntent);
                    }
                    if (fadioService != null) {
                        fadioService.exitNotification();
                        fadioService.stop();
                        fadioService.stopService(bindIntent);
                    }

                    resetMetadata();
                    playButton.setEnabled(true);
                    pauseButton.setEnabled(false);
                    stopButton.setEnabled(false);
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.INVISIBLE);
                    updateDefaultCoverImage();
                    updateMetadata();
                    updateStatus();

                } else {

                    sltimeIndiktrView.setText(SoffCounter.timerValue);

                }
            }
        }
    }

    /**
     * Marks "frmtFile" with "1" before opening the sleep-timer screen, and passes GLILIFAV "1" to
     * it.
     */
    private void StartSoffActivity() {

        write("1", "frmtFile");
        Intent viewNextIntent = new Intent(StrplActivity.this, SoffActivity.class);
        viewNextIntent.putExtra("GLILIFAV", "1");
        viewNextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        viewNextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(viewNextIntent);
    }

    /**
     * Broadcast receiver for receiving status updates from the radio service
     */
    private class RadioUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Actions are compared with exact equals, so only the names registered in onResume
            // match; CREATED produces no change.
            if (intent.getAction().equals("CREATED")) {
                //do nothing
            } else if (intent.getAction().equals("DESTROYED")) {
                // After DESTROYED the controls take the stopped state. Cover, favorite button,
                // metadata and status are refreshed from the service object still held in
                // radioService.
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                updateDefaultCoverImage();
                updateMetadata();
                updateStatus();
            } else if (intent.getAction().equals("STARTED")) {
                // STARTED and PREPARED allow play with stop disabled. CONNECTING and
                // START_PREPARING below block play and allow stop while the stream is being set
                // up.
                pauseButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setEnabled(true);
                stopButton.setEnabled(false);
                updateStatus();
            } else if (intent.getAction().equals("CONNECTING")) {
                pauseButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setEnabled(false);
                stopButton.setEnabled(true);
                updateStatus();
            } else if (intent.getAction().equals("START_PREPARING")) {
                pauseButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                playButton.setEnabled(false);
                stopButton.setEnabled(true);
                updateStatus();
            } else if (intent.getAction().equals("PREPARED")) {
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                updateStatus();
            } else if (intent.getAction().equals("BUFFERING_START")) {
                updateStatus();
            } else if (intent.getAction().equals("BUFFERING_END")) {
                updateStatus();
            } else if (intent.getAction().equals("PLAYING")) {
                // For an "aac" station only play is disabled and stop enabled; pause keeps its
                // current state and the play button stays visible. Other types swap play for an
                // enabled pause button.
                if (radioService.getCurrentStationType().equals(TYPE_AAC)) {
                    playButton.setEnabled(false);
                    stopButton.setEnabled(true);
                } else {
                    playButton.setEnabled(false);
                    pauseButton.setEnabled(true);
                    stopButton.setEnabled(true);
                    playButton.setVisibility(View.INVISIBLE);
                    pauseButton.setVisibility(View.VISIBLE);
                }
                updateStatus();
            } else if (intent.getAction().equals("PAUSED")) {
                // PAUSED keeps stop enabled, unlike STOPPED, COMPLETED and ERROR, which all reset
                // to the STARTED layout.
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(true);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                updateStatus();
            } else if (intent.getAction().equals("STOPPED")) {
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                updateStatus();
            } else if (intent.getAction().equals("COMPLETED")) {
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                updateStatus();
            } else if (intent.getAction().equals("ERROR")) {
                playButton.setEnabled(true);
                pauseButton.setEnabled(false);
                stopButton.setEnabled(false);
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.INVISIBLE);
                updateStatus();
            } else if (intent.getAction().equals("METADATA_UPDATED")) {
                updateMetadata();
                updateStatus();
                updateDefaultCoverImage();
            } else if (intent.getAction().equals("ALBUM_UPDATED")) {
                updateAlbum();
            }

        }

    }

    /**
     * A device with no phone radio, PHONE_TYPE_NONE, counts as a tablet; getDigitView uses this to
     * size the clock digits.
     */
    public boolean isTabletDevice() {
        TelephonyManager telephonyManager =
                ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        return telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    private ImageView getDigitView(char digit) {
        ImageView img = new ImageView(this);
        ViewGroup.LayoutParams params;
        // Layout sizes are in pixels: 25 by 37 on phones, 30 by 47 on tablets. The telephony check
        // runs once per character on every timer tick.
        if (!isTabletDevice()) {
            params = new ViewGroup.LayoutParams(25, 37);
        } else {
            params = new ViewGroup.LayoutParams(30, 47);
        }

        // The colon has no digit background. Any other character outside 0 to 9 gets the
        // background but no image.
        if (digit != ':') {
            img.setBackgroundResource(R.drawable.background_number);
        }
        switch (digit) {
            case '0':
                img.setImageResource(R.drawable.number_0);
                break;
            case '1':
                img.setImageResource(R.drawable.number_1);
                break;
            case '2':
                img.setImageResource(R.drawable.number_2);
                break;
            case '3':
                img.setImageResource(R.drawable.number_3);
                break;
            case '4':
                img.setImageResource(R.drawable.number_4);
                break;
            case '5':
                img.setImageResource(R.drawable.number_5);
                break;
            case '6':
                img.setImageResource(R.drawable.number_6);
                break;
            case '7':
                img.setImageResource(R.drawable.number_7);
                break;
            case '8':
                img.setImageResource(R.drawable.number_8);
                break;
            case '9':
                img.setImageResource(R.drawable.number_9);
                break;
            case ':':
                img.setImageResource(R.drawable.colon);
                break;
            default:

                break;

        }
        img.setLayoutParams(params);
        return img;
    }

    /**
     * Smart-size banner with its ad unit id from string resources; it is added to the adViewCont
     * container only in onCreate.
     */
    private void AdMobBanner() {
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_Banner));

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        ((RelativeLayout) findViewById(R.id.adViewCont)).addView(adView);
    }

    private final ServiceConnection radioConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast needs the service to hand back its own RadioBinder, which is the case for a
            // binding inside the same process.
            radioService = ((SrvRadio.RadioBinder) binder).getService();

            // disable buttons if there is no more than one station in the list
            if (radioService.getTotalStationNumber() <= 1) {
                // With zero or one station, next and previous are disabled and hidden.
                nextButton.setEnabled(false);
                nextButton.setVisibility(View.INVISIBLE);
                previousButton.setEnabled(false);
                previousButton.setVisibility(View.INVISIBLE);
            }

            // Views are filled from the newly connected service before the repeating clock starts
            // and the service shows its notification.
            updateStatus();
            updateMetadata();
            updateAlbum();
            updatePlayTimer();

            radioService.showNotification();
        }

        // The framework calls this when the service's connection is lost, not on a normal unbind;
        // the static reference is cleared so later null checks can see it.
        public void onServiceDisconnected(ComponentName className) {
            radioService = null;
        }
    };

    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both record whether the stream was playing and stop it. Idle
            // resumes only if the recorded flag is true and then clears it. onResume resumes in
            // the same way.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Phone going ringing
                wasPlayingBeforePhoneCall = radioService.isPlaying();
                radioService.stop();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // Phone idle. Start playing.
                if (wasPlayingBeforePhoneCall) {
                    // Clearing the flag stops onResume from calling play a second time for the
                    // same call.
                    radioService.play();
                    wasPlayingBeforePhoneCall = false;
                }

            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Phone is on call
                wasPlayingBeforePhoneCall = radioService.isPlaying();
                radioService.stop();
            }

            super.onCallStateChanged(state, incomingNumber);
        }
    };}
