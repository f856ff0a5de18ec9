/*
 * Schedules, cancels and shows local notifications through AlarmManager, keyed by an integer ID.
 * Each setter cancels any pending alarm for the ID and records the ID in a list persisted in
 * MyPrefs. It then sets an exact RTC_WAKEUP alarm whose PendingIntent uses the ID as request code
 * and extra, and stores title, content, fire time and repeat settings under ID-suffixed keys. When
 * the alarm fires, onReceive removes the ID, reads those keys back and posts a notification
 * opening the launch activity. For repeating IDs it then schedules the next run, which re-adds the
 * ID.
 */
package com.solvolor;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NewApi")
public class AlarmReceiver extends BroadcastReceiver {
private static final String MY_PREFERENCES = "MyPrefs";
private static final String MY_TITLE = "MyTitle";
private static final String MY_CONTENT = "MyContent";
private static final String MY_CALENDAR = "MyCalendar";
private static final String MY_REPEATS = "MyRepeats";
private static final String MY_REPEATS_TIME = "MyRepeatsTime";
private static final String MY_ID = "ID";
private static final String MY_IDS = "IDS";

/**
 * Reassigned from the given Context at the start of each entry point before any read.
 */
private static SharedPreferences share;
/**
 * This callback is optional; every call to it is guarded by a null check, so leaving it unset is
 * allowed.
 */
private static NotificationListener notificationListener;

public static void setNotificationListener(NotificationListener listener){
	notificationListener = listener;
}	

/**Set notification in minute:
**/
@SuppressLint("NewApi")
public static void setNotification(final Context context, 
									int notificationId,
									final String title,
									final String content, 
									int timeInMinuteFromNow, 
									boolean repeat, 
									int timeToRepeat) 
									throws InvalidParameterException,ExceptionInInitializerError
{
	// Negative IDs are refused here; -1 is used by setNotificationAfterThreeDays and -2 is the
	// missing-ID value in onReceive, so caller IDs cannot clash with them.
	if(context==null) throw new ExceptionInInitializerError("Context is not initialized!");
	if(notificationId<0) throw new InvalidParameterException("ID must be higher then 0!");
	
	share = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
	ArrayList<Integer> ids=loadArray(MY_IDS,share);
	// An ID already in the list has its pending alarm cancelled, which fires onNotificationDelete,
	// and keeps its one list entry; a new ID is appended, so these setters add no duplicates.
	if(ids.indexOf(Integer.valueOf(notificationId))!=-1)
		CancelNotification(context,notificationId);
	else
		ids.add(ids.size(), notificationId);
	// The list is written synchronously with commit, while the per-ID details below use apply.
	saveArray(ids,MY_IDS,share);

	Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
	intent.putExtra(MY_ID, notificationId);
	// The request code is the ID, so different IDs get separate PendingIntents and
	// CancelNotification can find one by ID alone.
	PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, 0);
	AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(System.currentTimeMillis());
	// Example: called at 10:00 with 90, this gives 11:30 the same day.
	calendar.add(Calendar.MINUTE, timeInMinuteFromNow);
	// From KitKat on, set may be delivered inexactly, so setExact is used there; if no
	// AlarmManager is returned, no alarm is set but the details below are still stored.
	if (alarmManager != null) 
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			 alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		 else 
			 alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	 
	 if(notificationListener!=null)
		 notificationListener.onNotificationSet(notificationId);
		 
	 
	 // Stored under keys such as MyTitle7 or MyCalendar7 for ID 7; onReceive and AlarmBootReceiver
	 // read them back with the same suffix.
	 SharedPreferences.Editor editor = share.edit();
	 editor.putString(MY_TITLE+notificationId, title);
	 editor.putString(MY_CONTENT+notificationId, content);
	 editor.putLong(MY_CALENDAR+notificationId, calendar.getTimeInMillis());
	 editor.putBoolean(MY_REPEATS+notificationId, repeat);
	 editor.putInt(MY_REPEATS_TIME+notificationId, timeToRepeat);
	 editor.apply();
}

/**Set notification in time value:
 */
