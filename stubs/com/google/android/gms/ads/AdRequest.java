// Stand-in for Google Mobile Ads (AdMob), which can't be had here: an ad request and its builder.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
