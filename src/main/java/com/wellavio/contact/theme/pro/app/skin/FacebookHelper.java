/*
 * Wraps the Facebook session active at construction and a private preferences file for one
 * activity, seeding the status counter at zero only when it is absent.
 */
package com.wellavio.contact.theme.pro.app.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.Session;

public class FacebookHelper {

	private final String secretKey = "YOUR_SECRET_KEY",
			emptyValue = "", emptyText = "",
			storeUrl = "https://play.google.com/store/apps/details?id=";
	Activity activity;
	String pageId;

	Session session;
	SharedPreferences prefs;

	public FacebookHelper(Activity activity, String pageId) {
		this.pageId = pageId;
		// Read once here; isLoggedIn checks this captured session, not one opened later.
		this.session = Session.getActiveSession();
		this.activity = activity;
		prefs = activity.getSharedPreferences("FBPref", Context.MODE_PRIVATE);

		if (!prefs.contains("statusCount")) {
			prefs.edit().putInt("statusCount", 0).commit();
		}
	}

	public boolean isLoggedIn() {
		return session != null && session.isOpened();
	}

}
