/*
 * Stand-in for Google Mobile Ads' MobileAds: initialising contacts no server.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

	public static void initialize(Context context) {
		Log.i("MobileAds", "initialized");
	}
}
