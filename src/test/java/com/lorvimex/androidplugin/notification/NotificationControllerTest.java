package com.lorvimex.androidplugin.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationControllerTest {
	private MainActivity activity;
	private NotificationController notifications;
	private NotificationManager manager;
	private AlarmManager alarms;
	private Notification simple;

	@Before
	public void start() {
		// Without auto scheduling, the shadow alarm manager would never fire, and no scheduled
		// notification would post as looper time passes.
		ShadowAlarmManager.setAutoSchedule(true);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		notifications = new NotificationController(activity);
		manager = activity.getSystemService(NotificationManager.class);
		alarms = activity.getSystemService(AlarmManager.class);
		// Id 7, with both flags off; several tests schedule this one object under different ids.
		simple = notifications.notificationSimple(7, "title", "message", "ticker", false, false);
	}

	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static int toastsSaying(String text) {
		int count = 0;
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Matches the exact text, so tests can prove a toast appeared once and not more.
			if (text.equals(ReflectionHelpers.getField(shadowOf(toast), "text"))) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void showNotificationPostsTwoSecondsLaterAndOpensMainActivity() throws Exception {
		activity.ShowNotification();
		// The notification posts at exactly 2000 ms, under id 1101.
		idleFor(1999);
		assertEquals(0, shadowOf(manager).size());
		idleFor(1);
		Notification posted = shadowOf(manager).getNotification(1101);
		assertEquals("notification title", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("notification message", posted.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("notification ticker message", posted.tickerText.toString());
		assertEquals(1, posted.number);
		assertArrayEquals(new long[] { 1000, 1000, 1000, 1000, 1000 }, posted.vibrate);
		assertEquals(Color.RED, posted.ledARGB);
		assertEquals(Uri.parse("android.resource://com.lorvimex.androidplugin/" + R.raw.alert), posted.sound);
		assertEquals(R.drawable.ic_launcher, posted.icon);
		assertEquals(1, toastsSaying("[NotificationPublisher]: notification 1101 posted"));

		posted.contentIntent.send();
		Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The content intent relaunches MainActivity, carrying the extra that GetExtra reads as 1.
		MainActivity second = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
		assertEquals(1, new NotificationController(second).GetExtra());
	}

	@Test
	public void cancellingOneOfTwoScheduledIdsLeavesTheOther() {
		notifications.scheduleNotification(201, simple, 1000, 1);
		notifications.scheduleNotification(202, simple, 1000, 1);
		// With a last argument of 1, cancelling shows toasts about each step.
		notifications.cancelScheduledNotification(201, 1);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("[NotificationController]: PendingIntent canceled successfully", ShadowToast.getTextOfLatestToast());
		// The removal toast appears exactly once, for the one id cancelled.
		assertEquals(1, toastsSaying("[NotificationController]: PendingIntent on pending intent list has been removed"));
		idleFor(1000);
		assertEquals("title", shadowOf(manager).getNotification(202).extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, toastsSaying("[NotificationPublisher]: notification 202 posted"));
	}

	@Test
	public void twoScheduledIdsThatBothFirePostTwoNotifications() {
		notifications.scheduleNotification(201, simple, 1000, 0);
		notifications.scheduleNotification(202, notifications.notificationSimple(8, "later", "message", "ticker", false, false), 1500, 0);
		// 1500 ms covers both alarms, at 1000 and 1500.
		idleFor(1500);
		assertEquals("title", shadowOf(manager).getNotification(201).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("later", shadowOf(manager).getNotification(202).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void cancellingAnIdNeverScheduledWithDebugOffCancelsNothingQuietly() {
		notifications.scheduleNotification(201, simple, 1000, 0);
		notifications.cancelScheduledNotification(999, 0);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		idleFor(1000);
		assertEquals(1, shadowOf(manager).size());
		// With 0 for scheduling and for cancelling, no toast is shown at all, not even the one for
		// posting.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void cancelPrevCancelsTheLatestAndClearAllCancelsEveryTrackedAlarm() {
		// With nothing scheduled, there is no previous one to cancel.
		notifications.cancelPrevScheduledNotification(true);
		assertEquals("[NotificationController]: there's no prev notification", ShadowToast.getTextOfLatestToast());

		notifications.scheduleNotification(201, simple, 1000, 0);
		notifications.scheduleNotification(202, simple, 1000, 0);
		notifications.scheduleNotification(203, simple, 1000, 0);
		notifications.cancelPrevScheduledNotification(true);
		// The latest one, 203, is cancelled first.
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("[NotificationController]: cancel prev notification", ShadowToast.getTextOfLatestToast());
		// a second call cancels the one scheduled before the last
		notifications.cancelPrevScheduledNotification(false);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		notifications.clearAllScheduledNotification(false);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		notifications.cancelPrevScheduledNotification(false);
		assertEquals("[NotificationController]: cancel prev notification", ShadowToast.getTextOfLatestToast());
		idleFor(1000);
		// Nothing fires once every tracked alarm is cleared.
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void immediateNotificationsPostAtOnceUnder112() {
		notifications.showSimpleNotification("simple", "simple message", "ticker", true, true);
		assertEquals("simple", shadowOf(manager).getNotification(112).extras.getString(Notification.EXTRA_TITLE));

		notifications.showBigNotification();
		Notification big = shadowOf(manager).getNotification(112);
		assertEquals("notification title", big.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("More Details:", big.extras.getString(Notification.EXTRA_TITLE_BIG));
		assertEquals("[1) message1, 2) message2, 3) message3]",
				Arrays.toString(big.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));

		notifications.dispatchNotification(notifications.notificationBig("big", "big message", "ticker", false, false));
		assertEquals("big", shadowOf(manager).getNotification(112).extras.getString(Notification.EXTRA_TITLE));
		// Every immediate notification uses id 112, so each replaces the last.
		assertEquals(1, shadowOf(manager).size());
	}

	@Test
	public void scheduledAlarmNotificationPostsAfterItsDelay() {
		// It posts under id 301 after 3000 ms, and the 1 shows the posting toast.
		notifications.scheduleAlarmNotification(simple, 3000, 1);
		idleFor(2999);
		assertNull(shadowOf(manager).getNotification(301));
		idleFor(1);
		assertEquals("title", shadowOf(manager).getNotification(301).extras.getString(Notification.EXTRA_TITLE));
		assertTrue(ShadowToast.showedToast("[NotificationPublisher]: notification 301 posted"));
	}
}
