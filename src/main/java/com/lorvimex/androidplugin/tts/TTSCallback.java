package com.lorvimex.androidplugin.tts;

public interface TTSCallback {
	/**
	 * Init receives the status of engine setup, and each speech callback passes back the
	 * utteranceId of its utterance.
	 */
	void Init(int status);

	void onStartSpeech(String utteranceId);

	void onErrorSpeech(String utteranceId);

	void onDoneSpeech(String utteranceId);

	void onGetLocaleCountry(String localeCountry);

	void onSetLocale(int status);
}
