/*
 * Robolectric tests of the moves between the home screen, the hub, the archive and the two
 * galleries. They also cover the image pick that feeds the photo editor or the ghost detector, and
 * the vertical carousel that the gallery shows its photos in. The static helpers start, click,
 * back and classOf are shared: GameTest and RateAndBootTest import them. Photo tests write real
 * JPEGs under the external storage root with jpeg, answer the system picker through pick, and then
 * read back what the app saved.
 */
package prank.ghost.finder.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cytaro.carousel.simple.VerticalCarouselLayout;
import com.cytaro.carousel.simple.VerticalCarouselStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Home, hub, archive and photo gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubTest {
	/**
	 * External storage root, read after Phone.prepare has marked it mounted; every file these
	 * tests write or read lives under it.
	 */
	private File externa;

	@Before
	public void setUp() {
		Phone.prepare();
		externa = Environment.getExternalStorageDirectory();
	}

	static <T extends Activity> T start(Class<T> clase) {
		// setup() takes the activity through create, start and resume. The idle that follows runs
		// the tasks posted during start-up, so the caller sees a settled screen.
		T activity = Robolectric.buildActivity(clase).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Clicks the view and returns the screen that the activity went to, checking that it left. */
	static Class<?> click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// A click that starts nothing returns null rather than failing here, so the caller's
		// assertEquals reports the wrong target. The activity must still be finishing.
		Intent siguiente = shadowOf(activity).getNextStartedActivity();
		assertTrue(activity.isFinishing());
		return siguiente == null ? null : classOf(siguiente);
	}

	static Class<?> back(Activity activity) {
		// Back must finish the activity and start another one; the returned class is that next
		// screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		return classOf(shadowOf(activity).getNextStartedActivity());
	}

	static Class<?> classOf(Intent intent) {
		try {
			// Turns a missing class into an AssertionError, so it shows up as a test failure
			// rather than a checked exception.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Writes a solid 400x300 JPEG at quality 100, creating the parent folders first. It returns
	 * the same file, so the call can feed straight into Uri.fromFile.
	 */
	static File jpeg(File file, int color) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	@Test
	public void homeLeadsToTheHubAndTheArchive() {
		// A fresh Comenzar is started for each click, since click requires the first one to have
		// finished.
		assertEquals(Elegir.class, click(start(Comenzar.class), R.id.start));
		assertEquals(Archive.class, click(start(Comenzar.class), R.id.archive));
	}

	@Test
	public void archiveLeadsToPhotosAndAudiosAndBackHome() {
		assertEquals(Galeria.class, click(start(Archive.class), R.id.fotos));
		assertEquals(GaleriaEvp.class, click(start(Archive.class), R.id.audios));
		assertEquals(Comenzar.class, back(start(Archive.class)));
	}

	@Test
	public void hubOpensTheScannerAndTheGameAndGoesBackHome() {
		assertEquals(Splash.class, click(start(Elegir.class), R.id.evp));
		assertEquals(PrincipalJuego.class, click(start(Elegir.class), R.id.juego));
		assertEquals(Comenzar.class, back(start(Elegir.class)));
	}

	/** Picks an image with the button and answers the picker with the given result. */
	private ShadowActivity pick(Elegir elegir, int boton, int resultado, Intent datos) {
		elegir.findViewById(boton).performClick();
		ShadowActivity sombra = shadowOf(elegir);
		Intent peticion = sombra.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, peticion.getAction());
		assertEquals("image/*", peticion.getType());
		sombra.receiveResult(peticion, resultado, datos);
		return sombra;
	}

	@Test
	public void ghostPhotoWritesTheWorkingCopyAndOpensTheEditor() throws Exception {
		File elegida = jpeg(new File(externa, "DCIM/playa.jpg"), Color.BLUE);
		Elegir elegir = start(Elegir.class);
		ShadowActivity sombra = pick(elegir, R.id.fotoFantasma, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));

		// The working copy keeps the picked photo's 400 px width.
		Bitmap copia = BitmapFactory.decodeFile(new File(externa, "GhostInYourPhoto2/temp/imgTemp.jpg").getPath());
		assertEquals(400, copia.getWidth());
		assertEquals(Editar.class, classOf(sombra.getNextStartedActivity()));
	}

	@Test
	public void ghostDetectorDrawsAGhostSavesItTwiceAndShowsTheResult() throws Exception {
		File elegida = jpeg(new File(externa, "DCIM/salon.jpg"), Color.BLACK);
		Elegir elegir = start(Elegir.class);
		ShadowActivity sombra = pick(elegir, R.id.detector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(elegida)));

		// The detector's folder also holds its temp folder, which the name pattern filters out; if
		// several files match, the loop keeps the last one listed.
		File[] guardadas = new File(externa, "GhostScanner").listFiles();
		File fechada = null;
		for (File f : guardadas) {
			if (f.getName().matches("img\\d{8}T\\d{6}\\.jpg")) {
				fechada = f;
			}
		}
		assertNotNull(fechada);
		Bitmap conFantasma = BitmapFactory.decodeFile(fechada.getPath());
		Bitmap temporal = BitmapFactory.decodeFile(new File(externa, "GhostScanner/temp/imgTemp.jpg").getPath());
		// The dated save and the temp copy must be pixel for pixel the same, and the ghost must
		// show as bright pixels on the all-black source.
		assertTrue(conFantasma.sameAs(temporal));
		assertTrue("a ghost was drawn on the black photo", brightPixels(conFantasma) > 100);
		assertEquals(ResultadoDetector.class, classOf(sombra.getNextStartedActivity()));
	}

	/**
	 * Samples every second pixel in both directions, so a 400x300 image checks 200 x 150 = 30,000
	 * pixels and counts those whose red channel is above 128.
	 */
	private static int brightPixels(Bitmap bm) {
		int claros = 0;
		for (int x = 0; x < bm.getWidth(); x += 2) {
			for (int y = 0; y < bm.getHeight(); y += 2) {
				if (Color.red(bm.getPixel(x, y)) > 128) {
					claros++;
				}
			}
		}
		return claros;
	}

	@Test
	public void cancelledOrFailedPickStaysOnTheHub() throws Exception {
		Elegir elegir = start(Elegir.class);
		ShadowActivity sombra = pick(elegir, R.id.fotoFantasma, Activity.RESULT_CANCELED, null);
		assertNull(sombra.getNextStartedActivity());
		assertFalse(elegir.isFinishing());

		// An empty text file does not decode as an image. Even with RESULT_OK, nothing starts and
		// no temp copy is written.
		File texto = new File(externa, "notas.txt");
		new FileOutputStream(texto).close();
		// pick returns shadowOf(elegir) again, so sombra still reads this second pick's result.
		pick(elegir, R.id.detector, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(texto)));
		assertNull(sombra.getNextStartedActivity());
		assertFalse(new File(externa, "GhostScanner/temp/imgTemp.jpg").exists());
	}

	@Test
	public void galleryShowsEachSavedPhotoAndAFlingMovesToTheNext() throws Exception {
		// Three saved photos across both folders, plus a temp image and a text file. The gallery
		// must skip the last two, leaving three children.
		jpeg(new File(externa, "GhostInYourPhoto2/img20260101T100000.jpg"), Color.RED);
		jpeg(new File(externa, "GhostInYourPhoto2/img20260102T100000.jpg"), Color.GREEN);
		jpeg(new File(externa, "GhostInYourPhoto2/temp/imgTemp.jpg"), Color.GREEN);
		jpeg(new File(externa, "GhostScanner/img20260103T100000.jpg"), Color.BLUE);
		new FileOutputStream(new File(externa, "GhostScanner/leeme.txt")).close();

		Galeria galeria = start(Galeria.class);
		VerticalCarouselLayout carrusel = (VerticalCarouselLayout) galeria.findViewById(R.id.carrusel);
		assertEquals(3, carrusel.getChildCount());
		// Child 0 starts in the centre slot, and child 1 sits lower down.
		int arribaCentro = carrusel.getChildAt(0).getTop();
		assertTrue(carrusel.getChildAt(1).getTop() > arribaCentro);

		// An upward fling brings child 1 into the centre slot; the downward one brings child 0
		// back.
		fling(carrusel, 600, 300);
		assertEquals(arribaCentro, carrusel.getChildAt(1).getTop());

		fling(carrusel, 300, 600);
		assertEquals(arribaCentro, carrusel.getChildAt(0).getTop());

		assertEquals(Archive.class, back(galeria));
	}

	@Test
	public void galleryWithoutPhotosIsEmpty() {
		VerticalCarouselLayout carrusel = (VerticalCarouselLayout) start(Galeria.class).findViewById(R.id.carrusel);
		assertEquals(0, carrusel.getChildCount());
	}

	@Test
	public void carouselSizesEachChildToItsSlotAndANewAdapterReplacesTheOld() {
		// A plain Activity hosts a carousel built in code, so the layout is tested apart from the
		// gallery.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VerticalCarouselLayout carrusel = new VerticalCarouselLayout(activity);
		VerticalCarouselStyle estilo = new VerticalCarouselStyle(activity, VerticalCarouselStyle.NO_STYLE);
		// Three views at a time, so the second fling hands the view that left the top back in.
		estilo.setHowManyViews(3);
		carrusel.setStyle(estilo);
		activity.setContentView(carrusel);
		carrusel.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"1", "2", "3", "4"}));
		shadowOf(Looper.getMainLooper()).idle();
		// Two upward flings over four items while three views show.
		fling(carrusel, 400, 100);
		fling(carrusel, 400, 100);
		for (int i = 0; i < carrusel.getChildCount(); i++) {
			View hijo = carrusel.getChildAt(i);
			// After the recycling, each child is laid out at exactly its measured width.
			assertEquals(hijo.getWidth(), hijo.getMeasuredWidth());
		}

		// A one-item adapter must leave one child, so the old adapter's views are all removed.
		carrusel.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"5"}));
		assertEquals(1, carrusel.getChildCount());
	}

	private static void fling(ViewGroup vista, float desdeY, float hastaY) {
		long t = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, desdeY, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves 10 ms apart split the distance into even quarters; for example, 600 to
			// 300 passes through 525, 450, 375 and 300.
			vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200, desdeY + (hastaY - desdeY) * i / 4, 0));
		}
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, hastaY, 0));
		// The carousel's animation posts itself frame after frame until its time is up, so the
		// clock moves on one frame at a time.
		for (int i = 0; i < 40; i++) {
			// 40 frames of 16 ms move the clock 640 ms, running one task per frame.
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
