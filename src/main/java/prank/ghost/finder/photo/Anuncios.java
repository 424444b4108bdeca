/*
 * Chooses an ad network from the one-letter codes held in Aviso and shows its ad: "a" goes to the
 * shared AnunciosNew, "s" to StartApp and "t" to Tappx. Banner calls add a view to a given
 * LinearLayout, and interstitial calls load and show full-screen ads. The no-argument methods act
 * on this Activity itself; the overloads that take an Activity act on the given screen, which is
 * how AnunciosNew shows an ad from the secondary network.
 */
package prank.ghost.finder.photo;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.tappx.TAPPXAdInterstitial;

public class Anuncios extends Activity {
	private static final String LOG_TAG = "Anuncios";
	private Activity mActivity;

	public Anuncios() {
	}

	public void StartApp() {
		mActivity = this;
		StartApp(mActivity);
	}

	// TAP X
	public void Tapx() {
		mActivity = this;
		Tapx(mActivity);
	}

	public void banStartApp(LinearLayout banner) {
		mActivity = this;
		// The StartApp SDK is initialised before the Banner is built, so the banner has a
		// configured SDK to draw from.
		StartAppSDK.init(mActivity, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
		Banner startAppBanner = new Banner(mActivity);
		banner.addView(startAppBanner);
	}

	public void llamadaPubliBanner(LinearLayout ban) {
		// llamada banner
		if (Aviso.TIPOBANNER.equals("a")) {
			// Admob
			AnunciosNew.getInstance(this).banner(ban);
		} else if (Aviso.TIPOBANNER.equals("s")) {
			// Startap
			banStartApp(ban);
		}
	}

	/**
	 * Code "a" delegates to AnunciosNew, while "s" and "t" load and show on this activity.
	 */
	public void llamadaPubliIntest() {
		if (Aviso.TIPOANUNCIO.equals("a")) {
			AnunciosNew.getInstance(this).showInterstitial();
		}
		if (Aviso.TIPOANUNCIO.equals("s")) {
			StartApp();
		} else if (Aviso.TIPOANUNCIO.equals("t")) {
			Tapx();
		}
	}

	/**
	 * The secondary code shows the ad on the given activity; any code other than "s" or "t" shows
	 * nothing.
	 */
	public void llamadaPubliIntestSec(Activity cont) {
		if (Aviso.TIPOANUNCIOSEC.equals("s")) {
			StartApp(cont);
		} else if (Aviso.TIPOANUNCIOSEC.equals("t")) {
			Tapx(cont);
		}
	}

	public void StartApp(Activity con) {
		final StartAppAd startAppAdSec = new StartAppAd(con);
		mActivity = con;
		StartAppSDK.init(mActivity, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
		// The ad is shown only once it has loaded; on failure nothing is shown and no retry is
		// made.
		startAppAdSec.loadAd(new AdEventListener() {

			@Override
			public void onReceiveAd(Ad ad) {
				startAppAdSec.showAd();
			}

			@Override
			public void onFailedToReceiveAd(Ad ad) {
			}
		});
	}

	/**
	 * Opens another screen in place of this one, with no transition.
	 */
	protected void ir(Class<?> destino) {
		startActivity(new Intent(this, destino));
		// Zero resources suppress the transition animation, and finish then drops this screen so
		// Back does not return to it.
		overridePendingTransition(0, 0);
		finish();
	}

	// TAP X
	public void Tapx(Activity con) {
		mActivity = con;
		// Configures and shows the Tappx interstitial in a single call.
		TAPPXAdInterstitial.ConfigureAndShow(mActivity,
				"YOUR_TAPPX_KEY");
	}
}
