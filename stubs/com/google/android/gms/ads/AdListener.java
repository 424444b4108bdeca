// Stand-in for Google Mobile Ads (AdMob), which can't be had here: the callbacks of an ad load,
// each empty until the app overrides it, as in the real SDK.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
