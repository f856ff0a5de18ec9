/*
 * Binds a list of DStanStav entries to rows of the stitemxml layout for PrimeActivity. Each row
 * shows the entry's name, an image loaded from a file under the activity's dir when that file
 * exists, and a marker when the entry's favourite flag is "1". getView builds one click listener
 * per row and attaches it to the image, the text button and the row container. The listener
 * increments a counter stored under "aclnFile", marks the row pressed, records the row index in
 * selectedPosition and then calls StartStrplActivity. That method persists the index, starts
 * SrvRadio, launches StrplActivity and finishes the host activity, so selectedPosition must be set
 * before it runs.
 */
package elrivex.izv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StavAdp extends BaseAdapter {
	
	private PrimeActivity mainRef;
	private ArrayList<DStanStav> allStationList;
	/**
	 * Index of the last clicked row, written by the click listener and read by StartStrplActivity;
	 * it only holds a meaningful value after a click.
	 */
	private int selectedPosition;  
	
	
	private int pomocnaPozicija;	
	
	private int nmb_ringtonova;
	private int nmb_melodija;
	/**
	 * Copied from the constructor's nm_ringt and read only by the click listener's log line.
	 */
	private int nmb_svi;
	private ListView listView;
	private int milanTPoz;
	private Handler handler9;
	
	private ProgressBar progressBar;
	private FrameLayout layout;
	private int preClickPosition=-1; 
	private int anm_pomocna;
	private ArrayList<DStanStav> allFavoriteList;
	private int pomocnaZaTimer;
	private int pomocna;
	private TextView empty;
	private int promena=0;
	private int gPos=0;
	  
	Timer t = null;
	 
	int nCounter=0;
	 Handler handler = new Handler();
	 Handler handler7 = new Handler();
	 int[] bgSlikeActive_pom;
	 TimerTask mTimerTask; 
	 /**
	  * Resolved by name when a row is first inflated and then shared by every row, because these
	  * are adapter fields rather than holder fields.
	  */
	 int pressedBackgroundID;
	 int defaultImageID;
	 int trajanjesonga_u_ms;
	 int trenutna;
	 public int pamtimpkp;
	 
	 boolean mStart; 
	
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list change
	 * what getCount and getView return.
	 */
	public StavAdp(PrimeActivity mainRef, ArrayList<DStanStav> allStationList, 
			int nm_ringt) { 
		  			
		this.mainRef=mainRef;
		this.allStationList=allStationList;
		this.nmb_ringtonova=nm_ringt;
		nmb_svi=this.nmb_ringtonova;		 
		 
	}
	 
	@Override
	public int getCount() { 
		return allStationList.size();
	}

	@Override
	public Object getItem(int pos) { 
		return allStationList.get(pos);
	}

	@Override
	public long getItemId(int position) {
 
		// The id is just the position, so an id names a different entry once the list is
		// reordered.
		return position;
	} 
	
	
	@Override
	public View getView(final int currentPosition, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only for a new row; a recycled row gets its cached
		// ViewHolder back from the tag.
		if(convertView == null){  
			LayoutInflater vi = (LayoutInflater)mainRef.getSystemService(
		      Context.LAYOUT_INFLATER_SERVICE);
		     
		     convertView = vi.inflate(R.layout.stitemxml, parent, false);
		     
		     holder = new ViewHolder();
		     holder.btn = (ImageView)convertView.findViewById(R.id.ringtone_btn);
		     holder.btn2=(Button)convertView.findViewById(R.id.sounds_transparent_text);
		     holder.btn2.setTypeface(mainRef.tf, Typeface.BOLD); 	
		     holder.rowLayout=(RelativeLayout)convertView.findViewById(R.id.container_stavka);
		     holder.indfav=(ImageView)convertView.findViewById(R.id.ind_favml);
		     // getIdentifier returns 0 when no drawable has that name.
		     pressedBackgroundID = mainRef.getResources().getIdentifier("button_clicked", "drawable",  mainRef.getPackageName()); 
		     defaultImageID = mainRef.getResources().getIdentifier("arrow", "drawable",  mainRef.getPackageName());
		     
	     convertView.setTag(holder);
		 
		} else  {  
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The image name is resolved against mainRef.dir. Both branches set an image so that a
		// recycled row never keeps the picture of the entry it showed before.
		File imgFile = new  File(mainRef.dir, allStationList.get(currentPosition).adresaSlike);
		if(imgFile.exists()){
			holder.btn.setImageURI(Uri.fromFile(imgFile));
		}
		else{
			holder.btn.setImageResource(defaultImageID);
		}
		holder.btn.setTag(currentPosition); 
		holder.btn2.setText(allStationList.get(currentPosition).getSName());
	    holder.btn2.setTag(currentPosition);
	    // Only the exact string "1" shows the marker; INVISIBLE keeps the marker's space, so row
	    // layout does not shift.
	    if(allStationList.get(currentPosition).getFavorite().equals("1")){
	    	holder.indfav.setVisibility(View.VISIBLE);
	    }else{
	    	holder.indfav.setVisibility(View.INVISIBLE); 
	    }
	    	  
	    // A final copy is needed so the anonymous listener can reach this row's views.
	    final ViewHolder holder2=holder;
	    
	    OnClickListener rowClickListener = new OnClickListener() {
			public void onClick(View v) {
				System.out.println("Current position: " +currentPosition);
		     	 System.out.println("NMB_SVI: " +nmb_svi);
		     	 
		     	 // Read, parse, add one, write back: a stored "7" becomes "8". A non-numeric value
		     	 // makes Integer.valueOf throw NumberFormatException, which ends the click before
		     	 // navigation.
		     	 String str_acln = mainRef.read("aclnFile"); 
		    	 int int_acln = Integer.valueOf(str_acln);
		    	 int_acln++; 
		    	 str_acln = Integer.toString(int_acln);
		    	 mainRef.write(str_acln, "aclnFile");
		    	 
		    	 // Sets the pressed look by hand, since the activity is about to be finished and
		    	 // replaced.
		    	 holder2.rowLayout.setBackgroundResource(pressedBackgroundID);
		    	 holder2.rowLayout.setFocusable(true);
				 holder2.rowLayout.setClickable(true);
		    	 holder2.rowLayout.bringToFront();
		    	 holder2.rowLayout.requestFocus();
		    	 holder2.rowLayout.setPressed(true);
		    	 
		    	 // Parsing this value means a non-numeric entry under "pozvana5" also stops the
		    	 // click with NumberFormatException.
		    	 String strpoz = mainRef.read("pozvana5");
			     int ints = Integer.valueOf(strpoz);
			     
		     	 // Must be set before StartStrplActivity, which reads it.
		     	 selectedPosition = currentPosition;
		     	
		     	 StartStrplActivity(); 
		     
			}
		};
		
		// All three views share one listener, so a tap anywhere on the row has the same effect.
		holder.btn.setOnClickListener(rowClickListener);
		holder.btn2.setOnClickListener(rowClickListener);
		holder.rowLayout.setOnClickListener(rowClickListener);
		
		
		
		return convertView;
	}
	
	
	/**
	 * Forwards focus changes to the host activity.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
	 	mainRef.onWindowFocusChanged(hasFocus);
	}
	
	public class ViewHolder{
	   ImageView btn;
	   Button btn2; 
	   ImageView indfav;
	   RelativeLayout rowLayout;
	} 
	
	
	/**
	 * Writes "1" under "podfile" and the index under "nestobre" before launching; for row 3 both
	 * "nestobre" and POZICIJA get "3", and TIPFOR is "1".
	 */
	public void StartStrplActivity() {
		
   	 mainRef.write("1", "podfile");
   	 mainRef.write(Integer.toString(selectedPosition), "nestobre");
   	 
   	 Intent playerIntent = new Intent(mainRef, StrplActivity.class); 
     // CLEAR_TOP removes any activities above an existing StrplActivity instance; NEW_TASK is
     // added as well.
     playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     playerIntent.putExtra("POZICIJA", Integer.toString(selectedPosition));
     playerIntent.putExtra("TIPFOR", "1");
     
     // Starts SrvRadio through the application context, so the start call is not made on the
     // activity about to be finished.
     mainRef.getApplicationContext().startService(new Intent(mainRef.getApplicationContext(), SrvRadio.class)); 
     
     mainRef.startActivity(playerIntent); 									
	 // overridePendingTransition is called right after finish to replace the default exit and
	 // enter animations.
	 mainRef.finish();
	 mainRef.overridePendingTransition(R.anim.fefin, R.anim.fefout);
     
	} 

}
