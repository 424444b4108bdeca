// Stand-in for the Tappx SDK, which can't be had here: no network answers, so nothing is shown.
package com.tappx;

import android.app.Activity;
import android.util.Log;

public class TAPPXAdInterstitial {
	public static void ConfigureAndShow(Activity activity, String key) {
		Log.i("TAPPXAdInterstitial", "Offline, no interstitial for " + key);
	}
}
