// Stand-in for the Tapjoy SDK, which can't be had here: the connect request is only logged.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("TapjoyConnect", "Offline, not connected for " + appId);
	}
}
