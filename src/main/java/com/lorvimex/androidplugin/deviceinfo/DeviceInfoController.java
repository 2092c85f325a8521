/*
 * Reads device and SIM identifiers for an activity: the Android ID from secure settings, and the
 * device id, SIM serial, line number and SIM state from a TelephonyManager that is fetched once
 * and cached. The synchronous getters fetch the telephony service themselves, so calling init
 * first is optional. The advertising ID is looked up through Play services on a new thread and
 * reported only through the callback set with setDeviceInfoCallbackListener, on that thread.
 */
package com.lorvimex.androidplugin.deviceinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class DeviceInfoController 
{
	private Activity activity;
	/**
	 * Cached system service; null until the first GetTelephonyService call.
	 */
	private TelephonyManager tm=null;
	/**
	 * Optional; when it is null the advertising ID outcome is only logged.
	 */
	private IDeviceInfoCallback ideviceInfoCallback;
	
	public DeviceInfoController(Activity _activity)
	{
		activity = _activity;
	}
	
	public void init()
	{
		GetTelephonyService();
	}
	
	public void setDeviceInfoCallbackListener(IDeviceInfoCallback iDeviceInfoCallback)
	{
		ideviceInfoCallback = iDeviceInfoCallback;
	}
	
	private void GetTelephonyService()
	{
		if(tm == null)
			tm= (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getAndroidId()
	{
		String android_id = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d("DeviceInfoController", " android_id " + android_id);
		return android_id;
	}
	
	public boolean checkSim()
	{
		GetTelephonyService();
			
		boolean checkSim;
		
		// Only an absent SIM counts as missing, so locked, unknown or not-ready states all return
		// true.
		if(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
			checkSim = false;
		else
			checkSim = true;
		
		Log.d("DeviceInfoController", " tm.getSimState() " + tm.getSimState());
		
		return checkSim;
	}
	
	public String getTelephonyDeviceId()
	{
		GetTelephonyService();
		
		Log.d("DeviceInfoController", " tm.getDeviceId() " + tm.getDeviceId());
		// The empty-string prefix turns a null id into the text "null" instead of returning null.
		return "" + tm.getDeviceId();
	}
	
	public String getTelephonySimSerialNumber()
	{
		GetTelephonyService();
		
		Log.d("DeviceInfoController", " tm.getSimSerialNumber() " + tm.getSimSerialNumber());
		return "" + tm.getSimSerialNumber();
	}
	
	public String generateUniqueId()
	{

		GetTelephonyService();
		
		String tmDevice, tmSerial, androidId;
        // As in the getters, a null source becomes the text "null", which still hashes, so an id
        // is built even without telephony values. The high half takes androidId's int hash
        // sign-extended, so a negative hash fills its top 32 bits with ones.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + getAndroidId();

        // The UUID packs androidId's hash into the high 64 bits and both telephony hashes into the
        // low 64; e.g. a tmDevice hash of 1 and a tmSerial hash of 2 give a low half of
        // 0x0000000100000002. The tmSerial hash is masked to 32 bits, so a negative one does not
        // touch the upper half.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        
        // Equal inputs give the same UUID string each time, since String.hashCode is fixed by the
        // language.
        String uniqueId = deviceUuid.toString();
        
        Log.d("DeviceInfoController", "uniqueId " + uniqueId);
        
        return uniqueId;
        
	}
	
	/**
	 * Runs the blocking Play services lookup off the caller's thread, with a looper prepared for
	 * the lookup and quit once it returns.
	 */
	class AdvertisingIdLooperThread extends Thread 
	{
		   @Override
		   public void run() {
			   Looper.prepare();
			   
			   extracAdvertisingId();
			   
			   Looper.myLooper().quit();
		   }
	}
	
	private void extracAdvertisingId()
	{
		//=====Advertising Id on separate thread===============
	       Context context = activity.getBaseContext();
	      
			 // Stays null only if the call throws, and each catch below returns in that case.
			 AdvertisingIdClient.Info adInfo = null;
				 try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
				} catch (IllegalStateException e) {
					if(ideviceInfoCallback != null)
						ideviceInfoCallback.GetAdvertisingIdFail("IllegalStateException");
					
					e.printStackTrace();
					Log.d("DeviceInfoController", "Advertising IllegalStateException ");
					return;
				} catch (GooglePlayServicesRepairableException e) {
					if(ideviceInfoCallback != null)
						ideviceInfoCallback.GetAdvertisingIdFail("GooglePlayServicesRepairableException");
					e.printStackTrace();
					Log.d("DeviceInfoController", "Advertising GooglePlayServicesRepairableException ");
					return;
				}
				catch (IOException e) {
					if(ideviceInfoCallback != null)
						ideviceInfoCallback.GetAdvertisingIdFail("IOException");
					e.printStackTrace();
					Log.d("DeviceInfoController", "Advertising IOException ");
					return;
				} catch (GooglePlayServicesNotAvailableException e) {
					
					if(ideviceInfoCallback != null)
						ideviceInfoCallback.GetAdvertisingIdFail("GooglePlayServicesNotAvailableException");
					
					Log.d("DeviceInfoController", "Advertising GooglePlayServicesNotAvailableException ");
					e.printStackTrace();
					return;
				}
			 
			 // Each failure above returns after its one fail call, so a lookup reports once.
			 try
			 {
				 // A null adInfo throws here and is reported as a NullPointerException failure,
				 // while a null id itself is passed to the complete callback as it is.
				 String AdId = adInfo.getId();
				 
				  if(ideviceInfoCallback != null)
					  ideviceInfoCallback.GetAdvertisingIdComplete(AdId);
				 
				  Log.d("DeviceInfoController", "Advertising id " + AdId);
			 }
			 catch(NullPointerException e)
			 {
				 if(ideviceInfoCallback != null)
						ideviceInfoCallback.GetAdvertisingIdFail("NullPointerException");
				 
				 e.printStackTrace();
				 Log.d("DeviceInfoController", "Advertising NullPointerException ");
			 }
			
	}
	
	/**
	 * Returns at once; the result arrives later through the callback.
	 */
	public void getAdvertisingId()
	{
		new AdvertisingIdLooperThread().start();
	}
	
	public String getPhoneNumber()
	{
		GetTelephonyService();
		
		// Unlike the id getters there is no empty-string prefix, so a null line number is returned
		// as null.
		String mPhoneNumber = tm.getLine1Number();
		
		Log.d("DeviceInfoController", " getPhoneNumber " + mPhoneNumber);
		
		return mPhoneNumber;
	}
	
	void showToastMessage(String message)
	{
		  Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}
}
