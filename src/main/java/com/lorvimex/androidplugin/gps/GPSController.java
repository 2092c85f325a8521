package com.lorvimex.androidplugin.gps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Asks for location updates and takes in each location the device reports.
 */
public class GPSController implements LocationListener {
	private static final String TAG = "GPSController";
	private Activity activity;
	private LocationManager locationManager;

	public GPSController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * useGps picks the GPS provider, else the network one; minTime is in ms, minDistance in m.
	 */
	public void init(boolean useGps, int minTime, int minDistance) {
		// Fetched once and then reused by later init calls.
		if (locationManager == null) {
			locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		}
		String provider = useGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// A repeat call with this same listener replaces the earlier request instead of adding a
		// second one.
		locationManager.requestLocationUpdates(provider, minTime, minDistance, this);
		Log.d(TAG, "init " + provider + " " + minTime + " ms " + minDistance + " m");
	}

	@Override
	public void onLocationChanged(Location location) {
		// The location is only logged; nothing keeps it.
		Log.d(TAG, "onLocationChanged " + location.getLatitude() + "," + location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
