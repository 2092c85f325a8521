/*
 * A headless Fragment that owns one Android TextToSpeech engine and reports its events to a
 * TTSCallback. When the fragment attaches, onActivityCreated registers the data-installed receiver
 * and starts the voice-data check. onActivityResult then either creates the engine or launches the
 * installer, and the receiver creates the engine once installation finishes. onInit sets hasInit
 * and reports 1 or 0 through Init. Speaking, pitch, rate and locale calls act only while tts is
 * non-null, and getAvailableLocale also needs hasInit; setLocaleByCountry searches the localeList
 * that getAvailableLocale fills.
 */
package com.lorvimex.androidplugin.tts;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TextToSpeechController extends Fragment implements TextToSpeech.OnInitListener {
	protected static final String TAG = "TextToSpeechController";
	/**
	 * Request code passed to startActivityForResult in checkTTSData; onActivityResult uses it to
	 * recognise the voice-data check result.
	 */
	private int MY_DATA_CHECK_CODE = 0;
	private TextToSpeech tts;
	private Activity activity;
	/**
	 * Set true only by a successful onInit and reset by onActivityCreated and Shutdown;
	 * getAvailableLocale reports "" while it is false.
	 */
	private boolean hasInit = false;
	/**
	 * Cache filled by getAvailableLocale; localeCountry holds the same locales' country codes
	 * joined by commas, for example "US,GB", and null means no scan has found any.
	 */
	private List<Locale> localeList = new ArrayList<Locale>();
	private String localeCountry = null;
	
	private TTSCallback ttsCallback;
	private String whatToSay;
	
	/**
	 * Calls getTTSInstance, so the engine is only created once when the installer reports that
	 * voice data has been installed.
	 */
	BroadcastReceiver ttsBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED)) {
				getTTSInstance();
			}
		}
	};

	/**
	 * Each event is passed on to ttsCallback with the engine's utterance id when a callback is
	 * set, and logged either way.
	 */
	UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
		@Override
		public void onStart(String utteranceId) {
			if (ttsCallback != null) {
				ttsCallback.onStartSpeech(utteranceId);
			}

			Log.d(TAG, "onStart ( utteranceId :" + utteranceId + " ) ");
		}

		@Override
		public void onError(String utteranceId) {
			if (ttsCallback != null) {
				ttsCallback.onErrorSpeech(utteranceId);
			}
			Log.d(TAG, "onError ( utteranceId :" + utteranceId + " ) ");
		}

		@Override
		public void onDone(String utteranceId) {
			if (ttsCallback != null) {
				ttsCallback.onDoneSpeech(utteranceId);
			}
			Log.d(TAG, "onDone ( utteranceId :" + utteranceId + " ) ");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getActivityInstance();
		Log.e("TTS", " onCreate");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Cleared before a new check so locale queries report "" until the engine created by this
		// cycle finishes onInit.
		hasInit = false;
		this.getActivityInstance();
		// The receiver is registered before the check starts, so an installation triggered from
		// onActivityResult is still seen when it completes.
		this.registerBroadcastEvent();
		this.checkTTSData();

		Log.e("TTS", " onActivityCreated");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void checkTTSData() {
		// The check runs only when an activity for the install action resolves; otherwise this
		// path never creates an engine.
		if (this.checkTTSActivity()) {
			Log.e("TTS", " checking TTSData...");
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
		}
	}
	
	public boolean checkTTSActivity() {
		this.getActivityInstance();
		PackageManager pm = activity.getPackageManager();
		boolean result = false;
		Intent installIntent = new Intent();
		installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
		// MATCH_DEFAULT_ONLY limits the lookup to activities that take the default category, which
		// are the ones an implicit startActivity could launch.
		ResolveInfo resolveInfo = pm.resolveActivity( installIntent, PackageManager.MATCH_DEFAULT_ONLY );
        if( resolveInfo == null ) {
        	Log.e("TTS", " Not able to find the activity which should be started for this intent ");
        	result = false;
        } else {
        	Log.e("TTS", " able to find the activity which should be started for this intent ");
        	result = true;
        }
        return result;
	}
	
	public void registerBroadcastEvent() {
		getActivity().registerReceiver(ttsBroadcastReceiver, new IntentFilter(TextToSpeech.Engine.ACTION_TTS_DATA_INSTALLED));
	}

	public void unregisterBroadcastEvent() {
		getActivity().unregisterReceiver(ttsBroadcastReceiver);
	}
	
	private void getTTSInstance() {
		// Both onActivityResult and the receiver call this, and the null check keeps a second call
		// from replacing a live engine; the engine reports readiness later through onInit.
		if (tts == null) {
			tts = new TextToSpeech(getActivity(), this);
			tts.setOnUtteranceProgressListener(utteranceProgressListener);
		}
	}

	private void getActivityInstance() {
		if (activity == null) {
			activity = getActivity();
		}
	}
	
	public void setTextToSpeechCallbackListener(TTSCallback ttsCallback) {
		this.ttsCallback = ttsCallback;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("TTS", " onActivityResult");
		if (requestCode == MY_DATA_CHECK_CODE) {
			Log.e("TTS", " onActivityResult MY_DATA_CHECK_CODE");
			// Any result other than CHECK_VOICE_DATA_PASS opens the installer, and the receiver
			// then builds the engine when ACTION_TTS_DATA_INSTALLED arrives.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				Log.e("TTS", " onActivityResult CHECK_VOICE_DATA_PASS");
				Log.e("TTS", " data is installed");
				this.getTTSInstance();
			} else {
				Log.e("TTS", " missing data, install it");
				Intent installIntent = new Intent();
				installIntent
						.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
				startActivity(installIntent);
			}
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			hasInit = true;
			if (ttsCallback != null) {
				// The callback receives 1 for a ready engine and 0 for a failed start.
				ttsCallback.Init(1);
			}
			Log.e("TTS", "initialized successfully");
		} else {
			// failed to create TTS object
			if (ttsCallback != null) {
				ttsCallback.Init(0);
			}
			Log.e("TTS", "Initilization Failed!");
		}
	}

	@SuppressWarnings("deprecation")
	public void speak(String whatToSay, String utteranceId) {
		this.whatToSay = whatToSay;
		// From API 21 the utterance id is passed as its own argument; older versions carry it in
		// the HashMap under KEY_PARAM_UTTERANCE_ID so progress events can still name it.
		// QUEUE_FLUSH drops pending utterances and interrupts the current one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Bundle params = new Bundle();
			params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "");

			tts.speak(whatToSay, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
			tts.speak(whatToSay, TextToSpeech.QUEUE_FLUSH, map);
		}
	}

	/**
	 * After shutdown, tts is null and hasInit is false, so most calls become no-ops or report 0
	 * until a new check creates an engine.
	 */
	public void Shutdown() {
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
		hasInit = false;
	}
	
	public boolean isSpeaking() {
		boolean val = false;
		if (tts != null) {
			val = tts.isSpeaking();
		}
		return val;
	}
	
	public void setPitch(float pitch) {
		if (tts != null) {
			// Values above 2 become 2 and negatives become 0.1, while 0 passes through unchanged:
			// 3.5 gives 2, -1 gives 0.1, 0 stays 0.
			if (pitch > 2) {
				pitch = 2;
			}
			if (pitch < 0) {
				pitch = 0.1f;
			}
			tts.setPitch(pitch);
			Log.d(TAG, "setPitch ( pitch :" + pitch + " ) ");
		}
	}

	public void setSpeechRate(float speechRate) {
		if (tts != null) {
			// Same clamp as setPitch: 5 gives 2, -0.5 gives 0.1, and values from 0 to 2 pass
			// unchanged.
			if (speechRate > 2) {
				speechRate = 2;
			}
			if (speechRate < 0) {
				speechRate = 0.1f;
			}
			tts.setSpeechRate(speechRate);
			Log.d(TAG, "setSpeechRate ( speechRate :" + speechRate + " ) ");
		}
	}

	/**
	 * Tests every locale the runtime knows and keeps those where the engine supports both language
	 * and country, then reports the comma list. The list is built only once unless no locale
	 * matched; in that case null is reported and the next call scans again.
	 */
	public void getAvailableLocale() {
		// will get only once
		if (hasInit) {
			if (localeCountry == null) {
				Locale[] locales = Locale.getAvailableLocales();
				// Clearing first keeps a repeated scan from adding the same locales twice.
				localeList.clear();
				for (Locale locale : locales) {
					int res = tts.isLanguageAvailable(locale);
					if (res == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
						Log.e("TTS", "available locale country: "
								+ locale.getCountry() + " name: "
								+ locale.getDisplayName() + " lang: "
								+ locale.getLanguage());
						localeList.add(locale);
						if (localeCountry == null) {
							localeCountry = locale.getCountry();
						} else {
							localeCountry += "," + locale.getCountry();
						}
					}
				}
				if (ttsCallback != null) {
					ttsCallback.onGetLocaleCountry(localeCountry);
				}
			} else {
				if (ttsCallback != null) {
					ttsCallback.onGetLocaleCountry(localeCountry);
				}
			}
		} else {
			if (ttsCallback != null) {
				ttsCallback.onGetLocaleCountry("");
			}
		}
	}

	/**
	 * Matches against localeList, so getAvailableLocale must have run first. With no match, result
	 * stays LANG_NOT_SUPPORTED and is reported as failure (0).
	 */
	public void setLocaleByCountry(String localeCountry) {
		if (tts != null) {
			int result = TextToSpeech.LANG_NOT_SUPPORTED;
			int len = localeList.size();
			Locale locale;
			for (int i = 0; i < len; i++) {
				locale = localeList.get(i);
				// Only the country code is compared and the first match wins, so with
				// Locale.CANADA and Locale.CANADA_FRENCH both under "CA", whichever comes first in
				// the list is used.
				if (locale.getCountry().equals(localeCountry)) {
					result = tts.setLanguage(locale);
					break;
				}
			}
			// Any other result, such as LANG_AVAILABLE or LANG_COUNTRY_AVAILABLE, counts as
			// success and reports 1.
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				if (ttsCallback != null) {
					ttsCallback.onSetLocale(0);
				}
				Log.e("TTS", "This Language is not supported");
			} else {
				if (ttsCallback != null) {
					ttsCallback.onSetLocale(1);
				}
			}
		} else {
			if (ttsCallback != null) {
				ttsCallback.onSetLocale(0);
			}
		}
	}

	/**
	 * Indexes 0 to 20 select fixed Locale constants in the order of the cases, and any other value
	 * falls back to Locale.US; the result is reported through onSetLocale exactly as in
	 * setLocaleByCountry.
	 */
	public void setLocale(int val) {
		if (tts != null) {
			int result;
			switch (val) {
			case 0:
				result = tts.setLanguage(Locale.US);
				break;
			case 1:
				result = tts.setLanguage(Locale.UK);
				break;
			case 2:
				result = tts.setLanguage(Locale.CANADA);
				break;
			case 3:
				result = tts.setLanguage(Locale.CANADA_FRENCH);
				break;
			case 4:
				result = tts.setLanguage(Locale.CHINA);
				break;
			case 5:
				result = tts.setLanguage(Locale.CHINESE);
				break;
			case 6:
				result = tts.setLanguage(Locale.ENGLISH);
				break;
			case 7:
				result = tts.setLanguage(Locale.FRANCE);
				break;
			case 8:
				result = tts.setLanguage(Locale.GERMAN);
				break;
			case 9:
				result = tts.setLanguage(Locale.GERMANY);
				break;
			case 10:
				result = tts.setLanguage(Locale.ITALIAN);
				break;
			case 11:
				result = tts.setLanguage(Locale.ITALY);
				break;
			case 12:
				result = tts.setLanguage(Locale.JAPAN);
				break;
			case 13:
				result = tts.setLanguage(Locale.JAPANESE);
				break;
			case 14:
				result = tts.setLanguage(Locale.KOREA);
				break;
			case 15:
				result = tts.setLanguage(Locale.KOREAN);
				break;
			case 16:
				result = tts.setLanguage(Locale.PRC);
				break;
			case 17:
				result = tts.setLanguage(Locale.ROOT);
				break;
			case 18:
				result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
				break;
			case 19:
				result = tts.setLanguage(Locale.TAIWAN);
				break;
			case 20:
				result = tts.setLanguage(Locale.TRADITIONAL_CHINESE);
				break;
			default:
				result = tts.setLanguage(Locale.US);
				break;
			}

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				if (ttsCallback != null) {
					ttsCallback.onSetLocale(0);
				}
				Log.e("TTS", "This Language is not supported");
			} else {
				if (ttsCallback != null) {
					ttsCallback.onSetLocale(1);
				}
			}
		} else {
			if (ttsCallback != null) {
				ttsCallback.onSetLocale(0);
			}
		}
	}
}
