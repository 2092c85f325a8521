package com.lorvimex.androidplugin.appindexing;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Reports a view of one page of the app to Google App Indexing, between startIndex and stopIndex.
 */
public class AppIndexingController {
	private Activity activity;
	private GoogleApiClient client;
	private Action viewAction;

	public AppIndexingController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Must run before startIndex and stopIndex, which both use client and viewAction.
	 */
	public void init(String title, String appUri, String webUrl) {
		client = new GoogleApiClient.Builder(activity).addApi(AppIndex.API).build();
		// The page is reported under both addresses: webUrl as its web page and appUri as its deep
		// link into the app.
		viewAction = Action.newAction(Action.TYPE_VIEW, title, Uri.parse(webUrl), Uri.parse(appUri));
	}

	public void startIndex() {
		client.connect();
		AppIndex.AppIndexApi.start(client, viewAction);
		Log.d("AppIndexingController", "startIndex");
	}

	public void stopIndex() {
		// end comes before disconnect, the reverse of startIndex, so the client is still connected
		// when the view ends.
		AppIndex.AppIndexApi.end(client, viewAction);
		client.disconnect();
		Log.d("AppIndexingController", "stopIndex");
	}
}
