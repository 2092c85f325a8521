package com.lorvimex.androidplugin.speech;

import android.app.Activity;

public class SpeechController {
	/**
	 * Keeps only the activity given at construction and does nothing with it.
	 */
	private Activity activity;

	public SpeechController(Activity activity) {
		this.activity = activity;
	}
}
