/*
 * Shows a full-screen spinning loader while deciding whether to refresh the radio station list.
 * onCreate reads small flag files through read and then takes one of three paths: it starts the
 * background thread thdForUpd, goes straight to StrplActivity, or shows a no-internet dialog when
 * there is no stored base to fall back on. The thread parses the station XML, rewrites the station
 * table, fetches missing images and posts one THRD1 code to handler. The handler runs on the main
 * thread, updates the flag files, and opens the next screen or finishes. onDestroy and handler
 * share the unistena flag and the thread's liveness to decide which of them closes the base.
 */
package elrivex.izv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalia.elrivex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DStanInic extends Activity{
	
	int aktuelnaVerzija;
	/**
	 * Update interval in seconds.
	 */
	private static int PERIOD_FOR_UPDATE=86400;
	/**
	 * Refilled from the base after the import, so each entry carries the ID of its inserted row,
	 * which the image step needs for setAdressOfImage.
	 */
	private ArrayList<DStanStav> listingStanica;
	/**
	 * Set in pokreniAnimacijuZaLoader; zaustaviAnimacijuZaLoader relies on it, so the loader must
	 * be started before it can be stopped, as onCreate does.
	 */
	ImageView loaderImage;
	
	/***************************************************************************
	 *  Variables used by feedHandler.     
	 */
	private static final String TAG_GENRE = "genre";
	private static final String TAG_SNAME = "ime";
	private static final String TAG_SSTREAM = "stream";
	private static final String TAG_PICTURE_LINK = "spicture_link";
	private static final String TAG_SWEBSOFFIC = "link";
	private static final String TAG_VERSION="verzija";
	
	//STASTION
	private static final String TABLE_RSTATIONS = "tbl_rstations";
	
	// Fields names tables of RadioStations 
	private static final String CALC_IMGADR="CALC_IMGADR";

	/**
	 * Column names for each row the update thread inserts into TABLE_RSTATIONS.
	 */
	private static final String KEY_ACTIVE="SACTIVE";
	private static final String KEY_SSTREAM = "stream";
	private static final String KEY_SNAME = "station_title";
	private static final String KEY_SGENRE = "genre";
	private static final String KEY_SPICTURE_LINK = "spicture_link";
	private static final String KEY_SWEBSOFFIC = "link";
	
	private static final String KEY_DATEOF_UPDATE = "DATEOF_UPDATE";
	
	private static final String KEY_ALARM_APPOINTED = "alarm_appointed";
	private static final String KEY_LAST_VERSION = "LAST_VERSION";
	private static final String KEY_SFAVORITE = "favorite";
	private static final String KEY_TAGS ="STAGS";
	private static final String KEY_THEBADVOTED = "THEBADVOTED";
	private static final String KEY_VZXMLA = "verzxmla";
	private static final String KEY_SID ="id";
	
	private static final String KEY_STATIONS = "rstations";
	
	String mojkriterijumzaupdate;
	// XMLReader  
	SAXParserFactory spf;
	SAXParser sp;
	XMLReader xr;
	/**
	 * Created anew on each run of thdForUpd; it collects parsed stations in listaRadioStanica,
	 * which is read only after parse has returned.
	 */
	ManagehXml feedHandler;
	int trenutnaVerzija;
	/**
	 * Message codes posted by thdForUpd and switched on in handler; each failure path returns
	 * right after sending its code, so a run posts one of them.
	 */
	public static final int THRD1ENDED=1;
	public static final int THRD1INTERRUPTED=2 ;
	public static final int THRD1INTERRUPTED_problem_with_the_base=3;
	public static final int THRD1INTERRUPTED_because_the_same_version=4;
	
	boolean goodParsing=true;
	private TextView tv;
	private DStanAll allStDatabase;
	AlertDialog.Builder builder;
	/**
	 * Set by onDestroy; handler then closes the base itself and skips startActivity.
	 */
	public boolean unistena=false;
	/**
	 * True when dbchck is missing or holds dbempty0; it decides whether an offline or failed start
	 * can still open StrplActivity.
	 */
	boolean dbIsEmpty=true;
	

	/**
	 * True when the station list should be refreshed from the server.
	 * */
	private boolean updateTime=false;
	
	@Override
	protected void onDestroy() {
		 // Set first so that a message handled after this point knows the screen is gone.
		 unistena =true;
		super.onDestroy();
		// A running update still writes to the base; the handler closes it when the update ends.
		if(!thdForUpd.isAlive())
			allStDatabase.close();
	}
	  
	
	
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must come before setContentView, or Android throws.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                          WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.init_loaddb);
		pokreniAnimacijuZaLoader();
		tv=(TextView)findViewById(R.id.txt_forload);
		 tv.setText("Checking for app updates.");
		 
		
		
		// Shown only when no update thread starts and the base is empty; it cannot be cancelled,
		// and its OK button stops the loader and closes the screen.
		builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.nema_interneta))
		       .setCancelable(false)
		       .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   zaustaviAnimacijuZaLoader();
		                DStanInic.this.finish();
		           }
		       });
		  
		
		// read returns an empty string for a missing file, so a first launch counts as an empty
		// base, the same as the dbempty0 mark written after a failed import.
		String reader=read("dbchck");
		
		//Checking database if empty
		
		if(reader.equals("")|| reader.equals("dbempty0")){
			dbIsEmpty=true;
			Log.i("new_look", "database is empty, the value in the database is: "+reader);
		}else{
			dbIsEmpty=false;
			Log.i("new_look", "base is charged");
		}
		
		
		listingStanica=new ArrayList<DStanStav>();
	    allStDatabase = new DStanAll(this);
	   reader=read("needupdate");
	    
	    // A missing needupdate file means first launch: the file is created holding 1 and the
	    // update runs. Any content other than 1 skips the update.
	    if(reader.equals("")){
	    	Log.i("new_look", "initialisation first open the application");
	    	reader="1";//"it is the first launch application
	    
	    write("1","needupdate");
	    }
	    Log.i("new_look", "values of needupdate  "+reader);
	    if(reader.equals("1")){
	    	updateTime=true;
	    }else{ 
	    	updateTime=false;
	    }
	    	
	    // Without a network the update is skipped even when it is due: with stored stations the
	    // app goes on to StrplActivity, otherwise the dialog explains and closes the screen.
	    if(updateTime&& isOnline()){
	    	tv.setText(getResources().getString(R.string.ucitavanje_podataka));
	    	thdForUpd.start();
	    	   Log.i("new_look", "initiates a first thread to check whether the required update");
		    	
	    }else{
		    if(!dbIsEmpty){
		    	Intent i=new Intent(DStanInic.this,StrplActivity.class);
				Log.i("ovde", "not need update, db not empty move KeyAct");
				startActivity(i);
				finish();
		    }else{
		    	Log.i("new_look", "db is empty, call builder dialog");
		    	builder.show();
		    	
		    }
	    }
	    
	    
	    }
	
	 /**
	   * Downloads the station list, rewrites the station table (keeping the
	   * favorite and bad-stream marks of known streams), downloads missing
	   * station images and reports the outcome to the handler.
		 * */

	// ****************************************************************************************************************
	//                         FIRST THREAD for checks and performs updating
	// ****************************************************************************************************************
	  private Thread thdForUpd = new Thread() {
		public void run() {
					try {
					
						spf = SAXParserFactory.newInstance();
						sp = spf.newSAXParser();
						xr = sp.getXMLReader();
						try {
							// Turning off external entities stops the parser from loading other
							// documents named in the feed; a parser that rejects the feature is
							// used as it is.
							xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
							xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						} catch (SAXException ignored) {
						}
						feedHandler=new ManagehXml(getApplicationContext());
						xr.setContentHandler(feedHandler);
						// The feed address comes from the stations_url preference in the
						// PREFERENCE file, with a fixed default. parse blocks this thread until
						// the whole document is read.
						xr.parse(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getString("stations_url", "https://stations.example/alternative.xml"));
						
						
							} catch (SAXException se) {
										// Any SAXException is reported as the same-version code,
										// whose handling leaves the base untouched. Other
										// failures, such as network errors, give THRD1INTERRUPTED.
										Log.i("sax","aborted parsing");
										handler.sendEmptyMessage(THRD1INTERRUPTED_because_the_same_version);
										return;
									} catch (Exception ex) {
										Log.i("greska","doslo do greske prilikom parsiranja");
										handler.sendEmptyMessage(THRD1INTERRUPTED);
										return;
							}
							
					
					ArrayList<DStanStav>feedStations=feedHandler.listaRadioStanica;
					 
			
					//It writes to the database as many radio as the number of posts in the "Update";
					try{
						// The stored rows are read before the table is cleared, so their favorite
						// and bad-stream marks can be carried over to the new rows.
						ArrayList<DStanStav>storedStations=allStDatabase.giveAllStations();
						allStDatabase.clearAllStations();
						allStDatabase.returnAPointerToTheBase().beginTransaction();
						for(int i=0; i<feedStations.size();i++){
															// Only stations whose aktivna is 1 are inserted; the
															// others drop out of the base.
															if(feedStations.get(i).aktivna.equals("1")){
																String stream = feedStations.get(i).STREAM;
																ContentValues values = new ContentValues();
																values.put(KEY_SNAME,feedStations.get(i).IME);
																values.put(KEY_SSTREAM,stream);
																values.put(KEY_SPICTURE_LINK,feedStations.get(i).PICTURE_LINK);
																
																values.put(KEY_SGENRE, feedStations.get(i).GENRE);
																values.put(KEY_ACTIVE, feedStations.get(i).aktivna);
																// Defaults for a new row; the matching loop below
																// may raise the favorite and bad-vote values to 1.
																values.put(KEY_SFAVORITE, "0");
																
																
																values.put(KEY_SWEBSOFFIC,feedStations.get(i).website);
																 
																
																values.put(KEY_DATEOF_UPDATE,feedStations.get(i).dateOfLastUpdate);
																values.put(KEY_ALARM_APPOINTED, "0");
																values.put(KEY_LAST_VERSION, 0);
																values.put(KEY_TAGS, "");
																values.put(KEY_THEBADVOTED, "0");
																values.put(KEY_VZXMLA, "1");
																
																 
																
																
																// Matching uses the stream URL only. If several
																// stored rows share the stream, a 1 on any of them
																// sets the mark, and no later row clears it back to
																// 0.
																for(int j=0; j<storedStations.size();j++){
																	if(storedStations.get(j).getStream().equals(stream)){
																		if(storedStations.get(j).FAVORITE.equals("1")){
																				values.put(KEY_SFAVORITE,"1");
																			}
																		if(storedStations.get(j).bad_strm.equals("1")){
																			values.put(KEY_THEBADVOTED,"1");
																		}
																	}
																}
																
																allStDatabase.returnAPointerToTheBase().insert(TABLE_RSTATIONS, null, values);
																
														}
												}  
							// Commits only after every insert has succeeded; an exception before
							// this point goes to the catch, which rolls the inserts back.
							allStDatabase.returnAPointerToTheBase().setTransactionSuccessful();
							allStDatabase.returnAPointerToTheBase().endTransaction();
							
							//Create a new directory
							File f = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name_eng));
							// Images go to a folder named after the app on external storage; when
							// the folder already exists, mkdirs changes nothing.
							f.mkdirs();
							Log.i("Putanja","" + Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name_eng) ) ;
							//
							// LIST of all radio stations from the database
							//
							listingStanica=allStDatabase.giveAllStations();
							
							
							Log.i("cell_to_cell", "date off allPostUpd----------->"+read("allPostUpd"));
							Log.i("cell_to_cell", "------------------------------------");
							
							//download images for db
							String slikaURL;
							
							for(int i=0; i<listingStanica.size();i++){
								Log.i("cell_to_cell", "------------------------------------");
								Log.i("cell_to_cell", listingStanica.get(i).getSName());
								Log.i("cell_to_cell", listingStanica.get(i).getStream());
								Log.i("cell_to_cell", listingStanica.get(i).getGenre());
								Log.i("cell_to_cell", listingStanica.get(i).getLinkSlike());
								Log.i("cell_to_cell", listingStanica.get(i).getFavorite());
								Log.i("cell_to_cell", listingStanica.get(i).getLink());
								Log.i("cell_to_cell", listingStanica.get(i).dateOfLastUpdate);
								slikaURL=listingStanica.get(i).getLinkSlike();
								
								// The file name is whatever follows image_ in the link. For
								// example, x/image_r1.png gives index 2, and substring(8) gives
								// r1.png. With no image_ in the link the index is -1, and
								// everything from the sixth character on is kept.
								int index = slikaURL.indexOf("image_");
								slikaURL=slikaURL.substring(index+6, slikaURL.length());
								Log.i("start_indx", "name_of_image---->"+slikaURL);
								Log.i("start_indx", "adr in db---->"+listingStanica.get(i).getLinkSlike());
								Log.i("cell_to_cell", "------------------------------------");
								// The derived file name is stored against the row's ID in the
								// base.
								allStDatabase.setAdressOfImage(listingStanica.get(i).ID, slikaURL);
								File f1 = new File(f,slikaURL);
								
								try {
									// A name whose ../ parts resolve outside the folder is
									// skipped. length() is 0 for a missing file, so only missing
									// or empty images are downloaded.
									if(!isInsideFolder(f, f1)){
										Log.i("greskaneka", "Image name outside the image folder----->"+slikaURL);
									}else if(f1.length()>0){
										Log.i("indekspocetka", "Image has already been entered----->"+slikaURL);
									}else{
												Log.i("indekspocetka", "Upisuje sliku----->"+slikaURL);
												URL url= new URL(listingStanica.get(i).getLinkSlike());
												HttpURLConnection connection;
												connection=(HttpURLConnection)url.openConnection();
												connection.setDoInput(true);
												connection.connect();
												InputStream input = connection.getInputStream();
												// The image is decoded and saved again as PNG,
												// whatever its source format; the quality of 100 has
												// no effect for PNG. Any failure here, including a
												// stream that does not decode, is logged, and the
												// loop moves on to the next station.
												Bitmap myBitmap = BitmapFactory.decodeStream(input);
												input.close();
												FileOutputStream out = new FileOutputStream(f1);
												myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
												out.close();
												myBitmap.recycle();
									}
								} catch (Exception e) 
								{  
										Log.i("greskaneka",e.toString() );
								}
								
							}  
					}
					catch(Exception e){
										Log.i("merror",e.toString());
										Log.i("merror","goes here");
										// A failure inside the insert loop leaves its transaction open; ending it
										// without setTransactionSuccessful rolls the inserts back.
										if(allStDatabase.returnAPointerToTheBase().inTransaction())
											allStDatabase.returnAPointerToTheBase().endTransaction();
										// dbempty0 makes the next launch treat the base as empty.
										write("dbempty0","dbchck");
										handler.sendEmptyMessage(THRD1INTERRUPTED_problem_with_the_base);
										return;
									}
				handler.sendEmptyMessage(THRD1ENDED);
						
				
			}};
			
			private Handler handler = new Handler(){
				@Override
						public void handleMessage(Message msg) {
							// After onDestroy the update has ended: its base is closed here, and the
							// files below are still written, but no next screen is opened.
							if(unistena)
								allStDatabase.close();
							switch(msg.what){
											   case	THRD1INTERRUPTED_because_the_same_version:
																						   // The base was not touched. StrplActivity opens only
																						   // when Constants.IS_ADS_FROM_FAVORITE is false;
																						   // otherwise this message does nothing here.
																						   if(!Constants.IS_ADS_FROM_FAVORITE)
																						   {
																							   Intent i=new Intent(DStanInic.this,StrplActivity.class);
																					   			if(!unistena) startActivity(i);
																					   			zaustaviAnimacijuZaLoader();
																					   			DStanInic.this.finish();	
																						   }
																					   	break;
												case	THRD1INTERRUPTED: 
																						   //An error has occurred; mark that an update is still needed
																						   //and continue with the existing base if there is one.
																						   write("1","needupdate");
																						if(!dbIsEmpty){
																							  
																							 
																						    	Intent i=new Intent(DStanInic.this,StrplActivity.class);
																								if(!unistena) startActivity(i);
																								DStanInic.this.finish(); 
																						   	}
																						   else{
																							   
																							   Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_during_download) , Toast.LENGTH_LONG).show();
																							   zaustaviAnimacijuZaLoader();
																							   DStanInic.this.finish();
																							   Log.i("zasto", "setuje");
																						   }
																						   break;
											 
											 case THRD1INTERRUPTED_problem_with_the_base:
																			 			// The base was marked empty, so the screen closes
																			 			// without going on, whatever dbIsEmpty says.
																			 			write("1","needupdate");
																			   		    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem_during_download) , Toast.LENGTH_LONG).show();
																			   		 zaustaviAnimacijuZaLoader();
																					   DStanInic.this.finish();
																					   Log.i("zasto", "setuje");
																				
											 break;
										 
										 case THRD1ENDED:
																		// dbchck set to 1 lets later launches go straight to
																		// StrplActivity when they are offline or needupdate
																		// is not 1.
																		write("1","dbchck");
																		Intent i=new Intent(getApplicationContext(),StrplActivity.class);
																		if(!unistena) startActivity(i);
																		zaustaviAnimacijuZaLoader();
																		// finish only schedules the close, so the writes
																		// after it still run.
																		DStanInic.this.finish();
																		write("1","wrt_img_first_time");
																		// Copies allPostUpdTmp into allPostUpd; a missing
																		// temporary file is copied as an empty string.
																		write(read("allPostUpdTmp"),"allPostUpd"); 
																		break;
											
											}
					}
				};
  	
