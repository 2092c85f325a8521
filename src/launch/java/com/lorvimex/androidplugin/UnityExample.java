package com.lorvimex.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lorvimex.androidplugin.accountinfo.AccountInfoController;
import com.lorvimex.androidplugin.accountinfo.AccountInfoPlugin;
import com.lorvimex.androidplugin.accountinfo.IAccountCallback;
import com.lorvimex.androidplugin.camera.CustomCameraActivity;
import com.lorvimex.androidplugin.camera.CustomCameraController;
import com.lorvimex.androidplugin.camera.ICustomCameraCallback;
import com.lorvimex.androidplugin.contactinfo.GetContactInfoTask;
import com.lorvimex.androidplugin.contactinfo.IGetContactInfoTask;
import com.lorvimex.androidplugin.deviceinfo.DeviceInfoPlugin;
import com.lorvimex.androidplugin.deviceinfo.IDeviceInfoCallback;
import com.lorvimex.androidplugin.internetchecker.IInternetCallback;
import com.lorvimex.androidplugin.internetchecker.InternetChecker;
import com.lorvimex.androidplugin.internetchecker.InternetPlugin;
import com.lorvimex.androidplugin.main.MainActivity;
import com.lorvimex.androidplugin.notification.NotificationController;
import com.lorvimex.androidplugin.tts.TTSCallback;
import com.lorvimex.androidplugin.tts.TextToSpeechPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the Unity game's part on the Robolectric host. The device is given what a phone holds
 * (accounts, contacts, telephony ids and a SIM, a wifi and an LTE connection, a TTS engine and
 * cameras); UnityPlayer.currentActivity is the running harness activity. Then each plug-in is
 * constructed and its static methods called with callbacks that print what they get, and the
 * capture screen, the notifications and MainActivity's public methods are used as a caller would.
 * -Dbare=true gives the device none of that data and turns the plug-ins' debug off.
 * Run: mvn -q test -Dtest=UnityExample [-Dbare=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { JpegCamera.class, TtsEngine.class })
public class UnityExample {
	// True only when the property is "true", in any case; anything else, or no property, means a
	// full device.
	private final boolean bare = Boolean.getBoolean("bare");
	private Application app;
	private MainActivity activity;
	private TextToSpeech engine;

	@Before
	public void startDevice() throws Exception {
		ShadowLog.stream = System.out;
		app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, so the plug-ins' permission checks pass.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		// Must come before givePhoneData, whose contacts are inserted through this provider.
		PhoneData.registerContacts();
		// Alarms the app sets then run on the main looper when their time comes, so idleFor in
		// notifications() fires them.
		ShadowAlarmManager.setAutoSchedule(true);
		// The device data is in place before the activity is built, so onCreate already sees it.
		givePhoneData();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Assigned only after setup() has returned, so while onCreate runs the field does not yet
		// hold this activity.
		UnityPlayer.currentActivity = activity;
	}

