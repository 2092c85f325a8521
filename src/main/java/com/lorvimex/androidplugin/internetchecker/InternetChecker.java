/*
 * Reports network state for an activity. Connectivity queries read ConnectivityManager and Wi-Fi
 * details read WifiManager's current connection info; both system services are fetched on first
 * use and cached in fields. As a broadcast receiver it reacts to connectivity, RSSI and
 * scan-result broadcasts by re-checking Wi-Fi. That check pushes a connect or disconnect event
 * and, while connected, a signal-strength event to the optional callback. registerEvent must run
 * before broadcasts arrive and unRegisterEvent stops them; the query methods work without
 * registration.
 */
package com.lorvimex.androidplugin.internetchecker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class InternetChecker extends BroadcastReceiver {

	private Activity activity;
	private ConnectivityManager connectivityManager;
	private WifiManager wifiManager;
	/**
	 * Optional listener; every callback site checks for null, so events are dropped until one is
	 * set.
	 */
	private IInternetCallback iInternetCallback = null;
	
	public InternetChecker(Activity activity) {
		this.activity = activity;
	}
	
	public void registerEvent()
	{
		// The same receiver is registered once per action, each with its own filter; the single
		// unregisterReceiver call in unRegisterEvent removes all three.
		this.activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		this.activity.registerReceiver(this, new IntentFilter(WifiManager.RSSI_CHANGED_ACTION));
		this.activity.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
	}
	
	public void unRegisterEvent()
	{
		// Android throws IllegalArgumentException when the receiver is not currently registered,
		// so this needs an earlier registerEvent and runs once per registration.
		this.activity.unregisterReceiver(this);
	}
	
	public void setInternetCallbackListener(IInternetCallback _iInternetCallback)
	{
		iInternetCallback = _iInternetCallback;
	}
	
	public void ScanWifi() {
		
		getWifiManager();
		// Only requests a scan; results arrive later through the SCAN_RESULTS_AVAILABLE_ACTION
		// broadcast, which onReceive sees only if registerEvent was called.
		wifiManager.startScan();
	}	

	/**
	 * Lazy lookup shared by every connectivity query; the service is resolved once and kept for
	 * the life of this object.
	 */
	private void getConnectivityManager() {
		if(connectivityManager == null) {
			connectivityManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}
	
	private void getWifiManager() {
		if(wifiManager == null) {
			wifiManager = (WifiManager)activity.getSystemService(Context.WIFI_SERVICE);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
		    Log.d("InternetChecker", "CONNECTIVITY_ACTION");
		}
		else if(action.equals(WifiManager.RSSI_CHANGED_ACTION)) {
			Log.d("InternetChecker", "RSSI_CHANGED_ACTION");
		}
		else if(action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			Log.d("InternetChecker", "SCAN_RESULTS_AVAILABLE_ACTION");
		}
		
		// Runs for every registered action, not only the Wi-Fi ones: isWifiConnected fires
		// onWifiConnect or onWifiDisconnect each time, and the signal callback follows only when
		// connected.
		if(isWifiConnected()) {
			getWifiSignalStrength2();
		}
	}
	
	public boolean checkInternet() {
		boolean isConnected = false;

		getConnectivityManager();
		
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		isConnected = wifi.getState() == NetworkInfo.State.CONNECTED; 
		
		// devices without a mobile radio report no mobile network info
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		isConnected = isConnected || (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED); 

		return isConnected;
	}	

	public boolean isMobileConnected() {
		boolean isMobileConnected = false;

		getConnectivityManager();
		
		NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		isMobileConnected = mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED;
		
		return isMobileConnected;
	}
	
	public boolean isWifiConnected() {
		boolean isWifiConnected = false;

		getConnectivityManager();
		
		NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Besides returning the state, this notifies the listener on every call, so a plain query
		// also produces a connect or disconnect event.
		isWifiConnected = wifi.getState() == NetworkInfo.State.CONNECTED;
		
		if(isWifiConnected) {
			if(iInternetCallback != null) {
				iInternetCallback.onWifiConnect();
			}	
		}
		else {
			if(iInternetCallback != null) {
				iInternetCallback.onWifiDisconnect();
			}
		}

		return isWifiConnected;
	}	

	public String getWifiSignalStrength()
	{
		String signal = "0";

		getWifiManager();
		
		// calculateSignalLevel maps the RSSI onto levels 0 to 4, returned as a string such as "3".
		int levels = 5;
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), levels);
        signal = String.valueOf(signalLevel);
        
		return signal;
	}

	
	/**
	 * Finds the scan result whose BSSID matches the current connection, turns the RSSI into a
	 * 0-100 percent and a 0-4 bar count, and reports both to the listener. Returns "" when Wi-Fi
	 * is not enabled or no scan result matches, so it depends on a scan having seen the connected
	 * access point.
	 */
	private String getWifiSignalStrength2()
	{
		String currentSignal = "";

		getWifiManager();

		int wifiState = wifiManager.getWifiState();
   	 
    	if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
	    	 List<ScanResult> list = wifiManager.getScanResults();
	
	    	 for (ScanResult scanResult : list) {
	    		 if(scanResult.BSSID.equals(wifiManager.getConnectionInfo().getBSSID())) {
		             // With 101 levels the computed level runs 0 to 100, and dividing by levels -
		             // 1 makes percent equal that level; for example, level 80 gives percent 80.
		             int levels = 101;
		             int oldLevel = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), levels);
		             int percent = oldLevel * 100 / (levels - 1);

		             int signal = 0;
		             // Thresholds on percent: exactly 100 gives 4, 75-99 gives 3, 50-74 gives 2,
		             // 25-49 gives 1 and below 25 gives 0; for example, 60 percent yields 2.
		             if(percent >= 100) {
		            	 signal = 4;
		             }
		             else if(percent >= 75) {
		            	 signal = 3;
		             }
		             else if(percent >= 50) {
		            	 signal = 2;
		             }
		             else if(percent >= 25) {
		            	 signal = 1;
		             }
	        	 
		             currentSignal = String.valueOf(signal);
		             
		             if(iInternetCallback != null) {
		            	 iInternetCallback.onWifiSignalStrengthChange(signal,percent);
		             }
	    		 }
	         }
         }

    	 return currentSignal;
    }

	
	
	public String getWifiIP()
	{
		getWifiManager();
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		// treat the address as unsigned so octets >= 128 stay positive
		long myIp = wifiInfo.getIpAddress() & 0xFFFFFFFFL;

		long intMyIp3 = myIp/0x1000000;
		long intMyIp3mod = myIp%0x1000000;

		long intMyIp2 = intMyIp3mod/0x10000;
		long intMyIp2mod = intMyIp3mod%0x10000;

		long intMyIp1 = intMyIp2mod/0x100;
		long intMyIp0 = intMyIp2mod%0x100;

		String ip=String.valueOf(intMyIp0)
				+"."+String.valueOf(intMyIp1)
				+"."+String.valueOf(intMyIp2)
				+"."+String.valueOf(intMyIp3);

		return ip;	
	}

	public String getWifiSSID()
	{
		getWifiManager();
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		return wifiInfo.getSSID();	
	}

	public String getWifiBSSID()
	{
		getWifiManager();
		
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		return wifiInfo.getBSSID();	
	}
	
	public String getWifiSpeed()
	{
		getWifiManager();
		
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    
	    // Link speed paired with the platform unit constant, for example "54 Mbps".
	    String speed = String.valueOf(wifiInfo.getLinkSpeed()) + " " + WifiInfo.LINK_SPEED_UNITS;
	    
	    return speed;
	}
	
	public String getWifiRssi()
	{
		getWifiManager();
		
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	    
	    return String.valueOf(wifiInfo.getRssi());
	}
	
	public boolean isMobileConnectionFast() {
		getConnectivityManager();
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Returns false when the device reports no mobile network info; otherwise the subtype is
		// classified whether or not the mobile network is connected.
		return networkInfo != null && isConnectionFast(networkInfo.getType(),networkInfo.getSubtype());
		
	}
	
	public boolean isWifiConnectionFast() {
		getConnectivityManager();
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return isConnectionFast(networkInfo.getType(),networkInfo.getSubtype());
		
	}
	
	 /**
	  * Wi-Fi counts as fast outright. For mobile, the listed subtypes 1xRTT, CDMA, EDGE, GPRS and
	  * iDEN are slow and the other listed ones are fast. Any other network type, or an unknown or
	  * unlisted subtype, counts as slow.
	  */
	 private boolean isConnectionFast(int type, int subType){
	        if(type==ConnectivityManager.TYPE_WIFI){
	           return true;
	        }
	        else if(type==ConnectivityManager.TYPE_MOBILE){
	            switch(subType){
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_EHRPD:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_HSPAP:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_IDEN:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_LTE:
	                    return true;
	            // Unknown
	            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
	            default:
	                    return false;
	            }
	        }
	        else{
	            return false;
	        }
	    }
		
}
