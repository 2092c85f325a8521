/*
 * Builds notifications with NotificationCompat and either posts them at once or has AlarmManager
 * deliver them later as broadcasts to NotificationPublisher. PendingIntents set by
 * scheduleNotification are kept in pendingIntentlist, which cancelScheduledNotification,
 * cancelPrevScheduledNotification and clearAllScheduledNotification read and trim. All four
 * builder methods increment the shared numMessagesTwo for the badge number, and the immediate
 * posts use the fixed id in notificationIdTwo, so each replaces the last one shown. Content
 * intents carry isOpenByNotification set to 1, which GetExtra reads back from the activity's
 * launch intent.
 */
package com.lorvimex.androidplugin.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.main.MainActivity;

import java.util.ArrayList;

public class NotificationController {
	/**
	 * Shared notify id for immediate posts; a new post under it replaces the one on screen.
	 */
	private int notificationIdTwo = 112;
	private NotificationManager myNotificationManager;
	/**
	 * Badge counter, pre-incremented by each builder call, so the first notification shows 1 and
	 * the second 2, whichever builder made them; it lasts as long as this object and is never
	 * reset.
	 */
	private int numMessagesTwo = 0;

	/**
	 * Fetched lazily from ALARM_SERVICE by whichever scheduling or cancelling method runs first.
	 */
	private AlarmManager alarmManager;
	private Activity activity;
	/**
	 * PendingIntents passed to AlarmManager by scheduleNotification, in scheduling order; the
	 * cancel methods remove entries from it.
	 */
	private ArrayList<PendingIntent> pendingIntentlist = new ArrayList<PendingIntent>();
	public NotificationController(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * delay is in milliseconds on the elapsedRealtime clock, and ELAPSED_REALTIME_WAKEUP lets the
	 * alarm wake the device. Example: delay 2000 called at elapsedRealtime 50000 sets the trigger
	 * at 52000.
	 */
	public void scheduleNotification(int id, Notification notification, int delay, int debugState) {
		Intent notificationIntent = new Intent(activity,
				NotificationPublisher.class);
		// The caller's id is both the notification id and the PendingIntent request code.
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, id);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		notificationIntent.putExtra(NotificationPublisher.IS_DEBUG, debugState);
		// With FLAG_UPDATE_CURRENT, a second call with the same id reuses the existing
		// PendingIntent with the new extras, and set() on it replaces the earlier alarm, while the
		// list still gains a second, equal entry.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
				id, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		if(alarmManager==null)alarmManager= (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		
		pendingIntentlist.add(pendingIntent);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis,
				pendingIntent);
	}

	
	/**
	 * The rebuilt intent carries no extras, yet it still matches the scheduled one because
	 * PendingIntent matching ignores extras; only the target component and the request code id
	 * must agree.
	 */
	public void cancelScheduledNotification(int id,int debugState) {
		Intent notificationIntent = new Intent(activity,
				NotificationPublisher.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
				id, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if(alarmManager==null)alarmManager= (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

		// The list entry is dropped before the alarm is cancelled; with debugState 1 the success
		// toast shows whether or not an alarm was pending.
		removePendingIntent(pendingIntent,debugState);
		alarmManager.cancel(pendingIntent);
		
		if(debugState==1)Toast.makeText(this.activity,
				"[NotificationController]: PendingIntent canceled successfully",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds and returns without posting. Icon and sound are looked up by name at run time, and
	 * the content intent targets the activity's own class with notifyId as its request code, so
	 * notifications with different ids keep separate content intents.
	 */
	public Notification notificationSimple(int notifyId,String title, String message,
			String tickerMessage, boolean useVibration, boolean useSound) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this.activity);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setTicker(tickerMessage);

		// app icon
		Resources res = this.activity.getResources();
		// getIdentifier returns 0 when no resource of that name and type exists, and that 0 is
		// then used as the icon and inside the sound URI.
		final int iconId = res.getIdentifier("ic_launcher", "drawable",
				this.activity.getPackageName());
		final int soundID = res.getIdentifier("alert", "raw",
				this.activity.getPackageName());

		mBuilder.setSmallIcon(iconId);
		mBuilder.setNumber(++numMessagesTwo);

		mBuilder.setAutoCancel(true);

		// Delay/on/off pattern: wait 1000 ms, vibrate 1000, pause 1000, vibrate 1000, pause 1000.
		if (useVibration)
			mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

		// Red LED cycling on 3000 ms and off 3000 ms.
		mBuilder.setLights(Color.RED, 3000, 3000);

		if (useSound) {
			Uri alarmSound = Uri.parse("android.resource://"
					+ this.activity.getPackageName() + "/" + soundID);
			mBuilder.setSound(alarmSound);
		}

		Intent notificationIntent = new Intent(this.activity,
				this.activity.getClass());
		notificationIntent.putExtra("isOpenByNotification", 1);
		notificationIntent
				.setAction("com.lorvimex.androidplugin.MainActivity");
		// NEW_TASK with CLEAR_TASK replaces any existing task, so the activity is created anew and
		// its onCreate can see the extra through GetExtra.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				this.activity, notifyId, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingNotificationIntent);
		return mBuilder.build();
	}

	// check if notification had opened activity or not
	public int GetExtra() {
		int notiContent = 0;
		Bundle bundle = activity.getIntent().getExtras();
		if (bundle != null) {
			System.out.println("[NotificationController] check message: "
					+ bundle.getInt("isOpenByNotification"));
			notiContent = bundle.getInt("isOpenByNotification");

		} else {
			System.out.println("[NotificationController] no extras message!");
		}
		return notiContent;
	}

	/**
	 * Returns an inbox-style notification with three fixed lines, without posting it. Sound is the
	 * default notification tone, and request code 0 makes it share one content PendingIntent with
	 * the other request-code-0 builders, each build updating its extras.
	 */
	@SuppressWarnings("unused")
	public Notification notificationBig(String title, String message,
			String tickerMessage, boolean useVibration, boolean useSound) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this.activity);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setTicker(tickerMessage);// optional

		// app icon
		mBuilder.setSmallIcon(R.drawable.ic_launcher);

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		String[] events = new String[3];
		events[0] = new String("1) message1");
		events[1] = new String("2) message2");
		events[2] = new String("3) message3");

		// Main title of the Notifation
		inboxStyle.setBigContentTitle("More Details:");

		// Moves events into the big view
		for (int i = 0; i < events.length; i++) {
			inboxStyle.addLine(events[i]);
		}
		mBuilder.setStyle(inboxStyle);

		mBuilder.setNumber(++numMessagesTwo);

		mBuilder.setAutoCancel(true);

		if (useVibration)
			mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

		mBuilder.setLights(Color.RED, 3000, 3000);

		if (useSound) {
			Uri alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
		}

		Intent notificationIntent = new Intent(this.activity, MainActivity.class);
		notificationIntent.putExtra("isOpenByNotification", 1);
		notificationIntent
				.setAction("com.lorvimex.androidplugin.MainActivity");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				this.activity, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingNotificationIntent);
		return mBuilder.build();

	}

	/**
	 * Builds and posts at once under notificationIdTwo; unlike notificationSimple it sets no
	 * lights and uses the default notification tone.
	 */
	public void showSimpleNotification(String title, String message,
			String tickerMessage, boolean useVibration, boolean useSound) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this.activity);
		mBuilder.setContentTitle(title);
		mBuilder.setContentText(message);
		mBuilder.setTicker(tickerMessage);

		// app icon
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setNumber(++numMessagesTwo);

		mBuilder.setAutoCancel(true);

		if (useVibration)
			mBuilder.setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 });

		if (useSound) {
			Uri alarmSound = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			mBuilder.setSound(alarmSound);
		}

		Intent notificationIntent = new Intent(this.activity, MainActivity.class);
		notificationIntent.putExtra("isOpenByNotification", 1);
		notificationIntent
				.setAction("com.lorvimex.androidplugin.MainActivity");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_GRANT_READ_URI_PERMISSION);

		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				this.activity, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingNotificationIntent);

		myNotificationManager = (NotificationManager) this.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotificationManager.notify(notificationIdTwo, mBuilder.build());
	}

	/**
	 * Posts a prebuilt notification, such as one from notificationBig, under notificationIdTwo,
	 * replacing whatever that id currently shows.
	 */
	public void dispatchNotification(Notification notification) {
		myNotificationManager = (NotificationManager) this.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotificationManager.notify(notificationIdTwo, notification);
	}

	/**
	 * Same inbox layout as notificationBig but with fixed texts, no vibration, sound or lights,
	 * posted at once under notificationIdTwo.
	 */
	public void showBigNotification() {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this.activity);
		mBuilder.setContentTitle("notification title");
		mBuilder.setContentText("notification message");
		mBuilder.setTicker("Notification notifier message"); // optional

		// app icon
		mBuilder.setSmallIcon(R.drawable.ic_launcher);

		NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
		String[] events = new String[3];
		events[0] = new String("1) message1");
		events[1] = new String("2) message2");
		events[2] = new String("3) message3");

		// Main title of the Notifation
		inboxStyle.setBigContentTitle("More Details:");

		// Moves events into the big view
		for (int i = 0; i < events.length; i++) {
			inboxStyle.addLine(events[i]);
		}
		mBuilder.setStyle(inboxStyle);

		mBuilder.setNumber(++numMessagesTwo);

		mBuilder.setAutoCancel(true);

		Intent notificationIntent = new Intent(this.activity, MainActivity.class);
		notificationIntent.putExtra("isOpenByNotification", 1);
		notificationIntent
				.setAction("com.lorvimex.androidplugin.MainActivity");
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent pendingNotificationIntent = PendingIntent.getActivity(
				this.activity, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingNotificationIntent);

		myNotificationManager = (NotificationManager) this.activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		myNotificationManager.notify(notificationIdTwo, mBuilder.build());
	}
	
	/**
	 * Uses its own extra keys with the fixed id 301 and request code 0 instead of an id argument.
	 * The PendingIntent is not added to pendingIntentlist, so cancelPrev and clearAll do not reach
	 * it, and each call replaces the previous alarm because the same PendingIntent comes back.
	 */
	public void scheduleAlarmNotification(Notification notification,int delay,int debugState) {
		final int notifyId = 301;
		Intent notificationIntent = new Intent(activity,
				NotificationPublisher.class);
		notificationIntent.putExtra("alarmNotificationId",
				notifyId);
		notificationIntent.putExtra("alarmNotification", notification);
		notificationIntent.putExtra("alarmNotificationDebug", debugState);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity,
				0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		if(alarmManager==null)alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis,
				pendingIntent);
	}
	
	/**
	 * Linear scan removing only the first equal entry. The break matters because remove(i) shifts
	 * later entries while listlen stays at the old size. PendingIntent equality compares the
	 * underlying token, so the one rebuilt in cancelScheduledNotification equals the stored one.
	 */
	public void removePendingIntent(PendingIntent pendingIntent,int debugState){
		int listlen = pendingIntentlist.size();
		
		if(debugState==1)Toast.makeText(this.activity,
				"[NotificationController]: removing PendingIntent on pending intent list",
				Toast.LENGTH_SHORT).show();
		int i = 0;
		while (i < listlen) {
			if(pendingIntent.equals(pendingIntentlist.get(i))){
				pendingIntentlist.remove(i);
				if(debugState==1)Toast.makeText(this.activity,
						"[NotificationController]: PendingIntent on pending intent list has been removed",
						Toast.LENGTH_SHORT).show();
				break;
			}
			++i;
		}
	}
	
	/**
	 * Works like a stack: after scheduling ids 5, 6 and 7, one call cancels 7 and leaves 5 and 6.
	 * The NotificationManager only gates the work; if it is null nothing happens, not even a debug
	 * toast, and the cancel itself goes through AlarmManager.
	 */
	public void cancelPrevScheduledNotification(boolean isDebug) {
		NotificationManager manager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (manager != null) {
			int listlen = pendingIntentlist.size();
			if (listlen > 0) {
				// Only the most recently scheduled alarm is cancelled, and its entry leaves the list.
				PendingIntent pendingIntent = pendingIntentlist.remove(listlen - 1); 
				
				if(alarmManager==null)alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				if (isDebug) {
					Toast.makeText(this.activity,
							"[NotificationController]: cancel prev notification", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				if (isDebug) {
					Toast.makeText(this.activity,
							"[NotificationController]: there's no prev notification", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
	
	/**
	 * Cancels each alarm in list order with one debug toast per entry, then empties the list; with
	 * an empty list only the opening toast shows.
	 */
	public void clearAllScheduledNotification(boolean isDebug) {
		int listlen = pendingIntentlist.size();
		if(isDebug)Toast.makeText(this.activity,
				"[NotificationController]: preparing to clear All ScheduledNotification len "+listlen,
				Toast.LENGTH_SHORT).show();

		for (int i = 0; i < listlen; i++) {
			PendingIntent pendingIntent = pendingIntentlist.get(i);

			if(alarmManager==null)alarmManager = (AlarmManager) activity
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			if (isDebug) {
				Toast.makeText(this.activity,
						"[NotificationController]: clearAllScheduledNotification",
						Toast.LENGTH_SHORT).show();
			}

		}
		pendingIntentlist.clear();
	}
}
