package com.lorvimex.androidplugin.deviceinfo;

/**
 * Receives what DeviceInfoPlugin.getAdvertisingId finds, or a reason when it finds none.
 */
public interface IDeviceInfoCallback {
	void GetAdvertisingIdComplete(String advertisingId);

	void GetAdvertisingIdFail(String reason);
}
