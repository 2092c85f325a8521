package com.lorvimex.androidplugin.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.lorvimex.androidplugin.PhoneData;
import com.lorvimex.androidplugin.TtsEngine;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TtsEngine.class)
public class TextToSpeechPluginTest {
	private Activity activity;
	private final List<String> events = new ArrayList<String>();
	/**
	 * Records each callback as a string, so a test can compare the whole sequence in order.
	 */
	private final TTSCallback recorder = new TTSCallback() {
		public void Init(int status) {
			events.add("Init " + status);
		}

		public void onStartSpeech(String utteranceId) {
			events.add("start " + utteranceId);
		}

		public void onErrorSpeech(String utteranceId) {
			events.add("error " + utteranceId);
		}

		public void onDoneSpeech(String utteranceId) {
			events.add("done " + utteranceId);
		}

		public void onGetLocaleCountry(String localeCountry) {
			events.add("countries " + localeCountry);
		}

		public void onSetLocale(int status) {
			events.add("locale " + status);
		}
	};

	@Before
	public void start() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before init; the activity must be this one because the data-check intent is looked
		// for on it.
		UnityPlayer.currentActivity = activity;
		// The instance is dropped; the tests use the plugin only through its static methods.
		new TextToSpeechPlugin();
	}

	/** Unity's init and listener; the engine's data check passes and the engine it makes reports success. */
	private TextToSpeech init() {
		return init(TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
	}

	private TextToSpeech init(int checkResult) {
		TextToSpeechPlugin.init();
		TextToSpeechPlugin.setTextToSpeechCallbackListener(recorder);
		// Init posts its work to the main looper, so the check activity is only started after an
		// idle.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		// Stands in for the check activity returning with the given result code.
		shadowOf(activity).receiveResult(check.intent, checkResult, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	@Test
	public void initChecksTheDataMakesTheEngineAndSpeaks() {
		PhoneData.installTtsEngine();
		TextToSpeech engine = init();
		assertTrue(TextToSpeechPlugin.checkTTSDataActivity());
		TextToSpeechPlugin.speakOut("Hello from Unity", "greeting");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello from Unity", shadowOf(engine).getLastSpokenText());
		assertEquals(Arrays.asList("Init 1", "start greeting", "done greeting"), events);
		assertFalse(TextToSpeechPlugin.isSpeaking());
		TextToSpeechPlugin.shutDownTextToSpeechService();
		assertTrue(shadowOf(engine).isShutdown());
		events.clear();
		TextToSpeechPlugin.getAvailableLocale();
		// With no language added, the list is empty: nothing follows "countries ".
		assertEquals(Arrays.asList("countries "), events);
	}

	@Test
	public void missingVoiceDataOpensTheInstallerAndTheEngineIsMadeOnceItIsInstalled() {
		PhoneData.installTtsEngine();
		init(TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
		// No Init until the installed broadcast arrives.
		assertEquals(0, events.size());
		activity.sendBroadcast(new Intent(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Init 1"), events);
	}

	@Test
	public void withoutAnEngineNothingIsCheckedAndLocalesFail() {
		TextToSpeechPlugin.init();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(TextToSpeechPlugin.checkTTSDataActivity());
		// Without an engine, no check activity is started.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
		TextToSpeechPlugin.setTextToSpeechCallbackListener(recorder);
		TextToSpeechPlugin.setLocale(1);
		TextToSpeechPlugin.setLocaleByCountry("GB");
		TextToSpeechPlugin.getAvailableLocale();
		// Each locale setter reports 0 when there is no engine, and the country list is empty.
		assertEquals(Arrays.asList("locale 0", "locale 0", "countries "), events);
	}

	@Test
	public void pitchAndRateAreHeldBetweenATenthAndTwo() {
		PhoneData.installTtsEngine();
		init();
		// Clears the log so that only the setters' lines are compared.
		ShadowLog.clear();
		TextToSpeechPlugin.setPitch(3);
		TextToSpeechPlugin.setPitch(-1);
		TextToSpeechPlugin.setSpeechRate(2.5f);
		TextToSpeechPlugin.setSpeechRate(-0.5f);
		TextToSpeechPlugin.setSpeechRate(1.5f);
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TextToSpeechController.TAG)) {
			logged.add(item.msg);
		}
		// Values are held to [0.1, 2.0]: 3 gives 2.0, -1 gives 0.1, and 1.5 is kept.
		assertEquals(Arrays.asList("setPitch ( pitch :2.0 ) ", "setPitch ( pitch :0.1 ) ",
				"setSpeechRate ( speechRate :2.0 ) ", "setSpeechRate ( speechRate :0.1 ) ",
				"setSpeechRate ( speechRate :1.5 ) "), logged);
	}

	/** The countries that the engine's locale list reports, each once, after it is made. */
	private TreeSet<String> countries() {
		TextToSpeechPlugin.getAvailableLocale();
		// Takes the report off the list, so events keeps only the locale results.
		String reported = events.remove(events.size() - 1);
		assertTrue(reported, reported.startsWith("countries "));
		// A TreeSet makes the comparison ignore order and repeats.
		return new TreeSet<String>(Arrays.asList(reported.substring("countries ".length()).split(",")));
	}

	@Test
	public void localeNumbersAndCountries() {
		PhoneData.installTtsEngine();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		TextToSpeech engine = init();
		events.clear();
		TextToSpeechPlugin.setLocale(1);
		assertEquals(Locale.UK, shadowOf(engine).getCurrentLanguage());
		TextToSpeechPlugin.setLocale(12);
		TextToSpeechPlugin.setLocale(99);
		assertEquals(Locale.US, shadowOf(engine).getCurrentLanguage());
		// Japanese is not on the engine; any number past 20 is American English
		assertEquals(Arrays.asList("locale 1", "locale 0", "locale 1"), events);

		events.clear();
		assertEquals(new TreeSet<String>(Arrays.asList("GB", "US")), countries());
		TextToSpeechPlugin.setLocaleByCountry("GB");
		assertEquals(Locale.UK, shadowOf(engine).getCurrentLanguage());
		// a country that the engine lacks is reported as not set, and changes nothing
		TextToSpeechPlugin.setLocaleByCountry("JP");
		assertEquals(Locale.UK, shadowOf(engine).getCurrentLanguage());
		assertEquals(Arrays.asList("locale 1", "locale 0"), events);
		// the list is made once: a language added later is not in it
		ShadowTextToSpeech.addLanguageAvailability(Locale.CANADA);
		assertEquals(new TreeSet<String>(Arrays.asList("GB", "US")), countries());
	}

	@Test
	public void anEngineWithoutEnglishHasItsOwnCountries() {
		PhoneData.installTtsEngine();
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
		TextToSpeech engine = init();
		// With no English on the engine, only the languages added are listed.
		assertEquals(new TreeSet<String>(Arrays.asList("DE", "FR")), countries());
		TextToSpeechPlugin.setLocaleByCountry("FR");
		assertEquals(Locale.FRANCE, shadowOf(engine).getCurrentLanguage());
	}
}
