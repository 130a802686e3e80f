/*
 * Stand-in for the ad SDK's interstitial (ad services are not rebuilt here). It never has an ad:
 * isReady is always false, so the app always navigates instead of showing one.
 */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad {

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	/**
	 * No request is made, while the SDK's interstitial fetches an ad here.
	 */
	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
