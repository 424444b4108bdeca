// Stand-in for the StartApp SDK, which can't be had here. No network answers, so each load ends
// later, on the main thread, in onFailedToReceiveAd, and there is never an ad to show.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class StartAppAd extends Ad {

	public StartAppAd(Context context) {
		super(context);
	}

	public void loadAd(final AdEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onFailedToReceiveAd(StartAppAd.this);
			}
		});
	}

	public boolean showAd() {
		Log.i("StartAppAd", "No ad to show in " + context);
		return false;
	}
}
