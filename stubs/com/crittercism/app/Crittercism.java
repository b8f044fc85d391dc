/*
 * Stand-in for Crittercism's crash reporting: starting it, as LoginActivity calls it, reports
 * nothing to any server.
 */
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public class Crittercism {

	public static void initialize(Context context, String appId) {
		Log.i("Crittercism", "started");
	}
}
