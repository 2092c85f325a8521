package com.lorvimex.androidplugin.internetchecker;

public interface IInternetCallback {
	void onWifiConnect();

	void onWifiDisconnect();

	/**
	 * signal is a level from 0 to 4, and percent runs from 0 to 100.
	 */
	void onWifiSignalStrengthChange(int signal, int percent);
}
