// Stand-in for Google Mobile Ads (AdMob), which can't be had here: a banner is a plain view in its
// slot. No network answers, so each load ends later, on the main thread, with no ad, and the
// banner leaves its slot empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Log.i("AdView", "No ad for " + adUnitId + " (" + adSize + ")");
				setVisibility(GONE);
			}
		});
	}
}
