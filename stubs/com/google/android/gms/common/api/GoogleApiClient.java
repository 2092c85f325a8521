package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' API client: it logs its connecting and disconnecting with
 * the APIs it was built with, and reaches no service.
 */
public class GoogleApiClient {
	private final List<Api> apis;

	private GoogleApiClient(List<Api> apis) {
		this.apis = apis;
	}

	public void connect() {
		Log.d("GoogleApiClient", "connect " + apis);
	}

	public void disconnect() {
		Log.d("GoogleApiClient", "disconnect " + apis);
	}

	public static final class Builder {
		private final List<Api> apis = new ArrayList<Api>();

		/**
		 * Context ignored; the real builder keeps it.
		 */
		public Builder(Context context) {
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(apis);
		}
	}
}
