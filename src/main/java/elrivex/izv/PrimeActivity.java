/*
 * Shows the main stations screen: a full-screen layout with a banner ad, a grid of stations loaded
 * from a database through an adapter, and a row of buttons for home, favorites, info, share, rate
 * and more apps. Small state flags are kept as short text in private app files through read and
 * write; onCreate and exitDialog write them and onStart reads some back as integers. Going to
 * favorites or info starts another activity and finishes this one with a zoom transition, while
 * home relaunches this activity with SINGLE_TOP. Back shows an exit interstitial, and only when
 * that ad ends does exitDialog reset the stored flags and send the user to the launcher.
 */
package elrivex.izv;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.ArrayList;

/**
 * Glavni activity koji prikazuje listu radio stanica
 */
public class PrimeActivity extends EssenceActivity {

	private int currentClickedIndex = -1;
	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Request code passed to startActivityForResult by postContactR, so a picked-contact result
	 * comes back tagged with 7.
	 */
	private static final int RINGTONE_CONTACT = 7;
	private int currentInstallRingtoneType = -111;
	/**
	 * The message content is ignored: any message dismisses the progress dialog, but only if one
	 * exists and is still showing.
	 */
	private Handler copyFileHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressD != null && progressD.isShowing())
				progressD.dismiss();
		};
	};
	private ProgressDialog progressD;
	private Activity activity;
	Button share, moreappsBtn, btn, rateBtn, infoBtn, homeBtn, favrbut;
	private Dialog InfoDialog;
	private AdView adView;
	private StavAdp adapter;
	public ArrayList<DStanStav> allStationList, allFavoriteList;
	private GridView gridView;
	public ListView listingStanicaLV;
	// Database
	private DStanAll allStDatabase;
	public int nmb_melodija;
	ImageView blank2b, blank1b;
	Integer nmb_ringtonova;
	public File dir;
	int pozNAID, pozAlNeaktID, pozalrAID;
	String jb_author, nameAplk, idAplikacije;
	public int idZaIntent;
	LinearLayout lly_bb1;
	RelativeLayout rly_bb1, rly_bb2;
	public Typeface tf;
	int pozNID, infoIAID, favIAID;
	long lastDown, lastDuration;
	private MediaPlayer player;
	private StrplActivity playra;
	public int pom;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this and the
		// fullscreen flags come first; calling requestWindowFeature after content is set makes
		// Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		jb_author = getResources().getString(R.string.jb_author);
		setContentView(R.layout.main);
		Log.d("Mire", "primeactivity started");
		activity = this;
		// Must run after setContentView, because AdMobBanner looks up the adViewCont container in
		// the inflated layout and findViewById returns null before then.
		AdMobBanner();
		SharedPreferences firstRunSettings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
		// The default of true makes a missing key count as a first run; once false is committed,
		// later launches skip this block.
		boolean firstRun = firstRunSettings.getBoolean("firstrun", true);
		if (firstRun) {
			write("1", "podfile");
			getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
					.putBoolean("firstrun", false).commit();
		}
		write("1", "podfile");
		nameAplk = getResources().getString(R.string.app_name);
		idAplikacije = getResources().getString(R.string.app_id);
		allStDatabase = new DStanAll(this);
		allFavoriteList = allStDatabase.giveAllFavorites();
		allStationList = allStDatabase.giveAllStations();
		// The station count is handed to the adapter and mirrored as a plain int in nmb_melodija.
		nmb_ringtonova = allStationList.size();
		nmb_melodija = nmb_ringtonova.intValue();
		File sdCard = Environment.getExternalStorageDirectory();
		dir = new File(sdCard.getAbsolutePath() + "/" + getResources().getString(R.string.app_name_eng));
		// mkdirs returns false when the folder already exists; that result is ignored, so repeated
		// launches are harmless.
		dir.mkdirs();
		addAdMogoLayout();
		gridView = (GridView) findViewById(R.id.main_view);
		if (allStationList != null) {
			adapter = new StavAdp(this, allStationList, nmb_ringtonova);
			gridView.setAdapter(adapter);
		}
		tf = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
		homeBtn = (Button) findViewById(R.id.homeButton);
		homeBtn.setTypeface(tf);
		homeBtn.setClickable(true);
		favrbut = (Button) findViewById(R.id.favorbtn);
		favrbut.setTypeface(tf);
		favrbut.setClickable(true);
		// Drawables are resolved by name at runtime, and getIdentifier yields 0 for an unknown
		// name. The pressed and normal variants are swapped on the navigation buttons to mark the
		// active section.
		int stationsPressedID = getResources().getIdentifier("stations_pressed", "drawable",
				getPackageName());
		pozNID = getResources().getIdentifier("stations_normal", "drawable", getPackageName());
		infoIAID = getResources().getIdentifier("info_pressed", "drawable", getPackageName());
		favIAID = getResources().getIdentifier("favorites_pressed", "drawable",getPackageName());
		// The home button starts in its pressed look because this screen is the stations section.
		homeBtn.setBackgroundResource(stationsPressedID);
		int pozInfoAID = getResources().getIdentifier("info_pressed", "drawable", getPackageName());
		int pozInfoNID = getResources().getIdentifier("info_normal", "drawable", getPackageName());

		moreappsBtn = (Button) findViewById(R.id.moreappsButton);
		moreappsBtn.setTypeface(tf);
		moreappsBtn.setClickable(true);
		share = (Button) findViewById(R.id.sharebtn);
		share.setTypeface(tf);
		share.setClickable(true);
		infoBtn = (Button) findViewById(R.id.infoButton);
		infoBtn.setTypeface(tf);
		infoBtn.setClickable(true);
		rateBtn = (Button) findViewById(R.id.dugmeBtnrate);
		rateBtn.setTypeface(tf);
		rateBtn.setClickable(true);
		TextView title = (TextView) findViewById(R.id.main_title);
		title.setTypeface(tf, Typeface.BOLD);
		lly_bb1 = (LinearLayout) findViewById(R.id.container_bb);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareViaUtils();
			}
		});
		rateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdsManager.openRate(PrimeActivity.this);
			}
		});
		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent homeInt = new Intent(PrimeActivity.this, PrimeActivity.class);
				// With SINGLE_TOP, if this activity is already on top, no second instance is
				// created and the existing one receives the intent instead.
				homeInt.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(homeInt);
			}
		});
		favrbut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("Mire", "startfavactivity iz onclicka startovan");
				StartFavActivity();
			}
		});
		infoBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), InfrmActivity.class);
				startActivity(i);
				homeBtn.setBackgroundResource(pozNID);
				infoBtn.setBackgroundResource(pozInfoAID);
				// Finishing removes this screen from the back stack. overridePendingTransition is
				// called after startActivity and finish so that the zoom animations apply to this
				// switch.
				finish();
				overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			}
		});

	}
	// ______________________________________________________________

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("onStart");
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean firstRun = settings.getBoolean("tttfirst_run", true);
		// Each flag file holds a number as text, written by write or exitDialog, and is parsed
		// here with Integer.valueOf.
		String verd = read("aclnFile");
		int aclnTF = Integer.valueOf(verd);
		Log.i("ONRESUME VRED KEYACT: ", verd);
		String verdSamoj = read("samojed");
		int samojedValue = Integer.valueOf(verdSamoj);
		String verdpozvana5 = read("pozvana5");
		int samp5Value = Integer.valueOf(verdpozvana5);
		String verdpozvana30 = read("pozvana30");
		int samp30Value = Integer.valueOf(verdpozvana30);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause!");
		Log.d("Mire", "OnPause prime activity");
	}

	@Override
	protected void onResume() {
		System.out.println("onresume keyactiv");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		Log.d("Mire", "onDestroy PrimeActivity called");
		if (progressD != null && progressD.isShowing())
			progressD.dismiss();
		finish();
		Runtime.getRuntime().gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openHTTPLink(String site) {
		// If no installed app handles ACTION_VIEW for the URI, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(site));
		startActivity(intent);
	}

	private void addAdMogoLayout() {
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.main_layout);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, // width
				LinearLayout.LayoutParams.WRAP_CONTENT // height
		);

	}

	private void shareViaUtils() {
		AdsManager.openShare(this);

	}

	public void moreApps(View view) {
		AdsManager.openMoreApps(this);


	}
	// Reading from file
	public String read(String nameOfFile) {
		// The buffer is sized from available(), and reading repeats until read returns 0 or -1.
		// The bytes are then decoded with the platform charset, so a file holding "1" yields "1".
		// A missing file or an I/O error is printed and yields "".
		String str = "";
		try {
			FileInputStream openFileInput = openFileInput(nameOfFile);
			byte[] buffer = new byte[openFileInput.available()];
			while (openFileInput.read(buffer) > 0)
				;
			openFileInput.close();
			str = str + new String(buffer);
			return str;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	// /writing to files
	public void write(String inputLetter, String fajl) {
		try {
			// MODE_PRIVATE truncates the file, so each call replaces the whole content. For
			// example, write("0", "aclnFile") followed by read("aclnFile") returns "0". Errors are
			// printed and swallowed.
			FileOutputStream fOut = openFileOutput(fajl, Context.MODE_PRIVATE);
			fOut.write(inputLetter.getBytes());
			fOut.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so back never finishes the activity directly. Leaving
		// happens through onAdsEnd calling exitDialog, while the error path only logs.
		AdsManager.showAdsExit(new InterstitialAdsListener() {
			@Override
			public void onAdsStart() {

			}

			@Override
			public void onAdsEnd() {
				exitDialog();
			}

			@Override
			public void onAdsError(String error, String message) {
				Log.d(error, message);
			}
		}, this);
	}
	// Resets the stored state and goes to the home screen
	private void exitDialog() {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("firstRun", false);
		editor.commit();
		// The counters are set back to "0" and podfile to "1" before leaving, so the next start
		// reads these reset values.
		write("0", "aclnFile");
		write("1", "podfile");
		write("0", "pustirk2");
		write("0", "pozvana5");
		write("0", "pozvana30");
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is set because the launcher runs in its own task. finish then removes this
		// screen, so returning to the app does not land here.
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		finish();
	}


	// Contact picker
	public void postContactR() {
		// Opens the system contact list. The choice returns in onActivityResult under request code
		// RINGTONE_CONTACT.
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, RINGTONE_CONTACT);
	}

	public Uri getContactContentUri() {
		// From ECLAIR (API level 5) onward the ContactsContract URI is used, and older devices get
		// the legacy People URI.
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR ? ContactsContract.Contacts.CONTENT_URI
				: Contacts.People.CONTENT_URI;
		return uri;
	}

	// Availability of Internet
	public boolean isOnline2() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null when the device lacks that network type; the null checks
		// treat this as not connected. A connecting state already counts as online here.
		NetworkInfo netInfoMob = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo netInfoW = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (netInfoMob != null && netInfoMob.isConnectedOrConnecting())
				|| (netInfoW != null && netInfoW.isConnectedOrConnecting());
	}

	/**
	 * This check is stricter than isOnline2: a network must be connected and available, and only
	 * type names WIFI or MOBILE (case-insensitive) count, so other types such as ethernet leave
	 * the result false.
	 */
	public boolean isOnline() {
		boolean isOnline = false;
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr != null) {
			NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
			for (NetworkInfo net : netInfo) {
				if ((net.getTypeName().equalsIgnoreCase("WIFI") || (net
						.getTypeName().equalsIgnoreCase("MOBILE")))
						&& net.isConnected() && net.isAvailable())
					isOnline = true;
			}
		}
		return isOnline;
	}
	
	
	public boolean isTabletDevice() {
		TelephonyManager telephonyManager = (TelephonyManager) 
				getSystemService(Context.TELEPHONY_SERVICE);
		// Any device whose telephony reports no phone radio (PHONE_TYPE_NONE) is classed as a
		// tablet.
		boolean isTablet = telephonyManager.
				getPhoneType()==TelephonyManager.PHONE_TYPE_NONE;
		return isTablet;
	}
	private void StartFavActivity() {
		Intent i = new Intent(getApplicationContext(), StrplActivity.class);
		// CLEAR_TOP with NEW_TASK reuses an existing StrplActivity and removes the activities
		// above it. The favorites position is passed as the string "55", not as an int extra.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("POZICIJAFAV",
				Integer.toString(55));
		startActivity(i);
		// The flag and icon swap are set before finish, so the pressed favorites look is applied
		// while the transition runs.
		favoriteActive = true;
		homeBtn.setBackgroundResource(pozNID);
		favrbut.setBackgroundResource(favIAID);
		finish();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	public boolean favoriteActive = false;
	//AdMob***************************************************
	@SuppressWarnings("deprecation")
	private void AdMobBanner() {
		this.adView = new AdView(this);
		// SMART_BANNER sizes the ad to the screen width. loadAd runs asynchronously, so the view
		// is added to adViewCont at once and fills in when the ad arrives.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_Banner));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		RelativeLayout adRL = (RelativeLayout) findViewById(R.id.adViewCont);
		adRL.addView(adView);
	}

}
