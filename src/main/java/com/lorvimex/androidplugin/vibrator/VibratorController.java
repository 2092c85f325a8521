package com.lorvimex.androidplugin.vibrator;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

/**
 * Drives the device vibrator; isVibrating tells a toggle whether the next press should stop it.
 */
public class VibratorController {
	private Activity activity;
	private Vibrator vibrator;
	public boolean isVibrating = false;

	public VibratorController(Activity activity) {
		this.activity = activity;
	}

	private void getVibrator() {
		// The service is looked up once, on first use.
		if (vibrator == null) {
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	public void vibrate(long milliseconds) {
		getVibrator();
		vibrator.vibrate(milliseconds);
		// Stays true after a one-shot vibration ends on its own; only stopVibrate clears it.
		isVibrating = true;
		Log.d("VibratorController", "vibrate " + milliseconds);
	}

	/**
	 * The pattern repeats from its start until stopVibrate is called.
	 */
	public void vibratePattern(long[] pattern) {
		getVibrator();
		// Repeat index 0 loops from the first entry. Entries alternate wait and vibrate, so {0,
		// 200, 100} buzzes 200 ms, pauses 100 ms, and repeats.
		vibrator.vibrate(pattern, 0);
		isVibrating = true;
		Log.d("VibratorController", "vibratePattern");
	}

	public void stopVibrate() {
		getVibrator();
		vibrator.cancel();
		isVibrating = false;
		Log.d("VibratorController", "stopVibrate");
	}
}
