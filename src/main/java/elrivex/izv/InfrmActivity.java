/*
 * Shows an information screen: fixed text set in a bundled font, an ad banner and a row of
 * navigation buttons. onCreate builds the banner, loads the favourite and station lists from
 * DStanAll, applies the font and wires the buttons. The home button and Back both send
 * StrplActivity the extra POZICIJAGLAV with the value "66", and the favourites button sends
 * POZICIJAFAV with "55". Each of these three paths restarts StrplActivity with the clear-top and
 * new-task flags, finishes this screen and plays a zoom transition. Share, rate and more apps hand
 * off to AdsManager, while the read and write helpers keep short strings in private app files.
 */
package elrivex.izv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fentalia.ads.manager.AdsManager;
import com.fentalia.elrivex.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class InfrmActivity extends EssenceActivity  {

	int favIAID ;

	private AdView adView;

	/**
	 * Records which StrplActivity target was chosen last: true after StartFavActivity, false after
	 * home or Back; in every case it is set just before this activity finishes.
	 */
	public boolean favoriteActive = false;
	public ArrayList<DStanStav> allFavoriteList;
	public ArrayList<DStanStav> allStationList;
	
	/**
	 * Set in onCreate to the number of stations returned by DStanAll, and copied into
	 * nmb_melodija.
	 */
	Integer nmb_ringtonova;
	
	private ProgressDialog progressD;
	
	private int nmb_melodija;
	
	private GridView gridView;
	
	public Typeface tf;
	
	private DStanAll allStDatabase; 
	
	Button infoBtn;
	
	Button moreappsBtn;
	
	Button share;
	
	int mapIAID;
	
	Button homeBtn;
	
	int infoIAID;

	Button favrbut;
	
	Button rateBtn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // Remove notification bar

		setContentView(R.layout.inf_activ);
		// AdMobBanner must run after setContentView, because it adds the banner to the adViewCont
		// container that it finds by id.
		AdMobBanner();

		// The database helper is created with this activity as its context; both lists and the
		// counts below are filled once here and are not refreshed in onResume.
		allStDatabase = new DStanAll(this);
		allFavoriteList = allStDatabase.giveAllFavorites();
		allStationList = allStDatabase.giveAllStations();
		nmb_ringtonova = allStationList.size();
		nmb_melodija = nmb_ringtonova;
		
		addAdMogoLayout();
		gridView = (GridView)findViewById(R.id.main_view);
		tf = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
		
		TextView textView_title = (TextView)findViewById(R.id.main_title);
		textView_title.setTypeface(tf, Typeface.BOLD);
		
		TextView textViewNEstHdr = (TextView)findViewById(R.id.textView11);
		textViewNEstHdr.setTypeface(tf, Typeface.BOLD);

		
		TextView textViewaut = (TextView)findViewById(R.id.textView12);
		textViewaut.setTypeface(tf, Typeface.BOLD);
		
		TextView textViewtit = (TextView)findViewById(R.id.textView13);
		textViewtit.setTypeface(tf, Typeface.BOLD);

		TextView textViewvie = (TextView)findViewById(R.id.textView14);
		textViewvie.setTypeface(tf, Typeface.BOLD);
		
		TextView textVienv = (TextView)findViewById(R.id.textView15);
		textVienv.setTypeface(tf, Typeface.BOLD);
		
		TextView textViewaut3 = (TextView)findViewById(R.id.textView16);
		textViewaut3.setTypeface(tf, Typeface.BOLD);

		
		TextView textViewtit3 = (TextView)findViewById(R.id.textView17);
		textViewtit3.setTypeface(tf, Typeface.BOLD);
		
		TextView textVien3 = (TextView)findViewById(R.id.textView18);
		textVien3.setTypeface(tf, Typeface.BOLD);

		TextView textViewaut4 = (TextView)findViewById(R.id.textView19);
		textViewaut4.setTypeface(tf, Typeface.BOLD);

		
		TextView textViewtit4 = (TextView)findViewById(R.id.textView20);
		textViewtit4.setTypeface(tf, Typeface.BOLD);
		
		TextView textVien4 = (TextView)findViewById(R.id.textView21);
		textVien4.setTypeface(tf, Typeface.BOLD);

		TextView textViewaut5 = (TextView)findViewById(R.id.textView22);
		textViewaut5.setTypeface(tf, Typeface.BOLD);
		
		TextView textViewtit5 = (TextView)findViewById(R.id.privacyTitle);
		textViewtit5.setTypeface(tf, Typeface.BOLD);
		
		TextView privacyLink = (TextView)findViewById(R.id.privacyLink);
		privacyLink.setClickable(true);
		privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
		privacyLink.setTypeface(tf, Typeface.BOLD);

		
		infoBtn = (Button) findViewById(R.id.infoButton);
		infoBtn.setTypeface(tf);
		infoBtn.setClickable(true);	 

		 
		share = (Button) findViewById(R.id.sharebtn);
		 
		homeBtn = (Button) findViewById(R.id.homeButton);
		homeBtn.setTypeface(tf);
		homeBtn.setClickable(true);
		
		favrbut = (Button) findViewById(R.id.favorbtn);
		favrbut.setTypeface(tf);
		favrbut.setClickable(true);
		
		rateBtn = (Button) findViewById(R.id.dugmeBtnrate);
		rateBtn.setTypeface(tf);
		rateBtn.setClickable(true);
		
		
		// Drawable ids are looked up by name at run time, and getIdentifier returns 0 when no
		// drawable of that name exists.
		final int pozAID = getResources().getIdentifier("sounds_pressed", "drawable", getPackageName());
		int pozNID = getResources().getIdentifier("sounds_normal", "drawable", getPackageName());
		int infoPressedID = getResources().getIdentifier("info_pressed", "drawable", getPackageName());
		final int pozInfoNID = getResources().getIdentifier("info_normal", "drawable", getPackageName());
		// The info button starts with its pressed image, and the home handler later swaps it back
		// to the normal one.
		infoBtn.setBackgroundResource(infoPressedID);
		 
		moreappsBtn = (Button) findViewById(R.id.moreappsButton);
		moreappsBtn.setTypeface(tf);
		moreappsBtn.setClickable(true);
		
		 share.setTypeface(tf);
		 share.setClickable(true);
		
		 
		mapIAID = getResources().getIdentifier("more_apps_pressed", "drawable", getPackageName());
		
		
		share.setOnClickListener(new View.OnClickListener() {
			 
		    @Override
		    public void onClick(View view) {
		    	shareViaUtils();
		    }
			});
		
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Before leaving, the info and home backgrounds are swapped so the button row
				// shows home as pressed during the exit transition.
				infoBtn.setBackgroundResource(pozInfoNID);
				homeBtn.setBackgroundResource(pozAID);
				
					Intent i = new Intent(getApplicationContext(), StrplActivity.class);
					// CLEAR_TOP brings an existing StrplActivity to the front and removes the
					// activities above it instead of stacking another copy; the position is passed
					// as the string "66", not as an int.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("POZICIJAGLAV", Integer.toString(66));
					startActivity(i);   

					favoriteActive = false;
					
					finish();
					
					// Called right after finish, so the zoom-back animation replaces the default
					// exit animation.
					overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
				
				
			}
			});
		
		favrbut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					StartFavActivity();
				}
			});
		
		// The info listener is empty, so tapping info leaves the user on this screen.
		infoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					
										
			}
			});
		 
		rateBtn.setOnClickListener(new View.OnClickListener() {
			 
			
		    @Override
		    public void onClick(View view) {
		    	AdsManager.openRate(InfrmActivity.this);
		    }
			});
		
	}
	

	
	
	/**
	 * Returns the whole private file as text decoded with the default charset, or the empty string
	 * when the file is missing or unreadable, with the exception only logged.
	 */
	public String read(String fileName) {
		String dataOfFile = "";
		try {
			FileInputStream fis = openFileInput(fileName);
			byte[] dataArray = new byte[fis.available()];
			while (fis.read(dataArray) > 0) {
				}
			fis.close();
			dataOfFile = dataOfFile + new String(dataArray); 
			} 
			catch (FileNotFoundException e) { e.printStackTrace(); } 
			catch (IOException e) { e.printStackTrace(); } 
			return dataOfFile; 
	}
	
	/**
	 * Replaces the file's content with the text's bytes; failures are only logged.
	 */
	public void write(String text, String fileName) {
		FileOutputStream fOut = null; 
		try {
			fOut = openFileOutput(fileName, MODE_PRIVATE); 
			fOut.write(text.getBytes()); 
			fOut.close(); 
		} 
			catch (FileNotFoundException e) { e.printStackTrace(); } 
			catch (IOException e) { e.printStackTrace(); } 
	}
	
	
	/**
	 * Back takes the same route as the home button, but first writes "1" to sokfile so the file is
	 * updated before StrplActivity starts.
	 */
	@Override
	public void onBackPressed()
	{
		write("1", "sokfile");
	
		Intent i = new Intent(getApplicationContext(), StrplActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("POZICIJAGLAV", Integer.toString(66));
		startActivity(i);   

		favoriteActive = false;
		finish();
		
		overridePendingTransition(R.anim.zoom_enter_back, R.anim.zoom_exit_back);
		super.onBackPressed();
	}

 
	@Override
	protected void onResume() {
		super.onResume();
	}
  
	public void moreApps(View view) {
		AdsManager.openMoreApps(this);
	}
	
	/**
	 * Opens the URL in whichever app handles ACTION_VIEW for it; Uri.parse does not validate the
	 * string.
	 */
	private void openHTTPLink( String httpURL ){
	    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(httpURL));
	    startActivity(i);
	}
	 
	 private void addAdMogoLayout() {
		 LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_layout);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		 LinearLayout.LayoutParams.MATCH_PARENT, 
		 LinearLayout.LayoutParams.WRAP_CONTENT);
		 
		}
	 
	 private void shareViaUtils(){
		 AdsManager.openShare(this);
	 }
	 
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     if (keyCode == KeyEvent.KEYCODE_BACK) {
	         event.getRepeatCount();
	     }      
	     return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * Counts a device whose phone type is PHONE_TYPE_NONE as a tablet; only the radio type is
	  * read, not the screen size.
	  */
	 public boolean isTabletDevice() {
	     TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	     if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
	         //We have tablet
	    	 return true;
	     }
	        return false;
	    }
	 
	 /**
	  * Returns true as soon as any network reported as WIFI or MOBILE is both connected and
	  * available. Other types, such as ethernet, are ignored, and a missing ConnectivityManager
	  * gives false.
	  */
	 public boolean isOnline() {
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		    if (cm != null) {
		        NetworkInfo[] info = cm.getAllNetworkInfo();
		        for (int i = 0; i <info.length; i++) {
		              if (info[i].getTypeName().equalsIgnoreCase("WIFI")  && info[i].isConnected() && info[i].isAvailable()) {
		                return true;
		              }
		              if (info[i].getTypeName().equalsIgnoreCase("MOBILE")  && info[i].isConnected() && info[i].isAvailable()) {
			                return true;
			              }
		        }
		    }
		    return false;
		}

	  /**
	   * SMART_BANNER fits the ad to the screen width, and the unit id comes from resources. The ad
	   * is loaded first and then added to adViewCont, which must exist in inf_activ or addView
	   * throws.
	   */
	  private void AdMobBanner() {
		 adView = new AdView(this);
		 adView.setAdSize(AdSize.SMART_BANNER);
		 adView.setAdUnitId(getResources().getString(R.string.admob_banner_id_Banner));
		 AdRequest adRequest = new AdRequest.Builder().build();
		 this.adView.loadAd(adRequest);
		 RelativeLayout adViewCont = (RelativeLayout) findViewById(R.id.adViewCont);
		 adViewCont.addView(adView);
	 }
		
	  /**
	   * Takes the same route as home, but sends the extra POZICIJAFAV with "55" and plays the
	   * forward zoom transition; favoriteActive is set to true before finish.
	   */
	  public void StartFavActivity() {
			Intent i = new Intent(getApplicationContext(), StrplActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("POZICIJAFAV", Integer.toString(55));
			startActivity(i);     
			favoriteActive = true;
			favrbut.setBackgroundResource(favIAID);
			finish();
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		}
}
