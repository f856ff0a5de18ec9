/*
 * Adapts a list of favourite DStanStav entries for PopularActivity, filling each recycled
 * stitemxml row with the entry's name and the arrow drawable. getView builds one click listener
 * per row and attaches it to the image, text button and container. The listener bumps the counter
 * stored under "aclnFile", parses the value under "pozvana5", stores the row index in
 * selectedPosition and calls StrplFvtActivity. That method passes the index to StrplActivity,
 * starts SrvRadio and finishes PopularActivity, so each click leaves the favourites screen.
 */
package elrivex.izv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalia.elrivex.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves the favourites list with the same row layout as StavAdp, but without the image file
 * lookup or the favourite indicator. A click opens StrplActivity in favourites mode.
 */
public class StavFvtAdp extends BaseAdapter {
	
	private PopularActivity favRef;
	private ArrayList<DStanStav> allFavoriteList;
	/**
	 * Row index of the last click, read by StrplFvtActivity to fill POZICIJA.
	 */
	private int selectedPosition;  
	
	
	private int pomocnaPozicija;	
	
	private ArrayList<DStanStav> allStationList;
	private int nmb_ringtonova;
	private int nmb_melodija;
	/**
	 * Copied from the constructor's nm_ringt and only printed by the click listener.
	 */
	private int nmb_svi;
	private ListView listView;
	private int milanTPoz;
	private Handler handler9;
	
	private ProgressBar progressBar;
	private FrameLayout layout;
	private int preClickPosition=-1;
	private int anm_pomocna;
	private int pomocnaZaTimer;
	private int pomocna;
	private TextView empty;
	  
	Timer t = null;
	 
	int nCounter=0;
	 Handler handler = new Handler();
	 Handler handler7 = new Handler();
	 int[] bgSlikeActive_pom;
	 TimerTask mTimerTask; 
	 /**
	  * Resolved once per new inflation and shared across all rows as adapter fields.
	  */
	 int pressedBackgroundID;
	 int defaultImageID;
	 int trajanjesonga_u_ms;
	 int trenutna;
	 public int pamtimpkp;
	 
	 boolean mStart; 
	 private int promena=0;
	 private int gPos=0;
	 
	
	/**
	 * Stores the caller's favourites list by reference, so count and rows follow that list's
	 * contents.
	 */
	public StavFvtAdp(PopularActivity favRef, ArrayList<DStanStav> allFavoriteList, 
			int nm_ringt) { 
		  			
		this.favRef=favRef;
		this.allFavoriteList=allFavoriteList;
		this.nmb_ringtonova=nm_ringt;
		nmb_svi=this.nmb_ringtonova;		 
		 
	}
	 
	@Override
	public int getCount() { 
		return allFavoriteList.size();
	}

	@Override
	public Object getItem(int pos) { 
		return allFavoriteList.get(pos);
	}

	@Override
	public long getItemId(int position) {
 
		// The position doubles as the id, so ids are not tied to particular entries.
		return position;
	} 
	
	
	@Override 
	public View getView(final int currentPosition, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its views looked up once and cached in a ViewHolder tag; recycled rows
		// reuse it.
		if(convertView == null){  
			LayoutInflater vi = (LayoutInflater)favRef.getSystemService(
		      Context.LAYOUT_INFLATER_SERVICE);
		     
		     convertView = vi.inflate(R.layout.stitemxml, parent, false);
		     
		     holder = new ViewHolder();
		     holder.btn = (ImageView)convertView.findViewById(R.id.ringtone_btn);
		     holder.btn2=(Button)convertView.findViewById(R.id.sounds_transparent_text);
		     holder.btn2.setTypeface(favRef.tf, Typeface.BOLD); 	
		     holder.rowLayout=(RelativeLayout)convertView.findViewById(R.id.container_stavka);
		     
		     pressedBackgroundID = favRef.getResources().getIdentifier("button_clicked", "drawable",  favRef.getPackageName()); 
		     defaultImageID = favRef.getResources().getIdentifier("arrow", "drawable",  favRef.getPackageName());
		     
	     convertView.setTag(holder);
		 
		} else  {  
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Set on every bind, so a recycled row always shows the arrow.
		holder.btn.setImageResource(defaultImageID);
		holder.btn.setTag(currentPosition); 
		holder.btn2.setText(allFavoriteList.get(currentPosition).getSName());
	    holder.btn2.setTag(currentPosition);
	    	  
	     
	    
	    
	    // Built per row so it captures that row's currentPosition.
	    OnClickListener rowClickListener = new OnClickListener() {
			public void onClick(View v) {
				System.out.println("Current position: " +currentPosition);
		     	 System.out.println("NMB_SVI: " +nmb_svi); 
		     	 
		     	 selectedPosition = currentPosition; 
		     	 // Increments the stored counter as text, for example "12" to "13". A non-numeric
		     	 // value throws NumberFormatException and nothing further happens.
		     	 String str_acln = favRef.read("aclnFile"); 
		    	 int int_acln = Integer.valueOf(str_acln);
		    	 int_acln++; 
		    	 str_acln = Integer.toString(int_acln);
		    	 favRef.write(str_acln, "aclnFile");
		     	 
		     	 // A non-numeric value under "pozvana5" likewise throws before navigation.
		     	 String strpoz = favRef.read("pozvana5");
			     int ints = Integer.valueOf(strpoz);
			     
			     
		     	 // Must be assigned before StrplFvtActivity reads it.
		     	 selectedPosition = currentPosition;
		     	
		     	 StrplFvtActivity();
		     
			}
		};
		
		// One listener on image, text and container gives the whole row the same action.
		holder.btn.setOnClickListener(rowClickListener);
		holder.btn2.setOnClickListener(rowClickListener);
		holder.rowLayout.setOnClickListener(rowClickListener);
		
		
		
		return convertView;
	}
	
	
	/**
	 * Passes window focus changes straight to PopularActivity.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
	 	favRef.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Holds the three views looked up at inflation; it has no favourite indicator field.
	 */
	public class ViewHolder{
	   ImageView btn;
	   Button btn2; 
	   RelativeLayout rowLayout;
	} 
	
	/**
	 * Unlike StartStrplActivity, nothing is written before launching. It sends "4" under TIPFOR
	 * where StavAdp sends "1", which puts StrplActivity and SrvRadio in favourites mode.
	 */
	public void StrplFvtActivity() {
	
   	 
   	 Intent playerIntent = new Intent(favRef, StrplActivity.class); 
     playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     // The position is within the favourites list, so tapping the third favourite sends "2".
     playerIntent.putExtra("POZICIJA", Integer.toString(selectedPosition));
     playerIntent.putExtra("TIPFOR", "4");
     
     // The service is started from the application context before the activity launch.
     favRef.getApplicationContext().startService(new Intent(favRef.getApplicationContext(), SrvRadio.class)); 
     
     favRef.startActivity(playerIntent); 
     // Finishing PopularActivity and then overriding the transition replaces the default
     // animations with fefin and fefout.
     favRef.finish();
     favRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);	
     
	} 

}
