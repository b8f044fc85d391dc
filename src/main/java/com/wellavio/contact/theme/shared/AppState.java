/*
 * Process-wide static state shared across screens: call-log entry lists, contact vectors, a name
 * list, the application context, the current skin, two flags, a preferences name and a mode byte.
 * Every field is public, mutable and unsynchronized.
 */
package com.wellavio.contact.theme.shared;

import android.content.Context;

import com.wellavio.contact.theme.pro.app.skin.CallLogEntry;
import com.wellavio.contact.theme.contacts.ContactItem;

import java.util.ArrayList;
import java.util.Vector;

public class AppState {

	public static ArrayList<CallLogEntry> contacts = null;
	public static ArrayList<CallLogEntry> callLogs = null;
	public static ArrayList<CallLogEntry> favorites = null;
	public static ArrayList<CallLogEntry> recents = null;

	public static Vector<ContactItem> contactCache = null;
	public static Vector<ContactItem> loadedContacts = null;

	public static ArrayList<String> names = new ArrayList<String>();

	/**
	 * The list adapters read this context to load contact photos, so it must be set before any row
	 * binds.
	 */
	public static Context appContext = null;

	public static ContactItem currentSkin = null;

	public static boolean initialized = false;

	public static boolean skinLoaded = false;

	public static String prefsName = "INOX_CONTACT_PREFS";

	public static byte mode = 0;

}
