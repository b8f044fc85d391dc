package com.wellavio.contact.theme.ui;

import android.os.Build;

public class VersionUtils {

	public static boolean isHoneycombOrNewer() {
		// API level 11 is Honeycomb, so this is true on that release and later.
		return Build.VERSION.SDK_INT >= 11;
	}
}
