package com.lorvimex.androidplugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.tts.TextToSpeech;

import com.android.providers.contacts.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the example and the tests give the Robolectric device: the contacts provider stand-in with
 * contacts in it, and a TTS engine.
 */
public class PhoneData {
	public static void registerContacts() {
		// Must run before addContact, which inserts under this authority.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** A contact with any number of phone numbers, and an e-mail address labelled with its name, or none. */
	public static void addContact(String name, String email, String... numbers) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
		// The new contact's id is the last path segment of the returned URI. Each phone and e-mail
		// row is tied to the contact through it.
		String id = resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact).getLastPathSegment();
		// With no numbers given, the contact has no phone rows.
		for (String number : numbers) {
			ContentValues values = new ContentValues();
			values.put(Phone.CONTACT_ID, id);
			values.put(Phone.NUMBER, number);
			resolver.insert(Phone.CONTENT_URI, values);
		}
		// A null email adds no e-mail row; an address is stored with the contact's name as its
		// label.
		if (email != null) {
			ContentValues values = new ContentValues();
			values.put(Email.CONTACT_ID, id);
			values.put(Email.ADDRESS, email);
			values.put(Email.DISPLAY_NAME, name);
			resolver.insert(Email.CONTENT_URI, values);
		}
	}

	/** A TTS engine whose voice-data screen answers a data check and an install. */
	public static void installTtsEngine() {
		// One engine answers both actions, so a data check and an install reach the same
		// voice-data screen.
		for (String action : new String[] { TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
				TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA }) {
			ResolveInfo engine = new ResolveInfo();
			engine.activityInfo = new ActivityInfo();
			engine.activityInfo.packageName = "com.tts.engine.example";
			engine.activityInfo.name = "com.tts.engine.example.VoiceData";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action),
					engine);
		}
	}
}