//______________FUNKCIJE_______________________________________________________________________________

  public boolean isOnline() {//metoda koja proverava da li je ukljucen Internet.
			// True if any WIFI or MOBILE network is both connected and available. The loop checks
			// every entry without stopping early, which gives the same result.
			boolean retVal = false;

			ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			if(conMan != null){	

						NetworkInfo[] netInfo = conMan.getAllNetworkInfo();
						for (NetworkInfo net : netInfo) {

										if ((net.getTypeName().equalsIgnoreCase("WIFI") ||net.getTypeName().equalsIgnoreCase("MOBILE")) && net.isConnected()&& net.isAvailable()) {

																	  retVal = true;
										 }
						}

	}

	return retVal;
	
	
	}
  
  
  /******************************************************************************************************************		 
											 File function 
	********************************************************************************************************************/

	    private static boolean isInsideFolder(File folder, File file) throws IOException {
	    	// The trailing separator stops a sibling folder with the same prefix from passing. For
	    	// example, folder /a/b and file /a/bc/x compare "/a/bc/x" with "/a/b/" and fail.
	    	String base = folder.getCanonicalPath() + File.separator;
	    	return file.getCanonicalPath().startsWith(base);
	    }

	    public void write(String message,String fileName){ 
	      FileOutputStream fos;
	      try {
	    	  	// Replaces the whole file in app-private storage with message, in the platform
	    	  	// default charset; errors are printed and the call returns normally.
	    	  	fos = openFileOutput(fileName, MODE_PRIVATE);
	    	  	fos.write(message.getBytes());
	    	  	fos.close();
	      } catch (FileNotFoundException e) {
							e.printStackTrace();
		  } catch (IOException e) {
							e.printStackTrace();
		 }
	    }
	    
	    
	    
	    public String read(String fileName){
	    String zaConvert="";
	    FileInputStream fis;
	    
	      try {

	    	  fis = openFileInput(fileName);
	    	  // The buffer is sized from available() when the file opens, and reading repeats
	    	  // until read returns 0 or -1. A missing file yields an empty string, which onCreate
	    	  // reads as a first launch or an empty base.
	    	  byte[] buffer = new byte[fis.available()];
	    	  while (fis.read(buffer) > 0);
	    	  fis.close();
	    	  zaConvert=zaConvert+(new String(buffer));
	      } catch (FileNotFoundException e) {
	                   e.printStackTrace();
	       } catch (IOException e) {
				   e.printStackTrace();
	      }
	      			return zaConvert;}

	    
	    public void pokreniAnimacijuZaLoader(){
	    	// One full turn around the view's center every 700 ms, repeating without end until
	    	// zaustaviAnimacijuZaLoader clears it.
	    	RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(700);
			   
			loaderImage=(ImageView)findViewById(R.id.ImageView02);
			loaderImage.startAnimation(anim);
	    }
	    
	    public void zaustaviAnimacijuZaLoader(){
	    	// Clearing the animation stops the spin.
	    	loaderImage.setAnimation(null);
	    }
	    
}
