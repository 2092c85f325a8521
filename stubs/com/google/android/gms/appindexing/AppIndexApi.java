package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google App Indexing's API: it logs each action it is given to start or end, and
 * sends it nowhere.
 */
public final class AppIndexApi {
	public void start(GoogleApiClient client, Action action) {
		Log.d("AppIndexApi", "start " + action);
	}

	public void end(GoogleApiClient client, Action action) {
		Log.d("AppIndexApi", "end " + action);
	}
}
