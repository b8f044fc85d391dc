/*
 * Stand-in for Google Mobile Ads' AdView: a plain empty view that fetches and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("AdView", "ad requested");
	}

	public void destroy() {
		Log.i("AdView", "destroyed");
	}
}
