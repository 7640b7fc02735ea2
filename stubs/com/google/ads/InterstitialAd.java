// Stand-in for the AdMob ad service, which can't be had here: there is no ad server, so no ad is
// received or shown; each load and show is written to the Android log.
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
	private static final String TAG = "InterstitialAd";
	private final String adUnitId;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + adUnitId + ": no ad server here");
	}

	public void setAdListener(AdListener listener) {
		// No ad ever arrives here, so the listener is never called.
	}

	public void show() {
		Log.i(TAG, "show " + adUnitId + ": no ad loaded");
	}
}