@SuppressLint("NewApi")
public static void setNotification(final Context context, 
									int notificationId,
									final String title,
									final String content, 
									long timeMillis, 
									boolean repeat, 
									int timeToRepeat) throws InvalidParameterException,ExceptionInInitializerError
{
	if(context==null) throw new ExceptionInInitializerError("Context is not initialized!");
	if(notificationId<0) throw new InvalidParameterException("ID must be higher then 0!");

	
	share = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
	ArrayList<Integer> ids=loadArray(MY_IDS,share);
	if(ids.indexOf(Integer.valueOf(notificationId))!=-1)
		CancelNotification(context,notificationId);
	else
		ids.add(ids.size(), notificationId);
	
	saveArray(ids,MY_IDS,share);
	
	Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
	intent.putExtra(MY_ID, notificationId);
	PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, 0);
	AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	// This overload takes an absolute wall-clock time in milliseconds instead of an offset, and
	// the same value is stored under MyCalendar.
	if (alarmManager != null) 
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			 alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
		 else 
			 alarmManager.set(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);

		 if(notificationListener!=null)
			 notificationListener.onNotificationSet(notificationId);
	 
	 SharedPreferences.Editor editor = share.edit();
	 editor.putString(MY_TITLE+notificationId, title);
	 editor.putString(MY_CONTENT+notificationId, content);
	 editor.putLong(MY_CALENDAR+notificationId, timeMillis);
	 editor.putBoolean(MY_REPEATS+notificationId, repeat);
	 editor.putInt(MY_REPEATS_TIME+notificationId, timeToRepeat);
	 editor.apply();
}

/**Set notification three days from now at 19:30:
 */
public static void setNotificationAfterThreeDays(final Context context,  
												final String title,
												final String content, 
												boolean repeat) throws ExceptionInInitializerError
{
	if(context==null) throw new ExceptionInInitializerError("Context is not initialized!");
	
	share = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
	ArrayList<Integer> ids=loadArray(MY_IDS,share);
	// The ID is always -1, so at most one such notification is pending; calling this again
	// replaces the earlier one.
	if(ids.indexOf(Integer.valueOf(-1))!=-1)
		CancelNotification(context,-1);
	else
		ids.add(ids.size(), -1);
	
	saveArray(ids,MY_IDS,share);
	
	Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
	intent.putExtra(MY_ID, -1);
	PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), -1, intent, 0);
	AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(System.currentTimeMillis());
	// Moves three calendar days ahead, then sets the clock to 19:30 while keeping the current
	// seconds. For example, Monday 21:00 and Monday 08:00 both target Thursday 19:30.
	calendar.add(Calendar.DAY_OF_MONTH, 3);
	calendar.set(Calendar.HOUR_OF_DAY,19);
	calendar.set(Calendar.MINUTE,30);
	if (alarmManager != null) 
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
			 alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		 else 
			 alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

		 if(notificationListener!=null)
			 notificationListener.onNotificationSet(-1L);
		 
		 
	 SharedPreferences.Editor editor = share.edit();
	 editor.putString(MY_TITLE+(-1), title);
	 editor.putString(MY_CONTENT+(-1), content);
	 editor.putLong(MY_CALENDAR+(-1), calendar.getTimeInMillis());
	 editor.putBoolean(MY_REPEATS+(-1), repeat);
	 // 4320 minutes is three days; onReceive ignores this value for ID -1 and reschedules through
	 // this method instead.
	 editor.putInt(MY_REPEATS_TIME+(-1), 4320);
	 editor.apply();
}


public static void CancelNotification(Context ctx, int notifyId) {
    AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

    Intent intent = new Intent(ctx, AlarmReceiver.class);
	// FLAG_NO_CREATE returns null when no matching PendingIntent exists. Extras are ignored when
	// matching, so the component and the request code decide the result.
	PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, notifyId, intent,
            PendingIntent.FLAG_NO_CREATE);
	if(pendingIntent!=null && am!=null)
	{
		am.cancel(pendingIntent);
		// Cancelling the PendingIntent itself means a later FLAG_NO_CREATE lookup for this ID
		// returns null.
		pendingIntent.cancel();
		
		 if(notificationListener!=null)
			 notificationListener.onNotificationDelete(notifyId);
	}
}

