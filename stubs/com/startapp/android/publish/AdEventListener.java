// Stand-in for the StartApp SDK, which can't be had here: the answer to an ad load.
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
