package com.lorvimex.androidplugin.accountinfo;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

/**
 * All state is static, so it is shared by every instance. The constructor must run before any
 * static call, or the activity and controller are null.
 */
public class AccountInfoPlugin {      
    private static Activity activity;
    private static boolean isDebug = true;
    private static AccountInfoController accountInfoController;

    public AccountInfoPlugin() 
    {
        activity = UnityPlayer.currentActivity;
        
        accountInfoController = new AccountInfoController(activity);
    }
    
    public static void SetDebug(final int val) 
    {
        // The work runs on the activity's UI thread because it shows toasts. Zero turns debug
        // toasts off and any other value turns them on.
        Runnable runnable = new Runnable() {
            public void run() 
            {
    			if (val == 0) {
    				isDebug = false;
    			} else {
    				isDebug = true;
    	            Toast.makeText(activity, "[AccountInfoPlugin] enable debug " + val, Toast.LENGTH_SHORT).show();
    			}
            }
        };
        activity.runOnUiThread(runnable);
    }
     
    public static void setAccountCallbackListener(final IAccountCallback iAccountCallback) 
    {
		Runnable runnable = new Runnable() 
		{
		    public void run() 
		    {
		    	accountInfoController.setEmailAccountCallbackListener(iAccountCallback);
		    	
		    	if(isDebug) {
		    		Toast.makeText(activity, "[DeviceInfoPlugin] setAccountCallbackListener", Toast.LENGTH_SHORT).show();
		    	}
		    }
		};
		activity.runOnUiThread(runnable);
    }
    
    public static void getAccount() 
    {
		Runnable runnable = new Runnable() 
		{
		    public void run() 
		    {
		    	// The query runs on the UI thread, and the debug toast shows after the callback
		    	// has been invoked.
		    	accountInfoController.getEmail();
		    	
		    	if(isDebug) {
		    		Toast.makeText(activity, "[DeviceInfoPlugin] getAccount", Toast.LENGTH_SHORT).show();
		    	}
		    }
		};
		activity.runOnUiThread(runnable);
    }
}
