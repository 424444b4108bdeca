/*
 * Starts two screens under Robolectric and checks their ads. The banner slot must hold exactly one
 * AdMob AdView. An interstitial request must not reach StartApp at first, but it must log to
 * StartApp exactly once when it is repeated after the main looper has run its queued work.
 */
package prank.ghost.finder.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ad rules that Aviso picks: AdMob banners, and AdMob interstitials that fall back to StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsTest {

	@Test
	public void bannerSlotHoldsAnAdMobBanner() {
		LinearLayout hueco = (LinearLayout) HubTest.start(Archive.class).findViewById(R.id.hueco_banner);
		assertEquals(1, hueco.getChildCount());
		assertTrue(hueco.getChildAt(0) instanceof AdView);
	}

	@Test
	public void interstitialFallsBackToStartAppOnlyOnceAdMobHasFailed() {
		Comenzar home = HubTest.start(Comenzar.class);
		// Clearing the static instance means the requests start with no instance held.
		ReflectionHelpers.setStaticField(AnunciosNew.class, "instance", null);
		home.llamadaPubliIntest();
		assertTrue(ShadowLog.getLogsForTag("StartAppSDK").isEmpty());

		// Only after the queued main-looper work has run does a repeated request produce its
		// single StartApp log.
		shadowOf(Looper.getMainLooper()).idle();
		home.llamadaPubliIntest();
		assertEquals(1, ShadowLog.getLogsForTag("StartAppSDK").size());
	}
}
