/*
 * Logs info messages through Log.i, under a prefixed tag or a fixed tag.
 */
package com.wellavio.contact.theme.contacts;

import android.util.Log;

public class LogUtil {
	public static void logWithTag(String tag, String msg) {
		Log.i("MyLog" + tag, msg);

	}

	public static void logCheck(String msg) {
		Log.i(" check", msg);
	}
}
