/*
 * Activity that drives a set of device-feature controllers from buttons and lifecycle callbacks,
 * and also acts as the speech-recognition listener. onCreate builds each controller once, adds the
 * fragment-based ones to the FragmentManager under string tags, and wires every Button under
 * uiHolder to onClick, which routes by view id. The lifecycle methods keep the controllers in
 * step: indexing is set up in onStart and stopped in onPause and onStop, audio is released in
 * onStop, and the recognizer made in onCreate is destroyed in onDestroy. Speech results reach the
 * RecognitionListener methods after startSpeechRecognition calls startListening.
 */
package com.lorvimex.androidplugin.main;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.alarm.AlarmController;
import com.lorvimex.androidplugin.appindexing.AppIndexingController;
import com.lorvimex.androidplugin.audiorecorder.MicRecorder;
import com.lorvimex.androidplugin.camera.CameraController;
import com.lorvimex.androidplugin.camera.CameraFragment;
import com.lorvimex.androidplugin.camera.CustomCameraController;
import com.lorvimex.androidplugin.contactinfo.ContactController;
import com.lorvimex.androidplugin.deviceinfo.DeviceInfoController;
import com.lorvimex.androidplugin.gps.GPSController;
import com.lorvimex.androidplugin.image.ImageController;
import com.lorvimex.androidplugin.internetchecker.InternetChecker;
import com.lorvimex.androidplugin.notification.NotificationController;
import com.lorvimex.androidplugin.shareintent.ShareIntentController;
import com.lorvimex.androidplugin.speech.SpeechController;
import com.lorvimex.androidplugin.tts.TextToSpeechController;
import com.lorvimex.androidplugin.utils.IFinishCheckInternet;
import com.lorvimex.androidplugin.utils.Utils;
import com.lorvimex.androidplugin.vibrator.VibratorController;
import com.lorvimex.androidplugin.videoplayer.VideoPlayerController;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener, IFinishCheckInternet, RecognitionListener {
	private static final String TAG = "MainActivity";
	private AlarmController alarmController;
	private NotificationController notificationController;
	private AppIndexingController appIndexingController;
	private VibratorController vibratorController;
	private GPSController gpsController;
	private VideoPlayerController videoPlayerController;
	private ShareIntentController shareIntentController;
	private MicRecorder audioRecorder;
	private CameraController cameraController;
	private CameraFragment cameraFragment;
	private SpeechController speechController;
	private ContactController contactController;
	private TextToSpeechController textToSpeechController;
	private InternetChecker internetChecker;
	private ImageController imageController;
	private DeviceInfoController deviceInfoController;
	private Utils utils;

	private CustomCameraController customCameraController;
	/**
	 * Created in onCreate with this activity as its listener and destroyed in onDestroy; every
	 * RecognitionListener callback below is driven by it.
	 */
	private SpeechRecognizer speechRecognizer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Utils is built before setContentView and kept for the immersive-mode toggle and the rate
		// popup.
		utils = new Utils(this);
		setContentView(R.layout.activity_main);

		alarmController = new AlarmController(this);
		alarmController.init();

		audioRecorder = new MicRecorder(this);
		audioRecorder.initAudioRecorder(
				"androidplugin/audiomo/", "testko", false);

		shareIntentController = new ShareIntentController(this);

		notificationController = new NotificationController(this);
		appIndexingController = new AppIndexingController(this);

		vibratorController = new VibratorController(this);

		// get GPS
		gpsController = new GPSController(this);
		gpsController.init(true, 0, 1);

		videoPlayerController = new VideoPlayerController(this);

		speechController = new SpeechController(this);

		// Built from the application context. setRecognitionListener routes events to the
		// callbacks on this activity, so startSpeechRecognition relies on this step having run.
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this
				.getApplicationContext());
		speechRecognizer.setRecognitionListener(this);

		cameraController = new CameraController();
		cameraController.folderName = "TestingAUP";

		// Each controller below is added without a container view under its own string tag, one
		// transaction each; commit() schedules the add rather than running it at once, so these
		// fragments are not yet attached when onCreate returns.
		FragmentManager fm = getFragmentManager();

		fm.beginTransaction().add(cameraController, "cameraController")
				.commit();

		imageController = new ImageController();
		fm.beginTransaction().add(imageController, "imageController")
				.commit();

		textToSpeechController = new TextToSpeechController();
		fm.beginTransaction()
				.add(textToSpeechController, "textToSpeechController").commit();

		contactController = new ContactController();
		fm.beginTransaction().add(contactController, "contactController")
				.commit();

		customCameraController = new CustomCameraController();
		fm.beginTransaction()
				.add(customCameraController, "customCameraController").commit();

		// Only constructed here; unlike the controllers above it is not added to the
		// FragmentManager.
		cameraFragment = new CameraFragment();

		deviceInfoController = new DeviceInfoController(this);
		deviceInfoController.init();

		internetChecker = new InternetChecker(this);

		// GetExtra yields 1 when the launching intent came from a content intent built by
		// NotificationController, which sets isOpenByNotification to 1, and 0 otherwise.
		int isOpenByNotification = notificationController.GetExtra();

		if (isOpenByNotification == 1) {
			System.out.println("[MainActivity] check message: "
					+ isOpenByNotification);
		} else {
			System.out.println("[MainActivity] no extra message!");
		}

		// how to add multiple onclick listeners
		 ArrayList<View> children = Utils.getAllChildrenOfView(findViewById(R.id.uiHolder));
		 for (View child:children){
			 if(child instanceof Button){
				 System.out.println("detect button!");
				 child.setOnClickListener(this);
			 }
		 }

		System.out.println("onCreate Main!");
	}

	@Override
	public void onClick(View v) {
		System.out.println("check click " + v.getId());
		// Ids with no case fall to default and do nothing. On the stop button, stopAudioRecord and
		// then loadSoundPool run in that order on the same click.
		switch (v.getId()) {
		case R.id.notificationButton:
			appIndexingController.startIndex();
			break;
		case R.id.vibratorButton:
			vibratePattern();
			break;
		case R.id.immersiveButton:
			immersiveMode();
			break;
		case R.id.startRecordButton:
			audioRecorder.startAudioRecord();
			break;
		case R.id.stopRecordButton:
			audioRecorder.stopAudioRecord();
			audioRecorder.loadSoundPool();
			break;
		case R.id.playAudioButton:
			audioRecorder.playAudioRecord(1.5f);
			break;
		case R.id.stopAudioButton:
			audioRecorder.stopAudioRecordPlay();
			break;
		case R.id.playVideoButton:
			playVideo();
			break;
		default:
			break;
		}

	}

	/**
	 * Shares <external storage>/DCIM/test/coin.png through shareImage; the path is built by string
	 * concatenation and is not checked for existence.
	 */
	private void ShareIntent() {
		File rootsd = Environment.getExternalStorageDirectory();
		File dcim = new File(rootsd.getAbsolutePath() + "/DCIM");
		String imagePath = dcim.toString() + "/test/coin.png";
		Log.d("Main", "ShareIntent imagePath " + imagePath);
		System.out.println(" imagePath " + imagePath);
		shareImage("MyImage", "very smile", imagePath);
	}

	private void showRatePopup() {
		utils.showRatePopup("rate me", "rate us please!",
				"com.prettypet.google.prettycalc");
	}

	private void flashLightOnOff() {
	}

	private void vibrate() {
		if (vibratorController.isVibrating) {
			vibratorController.stopVibrate();
		} else {
			vibratorController.vibrate(400);
		}
	}

	/**
	 * Toggles on the controller's isVibrating flag: a press while vibrating stops it, otherwise
	 * the pattern {0, 100, 1000} is passed on.
	 */
	private void vibratePattern() {
		if (vibratorController.isVibrating) {
			vibratorController.stopVibrate();
		} else {
			long[] vibratePattern = { 0, 100, 1000 };
			vibratorController.vibratePattern(vibratePattern);
		}
	}

	/**
	 * Toggles on utils.isImmersiveMode: enters immersive mode with 500 when it is off, otherwise
	 * shows the system UI again.
	 */
	private void immersiveMode() {
		if (!utils.isImmersiveMode) {
			utils.immerseMode(500);
		} else {
			utils.showSystemUI();
		}
	}

	private void playVideo() {
		videoPlayerController.startVideoPlayerIntent("kitkat");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed with no action; every other item goes to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start; onPause and onStop both call stopIndex, so a pause followed by a
		// stop stops indexing twice.
		appIndexingController
				.init("Hoppy Island",
						"android-app://com.lorvimex.androidplugin/play.google.com/store/apps/details?id=com.lorvimex.androidplugin",
						"http://www.studio.example/");
	}

	@Override
	protected void onStop() {
		// stopIndex runs before super.onStop and the audio release after it, each time the
		// activity stops.
		appIndexingController.stopIndex();
		super.onStop();
		audioRecorder.releaseAudio();

	}

	@Override
	protected void onPause() {
		appIndexingController.stopIndex();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		speechRecognizer.destroy();
		super.onDestroy();
	}

	public void shareURL(String subject, String subjectContent, String url) {
		shareIntentController.shareURL(subject, subjectContent, url);
	}

	public void shareImage(String subject, String subjectContent, String path) {
		shareIntentController.shareImage(subject, subjectContent, path);
	}

	/**
	 * Builds a notification with id 1101 and schedules it 2000 ms ahead with debug state 1. The id
	 * is also the PendingIntent request code, so calling this again replaces the pending alarm
	 * instead of adding another.
	 */
	public void ShowNotification() {
		int id = 1101;
		Notification notification = notificationController
				.notificationSimple(id, "notification title",
						"notification message",
						"notification ticker message", true, true);
		notificationController.scheduleNotification(id, notification, 2000, 1);
	}

	@Override
	public void checkInternetComplete(boolean isSuccess) {
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The bundle handed to pause here is the one later given to resume in
		// onRestoreInstanceState, so both calls work on the same saved state.
		videoPlayerController.pause(savedInstanceState);
	};

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		videoPlayerController.resume(savedInstanceState);
	}

	void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Free-form language model with maxMatch capping the candidates. The intent goes to this
	 * activity's SpeechRecognizer rather than startActivityForResult, so answers arrive in
	 * onResults and the other listener callbacks.
	 */
	public void startSpeechRecognition(int maxMatch) {
		Intent intent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
				this.getPackageName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say something!");
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, maxMatch);

		speechRecognizer.startListening(intent);

		showToastMessage("[speech recognition]: startListening");

		Log.d("[speech recognition]", "startListening");
	}

	/**
	 * Prepares a Looper on its own thread, fetches the advertising id there, builds a Handler
	 * bound to that Looper, then quits the Looper.
	 */
	class LooperThread extends Thread {
		public Handler mHandler;

		public void run() {
			// prepare must come before new Handler() on this thread, since the no-argument Handler
			// binds to the current thread's Looper.
			Looper.prepare();

			deviceInfoController.getAdvertisingId();

			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					// process incoming messages here
				}
			};

			Looper.myLooper().quit();
		}
	}

	/**
	 * Plain Runnable doing the same advertising-id call, with no Looper setup.
	 */
	class Task implements Runnable {
		@Override
		public void run() {
			deviceInfoController.getAdvertisingId();
		}
	}

	/**
	 * This and the following listener callbacks only show a toast and write a debug log entry,
	 * except onResults, which reports the text, and onRmsChanged, which is empty.
	 */
	@Override
	public void onBeginningOfSpeech() {
		showToastMessage("[speech recognition]: onBeginningOfSpeech");
		Log.d("[speech recognition]", "onBeginningOfSpeech");
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
		showToastMessage("[speech recognition]: onBufferReceived");
		Log.d("[speech recognition]", "onBufferReceived");
	}

	@Override
	public void onEndOfSpeech() {
		showToastMessage("[speech recognition]: onEndOfSpeech");
		Log.d("[speech recognition]", "onEndOfSpeech");
	}

	@Override
	public void onError(int error) {
		showToastMessage("[speech recognition]: onError");
		Log.d("[speech recognition]", "onError");
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
		showToastMessage("[speech recognition]: onEvent");
		Log.d("[speech recognition]", "onEvent");
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		showToastMessage("[speech recognition]: onPartialResults");
		Log.d("[speech recognition]", "onPartialResults");
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		showToastMessage("[speech recognition]: onReadyForSpeech");
		Log.d("[speech recognition]", "onReadyForSpeech");
	}

	@Override
	public void onResults(Bundle results) {
		// recognized candidates, best match first
		ArrayList<String> recoResultsList = results
				.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (!recoResultsList.isEmpty()) {
			showToastMessage("[speech recognition got text]: "
					+ recoResultsList.get(0));
			// log up to five candidates, fewer may be returned
			StringBuilder resultsLog = new StringBuilder("onResults: [1]"
					+ recoResultsList.get(0));
			// Starts at index 1 because the best match is already in the builder. Example:
			// candidates a, b, c log as "onResults: [1]a[2]: b[3]: c"; with eight candidates only
			// [1] to [5] appear.
			for (int i = 1; i < recoResultsList.size() && i < 5; i++) {
				resultsLog.append("[").append(i + 1).append("]: ")
						.append(recoResultsList.get(i));
			}
			Log.d("[speech recognition]", resultsLog.toString());
		}
	}

	@Override
	public void onRmsChanged(float rmsdB) {
	}
}
