package com.solvolor;

/**
 * Handed to AlarmReceiver.setNotificationListener to hear notifications being set, deleted and shown.
 */
public interface NotificationListener {
	
	void onNotificationSet(long notificationId);
	
	void onNotificationDelete(int notificationId);
	
	void onNotificationShow(int notificationId);
}
