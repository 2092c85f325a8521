package com.lorvimex.androidplugin.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Posts the notification that an alarm from NotificationController carries, under the id it
 * carries. scheduleNotification's alarms use the keys below; scheduleAlarmNotification's use the
 * "alarmNotification" ones.
 */
public class NotificationPublisher extends BroadcastReceiver {
	public static final String NOTIFICATION_ID = "notification-id";
	public static final String NOTIFICATION = "notification";
	public static final String IS_DEBUG = "isDebug";

	@Override
	public void onReceive(Context context, Intent intent) {
		Notification notification;
		int id;
		int debugState;
		// The presence of this extra decides which of the two key sets the intent is read with.
		if (intent.hasExtra(NOTIFICATION)) {
			notification = intent.getParcelableExtra(NOTIFICATION);
			// A missing id becomes 0, and notify with an id already in use replaces that
			// notification.
			id = intent.getIntExtra(NOTIFICATION_ID, 0);
			debugState = intent.getIntExtra(IS_DEBUG, 0);
		} else {
			notification = intent.getParcelableExtra("alarmNotification");
			id = intent.getIntExtra("alarmNotificationId", 0);
			debugState = intent.getIntExtra("alarmNotificationDebug", 0);
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
		// A toast is shown only for exactly 1; a missing flag reads as 0.
		if (debugState == 1) {
			Toast.makeText(context, "[NotificationPublisher]: notification " + id + " posted",
					Toast.LENGTH_SHORT).show();
		}
	}
}
