// Stand-in for Google Mobile Ads (AdMob), which can't be had here: the banner sizes the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize("smart_banner");

	private final String nombre;

	private AdSize(String nombre) {
		this.nombre = nombre;
	}

	@Override
	public String toString() {
		return nombre;
	}
}
