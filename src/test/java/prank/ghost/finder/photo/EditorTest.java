/*
 * Opens the ghost editor on a dark grey working copy and drives its menus, thumbnail pickers,
 * element strip, opacity bar, and delete and OK buttons. Each step checks the overlay views in
 * frElements, the entries in the strip and the files that get saved. Overlays are checked by
 * drawing them into bitmaps and reading pixel alpha, and the drag and pinch gestures are built
 * from hand-made MotionEvents. The last tests build each result screen on seeded files and follow
 * its share, home, back and gallery actions.
 */
package prank.ghost.finder.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prank.ghost.finder.photo.HubTest.back;
import static prank.ghost.finder.photo.HubTest.classOf;
import static prank.ghost.finder.photo.HubTest.click;
import static prank.ghost.finder.photo.HubTest.jpeg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The ghost photo editor, its overlays, and the two result screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	/**
	 * The editor's public folder on external storage; its temp subfolder holds the working copy.
	 */
	private File fotos;
	private Editar editar;
	/**
	 * elementos holds the overlay views in stacking order, with the last child on top. tira holds
	 * the strip entries, which tests match to the overlays by tag.
	 */
	private ViewGroup elementos, tira;

	@Before
	public void setUp() throws Exception {
		Phone.prepare();
		fotos = new File(Environment.getExternalStorageDirectory(), "GhostInYourPhoto2");
		// The working copy must exist before the editor starts, since the editor opens its photo
		// from this path.
		jpeg(new File(fotos, "temp/imgTemp.jpg"), Color.DKGRAY);
		editar = HubTest.start(Editar.class);
		elementos = (ViewGroup) editar.findViewById(R.id.frElements);
		tira = (ViewGroup) editar.findViewById(R.id.editarObj);
	}

	private int visibility(int id) {
		return editar.findViewById(id).getVisibility();
	}

	/** Opens the ghost (or object) picker and taps the thumbnail with the tag. */
	private void add(boolean fantasma, int tag) {
		// The first tap opens the ghost or object menu and the second shows its thumbnail picker.
		// The thumbnail is then found by its string tag inside the scroll view's single child.
		editar.findViewById(fantasma ? R.id.activatGhost : R.id.imProgress).performClick();
		editar.findViewById(fantasma ? R.id.activarFantasmas : R.id.activarObjetos).performClick();
		HorizontalScrollView scroll = (HorizontalScrollView) editar.findViewById(fantasma ? R.id.scroLLH : R.id.scroLLH2);
		((ViewGroup) scroll.getChildAt(0)).findViewWithTag(String.valueOf(tag)).performClick();
		// Advancing the main looper by 50 ms lets work posted by the tap run before the test reads
		// the views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private String tagOfTop() {
		// The last child is drawn on top and is the only overlay that receives touches.
		return (String) elementos.getChildAt(elementos.getChildCount() - 1).getTag();
	}

	private static Bitmap render(View vista) {
		// Draws the view at its laid-out size into an ARGB_8888 bitmap so tests can read per-pixel
		// alpha. createBitmap rejects a zero width or height, so the view must already be laid
		// out.
		Bitmap bm = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(bm));
		return bm;
	}

	@Test
	public void opensOnTheWorkingCopy() {
		Bitmap mostrada = ((BitmapDrawable) ((ImageView) editar.findViewById(R.id.foto)).getDrawable()).getBitmap();
		assertEquals(400, mostrada.getWidth());
		assertEquals(300, mostrada.getHeight());
		// No picker is open when the editor first appears.
		assertEquals(View.GONE, visibility(R.id.linearScroll));
	}

	@Test
	public void ghostAndObjectMenusOpenAndClose() {
		// activatGhost opens the ghost menu; imProgress then swaps it for the object menu, and a
		// second imProgress closes that.
		editar.findViewById(R.id.activatGhost).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.linearAddFantasmas));
		editar.findViewById(R.id.imProgress).performClick();
		assertEquals(View.GONE, visibility(R.id.linearAddFantasmas));
		assertEquals(View.VISIBLE, visibility(R.id.linearAddObjetos));
		editar.findViewById(R.id.imProgress).performClick();
		assertEquals(View.GONE, visibility(R.id.linearAddObjetos));

		editar.findViewById(R.id.activatGhost).performClick();
		editar.findViewById(R.id.activarFantasmas).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.linearScroll));
		// With the ghost picker open, activatGhost closes both the picker and its menu.
		editar.findViewById(R.id.activatGhost).performClick();
		assertEquals(View.GONE, visibility(R.id.linearScroll));
		assertEquals(View.GONE, visibility(R.id.linearAddFantasmas));
	}

	@Test
	public void thumbnailsAddOverlaysAndStripEntries() {
		add(true, 3);
		add(false, 10);
		assertEquals(2, elementos.getChildCount());
		assertTrue(elementos.getChildAt(0) instanceof VistaTam);
		// Tags number overlays in the order they were added and end in f for a ghost or o for an
		// object. Thumbnail 3 became 1f and thumbnail 10 became 2o, so the thumbnail's own tag
		// plays no part.
		assertEquals("1f", elementos.getChildAt(0).getTag());
		assertEquals("2o", tagOfTop());
		assertEquals(2, tira.getChildCount());
		assertEquals("1f", tira.getChildAt(0).getTag());
		// Picking a thumbnail closes the object picker.
		assertEquals(View.GONE, visibility(R.id.linearScroll2));
	}

	@Test
	public void choosingAStripEntryBringsItsOverlayToTheTop() {
		add(true, 1);
		add(true, 2);
		editar.findViewById(R.id.elementos).performClick();
		assertEquals(View.VISIBLE, visibility(R.id.linearScroll3));
		// Tapping the strip entry for 1f moves that overlay above 2f and closes the strip.
		tira.getChildAt(0).performClick();
		assertEquals("1f", tagOfTop());
		assertEquals(View.GONE, visibility(R.id.linearScroll3));
	}

	@Test
	public void opacityBarFadesEveryOverlay() {
		add(true, 1);
		add(false, 1);
		Button opacidad = (Button) editar.findViewById(R.id.progress);
		// A line count of one means the button's label fits without wrapping.
		assertEquals(1, opacidad.getLineCount());
		opacidad.performClick();
		assertEquals(View.VISIBLE, visibility(R.id.linearInvisibilidad));
		SeekBar barra = (SeekBar) editar.findViewById(R.id.seekBarTamanio);
		// The bar starts at full opacity.
		assertEquals(255, barra.getProgress());

		barra.setProgress(100);
		for (int i = 0; i < elementos.getChildCount(); i++) {
			View vista = elementos.getChildAt(i);
			// The centre pixel lies inside each overlay's bitmap, because overlays start centred
			// in their view. With the bar at 100, its alpha reads 100, give or take 1 for
			// rounding.
			int centro = render(vista).getPixel(vista.getWidth() / 2, vista.getHeight() / 2);
			assertEquals(100, Color.alpha(centro), 1);
		}
		editar.findViewById(R.id.progress).performClick();
		assertEquals(View.GONE, visibility(R.id.linearInvisibilidad));
	}

	@Test
	public void topOverlayFollowsADragAndAPinch() {
		add(true, 1);
		View vista = elementos.getChildAt(0);
		int cx = vista.getWidth() / 2;
		int cy = vista.getHeight() / 2;
		// Before the pinch, the point 70 px right of centre lies outside the ghost and is
		// transparent.
		assertEquals(0, Color.alpha(render(vista).getPixel(cx + 70, cy)));

		// A pinch from 200 to 400 px doubles the ghost: its 44 px half-width reaches past 70.
		gesture(vista, new float[][] {{cx - 100, cy}, {cx + 100, cy}}, new float[][] {{cx - 200, cy}, {cx + 200, cy}});
		// After the scale doubles, that same point is covered.
		assertEquals(255, Color.alpha(render(vista).getPixel(cx + 70, cy)));

		// A one-finger drag of 150 by 100 moves the centre there, so the pixel there is opaque.
		// The doubled half-width of 88 puts the left edge at cx + 62, so 30 px left of the old
		// centre is now clear.
		gesture(vista, new float[][] {{cx, cy}}, new float[][] {{cx + 150, cy + 100}});
		Bitmap movida = render(vista);
		assertEquals(255, Color.alpha(movida.getPixel(cx + 150, cy + 100)));
		assertEquals(0, Color.alpha(movida.getPixel(cx - 30, cy)));
	}

	/** Puts the fingers down at desde, moves them to hasta in steps and lifts them. */
	private static void gesture(View vista, float[][] desde, float[][] hasta) {
		int n = desde.length;
		// Pointer ids equal their indices. ACTION_POINTER_DOWN with index 1 in its shifted bits
		// adds the second finger.
		vista.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, desde, 1));
		if (n == 2) {
			vista.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), desde, 2));
		}
		float[][] ahora = new float[n][2];
		for (int paso = 1; paso <= 10; paso++) {
			for (int i = 0; i < n; i++) {
				for (int c = 0; c < 2; c++) {
					// Linear steps: at step 5, a finger going from cx - 100 to cx - 200 sits at cx
					// - 150, so the span grows in ten increments.
					ahora[i][c] = desde[i][c] + (hasta[i][c] - desde[i][c]) * paso / 10;
				}
			}
			vista.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, ahora, n));
		}
		if (n == 2) {
			// Lifting index 1 first leaves finger 0, from which the overlay resumes the drag, so
			// the final ACTION_UP carries one pointer.
			vista.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), ahora, 2));
		}
		vista.dispatchTouchEvent(event(MotionEvent.ACTION_UP, ahora, 1));
	}

	/**
	 * Static, so it only ever grows: each event is 20 ms later than the one before it, across
	 * gestures and across tests.
	 */
	private static long tiempo = 1000;

	private static MotionEvent event(int accion, float[][] dedos, int n) {
		MotionEvent.PointerProperties[] propiedades = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coordenadas = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			propiedades[i] = new MotionEvent.PointerProperties();
			propiedades[i].id = i;
			propiedades[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coordenadas[i] = new MotionEvent.PointerCoords();
			coordenadas[i].x = dedos[i][0];
			coordenadas[i].y = dedos[i][1];
			coordenadas[i].pressure = 1;
			coordenadas[i].size = 1;
		}
		tiempo += 20;
		// Down time 0, no meta or button state, precision 1, and zero device id, edge flags,
		// source and flags.
		return MotionEvent.obtain(0, tiempo, accion, n, propiedades, coordenadas, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void deleteRemovesTheLastOrTheChosenElement() {
		add(true, 1);
		add(true, 2);
		add(false, 3);
		// With no entry chosen, delete removes the most recent element, 3o, from the overlays, the
		// strip and lsandbox.
		editar.findViewById(R.id.borrar).performClick();
		assertEquals(2, elementos.getChildCount());
		assertEquals("2f", tagOfTop());
		assertEquals(2, tira.getChildCount());
		assertEquals(2, editar.lsandbox.size());

		editar.findViewById(R.id.elementos).performClick();
		tira.getChildAt(0).performClick();
		// After 1f is chosen in the strip, delete removes that element, leaving 2f in all three
		// lists.
		editar.findViewById(R.id.borrar).performClick();
		assertEquals(1, elementos.getChildCount());
		assertEquals("2f", tagOfTop());
		assertEquals("2f", tira.getChildAt(0).getTag());
		assertEquals("2f", editar.lsandbox.get(0).getIdSand());

		editar.findViewById(R.id.borrar).performClick();
		// The second delete runs with nothing left; both lists must stay empty without a failure.
		editar.findViewById(R.id.borrar).performClick();
		assertEquals(0, elementos.getChildCount());
		assertEquals(0, tira.getChildCount());
	}

	@Test
	public void okSavesThePhotoWithItsOverlaysAndOpensTheResult() throws Exception {
		// Kept to prove that the working copy gets rewritten.
		byte[] original = Files.readAllBytes(new File(fotos, "temp/imgTemp.jpg").toPath());
		add(true, 5);
		editar.findViewById(R.id.ok).performClick();

		File guardada = null;
		for (File f : fotos.listFiles()) {
			// Finds the dated copy by its name pattern: eight digits, T, six digits.
			if (f.getName().matches("img\\d{8}T\\d{6}\\.jpg")) {
				guardada = f;
			}
		}
		byte[] temporal = Files.readAllBytes(new File(fotos, "temp/imgTemp.jpg").toPath());
		// The dated copy and the new working copy hold the same bytes, and both differ from the
		// original, so the overlay went into both.
		assertArrayEquals(Files.readAllBytes(guardada.toPath()), temporal);
		assertFalse(java.util.Arrays.equals(original, temporal));
		Intent resultado = shadowOf(editar).getNextStartedActivity();
		assertEquals(Resultado.class, classOf(resultado));
		assertTrue(resultado.hasExtra("tam"));
		// OK closes the editor and opens Resultado.
		assertTrue(editar.isFinishing());
	}

	@Test
	public void backLeavesTheEditorForTheHub() {
		assertEquals(Elegir.class, back(editar));
		// Drawing the photo frame must still succeed after back.
		render(editar.findViewById(R.id.frFoto));
	}

	/** Shows the picture, shares the newest saved photo, and leads home and to the gallery. */
	private void checkResultScreen(Class<? extends Anuncios> pantalla, String carpeta) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), carpeta);
		jpeg(new File(dir, "temp/imgTemp.jpg"), Color.MAGENTA);
		// Two dated copies are seeded; share must pick the one whose name sorts later.
		jpeg(new File(dir, "img20260101T100000.jpg"), Color.RED);
		jpeg(new File(dir, "img20260102T100000.jpg"), Color.GREEN);
		Intent intent = new Intent().putExtra("tam", false);

		Anuncios resultado = Robolectric.buildActivity(pantalla, intent).setup().get();
		Bitmap mostrada = ((BitmapDrawable) ((ImageView) resultado.findViewById(R.id.foto)).getDrawable()).getBitmap();
		// The shown picture must be the magenta working copy, not a dated copy. The ints widen to
		// double, so the delta 0x00050505 (328965) bounds the whole packed value rather than each
		// channel.
		assertEquals(Color.MAGENTA, mostrada.getPixel(10, 10), 0x00050505);

		resultado.findViewById(R.id.share).performClick();
		Intent selector = shadowOf(resultado).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, compartir.getAction());
		assertEquals(Uri.fromFile(new File(dir, "img20260102T100000.jpg")), compartir.getParcelableExtra(Intent.EXTRA_STREAM));

		// From here, each step uses a freshly built screen.
		assertEquals(Comenzar.class, click(resultado, R.id.home));
		// Back leads home too, and the screen can still be drawn while it goes.
		Anuncios otro = Robolectric.buildActivity(pantalla, intent).setup().get();
		assertEquals(Comenzar.class, back(otro));
		render(otro.findViewById(R.id.frFoto));
		assertEquals(Galeria.class, click(Robolectric.buildActivity(pantalla, intent).setup().get(), R.id.gallery));
	}

	@Test
	public void resultShowsSharesAndLeadsOn() throws Exception {
		// Editor results are read from GhostInYourPhoto2.
		checkResultScreen(Resultado.class, "GhostInYourPhoto2");
	}

	@Test
	public void detectorResultShowsSharesAndLeadsOn() throws Exception {
		// Detector results are read from GhostScanner, where Elegir writes them.
		checkResultScreen(ResultadoDetector.class, "GhostScanner");
	}
}
