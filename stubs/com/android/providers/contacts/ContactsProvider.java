package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for Android's contacts provider, which the Robolectric host lacks. It serves, from
 * SQLite, the contacts (_id, display_name, has_phone_number), their phone numbers and their e-mail
 * addresses (contact_id, data1 the number or address, data4 the address's own display name, and
 * the contact's display_name), with the caller's selection and arguments as given; insert adds a
 * contact, or a number or address to one. Register it under ContactsContract's authority.
 */
public class ContactsProvider extends ContentProvider {
	private static final int CONTACTS = 1;
	private static final int PHONES = 2;
	private static final int EMAILS = 3;
	private static final String[] VIEWS = { null, "contacts", "phones", "emails" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/emails", EMAILS);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, kind INTEGER, data1 TEXT, data4 TEXT)");
				db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, EXISTS (SELECT 1 FROM data"
						+ " WHERE contact_id = raw_contacts._id AND kind = " + PHONES + ") AS has_phone_number"
						+ " FROM raw_contacts");
				for (int kind = PHONES; kind <= EMAILS; kind++) {
					db.execSQL("CREATE VIEW " + VIEWS[kind] + " AS SELECT data._id AS _id, contact_id, data1, data4,"
							+ " display_name FROM data JOIN raw_contacts ON raw_contacts._id = contact_id"
							+ " WHERE kind = " + kind);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private int match(Uri uri) {
		int match = MATCHER.match(uri);
		if (match == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return match;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return helper.getReadableDatabase().query(VIEWS[match(uri)], projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	/**
	 * A contact takes display_name; a number or an address takes contact_id, data1 and data4.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = match(uri);
		ContentValues row = new ContentValues(values);
		if (match != CONTACTS) {
			row.put("kind", match);
		}
		long id = helper.getWritableDatabase().insert(match == CONTACTS ? "raw_contacts" : "data", null, row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates always throw here, unlike Android's contacts provider, which changes the
		// matching rows.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getType(Uri uri) {
		// Always null here; Android's contacts provider gives a MIME type for each URI it serves.
		return null;
	}
}
