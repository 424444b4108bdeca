// Stand-in for Google Mobile Ads (AdMob), which can't be had here. No network answers, so each load
// ends later, on the main thread, in onAdFailedToLoad, and no interstitial is ever ready to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private AdListener adListener;
	private String adUnitId;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	/** Every load fails here, so no interstitial is ever loaded. */
	public boolean isLoaded() {
		return false;
	}

	public void show() {
		Log.i("InterstitialAd", "No interstitial loaded for " + adUnitId);
	}
}
