package com.wellavio.contact.theme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.Session;
import com.wellavio.contact.theme.contacts.ContactListFragment;
import com.wellavio.contact.theme.pro.app.skin.ContactMainScreen;
import com.wellavio.contact.theme.shared.AppState;

import devicestub.DeviceProvider;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part, as a device plays it: the contacts and call-log providers (the stand-in in
 * stubs/) with data put in, and the app's process state as a new process has it.
 */
public final class Device {

	public static final long NOW = System.currentTimeMillis();

	private Device() {
	}

	/** Registers the providers, signs the package and clears what a new process would not hold. */
	public static void start() {
		Robolectric.buildContentProvider(DeviceProvider.class).create("com.android.contacts;call_log");
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(packageName);
		info.signatures = new Signature[] { new Signature(new byte[] { 0x30, 0x01, 0x02, 0x03 }) };
		AppState.appContext = RuntimeEnvironment.getApplication();
		AppState.contactCache = null;
		AppState.loadedContacts = null;
		AppState.names.clear();
		AppState.currentSkin = null;
		ContactMainScreen.phoneContactIds = null;
		ContactListFragment.searchText = "";
		Session.setActiveSession(null);
	}

	private static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Adds a contact with one phone row a number (the first mobile, the rest home); returns its id. */
	public static String contact(String name, boolean starred, boolean photo, String... numbers) {
		ContentValues values = new ContentValues();
		values.put(Contacts.DISPLAY_NAME, name);
		values.put(Contacts.STARRED, starred ? 1 : 0);
		if (photo) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.MAGENTA);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			values.put("data15", png.toByteArray());
		}
		long id = ContentUris.parseId(resolver().insert(Contacts.CONTENT_URI, values));
		for (int i = 0; i < numbers.length; i++) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.NUMBER, numbers[i]);
			phone.put(Phone.TYPE, i == 0 ? Phone.TYPE_MOBILE : Phone.TYPE_HOME);
			resolver().insert(Phone.CONTENT_URI, phone);
		}
		return String.valueOf(id);
	}

	/** Adds a call made minutesAgo minutes ago. */
	public static void call(String number, String name, int minutesAgo, int seconds, int type) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.CACHED_NAME, name);
		values.put(Calls.DATE, NOW - minutesAgo * 60000L);
		values.put(Calls.DURATION, seconds);
		values.put(Calls.TYPE, type);
		resolver().insert(Calls.CONTENT_URI, values);
	}

	/** A few contacts and calls. */
	public static void seed() {
		contact("Alice Adams", true, true, "5550001", "5550002");
		contact("Bob Brown", false, false, "5550100");
		contact("Carol Clark", false, true, "5550200");
		call("5550001", "Alice Adams", 5, 65, Calls.INCOMING_TYPE);
		call("5550100", "Bob Brown", 60, 3725, Calls.OUTGOING_TYPE);
		call("5559999", null, 120, 0, Calls.MISSED_TYPE);
	}

	/** The main screen after the first start, as the launcher or the intent opens it. */
	public static ActivityController<ContactMainScreen> mainScreen(Intent intent) {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppState.prefsName, 0).edit()
				.putBoolean("onetimeadd", true).commit();
		ActivityController<ContactMainScreen> controller = Robolectric.buildActivity(ContactMainScreen.class, intent)
				.setup();
		idleUntil(() -> false == ContactMainScreen.phoneContactIds.isEmpty());
		return controller;
	}

	/** The next activity that the app started, from any context. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks a tab of the main screen, then waits for the tab's list to hold the rows expected. */
	@SuppressWarnings("unchecked")
	public static <T extends AdapterView<?>> T openTab(Activity activity, int tabId, int listId, int rows) {
		activity.findViewById(tabId).performClick();
		idleUntil(() -> activity.findViewById(listId) != null
				&& ((AdapterView<?>) activity.findViewById(listId)).getCount() == rows);
		return (T) activity.findViewById(listId);
	}

	/** The row that the list's adapter binds at the position, as the list would show it. */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Runs the main looper until the condition holds, as a device would while loaders work. */
	public static void idleUntil(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
