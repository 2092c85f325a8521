package com.lorvimex.androidplugin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Screen helpers for the activity given at construction: system bar modes, the rate popup, and a
 * walk over a view tree.
 */
public class Utils {
	private Activity activity;
	/**
	 * Records the last call made, not whether the bars are hidden at this moment.
	 */
	public boolean isImmersiveMode = false;

	/**
	 * One shared instance, so that removeCallbacks in showSystemUI can find a hide that is still
	 * pending.
	 */
	private Runnable hideSystemUI = new Runnable() {
		@Override
		public void run() {
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			Log.d("Utils", "system bars hidden");
		}
	};

	public Utils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Every view below the given one, depth first; a view that is not a ViewGroup has none.
	 */
	public static ArrayList<View> getAllChildrenOfView(View view) {
		ArrayList<View> children = new ArrayList<View>();
		// A view that is not a ViewGroup gives an empty list.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// Each child comes before its own descendants. Example: a group holding B (which
				// holds C) and then D gives B, C, D.
				children.add(child);
				children.addAll(getAllChildrenOfView(child));
			}
		}
		return children;
	}

	/**
	 * Hides the status and navigation bars in sticky immersive mode once delay ms have passed.
	 */
	public void immerseMode(int delay) {
		// Set at once, even though the bars only hide after the delay.
		isImmersiveMode = true;
		// A delay of 0 still posts, so the hide runs after the current message.
		activity.getWindow().getDecorView().postDelayed(hideSystemUI, delay);
	}

	public void showSystemUI() {
		isImmersiveMode = false;
		View decorView = activity.getWindow().getDecorView();
		// a hide still waiting for its delay would undo this
		decorView.removeCallbacks(hideSystemUI);
		// SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag the hide set.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		Log.d("Utils", "system bars shown");
	}

	/**
	 * Must run before setContentView, because the title can only be dropped before that.
	 */
	public void fullScreenMode() {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void showRatePopup(String title, String message, final String packageName) {
		// Only a positive button is set, so dismissing the dialog does nothing.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + packageName)));
					}
				}).show();
	}
}
