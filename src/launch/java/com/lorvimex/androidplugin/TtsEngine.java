package com.lorvimex.androidplugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the device's TTS engine on the Robolectric host, whose own engine never reports
 * init and answers for locales as no installed engine does. This one binds and reports success once
 * made, and answers as an installed engine without variants or scripts: a locale is available with
 * its country when the engine has its language and country, with its language alone when it has
 * only the language, and setting it loads the engine's own locale for it. Its languages are the
 * ones given with addLanguageAvailability.
 */
@Implements(TextToSpeech.class)
public class TtsEngine extends ShadowTextToSpeech {
	@Implementation
	protected void __constructor__(Context context, final TextToSpeech.OnInitListener listener, String engine,
			String packageName, boolean useFallback) {
		super.__constructor__(context, listener, engine, packageName, useFallback);
		// The success is posted to the main looper rather than reported here. The listener
		// therefore runs only when the looper is idled, after the constructor has returned and the
		// caller holds the instance.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onInit(TextToSpeech.SUCCESS);
			}
		});
	}

	@Implementation
	protected int isLanguageAvailable(Locale locale) {
		Locale voice = voiceFor(locale);
		if (voice == null) {
			return TextToSpeech.LANG_NOT_SUPPORTED;
		}
		// Example with en_US and en_GB added: en_US gives LANG_COUNTRY_AVAILABLE, en_AU or plain
		// en gives LANG_AVAILABLE, and fr gives LANG_NOT_SUPPORTED.
		return voice.getCountry().equals(locale.getCountry()) ? TextToSpeech.LANG_COUNTRY_AVAILABLE
				: TextToSpeech.LANG_AVAILABLE;
	}

	/** Loads the engine's own locale for the one asked, as an engine loads a voice that it has. */
	@Implementation
	protected int setLanguage(Locale locale) {
		int result = isLanguageAvailable(locale);
		// An unsupported locale loads nothing and leaves the current language as it was.
		if (result != TextToSpeech.LANG_NOT_SUPPORTED) {
			// Loads the engine's locale, not the one asked for, so asking for en_AU loads en_US or
			// en_GB.
			super.setLanguage(voiceFor(locale));
		}
		return result;
	}

	/** The engine's locale with the language and country asked, else one with the language, else null. */
	private static Locale voiceFor(Locale locale) {
		// The set that addLanguageAvailability fills in the base shadow.
		Set<Locale> languages = ReflectionHelpers.getStaticField(ShadowTextToSpeech.class, "languageAvailabilities");
		Locale voice = null;
		for (Locale language : languages) {
			if (language.getLanguage().equals(locale.getLanguage())) {
				if (language.getCountry().equals(locale.getCountry())) {
					return language;
				}
				// A language-only match is kept, but the search goes on for an exact one. With
				// several such matches, the last met in the set's order wins.
				voice = language;
			}
		}
		return voice;
	}
}
