package com.wellavio.contact.theme.pro.app.skin;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Attaches a screen's ad view and requests an ad for it while ContactMainScreen.showAds is set.
 */
public class AdManager {

	private final Activity activity;
	private AdView adView;

	public AdManager(Activity activity) {
		this.activity = activity;
	}

	/** Initialises the ads SDK. */
	public void start() {
		MobileAds.initialize(activity.getApplicationContext());
	}

	public void setAdView(AdView view) {
		adView = view;
		if (ContactMainScreen.showAds && adView != null)
			adView.loadAd(new AdRequest.Builder().build());
	}

	public void loadAd(AdView view) {
		setAdView(view);
	}

	public void release() {
		if (adView != null)
			adView.destroy();
		adView = null;
	}

	public void destroy() {
		release();
	}
}
