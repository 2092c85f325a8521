package com.lorvimex.androidplugin.shareintent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Lets the user pick an app to share a link or an image with.
 */
public class ShareIntentController {
	private Activity activity;

	public ShareIntentController(Activity activity) {
		this.activity = activity;
	}

	public void shareURL(String subject, String subjectContent, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The text and the URL are joined by one space into a single text extra.
		intent.putExtra(Intent.EXTRA_TEXT, subjectContent + " " + url);
		// The chooser appears every time, even when the user has a default app for this kind of
		// share, and its title is the subject.
		activity.startActivity(Intent.createChooser(intent, subject));
	}

	public void shareImage(String subject, String subjectContent, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, subjectContent);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		activity.startActivity(Intent.createChooser(intent, subject));
	}
}
