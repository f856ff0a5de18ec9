/*
 * Shows a grid of favorites, loaded from DStanAll, under a row of header buttons and a banner ad.
 * Home, Back and Info first store a destination in the static INTERSTITIAL_CURRENT and then ask
 * AdsManager for an interstitial. That ad's onAdsEnd callback runs fromFavoritePageAdsEnd, which
 * opens StrplActivity or InfrmActivity and finishes this screen. A broadcast receiver is
 * registered in onCreate and released in onDestroy, and it toggles favoriteActive. Small counters
 * are kept as text files in app-private storage through read and write, alongside flags in the
 * "PREFERENCE" shared preferences.
 */
package elrivex.izv;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class PopularActivity extends EssenceFvtActivity {

    /**
     * Static, so the chosen destination outlives a single instance of this activity within the
     * process; its starting text is the same as INTERSTITIAL_TO_STATION, so with no click yet the
     * station route is taken.
     */
    private static String INTERSTITIAL_CURRENT = "station";
    private static String INTERSTITIAL_TO_INFO_PAGE = "info";
    private static String INTERSTITIAL_TO_STATION = "station";

    ImageView blank2b;
    ImageView blank1b;
    private AdView adView;
    private AdView adViewBan;
    private Dialog InfoDialog;
    private Activity activity;
    
    Button alrmbut;
    Button favrbut;
    Button rateBtn;
    Button btn, homeBtn, infoBtn, moreappsBtn, share;
    Intent in;

    private StavFvtAdp adapter;
    public int idZaIntent;

    public ArrayList<DStanStav> allStationList;
    public ArrayList<DStanStav> allFavoriteList;
    String idAplikacije, jb_author, nameAplk;
    Integer nmb_notifikacija, nmb_alarma, nmb_ringtonova;
    
    public ListView listaStanicaLV;
    private Handler copyFileHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressD != null && progressD.isShowing()) {
                progressD.dismiss();
            }
        }
    };
    private BroadcastReceiver receiverFavoriti_ili_SveStanice;
    private BroadcastReceiver mReceiver;
    public boolean favoriteActive = false;
    
    private DStanAll allStDatabase;

    int favIAID, favNEAKTIAID, infoIAID, pozNAID, pozNID, pozalrAID, pozAlNeaktID;
    private static final int RINGTONE_CONTACT = 7;
    
    private GridView gridView;
    public File dir;
    private SharedPreferences preferences;
    private ProgressDialog progressD;
    private int currentClickedIndex = -1;
    private int currentInstallRingtoneType = -111;
    public int pom;
    public Typeface tf;
    private ImageView slikaUFooteru;
    
    
    private MediaPlayer player;

    /**
     * Runs only from the interstitial's onAdsEnd callback. It clears the flag raised in
     * fromFavoritePageAds and then picks the branch with equals, which compares string contents,
     * e.g. "info" after infoBtn was clicked.
     */
    private void fromFavoritePageAdsEnd() {
		Constants.IS_ADS_FROM_FAVORITE = false;

		if (INTERSTITIAL_CURRENT.equals(INTERSTITIAL_TO_STATION)) {
			// getIdentifier resolves the drawable by name at runtime and yields 0 when no drawable
			// of that name exists.
			int pozIAID = getResources().getIdentifier("soundboard_pressed",
					"drawable", getPackageName());
			favrbut.setBackgroundResource(favNEAKTIAID);
			homeBtn.setBackgroundResource(pozIAID);
			Intent intent = new Intent(getApplicationContext(),
					StrplActivity.class);
			// The intent is built on the application context, and NEW_TASK lets an activity start
			// from a non-activity context; CLEAR_TOP removes any activities stacked above an
			// existing StrplActivity in its task.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The position goes in as the String "66", not an int, so it can only be read back as
			// a String extra.
			intent.putExtra("POZICIJAGLAV", Integer.toString(66));
			startActivity(intent);
			favoriteActive = false;
			finish();
			// The transition override must come straight after startActivity or finish for the
			// zoom animation to replace the default one.
			overridePendingTransition(R.anim.zoom_enter_back,
					R.anim.zoom_exit_back);
		} else if (INTERSTITIAL_CURRENT.equals(INTERSTITIAL_TO_INFO_PAGE)) {

			// info activity
			int pozIAID = getResources().getIdentifier("info_pressed",
					"drawable", getPackageName());
			// Unlike the station branch, no flags are added, so InfrmActivity starts with a
			// standard launch.
			Intent infoint = new Intent(getApplicationContext(),
					InfrmActivity.class);
			startActivity(infoint);
			
			favrbut.setBackgroundResource(favNEAKTIAID);
			infoBtn.setBackgroundResource(pozIAID);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

		}
	}

	/**
	 * Raises IS_ADS_FROM_FAVORITE and then shows the leaving-favorites interstitial. Callers must
	 * set INTERSTITIAL_CURRENT beforehand, because onAdsEnd reads it. onAdsStart and onAdsError
	 * are empty, so this class navigates only from onAdsEnd.
	 */
	private void fromFavoritePageAds(){
		Constants.IS_ADS_FROM_FAVORITE = true;
		AdsManager.showAdsLeavingFavorite(new InterstitialAdsListener() {
			@Override
			public void onAdsStart() {}
			@Override
			public void onAdsError(String errorType, String message) {}
			@Override
			public void onAdsEnd() {
				fromFavoritePageAdsEnd();
			}
		},PopularActivity.this);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; calling it after the content is set
        // throws AndroidRuntimeException.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        jb_author = getResources().getString(R.string.jb_author);
        setContentView(R.layout.main);
        activity = this;
        
        // Called after setContentView because it looks up R.id.adViewCont in the inflated layout.
        AdMobBanner();
        
        // On the first launch only, both counter files are seeded with "0" and the flag is
        // flipped. commit writes synchronously, so a quick restart still sees false.
        boolean firstrun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true);
		if (firstrun){
			write("0", "aclnFile");
			write("0", "adcol_vred");
			getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();		
		}  
		
		// podfile is overwritten with "4" on every creation, not just on the first run.
		write("4", "podfile");
        
        nameAplk = getResources().getString(R.string.app_name);
        idAplikacije = getResources().getString(R.string.app_id);

        preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        allStDatabase = new DStanAll(this);
        allFavoriteList = allStDatabase.giveAllFavorites();
        allStationList = allStDatabase.giveAllStations();
        // The favorites count is handed to the adapter together with the list.
        nmb_ringtonova = allFavoriteList.size();
        
        IntentFilter filter = new IntentFilter("sveStanice_ili_favoriti");
        // A broadcast that lacks the "favoriti" extra falls back to false, which clears
        // favoriteActive.
        receiverFavoriti_ili_SveStanice = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean sveStInentBool = intent.getBooleanExtra("favoriti", false);

                if (sveStInentBool == true) {
                    favoriteActive = true;
                   

                } else {
                    favoriteActive = false;
                    
                }
            }
        };
        // Paired with the unregisterReceiver call in onDestroy; leaving it registered would leak
        // the receiver when the activity goes away.
        this.registerReceiver(receiverFavoriti_ili_SveStanice, filter);
        
        addAdMogoLayout();
        
        gridView = (GridView) findViewById(R.id.main_view);

        // The adapter is created and attached only when the list is non-null; otherwise the grid
        // stays empty and adapter stays null.
        if (allFavoriteList == null) {

        } else {

            adapter = new StavFvtAdp(this, allFavoriteList, nmb_ringtonova);
            gridView.setAdapter(adapter);
        }
        // createFromAsset throws when the font asset cannot be found, so fonts/verdana.ttf must
        // ship in assets.
        tf = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        share = (Button) findViewById(R.id.sharebtn);
        homeBtn = (Button) findViewById(R.id.homeButton);
        moreappsBtn = (Button) findViewById(R.id.moreappsButton);
        moreappsBtn.setTypeface(tf);

	   	moreappsBtn.setTypeface(tf);
	    share.setTypeface(tf);
        TextView headerText= (TextView) findViewById(R.id.main_title);
		headerText.setTypeface(tf, Typeface.BOLD);
		
        favrbut = (Button) findViewById(R.id.favorbtn);
        favrbut.setTypeface(tf);
        favrbut.setClickable(true);
        
      
		rateBtn = (Button) findViewById(R.id.dugmeBtnrate);
		rateBtn.setTypeface(tf);
		rateBtn.setClickable(true);
        
		
        int pozIAID = getResources().getIdentifier("info_normal", "drawable", getPackageName());
        int pozNIAID = getResources().getIdentifier("notification_normal", "drawable", getPackageName());
        // The pressed favorites drawable marks this tab as current, and the normal one is restored
        // on favrbut just before leaving through either route.
        favIAID = getResources().getIdentifier("favorites_pressed", "drawable", getPackageName());
        favNEAKTIAID = getResources().getIdentifier("favorites_normal", "drawable", getPackageName());

        pozNAID = getResources().getIdentifier("notification_pressed", "drawable", getPackageName());
        infoIAID = getResources().getIdentifier("info_pressed", "drawable", getPackageName());
        
        favrbut = (Button) findViewById(R.id.favorbtn);
        favrbut.setTypeface(tf);
        favrbut.setClickable(true);
        // favrbut is looked up again here, and this background is what shows the favorites tab as
        // selected while the screen is open.
        favrbut.setBackgroundResource(favIAID);   
        
        infoBtn = (Button) findViewById(R.id.infoButton);
        infoBtn.setTypeface(tf);
        infoBtn.setClickable(true);
        
        
		pozalrAID = getResources().getIdentifier("menu_alarm_pressed",
				"drawable", getPackageName());
		pozAlNeaktID = getResources().getIdentifier("menu_alarm_normal",
				"drawable", getPackageName());
		
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareViaUtils();
            }
        }
        );
        
        rateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				AdsManager.openRate(PopularActivity.this);
			}
		});

        // Home goes through the interstitial flow and ends up in StrplActivity.
        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
              INTERSTITIAL_CURRENT = INTERSTITIAL_TO_STATION;
              fromFavoritePageAds();
            }
        });

        // The listener is empty, so tapping the current tab does nothing even though the button
        // stays clickable.
        favrbut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });

        // The result of mkdirs is ignored; it returns false when the folder already exists, and
        // dir is set in either case.
        File sdCard = Environment.getExternalStorageDirectory();
        dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.app_name));
        dir.mkdirs();

        infoBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
              INTERSTITIAL_CURRENT = INTERSTITIAL_TO_INFO_PAGE;
              fromFavoritePageAds();
            }
        }
        );
    }
    
    @Override
    public void onStart() {
        super.onStart();

        System.out.println("onStart");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        pref.getBoolean("tttfirst_run", true);        
        // read returns the file's text, which is "0" after the first-run seeding, so
        // Integer.valueOf logs 0.
        String keyAcl = read("aclnFile");
        Log.d("Mire", "aclnValueInt" + Integer.valueOf(keyAcl));
        Log.i("ONRESUME VREDNOST2 KEYACT2: ", keyAcl);

      
        int samojedValue = Integer.valueOf(read("samojed"));
        int pozvana5Value = Integer.valueOf(read("pozvana5"));
        int pozvana30Value = Integer.valueOf(read("pozvana30"));
    }

    @Override
    public void onPause() {
        super.onPause();

        System.out.println("onPause!");
        // commit stores the flag synchronously before the activity can be stopped.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("tttsetting_exist", true).commit();

        // The database is reopened and both lists are re-read into the fields before the adapter
        // is told its data changed.
        allStDatabase = new DStanAll(this);
        allFavoriteList = allStDatabase.giveAllFavorites();
        allStationList = allStDatabase.giveAllStations();
        adapter.notifyDataSetChanged();
    

    }

    @Override
	protected void onResume() {
		super.onResume();

	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        System.out.println("onDestroy");
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if (progressD != null && progressD.isShowing()) {
            progressD.dismiss();

        }
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // relies on the single registration made in onCreate.
        unregisterReceiver(receiverFavoriti_ili_SveStanice);
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent myEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int againFinish = myEvent.getRepeatCount();

        }
        // The back key always reaches super, which dispatches it to the overridden onBackPressed.
        return super.onKeyDown(keyCode, myEvent);
    }

    private void openHTTPLink(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void addAdMogoLayout() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.main_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void shareViaUtils() {
		AdsManager.openShare(this);
	}

    public void moreApps(View view){
		AdsManager.openMoreApps(this);
	}

    /**
     * Sizes the buffer from available(), which for a local file is its remaining length. The loop
     * stops once read returns 0 or -1, and the bytes are decoded with the platform charset. A
     * missing file or any IOException is printed and yields "".
     */
    public String read(String fileName) {
        try {
            FileInputStream fis = openFileInput(fileName);
            byte[] b = new byte[fis.available()];
            while (fis.read(b) > 0);
            fis.close();
            return "" + new String(b);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    } 

    /**
     * MODE_PRIVATE replaces any earlier contents of the app-private file; failures are printed and
     * otherwise ignored, so callers get no signal.
     */
    public void write(String fileContents, String nameFile) {

        try {
            FileOutputStream fos = openFileOutput(nameFile, Context.MODE_PRIVATE);
            fos.write(fileContents.getBytes());
            fos.close();
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
       
    	// Back does not finish the screen directly; it sends the user to the station screen
    	// through the interstitial flow.
    	INTERSTITIAL_CURRENT = INTERSTITIAL_TO_STATION;
        fromFavoritePageAds();
    }

    /**
     * Opens the system contact picker; the chosen contact comes back to onActivityResult under
     * request code RINGTONE_CONTACT (7).
     */
    public void postContactR() {
        Intent call = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(call, RINGTONE_CONTACT);
    }

    /**
     * Splits the name into folder and file and lists that asset folder, e.g. "fonts/verdana.ttf"
     * lists "fonts" and looks for "verdana.ttf". A bare name has no parent, so the asset root ""
     * is listed. An IOException is swallowed and gives false.
     */
    private static boolean assetExists(AssetManager assetManager, String name) {
        try {
            File f = new File(name);
            String value = f.getParent();
            if (value == null) {
                value = "";
            }
            String fileName = f.getName();
            String[] strings = assetManager.list(value);
            if (strings != null && strings.length > 0) {
                for (String asset : strings) {
                    if (fileName.equals(asset)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }
    /**
     * Read once, when the class is initialized.
     */
    private static final int SDKVERSION = Build.VERSION.SDK_INT;

    public Uri getContactContentUri() {
        // ContactsContract exists from API level 5 (ECLAIR) on; older releases only offer the
        // Contacts.People URI.
        if (SDKVERSION >= Build.VERSION_CODES.ECLAIR) {
            return ContactsContract.Contacts.CONTENT_URI;
        } else {
            return Contacts.People.CONTENT_URI;

        }
    }

    
    /**
     * Scans every network the system reports and returns true as soon as any WIFI or MOBILE entry
     * is both connected and available; other network types never count.
     */
    public boolean isOnline() {
        boolean isconnected = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")
                        || networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                    if (networkInfo.isConnected() && networkInfo.isAvailable()) {
                        isconnected = true;
                    }
                }
            }
        }
        return isconnected;
    } 
    
    
    /**
     * Copies stanice.db from the app's databases folder to darama1/db on external storage, but
     * only when that storage is writable and the database file exists. The doubled slashes in the
     * path resolve as single separators. transferFrom copies src.size() bytes starting at position
     * 0. Any exception is caught and dropped, so the caller learns nothing about the outcome.
     */
    public void copyDbToSdcard() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "//data//" + getPackageName()
                        + "//databases//stanice.db";
                String backupDBPath = Environment
                        .getExternalStorageDirectory().toString()
                        + "/darama1/db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB)
                            .getChannel();
                    FileChannel dst = new FileOutputStream(backupDB)
                            .getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Uses the preferences field assigned in onCreate, so it must not be called before onCreate
     * has run; commit writes synchronously.
     */
    public void saveCurrentStationId(int stationId){
		
		SharedPreferences.Editor editor= preferences.edit();
		editor.putInt("current_station_id", stationId);
		editor.commit();
	}
	
	
	// devices without a phone radio are treated as tablets
	public boolean isTabletDevice() {
	    return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}	
	
	
	/**
	 * Builds a smart-banner ad view that sizes itself to the screen width, takes its unit id from
	 * string resources, requests an ad and adds the view to the adViewCont container.
	 */
	private void AdMobBanner() {

		  adView = new AdView(this);
		  adView.setAdSize(AdSize.SMART_BANNER);
		  
		  adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_Banner));

		  AdRequest adRequest = new AdRequest.Builder().build();
		  
		  adView.loadAd(adRequest);
		  
		  RelativeLayout rlPP = (RelativeLayout) findViewById(R.id.adViewCont);
		  rlPP.addView(adView);
		 }

}
