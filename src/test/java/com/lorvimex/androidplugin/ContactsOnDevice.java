package com.lorvimex.androidplugin;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Gives the test device the contacts provider stand-in, and contacts in it. */
public class ContactsOnDevice {
	public static void register() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** A contact with any number of phone numbers, and an e-mail address labelled with its name, or none. */
	public static void add(String name, String email, String... numbers) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		String id = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment();
		for (String number : numbers) {
			ContentValues values = new ContentValues();
			values.put(Phone.CONTACT_ID, id);
			values.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, values);
		}
		if (email != null) {
			ContentValues values = new ContentValues();
			values.put(Email.CONTACT_ID, id);
			values.put(Email.ADDRESS, email);
			values.put(Email.DISPLAY_NAME, name);
			resolver.insert(Email.CONTENT_URI, values);
		}
	}
}
