package com.wellavio.contact.theme.pro.app.skin;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.format.DateFormat;

import com.wellavio.contact.theme.contacts.ContactItem;
import com.wellavio.contact.theme.shared.AppState;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * Reads and changes the device's contacts and call log through the ContactsContract and CallLog
 * providers.
 */
public class ContactHelper {

	private static final String[] PHONE_PROJECTION = { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
			Phone.TYPE };

	private static final String[] CALL_PROJECTION = { Calls.CACHED_NAME, Calls.NUMBER, Calls.TYPE, Calls.DATE,
			Calls.DURATION };

	/**
	 * Every phone row, sorted by display name as the favourites picker's cursor is. The names of
	 * the starred contacts replace AppState.names.
	 */
	public static Vector<ContactItem> loadContacts(Context context) {
		AppState.names.clear();
		for (ContactItem contact : queryPhones(context, Phone.STARRED + "=1", null)) {
			if (!AppState.names.contains(contact.getName()))
				AppState.names.add(contact.getName());
		}
		return queryPhones(context, null, null);
	}

	/**
	 * One ContactItem a phone row that matches the selection, sorted by display name.
	 */
	static Vector<ContactItem> queryPhones(Context context, String selection, String[] selectionArgs) {
		Vector<ContactItem> contacts = new Vector<ContactItem>();
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, PHONE_PROJECTION, selection,
				selectionArgs, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cursor == null)
			return contacts;
		while (cursor.moveToNext()) {
			ContactItem contact = new ContactItem();
			contact.setId(cursor.getString(0));
			contact.setName(cursor.getString(1));
			contact.setNumber(cursor.getString(2));
			contact.setType(cursor.getInt(3));
			contacts.add(contact);
		}
		cursor.close();
		return contacts;
	}

	/** Every call, newest first. */
	public static ArrayList<CallLogEntry> loadCallLogs(Context context) {
		return queryCalls(context, false);
	}

	/** The latest call of each number, newest first. */
	public static ArrayList<CallLogEntry> loadRecents(Context context) {
		return queryCalls(context, true);
	}

	private static ArrayList<CallLogEntry> queryCalls(Context context, boolean latestPerNumber) {
		ArrayList<CallLogEntry> entries = new ArrayList<CallLogEntry>();
		Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI, CALL_PROJECTION, null, null,
				Calls.DATE + " DESC");
		if (cursor == null)
			return entries;
		java.text.DateFormat dayFormat = DateFormat.getMediumDateFormat(context);
		java.text.DateFormat timeFormat = DateFormat.getTimeFormat(context);
		Set<String> numbers = new HashSet<String>();
		while (cursor.moveToNext()) {
			String number = cursor.getString(1);
			if (latestPerNumber && !numbers.add(number))
				continue;
			Date date = new Date(cursor.getLong(3));
			entries.add(new CallLogEntry(cursor.getString(0), number, (byte) cursor.getInt(2),
					dayFormat.format(date), timeFormat.format(date), formatDuration(cursor.getInt(4))));
		}
		cursor.close();
		return entries;
	}

	/** The numbers of the starred contacts. */
	public static ArrayList<CallLogEntry> loadFavorites(Context context) {
		ArrayList<CallLogEntry> entries = new ArrayList<CallLogEntry>();
		for (ContactItem contact : queryPhones(context, Phone.STARRED + "=1", null)) {
			entries.add(new CallLogEntry(contact.getName(), contact.getNumber(), (byte) 0, "", "", ""));
		}
		return entries;
	}

	/** Deletes every call with this number; true when rows went. */
	public static boolean deleteCallLog(Context context, String number) {
		return context.getContentResolver().delete(Calls.CONTENT_URI, Calls.NUMBER + "=?",
				new String[] { number }) > 0;
	}

	/** Deletes the contact that has this number under this name, with all its phone rows. */
	public static void deleteContact(Context context, String number, String name) {
		for (ContactItem contact : queryPhones(context, Phone.NUMBER + "=? AND " + Phone.DISPLAY_NAME + "=?",
				new String[] { number, name })) {
			context.getContentResolver().delete(Contacts.CONTENT_URI, Contacts._ID + "=?",
					new String[] { contact.getId() });
		}
	}

	/** For example 65 gives "1:05" and 3725 gives "1:02:05". */
	public static String formatDuration(int seconds) {
		if (seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Returns null for a null or empty id or when the contact has no photo. A non-numeric id
	 * throws NumberFormatException.
	 */
	public static Bitmap loadPhoto(Context context, String contactId) throws IOException {
		if (contactId == null || contactId.equals("")) {
			return null;
		}
		Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.valueOf(contactId));
		InputStream input = Contacts.openContactPhotoInputStream(context.getContentResolver(), uri);
		if (input != null) {
			Bitmap bmp = BitmapFactory.decodeStream(input);
			input.close();
			return bmp;
		}
		return null;
	}

	public static Bitmap loadContactPhoto(String contactId) throws IOException {
		return loadPhoto(AppState.appContext, contactId);
	}

	public static Bitmap getContactPhoto(String contactId) throws IOException {
		return loadPhoto(AppState.appContext, contactId);
	}

	/** The photo of the contact that owns the number, or null. */
	public static Bitmap loadPhotoForNumber(Context context, String number) throws IOException {
		Vector<ContactItem> owners = queryPhones(context, Phone.NUMBER + "=?", new String[] { number });
		return owners.isEmpty() ? null : loadPhoto(context, owners.get(0).getId());
	}

	public static boolean isFavourite(Skin contact) {
		return !queryPhones(AppState.appContext, Phone.CONTACT_ID + "=? AND " + Phone.STARRED + "=1",
				new String[] { contact.getId() }).isEmpty();
	}

	/** True when the contact was unstarred. */
	public static boolean removeFavourite(Context context, Skin contact) {
		return setStarred(context, contact, false);
	}

	public static void addFavourites(Context context, Vector<Skin> contacts) {
		for (Skin contact : contacts) {
			setStarred(context, contact, true);
		}
	}

	/** Stars every contact; true when all were starred. */
	public static boolean saveContacts(Context context, Vector<ContactItem> contacts) {
		boolean saved = true;
		for (ContactItem contact : contacts) {
			saved &= setStarred(context, contact, true);
		}
		return saved;
	}

	/** Sets the device's starred flag and keeps AppState.names, the favourites' names, in step. */
	private static boolean setStarred(Context context, Skin contact, boolean starred) {
		ContentValues values = new ContentValues();
		values.put(Contacts.STARRED, starred ? 1 : 0);
		if (context.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + "=?",
				new String[] { contact.getId() }) == 0)
			return false;
		AppState.names.remove(contact.getName());
		if (starred)
			AppState.names.add(contact.getName());
		return true;
	}

	/**
	 * The contacts whose name contains the text, ignoring case, taken from previous when it is
	 * given, else from all. The result is always a new Vector.
	 */
	public static Vector<ContactItem> filterContacts(String text, Vector<ContactItem> all,
			Vector<ContactItem> previous) {
		Vector<ContactItem> matches = new Vector<ContactItem>();
		String lowerText = text.toLowerCase();
		for (ContactItem contact : previous != null ? previous : all) {
			if (contact.getName() != null && contact.getName().toLowerCase().contains(lowerText))
				matches.add(contact);
		}
		return matches;
	}
}
