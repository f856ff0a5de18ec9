/*
 * Restores scheduled notifications when a broadcast, logged as a boot event, arrives, using the ID
 * list that AlarmReceiver persists in the MyPrefs preferences. For each stored ID it reads the
 * saved fire time. A time still in the future gets a fresh exact RTC_WAKEUP alarm aimed at
 * AlarmReceiver. A past or missing time is handled at once by calling a shared AlarmReceiver
 * directly, so overdue notifications appear straight away.
 */
package com.solvolor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmBootReceiver extends BroadcastReceiver {
private static final String MY_PREFERENCES = "MyPrefs";
private static final String MY_IDS = "IDS";
private static final String MY_ID = "ID";
private static final String MY_CALENDAR = "MyCalendar";    

/**
 * This single instance is used only to run AlarmReceiver.onReceive synchronously for overdue IDs,
 * without going through the alarm service.
 */
private static final AlarmReceiver alarm = new AlarmReceiver();

@SuppressLint({ "NewApi", "UnsafeProtectedBroadcastReceiver" })
@Override
public void onReceive(final Context context, Intent intent) {
	Log.d("ABR", "Boot Receiver receive");
	
	SharedPreferences preferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
	// The key layout must match AlarmReceiver's saveArray, or no IDs are found and nothing is
	// rescheduled.
	ArrayList<Integer> ids=loadArray(MY_IDS,preferences);
	
	for(int i=0;i<ids.size();i++)
		setNotification(ids.get(i), context,preferences);
}

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
private static void setNotification(int notificationId, Context context, SharedPreferences preferences)
{
	Calendar calendar = Calendar.getInstance();
	// With no stored time the default is the current instant, which is not after the slightly
	// later comparison time, so such an ID falls to the immediate branch.
	calendar.setTimeInMillis(preferences.getLong(MY_CALENDAR+notificationId, Calendar.getInstance().getTimeInMillis()));
	Log.d("ABR", "Alarm " + notificationId + " is set. Time: " +calendar.getTimeInMillis());
	
	if(calendar.after(Calendar.getInstance()))
	{
		Log.d("ABR", "Alarm " + notificationId + " is set again. Time: " +calendar.getTimeInMillis());
		
		Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
		intent.putExtra(MY_ID, notificationId);
		// The request code is the notification ID, the same one AlarmReceiver uses, so each ID
		// keeps a single alarm slot.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), notificationId, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		if (alarmManager != null)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
			else 
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
		
	}
	else
	{
		Log.d("ABR", "Alarm " + notificationId + " it was supposed to happen in: "+calendar.getTimeInMillis()+", but it will happen now!");
		Intent intent = new Intent(context.getApplicationContext(), AlarmReceiver.class);
		intent.putExtra(MY_ID, notificationId);
		// The intent carries the ID extra, so onReceive takes its normal path instead of ignoring
		// the call.
		alarm.onReceive(context,intent);
	}
}

/**
 * Reads IDS_size, then IDS_0 to IDS_{n-1}; an absent size gives an empty list.
 */
private static ArrayList<Integer> loadArray(String arrayName, SharedPreferences prefs) {
	int size = prefs.getInt(arrayName + "_size", 0);
	ArrayList<Integer> array = new ArrayList<Integer>();
	for(int i=0;i<size;i++)
		array.add(i,Integer.valueOf(prefs.getInt(arrayName + "_" + i, 0)));
	return array;
}
}
