/*
 * Reads the device contacts on a background thread while a spinner dialog is shown, then hands the
 * result to a listener as three comma-joined strings of names, numbers and emails. onPreExecute
 * shows the dialog on the UI thread, doInBackground runs getContacts, and onPostExecute dismisses
 * the dialog. The listener is called from inside getContacts, so its complete or fail method runs
 * on the worker thread, before the dialog is hidden. Contacts without a phone number contribute
 * nothing.
 */
package com.lorvimex.androidplugin.contactinfo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

public class GetContactInfoTask extends AsyncTask<Void, Integer, Void>  {
	/**
	 * Supplies both the dialog's context and the ContentResolver used for every query.
	 */
	private Activity activity;
	private ProgressDialog mProgress;
	/**
	 * Gets either the joined strings or a failure call at the end of getContacts.
	 */
	private IGetContactInfoTask iGetContactInfoTask;

	public GetContactInfoTask(Activity activity, IGetContactInfoTask iGetContact)
	{
		this.activity = activity;
		iGetContactInfoTask =iGetContact;
    }
    
	@Override
	protected void onPreExecute() {
		//ShowLoading
		ShowLoading();
		Log.d("GetContactInfoTask", "got contact onPreExecute");
	}

 	@Override
	protected Void doInBackground(Void... none) 
	{
 		
 		Log.d("GetContactInfoTask", "doInBackground");
		getContacts(); 
    	return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		
		Log.d("GetContactInfoTask", "got contact onProgressUpdate: " + progress[0]);
		
	}
 
	@Override
	protected void onPostExecute(Void none) {
		//HideLoading	
		HideLoading();
		Log.d("GetContactInfoTask", "got contact onPostExecute: " + none);
		
	}
	
	public void ShowLoading(){ 
		// The dialog is built once and reused, so calling show again after a dismiss does not create
		// a second dialog.
		if (mProgress == null)
		{ 
			mProgress = new ProgressDialog(activity);
			// Not cancelable, so the dialog stays up until HideLoading dismisses it in
			// onPostExecute.
			mProgress.setCancelable(false);
			mProgress.setMessage("Getting Contacts Please wait...");
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		} 
		mProgress.show();
	} 
	
	/**
	 * Requires ShowLoading to have run first, since mProgress is only created there; in the task
	 * lifecycle onPreExecute runs before onPostExecute.
	 */
	public void HideLoading(){ 
		mProgress.dismiss();
	} 
	
	/**
	 * Walks every contact row and, for each contact with a phone number, every phone row of that
	 * contact. Each phone row appends the contact's name, the number and the contact's email, so a
	 * contact with several numbers repeats its name and email. Example: Ann with 111 and 222 and
	 * email a@x, then Bob with 333 and no email, gives names "Ann,Ann,Bob", numbers "111,222,333"
	 * and emails "a@x,a@x,none".
	 */
	public void getContacts() 
    { 
		// These stay null until a first value arrives, and later values are appended after a
		// comma. If contacts exist but none has a phone number, all three reach the listener as
		// null.
		String contactName = null;
		String contactNumber = null;
		String contactEmail = null;
		
		// The counts are only logged and are not passed to the listener.
		int nameCount = 0;
		int PhoneCount = 0;
		int emailCount = 0;
		
        String email = null;
       
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        String _ID = ContactsContract.Contacts._ID;
        String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
        String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
        
        Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
        
        Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
        String DATA = ContactsContract.CommonDataKinds.Email.DATA;
       

        ContentResolver contentResolver = activity.getContentResolver();
          
        // No projection, selection or sort order, so every column of every contact comes back.
        Cursor cursor = contentResolver.query(CONTENT_URI, null,null, null, null);
         
        // Loop for every contact in the phone
        if (cursor.getCount() > 0) {
 
            while (cursor.moveToNext()) {
 
                String contact_id = cursor.getString(cursor.getColumnIndex( _ID ));
                String name = cursor.getString(cursor.getColumnIndex( DISPLAY_NAME ));
 
                // The column holds a number as text, so it is parsed first; 0 means the contact is
                // skipped entirely.
                int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex( HAS_PHONE_NUMBER )));
 
                if (hasPhoneNumber > 0) {
                 
                    //This is to read multiple phone numbers associated with the same contact
                    Cursor phoneCursor = contentResolver.query( PhoneCONTENT_URI, null,Phone_CONTACT_ID+ " = ?", new String[]{ contact_id }, null);
                    // The contact id is bound through the ? placeholder in the query above rather
                    // than pasted into the selection text.
                    while (phoneCursor.moveToNext()) {
                        
                    	String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER));
  	
                        // A null display name is skipped while the number is still appended, so
                        // the name list can then be shorter than the number list.
                        if(name!=null)
                        {
                        	if (contactName==null)
            				{
            					contactName=name;
            					nameCount++;
            				}
                        	else 
            				{
                        		contactName+=","+name;
            					nameCount++;
            				}
                        }
                        
                        if(phoneNumber!=null)
                        {
            				if (contactNumber==null)
            				{
            					contactNumber=phoneNumber;
            					PhoneCount++;
            				}
            				else 
            				{
            					contactNumber+=","+phoneNumber;	
            					PhoneCount++;
            				}
            			}
            			else
            			{
                        	// A null number is recorded as the text none, so the row still adds
                        	// one entry to the number list.
                        	if (contactNumber==null)
            				{
            					contactNumber="none";
            					PhoneCount++;
            				}
                        	else 
            				{
                        		contactNumber+=",none";
            					PhoneCount++;
            				}
            			}
                       
                    }
 
                    // The row count is read before close because a closed cursor can't be queried;
                    // the email loop below runs once per phone row.
                    int phoneRows = phoneCursor.getCount();
                    phoneCursor.close();
                    
                    // Read every email id associated with the contact
                    email = null;
                    // Email is reset just above, so one contact's address never carries over to a
                    // later contact that has none.
                    Cursor emailCursor = contentResolver.query( EmailCONTENT_URI,  null, EmailCONTACT_ID+ " = ?", new String[] { contact_id }, null);
                    while (emailCursor.moveToNext()) {
 
                        // Only the last email row survives this loop, so each contact has one
                        // email, e.g. a contact with two addresses keeps only the second.
                        email = emailCursor.getString(emailCursor.getColumnIndex(DATA));
                    	
                    }
                    
                   // Emails are added once per phone row, like names and numbers, so the three lists
                   // stay aligned.
                   for (int row = 0; row < phoneRows; row++) {
                   if(email!=null)
                   {
     					if (contactEmail==null)
    					{
     						contactEmail=email;
     						emailCount++;
    					}
    					else 
    					{
    						contactEmail+=","+email;
    						emailCount++;
    					}
    					
                   }
                   else
                   {
                	   if (contactEmail==null)
     					{
                		   contactEmail="none";
                		   emailCount++;
     					}
     					else 
     					{
     						contactEmail+=",none";
     						emailCount++;
     					}
                   }
                   }

                    emailCursor.close();
                }
               
                }
        	
        		// For the Ann and Bob example each count is 3, matching the entries in each
        		// string.
        		Log.d("GetContactInfoTask","name count " +nameCount+" phone count "+ PhoneCount + " email count "+emailCount);
               //Send the collected data to the listener
                iGetContactInfoTask.GetContactInfoTaskComplete(contactName, contactNumber, contactEmail);
		  }
        else
		{
			iGetContactInfoTask.GetContactInfoTaskFail();
		}
        // Closed in both branches, after the listener has already been called.
        cursor.close();
	}
}