//Set
private static boolean saveArray(ArrayList<Integer> array, String arrayName, SharedPreferences prefs) 
{
	// Writes IDS_size, then IDS_0 to IDS_{n-1}; for example, [5, -1] becomes IDS_size=2, IDS_0=5,
	// IDS_1=-1. Entries beyond a smaller new size stay stored but are never read.
	SharedPreferences.Editor editor = prefs.edit();
	editor.putInt(arrayName +"_size", array.size());
	for(int i=0;i<array.size();i++)
		editor.putInt(arrayName + "_" + i, array.get(i));
	return editor.commit();
}
//Get
private static ArrayList<Integer> loadArray(String arrayName, SharedPreferences prefs)
{
	// This is the inverse of saveArray; a missing IDS_size yields an empty list.
	int size = prefs.getInt(arrayName + "_size", 0);
	ArrayList<Integer> array = new ArrayList<Integer>();
	for(int i=0;i<size;i++)
		array.add(i,Integer.valueOf(prefs.getInt(arrayName + "_" + i, 0)));
	return array;
}


	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		// -2 is the missing-extra value; only intents carrying an ID, from these alarms or from
		// AlarmBootReceiver, are handled.
		int notificationId = intent.getIntExtra(MY_ID, -2);
		
		if(notificationId!=-2)
		{
			if(notificationListener!=null)
				notificationListener.onNotificationShow(notificationId);
			
			share = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
			PackageManager manager = context.getPackageManager();
			String packageName = context.getApplicationContext().getPackageName();
			
			ArrayList<Integer> ids=loadArray(MY_IDS,share);
			// Drops the fired ID from the persisted list; for a repeating ID, the setter called
			// below appends it again.
			ids.remove(ids.indexOf(Integer.valueOf(notificationId)));
			saveArray(ids,MY_IDS,share);
			
			Intent intentToFire = manager.getLaunchIntentForPackage(packageName);
			// Tapping opens the app's launch activity; using the ID as request code gives each
			// notification its own PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intentToFire, 0);

			Notification notification = null;
			int myAppIcon = 0;
			try {
					myAppIcon = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).icon;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			// Nothing is shown, rescheduled or reported unless the app icon was read.
			if(myAppIcon!=0)
			{
				SharedPreferences preferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
				
				String title = preferences.getString(MY_TITLE+notificationId, context.getApplicationInfo().name);
				String content = preferences.getString(MY_CONTENT+notificationId, "Come back!");
				// Without stored values, ID -1 counts as repeating every 4320 minutes and other
				// IDs as one-shot. The title then defaults to the ApplicationInfo name field and
				// the content to Come back!.
				boolean isRepeat = preferences.getBoolean(MY_REPEATS+notificationId, notificationId==-1);
				int repeatTime = preferences.getInt(MY_REPEATS_TIME+notificationId, notificationId==-1?4320:0);
				preferences.edit().apply();
				
				// API 14 to 16 use getNotification and later versions use build; setAutoCancel
				// removes the notification when it is tapped.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) 
					notification = new Notification.Builder(context)
									.setContentTitle(title)
									.setContentText(content)
									.setSmallIcon(myAppIcon)
									.setVibrate(new long[] { 0, 100, 300, 300 }) 
									.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
									.setAutoCancel(true)
									.setLights(Color.BLUE, 3000, 3000)
									.setContentIntent(pendingIntent)
									.setAutoCancel(true)
									.getNotification();  
				else
					notification = new Notification.Builder(context)
									.setContentTitle(title)
									.setContentText(content)
									.setSmallIcon(myAppIcon)
									.setVibrate(new long[] { 0, 100, 300, 300 }) 
									.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
									.setLights(Color.BLUE, 3000, 3000)
									.setAutoCancel(true)
									.setContentIntent(pendingIntent)
									.setAutoCancel(true)
									.build();
				    
				// Repeating IDs are scheduled again before posting: ID -1 for three days ahead at
				// 19:30, others repeatTime minutes from now, so 60 gives one hour later. The
				// setter also fires onNotificationSet, while one-shot IDs report
				// onNotificationDelete.
				if(isRepeat)
				{
					if(notificationId==-1)
						setNotificationAfterThreeDays(context, title, content, true);
					else
						setNotification(context, notificationId, title, content, repeatTime, true, repeatTime);
				}   
				else
				    if(notificationListener!=null)
				    	notificationListener.onNotificationDelete(notificationId);
					

				// Posting with the ID replaces any notification already showing under the same ID.
				NotificationManager myNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(myNotificationManager!=null)
					myNotificationManager.notify(notificationId, notification);
			}
		}
	}
}
