/*
 * Keeps one shared AdMob helper that loads an interstitial when created, reloads it after each
 * close, and adds banners on request. getInstance reuses the instance but replaces its context
 * with the latest caller's, so banners use the newest context while the interstitial stays bound
 * to the first one. showInterstitial shows the AdMob ad when ready; otherwise, after a load
 * failure, it hands over to Anuncios for the secondary network, casting the stored context to
 * Activity.
 */
package prank.ghost.finder.photo;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AnunciosNew {

	private static AnunciosNew instance;
	private InterstitialAd interstitialAd;
	private Context m_Context;
	private boolean isLoadedTap;
	private boolean isLoaded;

	public static AnunciosNew getInstance(Context context) {
		if (instance == null) {
			instance = new AnunciosNew(context);
		} else {
			// The latest context wins, and showInterstitial casts it to Activity, so callers
			// should pass an Activity.
			instance.m_Context = context;
		}
		return instance;
	}

	private AnunciosNew(Context context) {
		m_Context = context;
		generateInterstitial();
	}

	public void banner(LinearLayout layout) {
		AdView adView = new AdView(m_Context);
		// SMART_BANNER lets the banner take the width of the screen.
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
		layout.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	private void generateInterstitial() {
		isLoaded = false;
		interstitialAd = new InterstitialAd(m_Context);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest2);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Requesting a fresh ad after each close gives the next showInterstitial call
				// something ready to show.
				AdRequest adRequest2 = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest2);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// lets showInterstitial fall back to the secondary network
				isLoadedTap = true;
			}

			@Override
			public void onAdLoaded() {
				isLoaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public boolean isLoadedTap() {
		return isLoadedTap;
	}

	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else if (isLoadedTap()) {
			// The new Anuncios only serves as a call target, since llamadaPubliIntestSec works on
			// the Activity passed to it.
			Anuncios anuncio = new Anuncios();
			anuncio.llamadaPubliIntestSec((Activity) m_Context);
		}
	}
}
