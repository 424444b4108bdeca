/*
 * Robolectric tests of the prank game's intro screen and the game screen. Each test starts from
 * Phone.prepare, opens activities through HubTest.start and moves the paused main looper's clock
 * forward so the timed fades, ticks and countdown actually run. The game test taps the spots with
 * real touch events and then checks which spots carry the tick image. It also checks the scare
 * that follows the third tap: background, sound, vibration and which screen Back opens.
 */
package prank.ghost.finder.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prank.ghost.finder.photo.HubTest.back;
import static prank.ghost.finder.photo.HubTest.classOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

/**
 * Prank game intro and the game itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * Runs before each test, so every activity sees a mounted SD card and media that decode.
	 */
	@Before
	public void setUp() {
		Phone.prepare();
	}

	/**
	 * Advances the main looper's clock by ms and runs every task due by then, which is what lets
	 * delayed fades and countdowns fire.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void introFadesThenATapOnTheAreaOpensTheGame() {
		PrincipalJuego intro = HubTest.start(PrincipalJuego.class);
		View area = intro.findViewById(R.id.tap_game);
		area.performClick();
		// While the info panel is still up, a click on the area starts nothing.
		assertNull(shadowOf(intro).getNextStartedActivity());

		intro.findViewById(R.id.closeInfo).performClick();
		// After closeInfo, 1000 ms is enough for the panel to end GONE; only then does the same
		// click open PrankGame.
		idleFor(1000);
		assertEquals(View.GONE, intro.findViewById(R.id.info).getVisibility());
		area.performClick();
		assertEquals(PrankGame.class, classOf(shadowOf(intro).getNextStartedActivity()));
		assertEquals(Elegir.class, back(HubTest.start(PrincipalJuego.class)));
	}

	/** A real finger tap, so the spot is pressed while its click runs. */
	private static void tap(View v) {
		// Both events share down time t, and the up comes 50 ms later at (5, 5), inside the view,
		// so the view sees one press followed by a click.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		// Runs whatever the up event left queued on the main looper, so the click has happened
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean ticked(View spot) {
		ImageView imagen = (ImageView) spot;
		// A spot counts as ticked only if its drawable was created from R.drawable.tick; a null
		// drawable counts as not ticked.
		return imagen.getDrawable() != null && shadowOf(imagen.getDrawable()).getCreatedFromResId() == R.drawable.tick;
	}

	@Test
	public void spotsTickInPairsAndTheThirdTapEndsInTheScare() {
		PrankGame juego = HubTest.start(PrankGame.class);
		FrameLayout fondo = (FrameLayout) juego.findViewById(R.id.fondo);
		View baseSusto = juego.findViewById(R.id.baseSusto);
		idleFor(600);
		// After 600 ms the background holds seven children; the loop below takes children 1 to 6
		// as the spots and skips index 0.
		assertEquals(7, fondo.getChildCount());
		View[] spots = new View[6];
		for (int i = 0; i < 6; i++) {
			spots[i] = fondo.getChildAt(i + 1);
		}
		// Integer division: for example, a 480 px wide background gives 48 px spots.
		assertEquals(fondo.getWidth() / 10, spots[5].getWidth());

		// Tapping spot 3 ticks spot 2 along with it, and spots 0 and 4 stay clear; tapping spot 4
		// then ticks spot 5.
		tap(spots[3]);
		assertTrue(ticked(spots[2]) && ticked(spots[3]));
		assertTrue(!ticked(spots[0]) && !ticked(spots[4]));
		tap(spots[4]);
		assertTrue(ticked(spots[5]));
		idleFor(3000);
		assertEquals("two taps start no countdown", 7, fondo.getChildCount());

		tap(spots[0]);
		// The third tap starts the countdown: the seven children are still there at 1500 ms and
		// gone, all but one, by 2500 ms.
		idleFor(1500);
		assertEquals(7, fondo.getChildCount());
		idleFor(1000);
		assertEquals(1, fondo.getChildCount());
		assertEquals(R.drawable.fantasma_susto, shadowOf(baseSusto.getBackground()).getCreatedFromResId());
		assertEquals(Color.BLACK, ((ColorDrawable) fondo.getBackground()).getColor());
		// Read by reflection from the private field "spool", so renaming that field breaks this
		// test.
		SoundPool sonidos = (SoundPool) org.robolectric.util.ReflectionHelpers.getField(juego, "spool");
		assertTrue(((ShadowSoundPool) Shadow.extract(sonidos)).wasResourcePlayed(R.raw.grito1));
		assertEquals(2000, shadowOf((Vibrator) juego.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		assertEquals(PrincipalJuego.class, back(juego));
	}
}
