/*
 * Tells whether the device runs Android API level 11 (Honeycomb) or newer.
 */
package com.wellavio.contact.theme.ui;

import android.os.Build;

public class VersionUtils {

	public static boolean isHoneycombOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
