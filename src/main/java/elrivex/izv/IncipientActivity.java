/*
 * Shows a full-screen start screen that first takes the user through two runtime permission
 * requests, storage and then phone state, before anything else runs. onCreate posts the first
 * request after 100 ms, and each grant moves on to the next step. A denial, a cancelled
 * explanation or a return from the app's settings page leads either to
 * IncipientActivityPermissionGranted or to the denial dialog, which sends the user back through
 * settings until both permissions are held or the user exits. Once both are granted, ads are
 * initialised, a reminder notification is scheduled, a timed reveal shows a spinner and then the
 * start button, and a set of small private files is reset to fixed string values. Tapping the
 * start button shows an interstitial, and when it ends the screen opens DStanInic and closes
 * itself.
 */
package elrivex.izv;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.solvolor.AlarmReceiver;
import com.fentalia.ads.InitialisationAdsListener;
import com.fentalia.ads.InterstitialAdsListener;
import com.fentalia.ads.manager.AdsManager;
import com.fentalia.elrivex.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class IncipientActivity extends Activity {
	
	/**
	 * Request codes tell the callbacks which step finished: the two permission codes are matched
	 * in onRequestPermissionsResult and the settings code in onActivityResult, so all three must
	 * stay distinct.
	 */
	private static final int PERMISSIONS_REQUEST_CODE_READ_PHONE_STATE = 2;
	private static final int PERMISSIONS_REQUEST_CODE_RETURN_FROM_SETTINGS = 5;
	private static final int PERMISSIONS_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 1;
	
 /**
  * These three views are looked up in onCreate and later changed from the reveal thread through
  * post; animImg and startBtn start out invisible.
  */
 PercentRelativeLayout ll_wrapper;
 private ImageView animImg;
 ImageView startBtn;

 private Context context;
 
 @SuppressLint("NewApi")
@Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  // Coming back from the settings page carries no grant result, so both permissions are checked
  // again directly; holding only one of them counts as a denial and reopens the dialog.
  if (requestCode == PERMISSIONS_REQUEST_CODE_RETURN_FROM_SETTINGS) {
   if (ContextCompat.checkSelfPermission(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)
          == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
          Manifest.permission.READ_PHONE_STATE)
          == PackageManager.PERMISSION_GRANTED) {
    IncipientActivityPermissionGranted();
   } else {
    IncipientActivityPermissionDenied();
   }
  }
 }

 @Override
 public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
  switch (requestCode) {
   // Storage is asked for first, and only a grant moves the chain on to phone state; an empty
   // grantResults array, as when the request is interrupted, is treated as a denial.
   case PERMISSIONS_REQUEST_CODE_WRITE_EXTERNAL_STORAGE: {
    if (grantResults.length > 0
      && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
     requestPermissionReadPhoneState();
    } else {
     IncipientActivityPermissionDenied();
    }
    break;
   }

   // Phone state is the last permission in the chain, so granting it starts the main flow.
   case PERMISSIONS_REQUEST_CODE_READ_PHONE_STATE:{
    if (grantResults.length > 0
      && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
     IncipientActivityPermissionGranted();
    } else {
     IncipientActivityPermissionDenied();
    }
    break;
   }
  }
 }
  
 @Override
 protected void onCreate(Bundle icicle) {
  super.onCreate(icicle);
  getWindow().requestFeature(Window.FEATURE_NO_TITLE); // Remove title bar
  getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    WindowManager.LayoutParams.FLAG_FULLSCREEN); // Remove notification bar  
  setContentView(R.layout.incipient);
  context = this;
  ll_wrapper = (PercentRelativeLayout)findViewById(R.id.relativePercent); 
  animImg = (ImageView)findViewById(R.id.animImg);
  animImg.setVisibility(View.INVISIBLE);
  startBtn = (ImageView) findViewById(R.id.startBtn);
  startBtn.setVisibility(View.INVISIBLE);
  
  // Posting with a 100 ms delay makes the first request run on the main thread after onCreate has
  // returned, rather than during it.
  new Handler().postDelayed(new Runnable() {
   @Override
   public void run() {
    requestPermissionWriteExternalStorage();
   }
  }, 100);

 }

 /**
  * Starts the permission chain. If storage is already held it skips straight to phone state;
  * otherwise it asks, showing an explanation first when the system reports that a rationale is
  * due. The result arrives in onRequestPermissionsResult.
  */
 private void requestPermissionWriteExternalStorage() {
  if (ContextCompat.checkSelfPermission(this,
         Manifest.permission.WRITE_EXTERNAL_STORAGE)
         != PackageManager.PERMISSION_GRANTED) {

   if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

    showMessageOKCancel("It is necessary to grant access to storage so that application can run normally. ",
      new DialogInterface.OnClickListener() {
       @Override
       public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(IncipientActivity.this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          PERMISSIONS_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
       }
      });
   } else {

    ActivityCompat.requestPermissions(this,
      new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
      PERMISSIONS_REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
   }
  } else {
   requestPermissionReadPhoneState();
  }
 }

 /**
  * Follows the same pattern as the storage step, for phone state. When phone state is already held
  * it calls IncipientActivityPermissionGranted directly, so on a device holding both permissions
  * the whole chain runs without any dialog.
  */
 private void requestPermissionReadPhoneState() {
  if (ContextCompat.checkSelfPermission(this,
         Manifest.permission.READ_PHONE_STATE)
         != PackageManager.PERMISSION_GRANTED) {

   if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.READ_PHONE_STATE)) {

    showMessageOKCancel("It is necessary to grant access to phone state so that application can run normally.",
      new DialogInterface.OnClickListener() {
       @Override
       public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(IncipientActivity.this,
          new String[]{Manifest.permission.READ_PHONE_STATE},
          PERMISSIONS_REQUEST_CODE_READ_PHONE_STATE);
       }
      });
   } else {

    ActivityCompat.requestPermissions(this,
      new String[]{Manifest.permission.READ_PHONE_STATE},
      PERMISSIONS_REQUEST_CODE_READ_PHONE_STATE);
   }
  } else {
   IncipientActivityPermissionGranted();
  }
 }

 /**
  * Explanation dialog shown before a permission request: OK runs the caller's request, while
  * Cancel counts as a refusal and opens the denial dialog.
  */
 private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
  new AlertDialog.Builder(this)
    .setMessage(message)
    .setPositiveButton("OK", okListener)
    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
     @Override
     public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      IncipientActivityPermissionDenied();
     }
    })
    .create()
    .show();
 }

 /**
  * Shown on any refusal. Settings re-checks both permissions first, since they may have been
  * granted in the meantime; if either is still missing, it opens this app's details page with the
  * return code so that onActivityResult repeats the check. Exit closes the activity.
  */
 private void IncipientActivityPermissionDenied() {
  new AlertDialog.Builder(this)
    .setMessage("It is necessary to grant all permissions so that application can run normally.")
    .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
     @Override
     public void onClick(DialogInterface dialog, int which) {

      if (ContextCompat.checkSelfPermission(IncipientActivity.this,
             Manifest.permission.WRITE_EXTERNAL_STORAGE)
             == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(IncipientActivity.this,
             Manifest.permission.READ_PHONE_STATE)
             == PackageManager.PERMISSION_GRANTED) {

       IncipientActivityPermissionGranted();
       
      } else {
       Intent intent = new Intent();
       intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
       // The package-scheme URI built from this app's package name selects which app's details
       // page opens.
       Uri uri = Uri.fromParts("package", getPackageName(), null);
       intent.setData(uri);
       IncipientActivity.this.startActivityForResult(intent, PERMISSIONS_REQUEST_CODE_RETURN_FROM_SETTINGS);
      }
     }
    })
    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
     @Override
     public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      finish();
     }
    })
    .create()
    .show();
 }

 /**
  * Main startup once both permissions are confirmed. It is reached from the phone-state result,
  * from the direct check when both permissions are already held, from the denial dialog's Settings
  * button and from the return from settings.
  */
 private void IncipientActivityPermissionGranted() {
  
  // Both initialisation callbacks are empty, so the flow carries on the same way whether ad setup
  // succeeds or fails.
  AdsManager.InitialisationAds(this, getResources().getString(R.string.cross_promotion_ads_links_dropbox), new InitialisationAdsListener() {
   
   @Override
   public void onInitalisationFinish() {
   }

   @Override
   public void onInitialisationError(String errorCode, String errorMessage) {
   }
  });
  
  // Schedules the reminder notification with the app name as its title and the
  // notification_content string as its text.
  AlarmReceiver.setNotificationAfterThreeDays(this,getResources().getString(
    R.string.app_name), getResources().getString(
    R.string.notification_content), true);
  
  
  // The listener is attached here, but the button stays invisible until the reveal thread shows it
  // about 6 s later, and an invisible view receives no taps.
  startBtn.setOnClickListener(new View.OnClickListener() {
   
   @Override
   public void onClick(View view) {
    
    // Navigation happens only in onAdsEnd, because onAdsStart and onAdsError do nothing; moving on
    // to DStanInic therefore depends on AdsManager calling onAdsEnd.
    AdsManager.showAdsEntrance(new InterstitialAdsListener() {
     
     @Override
     public void onAdsStart() {
     }
     
     @Override
     public void onAdsError(String errorCode, String errorMessage) {
     }
     
     @Override
     public void onAdsEnd() {
      Intent intent = new Intent(IncipientActivity.this, DStanInic.class);
      startActivity(intent);
      // finish removes the start screen from the back stack, so Back from DStanInic does not
      // return here.
      finish();
     }
    }, IncipientActivity.this);
    
   }
  });

  
  // Timed reveal on a background thread. At 3 s the wrapper and spinner appear, and at 6 s the
  // spinner is cleared and the start button shown. View changes are posted through the views
  // because views may only be touched on the main thread; a view that is no longer attached
  // keeps them queued instead of failing. An interrupted sleep is swallowed, so
  // the next step simply comes sooner.
  new Thread() {
   public void run() {
    try {
     sleep(3000);
    } catch (Exception e) {
    }
    ll_wrapper.post(new Runnable() {
     @Override
     public void run() {
      ll_wrapper.setVisibility(View.VISIBLE);
     }
    });

    animImg.post(new Runnable() {
     @Override
     public void run() {
      // start animation
      animImg.setVisibility(View.VISIBLE);
      // StartLoadAnim runs inside the posted runnable, so the rotation starts on the main thread
      // right after the spinner becomes visible.
      StartLoadAnim();
     } 
    });
    try {
     sleep(3000);
    } catch (Exception e) {
    }
    animImg.post(new Runnable() {
     @Override
     public void run() {
      // clear animation and set animation container to gone
      animImg.setAnimation(null);
      animImg.setVisibility(View.GONE);
     }
    });
    startBtn.post(new Runnable() {
     @Override
     public void run() {
      // show start button
      startBtn.setVisibility(View.VISIBLE);
     }
     });
    }
   }.start();
   
   // The firstrun flag lives in the private PREFERENCE preferences and defaults to true, so this
   // block runs only until the flag is committed as false below.
   if(getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("firstrun", true)) {
    // first run statements 
    
    write("0", "aclnFile");
    write("0", "kntFile");
    write("1", "sokfile");
    write("1", "podfile");
    write("1", "nestobre");
    write("0", "pozvana30");
    write("0", "pustirk2");
    write("1", "frmtFile");
    
    // commit writes synchronously and returns only once the flag is stored.
    getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit().putBoolean("firstrun", false).commit();
   }
   
   
   // These writes run on every call, first run or not, and write replaces a file's content instead
   // of appending to it; afterwards, each file named here holds exactly the given string.
   write("0", "aclnFile");
   write("0", "jednptda");
   write("0", "kntFile");
   write("1", "sokfile");
   write("0", "samojed");
   write("0", "pustirk2");
   write("0", "fsamo1");
   write("1", "podfile");
   write("1", "nestobre");
   write("0", "pozvana5");
   write("0", "pozvana30");
   write("1", "frmtFile");
  
  }
  
 

 @Override
 protected void onPause() {
  super.onPause();
 }
 
 /**
  * Turns the image once every 700 ms around its own centre (pivot 0.5, 0.5 relative to itself),
  * and keeps repeating until the reveal thread clears it.
  */
 public void StartLoadAnim() {
  RotateAnimation anim = new RotateAnimation(0.0f, 360.0f , Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
  anim.setRepeatCount(Animation.INFINITE);
  anim.setDuration(700);
  animImg.startAnimation(anim);
 }
 
 /**
  * Reads a whole private file as text in the platform's default charset, with the buffer sized
  * from available() at open. A missing or unreadable file logs a stack trace and yields the empty
  * string, so a caller cannot tell a missing file from an empty one.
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
  } catch (FileNotFoundException e) {
      e.printStackTrace();
} catch (IOException e) {
      e.printStackTrace();
}
  return dataOfFile;
 }
 
 /**
  * Replaces the named private file's content with the text's bytes, since MODE_PRIVATE truncates
  * rather than appends. Failures are only logged, so the caller is never told that a write failed.
  */
 public void write(String text, String fileName) {
  FileOutputStream fOut = null;
  try {
   fOut = openFileOutput(fileName, MODE_PRIVATE);
   fOut.write(text.getBytes());
   fOut.close();
  } catch (FileNotFoundException e) {
      e.printStackTrace();
} catch (IOException e) {
      e.printStackTrace();
}
 }
 
}
