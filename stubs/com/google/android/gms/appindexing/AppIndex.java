package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google App Indexing's entry point (not served): the API to build a client with,
 * and the AppIndexApi that starts and ends actions.
 */
public final class AppIndex {
	public static final Api API = new Api("AppIndex.API");
	public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
