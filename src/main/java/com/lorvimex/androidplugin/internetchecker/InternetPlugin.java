/*
 * Exposes the network checker to Unity as static entry points. Constructing an instance captures
 * UnityPlayer.currentActivity and creates the shared InternetChecker that every static method
 * uses, so construction must happen before any static call. Every call hands its work to the
 * activity's UI thread. Actions such as registering events or scanning are queued and return at
 * once, while queries wrap the checker call in a FutureTask and block the caller until the UI
 * thread has run it. While isDebug is set, each call also queues a short Toast naming the
 * operation.
 */
package com.lorvimex.androidplugin.internetchecker;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class InternetPlugin {
	
	/**
	 * Starts true, so toasts show until SetDebug(0) runs; it is read and written inside runnables
	 * on the UI thread.
	 */
	private static boolean isDebug = true;
	private static Activity activity;
	/**
	 * Static and shared; each new InternetPlugin replaces it, so a listener or receiver
	 * registration made on an earlier checker does not carry over.
	 */
	private static InternetChecker internetChecker;
	
	public InternetPlugin() {
		activity = UnityPlayer.currentActivity;
		internetChecker = new InternetChecker(activity);
	}
	
	/**
	 * Applied later on the UI thread, so the flag changes after this returns. 0 disables toasts
	 * and any other value enables them and shows the value; for example, SetDebug(2) toasts
	 * "enable debug 2".
	 */
	public static void SetDebug(final int val) {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(val == 0) {
					isDebug = false;
				}
				else {
					isDebug = true;
					Toast.makeText(activity, "[InternetPlugin] enable debug "+val, Toast.LENGTH_SHORT).show();
				}
            }
		});
	}
		
	/**
	 * Assignment is queued, so events handled before the UI thread runs this runnable do not reach
	 * the new listener.
	 */
	public static void setInternetCallbackListener(final IInternetCallback iInternetCallback) {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				internetChecker.setInternetCallbackListener(iInternetCallback);
				
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] setWifiStateChangeListener", Toast.LENGTH_SHORT).show();
				}			
            }
		});
		
	}
	

	/**
	 * Queued registration; broadcasts and the callbacks they trigger start only once the UI thread
	 * runs it.
	 */
	public static void registerEvent() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				internetChecker.registerEvent();
				
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] registerEvent", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		
	}
	
	public static void unRegisterEvent() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				// Needs an earlier registerEvent on this same checker, since Android rejects
				// unregistering a receiver that is not registered.
				internetChecker.unRegisterEvent();
			
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] unRegisterEvent", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		
	}
	
	/**
	 * Returns before the scan completes; results reach the listener only through the registered
	 * scan-results broadcast.
	 */
	public static void scanWifi() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				internetChecker.ScanWifi();
			
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] ScanWifi", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		
	}

	public static boolean checkInternet() {
		
		// The debug toast is queued ahead of the query task, so when called from a background
		// thread it runs first on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] checking internet...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		boolean isEnable = false;
	    
	    // The FutureTask is both the Runnable queued on the UI thread and the handle whose get()
	    // waits for its Boolean result.
	    FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>(){
            public Boolean call() throws Exception {
            	return internetChecker.checkInternet();
                }});    
		// From a non-UI thread this only queues the task; on the UI thread runOnUiThread runs it
		// immediately, so get() below finds it already done.
		activity.runOnUiThread(futureResult);
                
        try {
        	// Blocks until the task has run; an interruption, or any exception thrown by the
        	// checker and wrapped in ExecutionException, is printed and the method returns false.
        	isEnable = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return isEnable;
	}

	public static boolean isWifiConnected() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] is Wifi Connected...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		boolean isConnected = false;
	    
	    FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>(){
            public Boolean call() throws Exception {
            	// Through the checker this also fires onWifiConnect or onWifiDisconnect on the
            	// listener as a side effect of the query, on the UI thread.
            	return internetChecker.isWifiConnected();
                }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	isConnected = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return isConnected;	
	}
	
	public static boolean isMobileConnected() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] is mobile Connected...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		boolean isConnected = false;
	    FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>(){
            public Boolean call() throws Exception {
            	return internetChecker.isMobileConnected();
                }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	isConnected = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return isConnected;	
	}	
	
	public static boolean isMobileConnectionFast() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] is mobile Connection fast...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		boolean isFast = false;
	    FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>(){
            public Boolean call() throws Exception {
            	// False when no mobile network info exists and when the subtype is slow or
            	// unknown; a connected state is not required.
            	return internetChecker.isMobileConnectionFast();
                }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	isFast = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return isFast;	
	}	
	
	public static boolean isWifiConnectionFast() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "[InternetPlugin] is wifi Connection fast...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		boolean isFast = false;
	    FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>(){
            public Boolean call() throws Exception {
            	return internetChecker.isWifiConnectionFast();
                }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	isFast = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return isFast;	
	}
	
	public static String getWifiIP() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "getting wifi ip...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		// Same queue-and-wait pattern as the boolean queries, but an empty string is returned if
		// the task fails or the wait is interrupted.
		String wifiIP = "";
	    FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                    	return internetChecker.getWifiIP();
                    }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	wifiIP = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return wifiIP;	
	}	
	
	public static String getWifiSSID() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "getting wifi ssid...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		String wifiSSID = "";
	    FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                    	// Returns whatever WifiInfo reports for the SSID, unchanged.
                    	return internetChecker.getWifiSSID();
                    }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	wifiSSID = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return wifiSSID;	
	}	
	
	public static String getWifiBSSID() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "getting wifi BSSID...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		String wifiBSSID = "";
	    FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                    	return internetChecker.getWifiBSSID();
                    }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	wifiBSSID = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return wifiBSSID;	
	}	
	
	public static String getWifiSpeed() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "getting wifi speed...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		String wifiSpeed = "";
	    FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                    	return internetChecker.getWifiSpeed();
                    }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	// Yields the link speed plus unit, such as "54 Mbps", or the empty default on failure.
        	wifiSpeed = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return wifiSpeed;	
	}	
	
	public static String getWifiRssi() {
		
		activity.runOnUiThread(new Runnable() {
			@Override
            public void run() {
				if(isDebug) {
					Toast.makeText(activity, "getting wifi Rssi...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	    
		String wifiRssi = "";
	    FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>(){
            public String call() throws Exception {
                    	return internetChecker.getWifiRssi();
                    }});    
		activity.runOnUiThread(futureResult);
                
        try {
        	// The RSSI comes back as a decimal string, normally a negative dBm value such as
        	// "-60", or empty on failure.
        	wifiRssi = futureResult.get();
				} 
			catch (InterruptedException e) {
				e.printStackTrace();
				} 
			catch (ExecutionException e) {
				e.printStackTrace();
			} 
			
		return wifiRssi;	
	}	
	
}
