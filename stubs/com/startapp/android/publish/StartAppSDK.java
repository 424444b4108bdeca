// Stand-in for the StartApp SDK, which can't be had here: start-up only notes the ids in the log.
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {
	public static void init(Context context, String developerId, String appId, boolean returnAds) {
		Log.i("StartAppSDK", "Offline, no ads for " + developerId + "/" + appId);
	}
}
