package com.lorvimex.androidplugin.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.VideoView;

import com.lorvimex.androidplugin.R;
import com.lorvimex.androidplugin.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so anything registered in
		// onCreate, such as the GPS request, already exists when a test begins.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private void press(int id) {
		// The click listener runs at once on the test thread; only work it posts to the main
		// looper waits for idleFor.
		activity.findViewById(id).performClick();
	}

	private static void idleFor(long ms) {
		// Moves the paused main looper's clock ahead and runs every task due by then; delayed
		// posts never run without this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static VideoView video(MainActivity activity) {
		// Searches the whole window; null when no VideoView was ever added, which the restore test
		// depends on.
		for (View view : Utils.getAllChildrenOfView(activity.getWindow().getDecorView())) {
			if (view instanceof VideoView) {
				return (VideoView) view;
			}
		}
		return null;
	}

	@Test
	public void startsWithItsEightButtonsWiredAndItsMenu() {
		int[] buttons = { R.id.notificationButton, R.id.vibratorButton, R.id.immersiveButton, R.id.startRecordButton,
				R.id.stopRecordButton, R.id.playAudioButton, R.id.stopAudioButton, R.id.playVideoButton };
		for (int id : buttons) {
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.uiHolder)).getMenu();
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		// Tearing down through destroy must not throw after the menu was used.
		controller.pause().stop().destroy();
	}

	@Test
	public void vibratorButtonStartsThePatternThenStopsIt() {
		Vibrator vibrator = activity.getSystemService(Vibrator.class);
		press(R.id.vibratorButton);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Wait 0 ms, vibrate 100, pause 1000; repeat index 0 loops from the start until the second
		// press cancels it.
		assertArrayEquals(new long[] { 0, 100, 1000 }, shadowOf(vibrator).getPattern());
		assertEquals(0, shadowOf(vibrator).getRepeat());
		press(R.id.vibratorButton);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void immersiveButtonHidesTheBarsHalfASecondLaterThenShowsThem() {
		View decor = activity.getWindow().getDecorView();
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		press(R.id.immersiveButton);
		// 499 then 1 more pins the hide to exactly 500 ms after the press.
		idleFor(499);
		assertEquals(0, decor.getSystemUiVisibility() & hidden);
		idleFor(1);
		assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
		press(R.id.immersiveButton);
		// The second press clears every visibility flag, not just the three it set.
		assertEquals(0, decor.getSystemUiVisibility());

		// shown again before the delay is up: the bars stay
		press(R.id.immersiveButton);
		// The pending hide has to be dropped here, or it would fire inside the next second.
		press(R.id.immersiveButton);
		idleFor(1000);
		assertEquals(0, decor.getSystemUiVisibility());
	}

	@Test
	public void recordButtonsRecordTheMicrophoneThenPlayTheRecordingFaster() {
		String path = Environment.getExternalStorageDirectory() + "/androidplugin/audiomo/testko.3gp";
		// The private field names audioRecorder, mediaRecorder and soundPool are read by
		// reflection, so renaming them breaks this test.
		Object recorder = ReflectionHelpers.getField(activity, "audioRecorder");
		press(R.id.startRecordButton);
		MediaRecorder mediaRecorder = ReflectionHelpers.getField(recorder, "mediaRecorder");
		assertEquals(path, shadowOf(mediaRecorder).getOutputPath());
		assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(mediaRecorder).getAudioSource());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).getState());
		// The output folder exists once recording has started.
		assertTrue(new File(path).getParentFile().isDirectory());

		press(R.id.stopRecordButton);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(mediaRecorder).getState());
		press(R.id.playAudioButton);
		SoundPool soundPool = ReflectionHelpers.getField(recorder, "soundPool");
		// Delta 0: the playback rate must be exactly 1.5.
		assertEquals(1.5f, shadowOf(soundPool).getPathPlaybacks(path).get(0).rate, 0);
		press(R.id.stopAudioButton);

		controller.pause().stop();
		// Stopping the activity releases the pool and nulls the field.
		assertNull(ReflectionHelpers.getField(recorder, "soundPool"));
	}

	@Test
	public void playVideoButtonPlaysKitkatAndASavedStateKeepsItsPlace() {
		press(R.id.playVideoButton);
		VideoView video = video(activity);
		assertEquals("android.resource://com.lorvimex.androidplugin/" + R.raw.kitkat,
				shadowOf(video).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		video.seekTo(1200);

		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		// Saving the state pauses playback.
		assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
		VideoView restored = video(Robolectric.buildActivity(MainActivity.class).setup(saved).get());
		// The new activity seeks to the saved position and starts again.
		assertEquals(1200, restored.getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadowOf(restored).getCurrentVideoState());
	}

	@Test
	public void restoringWithoutASavedVideoPlaysNone() {
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		assertNull(video(Robolectric.buildActivity(MainActivity.class).setup(saved).get()));
	}

	@Test
	public void notificationButtonStartsTheViewActionThatPauseAndStopEnd() {
		String action = "http://schema.org/ViewAction \"Hoppy Island\" http://www.studio.example/ "
				+ "android-app://com.lorvimex.androidplugin/play.google.com/store/apps/details?id=com.lorvimex.androidplugin";
		press(R.id.notificationButton);
		assertEquals(Arrays.asList("start " + action), logs("AppIndexApi"));
		controller.pause().stop();
		// Pause and stop each log an end, so one start is followed by two ends.
		assertEquals(Arrays.asList("start " + action, "end " + action, "end " + action), logs("AppIndexApi"));
	}

	@Test
	public void gpsUpdatesAreAskedOnCreateAndALocationIsTakenIn() {
		LocationManager locationManager = activity.getSystemService(LocationManager.class);
		LocationRequest request = shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
		// Any time apart, but at least one metre moved between updates.
		assertEquals(0, request.getIntervalMillis());
		assertEquals(1f, request.getMinUpdateDistanceMeters(), 0);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(47.5);
		location.setLongitude(19.25);
		shadowOf(locationManager).simulateLocation(location);
		// The location callback is delivered through the main looper, so it needs one idle to run.
		idleFor(0);
		assertTrue(logs("GPSController").contains("onLocationChanged 47.5,19.25"));
	}

	@Test
	public void shareMethodsStartAChooserWithTheSubjectTextAndUrlOrImage() {
		activity.shareURL("Hoppy Island", "Come and play", "http://www.studio.example/");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("text/plain", shared.getType());
		assertEquals("Hoppy Island", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Come and play http://www.studio.example/", shared.getStringExtra(Intent.EXTRA_TEXT));

		activity.shareImage("MyImage", "very smile", "/sdcard/DCIM/test/coin.png");
		shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", shared.getType());
		assertEquals("very smile", shared.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/DCIM/test/coin.png"), shared.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void speechRecognitionListensThenToastsTheBestMatchAndLogsFive() {
		activity.startSpeechRecognition(7);
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		// The number passed in becomes the recogniser's maximum result count.
		assertEquals(7, recognizer.getLastRecognizerIntent().getIntExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 0));

		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
				new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
		recognizer.triggerOnResults(results);
		assertEquals("[speech recognition got text]: a", ShadowToast.getTextOfLatestToast());
		// Only the first five of the seven results are logged, while the toast shows the first.
		assertTrue(logs("[speech recognition]").contains("onResults: [1]a[2]: b[3]: c[4]: d[5]: e"));
	}
}
