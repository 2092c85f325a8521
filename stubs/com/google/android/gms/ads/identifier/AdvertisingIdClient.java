package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google's advertising-id service: the device's advertising id is a random UUID,
 * made on the first request and kept for every later one.
 */
public class AdvertisingIdClient {
	private static Info info;

	/**
	 * Never throws, unlike the real Play services call.
	 */
	public static synchronized Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (info == null) {
			info = new Info(UUID.randomUUID().toString());
		}
		return info;
	}

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}
	}
}