	/** On a bare device there are no accounts, contacts, SIM or wifi, and mobile data is EDGE. */
	private void givePhoneData() throws Exception {
		if (!bare) {
			AccountManager accounts = AccountManager.get(app);
			shadowOf(accounts).addAccount(new Account("ana.lima@mail.example", "com.google"));
			shadowOf(accounts).addAccount(new Account("ben.okafor@mail.example", "com.google"));
			// An account whose name is a phone number, under a type other than com.google.
			shadowOf(accounts).addAccount(new Account("+15550100", "com.messenger.example"));
			PhoneData.addContact("Ana Lima", "ana.lima@mail.example", "+15550100");
			// A contact with a number and no e-mail.
			PhoneData.addContact("Ben Okafor", null, "+15550111");
			// A contact with an e-mail and no number.
			PhoneData.addContact("Cara", "cara@mail.example");
		}

		// The Android id and the telephony device id are set in both modes.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("356938035643809");
		// When the SIM is absent, no serial or line number is set either.
		shadowOf(telephony).setSimState(bare ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
		if (!bare) {
			shadowOf(telephony).setSimSerialNumber("89014103211118510720");
			shadowOf(telephony).setLine1Number("+15550100");
		}

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile data is connected in both modes; only its type drops from LTE to EDGE on a bare
		// device.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				bare ? TelephonyManager.NETWORK_TYPE_EDGE : TelephonyManager.NETWORK_TYPE_LTE, true,
				NetworkInfo.State.CONNECTED));
		if (!bare) {
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			shadowOf(wifi).setSSID("HomeNet");
			shadowOf(wifi).setBSSID("02:00:00:aa:bb:cc");
			// A literal address, so getByName parses it without a lookup.
			shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.37"));
			shadowOf(wifi).setLinkSpeed(72);
			shadowOf(wifi).setRssi(-55);
			WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
			shadowOf(wifiManager).setConnectionInfo(wifi);
			ScanResult accessPoint = new ScanResult();
			accessPoint.SSID = "HomeNet";
			accessPoint.BSSID = "02:00:00:aa:bb:cc";
			// The same level as the connection's RSSI, so the scan and the connection agree.
			accessPoint.level = -55;
			shadowOf(wifiManager).setScanResults(Arrays.asList(accessPoint));
			// Only a full device has a wifi NetworkInfo; a bare one has none at all.
			shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.CONNECTED));
		}

		// a TTS engine with its data installed, which can speak English of the US and the UK
		PhoneData.installTtsEngine();
		// Only English is added, so TtsEngine answers LANG_NOT_SUPPORTED for any other language.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);

		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// Ids 0 and 1 are the ones Camera.open takes. The back camera is mounted at 90 degrees and
		// the front at 270.
		ShadowCamera.addCameraInfo(0, back);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(1, front);
	}

	private static void step(String what) {
		System.out.println("[Unity] --- " + what);
	}

	private static void print(String what, Object value) {
		System.out.println("[Unity] " + what + " -> " + value);
	}

	// Runs only the tasks already due. Unlike idleFor it does not move the clock, so delayed posts
	// stay queued.
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void plugins() throws Exception {
		new AccountInfoPlugin();
		AccountInfoPlugin.SetDebug(bare ? 0 : 1);
		AccountInfoPlugin.setAccountCallbackListener(new IAccountCallback() {
			public void GetAccountComplete(String emailList, String nameAndPhoneNumbers) {
				print("GetAccountComplete", emailList + " | " + nameAndPhoneNumbers);
			}

			public void GetAccountFail() {
				print("GetAccountFail", "");
			}
		});
		AccountInfoPlugin.getAccount();
		print("AccountInfoController.getEmailAccount", new AccountInfoController(activity).getEmailAccount());

		new DeviceInfoPlugin();
		DeviceInfoPlugin.SetDebug(bare ? 0 : 1);
		DeviceInfoPlugin.init();
		// Counted down by either callback, so the wait below ends on success or on failure.
		final CountDownLatch advertisingId = new CountDownLatch(1);
		DeviceInfoPlugin.setDeviceInfoCallbackListener(new IDeviceInfoCallback() {
			public void GetAdvertisingIdComplete(String id) {
				print("GetAdvertisingIdComplete", id);
				advertisingId.countDown();
			}

			public void GetAdvertisingIdFail(String reason) {
				print("GetAdvertisingIdFail", reason);
				advertisingId.countDown();
			}
		});
		print("getAndroidId", DeviceInfoPlugin.getAndroidId());
		print("getTelephonyDeviceId", DeviceInfoPlugin.getTelephonyDeviceId());
		print("getTelephonySimSerialNumber", DeviceInfoPlugin.getTelephonySimSerialNumber());
		print("getPhoneNumber", DeviceInfoPlugin.getPhoneNumber());
		print("checkSim", DeviceInfoPlugin.checkSim());
		print("generateUniqueId", DeviceInfoPlugin.generateUniqueId());
		DeviceInfoPlugin.getAdvertisingId();
		// Waits at most 10 s. The result is not checked, so a timeout only means no callback line
		// is printed.
		advertisingId.await(10, TimeUnit.SECONDS);

		new InternetPlugin();
		InternetPlugin.SetDebug(bare ? 0 : 1);
		InternetPlugin.setInternetCallbackListener(new IInternetCallback() {
			public void onWifiConnect() {
				print("onWifiConnect", "");
			}

			public void onWifiDisconnect() {
				print("onWifiDisconnect", "");
			}

			public void onWifiSignalStrengthChange(int signal, int percent) {
				print("onWifiSignalStrengthChange", signal + " " + percent + "%");
			}
		});
		InternetPlugin.registerEvent();
		// The broadcast is delivered only when the looper is idled, so idle() runs before the
		// receiver is unregistered.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		InternetPlugin.unRegisterEvent();
		InternetPlugin.scanWifi();
		print("checkInternet", InternetPlugin.checkInternet());
		print("isWifiConnected", InternetPlugin.isWifiConnected());
		print("isMobileConnected", InternetPlugin.isMobileConnected());
		print("isMobileConnectionFast", InternetPlugin.isMobileConnectionFast());
		print("isWifiConnectionFast", InternetPlugin.isWifiConnectionFast());
		print("getWifiIP", InternetPlugin.getWifiIP());
		print("getWifiSSID", InternetPlugin.getWifiSSID());
		print("getWifiBSSID", InternetPlugin.getWifiBSSID());
		print("getWifiSpeed", InternetPlugin.getWifiSpeed());
		print("getWifiRssi", InternetPlugin.getWifiRssi());
		print("InternetChecker.getWifiSignalStrength", new InternetChecker(activity).getWifiSignalStrength());

		new TextToSpeechPlugin();
		TextToSpeechPlugin.SetDebug(bare ? 0 : 1);
		TextToSpeechPlugin.init();
		TextToSpeechPlugin.setTextToSpeechCallbackListener(new TTSCallback() {
			public void Init(int status) {
				print("Init", status);
			}

			public void onStartSpeech(String utteranceId) {
				print("onStartSpeech", utteranceId);
			}

			public void onErrorSpeech(String utteranceId) {
				print("onErrorSpeech", utteranceId);
			}

			public void onDoneSpeech(String utteranceId) {
				print("onDoneSpeech", utteranceId);
			}

			public void onGetLocaleCountry(String localeCountry) {
				print("onGetLocaleCountry", localeCountry);
			}

			public void onSetLocale(int status) {
				print("onSetLocale", status);
			}
		});
		// Lets an engine made by init report its init through the posted onInit.
		idle();
		answerVoiceDataChecks();
		print("checkTTSDataActivity", TextToSpeechPlugin.checkTTSDataActivity());
		TextToSpeechPlugin.checkTTSData();
		// checkTTSData starts another check, which needs answering too.
		answerVoiceDataChecks();
		TextToSpeechPlugin.speakOut("Hello from Unity", "greeting");
		idle();
		// engine stays null when no check was started, and then nothing about the speech is
		// printed.
		if (engine != null) {
			print("the engine spoke", shadowOf(engine).getLastSpokenText());
		}
		TextToSpeechPlugin.setPitch(3);
		TextToSpeechPlugin.setSpeechRate(-1);
		TextToSpeechPlugin.setLocale(1);
		TextToSpeechPlugin.getAvailableLocale();
		TextToSpeechPlugin.setLocaleByCountry("US");
		print("isSpeaking", TextToSpeechPlugin.isSpeaking());
		TextToSpeechPlugin.registerBroadcastEvent();
		TextToSpeechPlugin.unregisterBroadcastEvent();
		TextToSpeechPlugin.shutDownTextToSpeechService();

		GetContactInfoTask task = new GetContactInfoTask(activity, new IGetContactInfoTask() {
			public void GetContactInfoTaskComplete(String names, String numbers, String emails) {
				print("GetContactInfoTaskComplete", names + " | " + numbers + " | " + emails);
			}

			public void GetContactInfoTaskFail() {
				print("GetContactInfoTaskFail", "");
			}
		});
		// Blocks until the task is done; if it is not done within 10 s, get throws
		// TimeoutException.
		task.execute().get(10, TimeUnit.SECONDS);
		// onPostExecute runs on the main looper, so the callback prints only once this idles.
		idle();
		printToasts();
	}

	/**
	 * The TTS engine's voice-data screen answers each check that the app started with "pass"; each
	 * engine that the app then makes reports its init.
	 */
	private void answerVoiceDataChecks() {
		ShadowActivity shadow = shadowOf((Activity) activity);
		ShadowActivity.IntentForResult request;
		// Answers each pending request in turn until none is left.
		while ((request = shadow.getNextStartedActivityForResult()) != null) {
			shadow.receiveResult(request.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
			// Read after each answer, so it holds the engine made in response to the latest one.
			engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		}
		// Lets the new engines' posted onInit run.
		idle();
	}

	@Test
	public void camera() {
		// findFragmentByTag returns null when no fragment carries this tag.
		CustomCameraController controller = (CustomCameraController) activity.getFragmentManager()
				.findFragmentByTag("customCameraController");
		controller.folderName = "UnityShots";
		controller.imageFileName = "shot";
		controller.setCameraCallbackListener(new ICustomCameraCallback() {
			public void CaptureImageComplete(String paths) {
				print("CaptureImageComplete", paths);
			}

			public void CaptureImageCancel() {
				print("CaptureImageCancel", "");
			}

			public void CaptureImageFail() {
				print("CaptureImageFail", "");
			}
		});
		// Two shots, then none (capture screen opened and closed), then one shot with the front
		// camera.
		capture(controller, true, 2);
		capture(controller, true, 0);
		capture(controller, false, 1);
	}

	private void capture(CustomCameraController controller, boolean useBackCamera, int shots) {
		System.out.println("[Unity] camera " + (useBackCamera ? "back" : "front") + ", " + shots + " shots");
		controller.useBackCamera = useBackCamera;
		controller.OpenCamera();
		// Null if OpenCamera started nothing for a result, and the capture stops here.
		Intent request = shadowOf((Activity) activity).getNextStartedActivityForResult().intent;
		// The screen is built from the very intent OpenCamera sent, so it sees the extras put
		// there.
		ActivityController<CustomCameraActivity> screen = Robolectric.buildActivity(CustomCameraActivity.class, request)
				.setup();
		CustomCameraActivity camera = screen.get();
		int captureButton = camera.getResources().getIdentifier("captureButton", "id", camera.getPackageName());
		int closeButton = camera.getResources().getIdentifier("closeButton", "id", camera.getPackageName());
		for (int i = 0; i < shots; i++) {
			camera.findViewById(captureButton).performClick();
		}
		camera.findViewById(closeButton).performClick();
		// Hands the capture screen's result back to MainActivity, as the system does when that
		// screen finishes.
		shadowOf((Activity) activity).receiveResult(request, shadowOf(camera).getResultCode(),
				shadowOf(camera).getResultIntent());
		// Torn down before the next capture builds a new screen.
		screen.pause().stop().destroy();
	}

	@Test
	public void notifications() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		step("ShowNotification(), then 2 s pass");
		activity.ShowNotification();
		// Two seconds of looper time, so anything ShowNotification posts with a delay of up to 2 s
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		printNotifications(manager);
		// get(0) throws if nothing was posted.
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		step("the notification is opened");
		// Fires the PendingIntent. The activity start it makes is only recorded by the app shadow,
		// not run.
		posted.contentIntent.send();
		Intent opened = shadowOf(app).getNextStartedActivity();
		// A second MainActivity is built from that intent, as opening the notification would do.
		Robolectric.buildActivity(MainActivity.class, opened).setup();

		NotificationController notifications = new NotificationController(activity);
		int debug = bare ? 0 : 1;
		Notification simple = notifications.notificationSimple(7, "scheduled", "scheduled message", "ticker",
				false, false);
		step("scheduleNotification under 201 and 202, cancelScheduledNotification(201), then 1 s passes");
		notifications.scheduleNotification(201, simple, 1000, debug);
		notifications.scheduleNotification(202, simple, 1000, debug);
		notifications.cancelScheduledNotification(201, debug);
		// cancelAll clears only what is already shown, so the print below shows just what fires in
		// the next second.
		manager.cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		printNotifications(manager);
		step("scheduleNotification under 203, cancelPrev, clearAll, cancelPrev, then 1 s passes");
		notifications.scheduleNotification(203, simple, 1000, debug);
		notifications.cancelPrevScheduledNotification(!bare);
		notifications.clearAllScheduledNotification(!bare);
		// A second cancelPrev after clearAll, when nothing is left scheduled.
		notifications.cancelPrevScheduledNotification(!bare);
		manager.cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		printNotifications(manager);

		step("showSimpleNotification, showBigNotification, dispatchNotification(notificationBig)");
		notifications.showSimpleNotification("simple", "simple message", "ticker", true, true);
		printNotifications(manager);
		notifications.showBigNotification();
		printNotifications(manager);
		notifications.dispatchNotification(notifications.notificationBig("big", "big message", "ticker", true, true));
		printNotifications(manager);
		manager.cancelAll();
		step("scheduleAlarmNotification with 3 s delay, then 3 s pass");
		notifications.scheduleAlarmNotification(simple, 3000, debug);
		// idleFor reaches the 3 s mark, so the alarm set 3000 ms ahead comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		printNotifications(manager);
		printToasts();
	}

	private void printNotifications(NotificationManager manager) {
		// size() counts what the shadow holds, while the loop lists only the active notifications.
		System.out.println("[Unity] notifications posted: " + shadowOf(manager).size());
		for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
			Bundle extras = posted.getNotification().extras;
			// Null unless the notification carries text lines, as an inbox style does.
			CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
			print("notification " + posted.getId(), extras.get(Notification.EXTRA_TITLE) + ": "
					+ extras.get(Notification.EXTRA_TEXT) + (lines == null ? "" : " " + Arrays.toString(lines))
					+ " #" + posted.getNotification().number);
		}
	}

	@Test
	public void activityMethods() {
		activity.shareURL("Hoppy Island", "Come and play", "http://www.studio.example/");
		activity.shareImage("MyImage", "very smile", "/sdcard/DCIM/test/coin.png");
		// Drains every started activity. Only choosers are printed, with the type and extras of
		// the intent they wrap.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null;) {
			if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
				Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
				print("chooser " + shared.getType(), shared.getExtras());
			}
		}
		activity.startSpeechRecognition(5);
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
				new ArrayList<String>(Arrays.asList("hello", "yellow", "fellow", "hollow", "hallo", "mellow", "jello")));
		// The results go to the latest recognizer made, which is the one startSpeechRecognition
		// created.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		step("the device reports where it is to the updates that onCreate asked for");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(47.4979);
		here.setLongitude(19.0402);
		// Delivered to the listeners registered with the location manager; idle() then runs what
		// they post.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
		printToasts();
	}

	private void printToasts() {
		// Every toast shown during this test, in the order shown.
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (Toast toast : toasts) {
			print("toast", ReflectionHelpers.getField(shadowOf(toast), "text"));
		}
	}
}
