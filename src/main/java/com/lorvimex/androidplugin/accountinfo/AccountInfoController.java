package com.lorvimex.androidplugin.accountinfo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Reads the device's accounts and matching contacts for the activity given at construction.
 */
public class AccountInfoController {
	private Activity activity;
	private IAccountCallback iAccountCallback;
	
	public AccountInfoController(Activity activity) {
		this.activity = activity;
	}
	
	public void setEmailAccountCallbackListener(IAccountCallback iAccountCallback) {
		this.iAccountCallback = iAccountCallback;
	}
	
	public String getEmailAccount() {
		String emailAccount = "";
	
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
	
		Context context  = activity.getBaseContext();
		Account[] accounts = AccountManager.get(context).getAccounts();
	
		for (Account account : accounts) 
		{
		    if (emailPattern.matcher(account.name).matches()) 
		    {
		    	String possibleEmail = account.name;
		    	emailAccount += possibleEmail + "_";
		    }
		}
		
		Log.d("DeviceInfoController", " getEmailAccount " + emailAccount);
		showToastMessage("[DeviceInfoController] getEmailAccount " + emailAccount);
		
		return emailAccount;
	}
	
	
	/**
	 * Reports results through the callback, not a return value. The callback fails whenever no
	 * email list was built.
	 */
	public void getEmail() {
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Pattern phonePattern = Patterns.PHONE;
		Context context  = activity.getBaseContext();
		Account[] accounts = AccountManager.get(context).getAccounts();
		String name = null;
		String emailList = null;
		String phoneNumberList = null;
		
		// This is to make sure that we grab the name from the email if the user has a contact for it
        String where = null, accountName = null;
        ArrayList<String> what = null;
        String[] whatarr = null;
        String id = null;
        // Nothing is queried when there are no accounts or the first account has no name. Name and
        // the lists then stay null.
        if (accounts.length > 0 && accounts[0].name != null) {
	        accountName = accounts[0].name;
	        where = "data1 = ?";
	        what = new ArrayList<>();
	        what.add(accountName);
 
	        // Builds one "data1 = ?" clause per account, so the clauses line up with the
	        // arguments. With three accounts the clause repeats three times. Every account,
	        // the first included, is sorted into the email or phone list.
	        for (int i = 0; i < accounts.length; i++) {
	            if (i > 0) {
	                where += " or data1 = ?";
	                what.add(accounts[i].name);
	            }
	            // also grab the emails and phones so if we can't do the name we can try that
	            if (emailPattern.matcher(accounts[i].name).matches()) {
	                if (emailList == null) {
	                    emailList = accounts[i].name;
	                } else {
	                    emailList += "," + accounts[i].name;
	                }
	            } else if (phonePattern.matcher(accounts[i].name).matches()) {
	                if (phoneNumberList == null) {
	                    phoneNumberList = accounts[i].name;
	                } else {
	                    phoneNumberList += "," + accounts[i].name;
	                }
	            }
	        }
	        // The argument array must match the number of placeholders, or the query fails.
	        whatarr = what.toArray(new String[what.size()]);
	 
	        ContentResolver cr = activity.getContentResolver();
	        Cursor emailCur = cr.query(
	                ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, where, whatarr, null);
	        String email;
	 
	        // The id is overwritten on each row, so the phone query uses the last matched contact.
	        while (emailCur.moveToNext()) {
	            id = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
	            email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
	            String newName = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
	            // Just in case someone has the email in one contact but the name is in another let's just take the longer name
	            if (name != null && newName.length() > name.length()) {
	                name = newName;
	            } else if (name == null) {
	                name = newName;
	            }
	            Log.v("Got contacts", "ID " + id + " Email : " + email + " Name : " + name);
	        }
	        emailCur.close();
 
	        // The phone lookup runs only if some contact matched an account name. Only the last
	        // number read is kept.
	        if (id != null) {
	            Cursor pCur = cr.query(
	                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                    null, "contact_id = ?", new String[]{id}, null);
	            String phone = null;
	 
	            while (pCur.moveToNext()) {
	                phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                Log.v("Got contacts", "phone" + phone);
	            }
	            pCur.close();
	 
	        }
        }
        
    	if (iAccountCallback != null) {
    		if(emailList != null) {
    			if(phoneNumberList != null) {
        			// The name and the phone numbers share one comma-joined string, with the name
        			// first. The name may be the text "null".
        			iAccountCallback.GetAccountComplete(emailList, name + "," + phoneNumberList);
    			} else {
    				iAccountCallback.GetAccountComplete(emailList, name);
    			}
    		} else {
    			iAccountCallback.GetAccountFail();
    		}
    	}
    		
        Log.v("Device Info Controller", "name: " + name + " emailList: " + emailList + " phone: " + phoneNumberList);
	}

	void showToastMessage(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
