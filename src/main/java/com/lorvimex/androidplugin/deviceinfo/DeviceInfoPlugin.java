/*
 * Static entry points for Unity that route each device-info request through one
 * DeviceInfoController bound to UnityPlayer.currentActivity. The constructor must run before any
 * static method, because it sets the activity they all use, and init must come before the other
 * calls so the controller exists. Each getter posts an optional debug toast, wraps the controller
 * call in a FutureTask, posts it to the UI thread and blocks until it finishes. Failures are
 * printed and swallowed, which leaves the default value of "" or false.
 */
package com.lorvimex.androidplugin.deviceinfo;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class DeviceInfoPlugin 
{
	private static Activity activity;
	private static DeviceInfoController deviceInfoController;
	/**
	 * Read and written only inside runnables posted to the UI thread; it starts true, so toasts
	 * show until a SetDebug(0) runnable has run.
	 */
	private static boolean isDebug = true;
	
	public DeviceInfoPlugin()
	{
		activity = UnityPlayer.currentActivity;
	}
	
	/**
	 * Zero turns debug toasts off, and any other value turns them on and shows it, e.g.
	 * SetDebug(2) shows "enable debug 2".
	 */
	public static void SetDebug(final int val)
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if(val == 0)
				{
					isDebug = false;
				}
				else
				{
					isDebug = true;
					Toast.makeText(activity, "[DeviceInfoPlugin] enable debug " + val, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	public static void init()
	{
		// The controller is created later on the UI thread, not before init returns; requests
		// posted afterwards from the same thread queue behind this runnable, so they find it.
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				deviceInfoController = new DeviceInfoController(activity);
				deviceInfoController.init();
				
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] init" , Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static void setDeviceInfoCallbackListener(final IDeviceInfoCallback ideviceInfoCallback)
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				// Runs after init's runnable when both were posted from one thread, so the
				// controller exists here.
				deviceInfoController.setDeviceInfoCallbackListener(ideviceInfoCallback);
				
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] setDeviceInfoCallbackListener" , Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	public static String getAndroidId()
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] getting Android id..." , Toast.LENGTH_SHORT).show();
			}
		});
		
		// Returned unchanged if the wait is interrupted or the controller call throws.
		String androidId = "";
		
		FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() 
		{
			@Override
		    public String call() throws Exception 
			{
				return deviceInfoController.getAndroidId();
		    }
		 });
		 
		 // Called from the UI thread, this runs the task at once; from any other thread it is
		 // queued, and get below blocks the caller until the UI thread reaches it.
		 activity.runOnUiThread(futureResult);
		 
		 try 
		 {
		    androidId = futureResult.get();
		 } catch (InterruptedException e) {
		    e.printStackTrace();
		 } catch (ExecutionException e) {
		    e.printStackTrace();
		 }
		
		return androidId;
	}
	
	public static String getTelephonyDeviceId()
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] getting Telephony Device id..." , Toast.LENGTH_SHORT).show();
			}
		});
		
		String telephonyDeviceId = "";
		
		FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() 
		{
			@Override
		    public String call() throws Exception 
			{
				return deviceInfoController.getTelephonyDeviceId();
		    }
		 });
		 
		 activity.runOnUiThread(futureResult);
		 
		 try 
		 {
			 telephonyDeviceId = futureResult.get();
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 } catch (ExecutionException e) {
			 e.printStackTrace();
		 }
		
		return telephonyDeviceId;
	}
	
	public static String getTelephonySimSerialNumber()
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] getting Telephony Sim Serial Number..." , Toast.LENGTH_SHORT).show();
			}
		});
		
		String telephonySimSerialNumber = "";
		
		FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() 
		{
			@Override
		    public String call() throws Exception 
			{
				return deviceInfoController.getTelephonySimSerialNumber();
		    }
		 });
		 
		 activity.runOnUiThread(futureResult);
		 
		 try 
		 {
			 telephonySimSerialNumber = futureResult.get();
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 } catch (ExecutionException e) {
			 e.printStackTrace();
		 }
		
		return telephonySimSerialNumber;
	}
	
	public static String getPhoneNumber()
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] getting Phone Number..." , Toast.LENGTH_SHORT).show();
			}
		});
		
		String phoneNumber = "";
		
		FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() 
		{
			@Override
		    public String call() throws Exception 
			{
				return deviceInfoController.getPhoneNumber();
		    }
		 });
		 
		 activity.runOnUiThread(futureResult);
		 
		 try 
		 {
			 phoneNumber = futureResult.get();
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 } catch (ExecutionException e) {
			 e.printStackTrace();
		 }
		
		// Can be null, because the controller returns the line number without the empty-string
		// prefix.
		return phoneNumber;
	}
	
	
	/**
	 * Returns no value; the controller starts its own thread and the result arrives on the
	 * registered callback.
	 */
	public static void getAdvertisingId()
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				deviceInfoController.getAdvertisingId();
				
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] getting Advertising Id..." , Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public static String generateUniqueId()
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] generating Unique Id..." , Toast.LENGTH_SHORT).show();
			}
		});
		
		String uniqueId = "";
		
		FutureTask<String> futureResult = new FutureTask<String>(new Callable<String>() 
		{
			@Override
		    public String call() throws Exception 
			{
				return deviceInfoController.generateUniqueId();
		    }
		 });
		 
		 activity.runOnUiThread(futureResult);
		 
		 try 
		 {
			 uniqueId = futureResult.get();
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 } catch (ExecutionException e) {
			 e.printStackTrace();
		 }
		
		return uniqueId;
	}
	
	public static boolean checkSim()
	{
		activity.runOnUiThread(new Runnable() 
		{
			@Override
		    public void run() 
			{
				if(isDebug)
					Toast.makeText(activity, "[DeviceInfoPlugin] checking Sim if present..." , Toast.LENGTH_SHORT).show();
			}
		});
		
		// Also stays false when the wait fails, which reads the same as having no SIM.
		boolean hasSim = false;
		
		FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() 
		{
			@Override
		    public Boolean call() throws Exception 
			{
				return deviceInfoController.checkSim();
		    }
		 });
		 
		 activity.runOnUiThread(futureResult);
		 
		 try 
		 {
			// Unboxed from the Boolean that the task yields.
			hasSim = futureResult.get();
		 } catch (InterruptedException e) {
			 e.printStackTrace();
		 } catch (ExecutionException e) {
			 e.printStackTrace();
		 }
		
		return hasSim;
	}
}
