/*
 * Stand-in for the device's Contacts and Call Log providers (authorities com.android.contacts and
 * call_log), over an in-memory SQLite database. It serves the ContactsContract and CallLog URIs
 * and columns that the app reads and writes: phone rows (data/phones), contacts (starred updates,
 * deletes that take their phone rows along), a contact's photo (contacts/#/photo) and calls;
 * inserts put data in. Every change notifies, and every cursor watches, the changed URI's root.
 */
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

public class DeviceProvider extends ContentProvider {

	private static final int PHONES = 1;
	private static final int CONTACTS = 2;
	private static final int CONTACT_PHOTO = 3;
	private static final int CALLS = 4;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		// The database has no file name, so it lives in memory only and every row is lost when the
		// process ends, unlike the device's providers, which keep their data.
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
						+ " starred INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
						+ " last_time_contacted INTEGER NOT NULL DEFAULT 0, data15 BLOB)");
				db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " contact_id INTEGER NOT NULL REFERENCES contacts(_id), data1 TEXT, data2 INTEGER)");
				db.execSQL("CREATE TRIGGER contact_deleted AFTER DELETE ON contacts"
						+ " BEGIN DELETE FROM phones WHERE contact_id = OLD._id; END");
				db.execSQL("CREATE VIEW phone_rows AS SELECT phones._id AS _id, contact_id, display_name, data1,"
						+ " data2, starred, times_contacted, last_time_contacted, CASE WHEN data15 IS NULL THEN NULL"
						+ " ELSE 'content://com.android.contacts/contacts/' || contacts._id || '/photo' END"
						+ " AS photo_thumb_uri FROM phones JOIN contacts ON contacts._id = phones.contact_id");
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
						+ " date INTEGER, duration INTEGER, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	/** The table a URI reads or writes; queries on data/phones read the joined view. */
	private static String table(Uri uri, boolean reading) {
		switch (MATCHER.match(uri)) {
		case PHONES:
			return reading ? "phone_rows" : "phones";
		case CONTACTS:
			return "contacts";
		case CALLS:
			return "calls";
		case CONTACT_PHOTO:
			if (reading)
				return "contacts";
			// a photo is only read here
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static Uri root(Uri uri) {
		return MATCHER.match(uri) == CALLS ? CallLog.Calls.CONTENT_URI : ContactsContract.AUTHORITY_URI;
	}

	private void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(root(uri), null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (MATCHER.match(uri) == CONTACT_PHOTO) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ? AND data15 IS NOT NULL");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
					new String[] { uri.getPathSegments().get(1) });
		}
		Cursor cursor = helper.getReadableDatabase().query(table(uri, true), projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), root(uri));
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Inserts on contacts go straight into the table here; the device's Contacts provider
		// refuses direct inserts into contacts, since it creates aggregate contacts itself.
		long id = helper.getWritableDatabase().insertOrThrow(table(uri, false), null, values);
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(table(uri, false), values, selection, selectionArgs);
		if (count > 0)
			changed(uri);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(table(uri, false), selection, selectionArgs);
		if (count > 0)
			changed(uri);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI, whereas the device's providers return one for each
		// kind of URI they serve.
		return null;
	}
}
