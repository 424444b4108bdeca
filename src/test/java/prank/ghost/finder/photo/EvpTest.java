/*
 * Drives the EVP intro, the scanner and the audio gallery under Robolectric, with a fake
 * microphone that delivers a sine tone in real time. AsyncTask work goes to a paused executor, so
 * a test decides when a render runs and can check the toasts before and after it. Every
 * MediaPlayer that gets made is collected for playback checks. WAV files are checked against the
 * 44-byte header layout, and the take and the render are compared with the files that are saved
 * and shared.
 */
package prank.ghost.finder.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prank.ghost.finder.photo.HubTest.back;
import static prank.ghost.finder.photo.HubTest.classOf;
import static prank.ghost.finder.photo.HubTest.click;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import prank.ghost.finder.photo.util.AudioRecorderWav;

/**
 * EVP intro, scanner (record, render, play, save, share) and the audio gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvpTest {
	/**
	 * Holds AsyncTask work until runAll, so a render runs only when a test asks for it.
	 */
	private final PausedExecutorService fondo = new PausedExecutorService();
	/**
	 * Filled in creation order by the create listener below.
	 */
	private final List<MediaPlayer> reproductores = new ArrayList<MediaPlayer>();
	private ActivityController<EvpScanner> control;
	private EvpScanner scanner;

	@Before
	public void setUp() {
		Phone.prepare();
		// Sends every AsyncTask to the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(fondo);
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				reproductores.add(player);
			}
		});
		// The mic hears a 440 Hz tone, delivered at the pace of a real recording.
		ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
			@Override
			public ShadowAudioRecord.AudioRecordSource get(final AudioRecord record) {
				return new ShadowAudioRecord.AudioRecordSource() {
					// Counts samples across reads, so the tone carries on from one buffer to the
					// next without a jump in phase.
					private long muestra;

					@Override
					public int readInByteArray(byte[] datos, int desde, int tam, boolean bloquea) {
						ByteBuffer pcm = ByteBuffer.wrap(datos, desde, tam).order(ByteOrder.LITTLE_ENDIAN);
						// Each 16-bit sample takes two bytes, so tam bytes hold tam / 2 samples,
						// each at an amplitude of 8000 out of 32767.
						for (int i = 0; i < tam / 2; i++) {
							pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * muestra++ / record.getSampleRate())));
						}
						try {
							// Sleeps for as long as the audio just delivered would last: 4096
							// bytes at 44100 Hz are 2048 samples, and 1000 * 2048 / 44100 gives 46
							// ms after integer division.
							Thread.sleep(1000L * tam / 2 / record.getSampleRate());
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
						}
						// Reports the full request as read.
						return tam;
					}
				};
			}
		});
	}

	@After
	public void tearDown() {
		if (control != null) {
			// Tears the scanner down if a test left it open; tests that already tore it down set
			// control to null.
			control.pause().stop().destroy();
		}
		fondo.shutdown();
	}

	private void openScanner() {
		control = Robolectric.buildActivity(EvpScanner.class).setup();
		scanner = control.get();
	}

	private void tap(int id) {
		scanner.findViewById(id).performClick();
		// Runs whatever the tap posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records a take longer than the latency and lets its render finish. */
	private void recordAndRender() throws Exception {
		tap(R.id.rec);
		// Waits more than two seconds, since shorter takes are not rendered.
		Thread.sleep(2100);
		tap(R.id.rec);
		// This toast appears on stop, before any render work has run.
		assertEquals("Analyzing...", ShadowToast.getTextOfLatestToast());
		fondo.runAll();
		// runAll ran the render; idling then delivers the main-thread step that shows Finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Finish", ShadowToast.getTextOfLatestToast());
	}

	private File modificado() {
		return new File(scanner.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Modificado.wav");
	}

	private static ByteBuffer wav(File f) throws Exception {
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Offsets follow the cabeceraWav layout: channel count at 22, sample rate at 24, bits per
		// sample at 34 and data size at 40.
		assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
		// These sizes only match once stop() has rewritten the header, because prepare() writes
		// zero sizes.
		assertEquals(f.length() - 8, wav.getInt(4));
		assertEquals(1, wav.getShort(22));
		assertEquals(16, wav.getShort(34));
		assertEquals(f.length() - 44, wav.getInt(40));
		return wav;
	}

	@Test
	public void introFadesAndOpensTheScanner() {
		Splash splash = HubTest.start(Splash.class);
		splash.findViewById(R.id.closeInfo).performClick();
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, splash.findViewById(R.id.info).getVisibility());
		assertEquals(EvpScanner.class, classOf(shadowOf(splash).getNextStartedActivity()));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aTakeIsRenderedThenPlayedSavedAndShared() throws Exception {
		openScanner();
		recordAndRender();

		ByteBuffer toma = wav(new File(scanner.getExternalFilesDir(null), "Temp.wav"));
		// The sample rate at offset 24 is the full rate on an ordinary device.
		assertEquals(44100, toma.getInt(24));
		// More than two seconds of samples means more than 44 + 2 * 44100 * 2 = 176444 bytes.
		assertTrue(toma.limit() > 44 + 2 * 44100 * 2);
		// The take is longer than every clip, so the render lasts as long as the take.
		assertEquals(toma.limit(), wav(modificado()).limit());

		tap(R.id.play);
		// The newest player is the one the scanner created for this playback.
		assertTrue(reproductores.get(reproductores.size() - 1).isPlaying());

		tap(R.id.save);
		File carpeta = new File(Environment.getExternalStorageDirectory(), "EVP_scanner");
		File[] guardados = carpeta.listFiles();
		assertEquals(1, guardados.length);
		assertTrue(guardados[0].getName().matches("audio_\\d{8}_\\d{6}\\.wav"));
		byte[] primera = Files.readAllBytes(modificado().toPath());
		// The saved file is a byte-for-byte copy of the render.
		assertArrayEquals(primera, Files.readAllBytes(guardados[0].toPath()));

		tap(R.id.share);
		Intent compartir = shadowOf(scanner).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/vnd.wav", compartir.getType());
		// Share sends the render from the app's own files, not the saved copy.
		assertEquals(Uri.fromFile(modificado()), compartir.getParcelableExtra(Intent.EXTRA_STREAM));

		// A second take saved in the same visit gets its own file; the first stays.
		recordAndRender();
		tap(R.id.save);
		assertEquals(2, carpeta.list().length);
		// The first saved file keeps its bytes after the second save.
		assertArrayEquals(primera, Files.readAllBytes(guardados[0].toPath()));
		// The audio gallery lists both saved takes.
		assertEquals(2, ((ListView) HubTest.start(GaleriaEvp.class).findViewById(R.id.lista)).getAdapter().getCount());

		// With the folder gone the copy fails, and no save is reported.
		for (File f : carpeta.listFiles()) {
			f.delete();
		}
		carpeta.delete();
		// Cleared so that a null toast proves this save reported nothing.
		ShadowToast.reset();
		tap(R.id.save);
		assertNull(ShadowToast.getTextOfLatestToast());

		// Home from the scanner leads to the hub.
		assertEquals(Elegir.class, click(scanner, R.id.home));
	}

	@Test
	public void everyTakeGetsAClip() {
		openScanner();
		File clip = new File(scanner.getExternalFilesDir(null), "Temp0.mp3");
		// Thirty rounds check that the clip exists for every take, not only the first.
		for (int i = 0; i < 30; i++) {
			tap(R.id.rec);
			assertTrue(clip.exists());
			tap(R.id.rec);
		}
	}

	@Test
	public void leavingMidTakeStopsTheRecording() throws Exception {
		openScanner();
		tap(R.id.rec);
		// Records briefly, then leaves while the take is still recording.
		Thread.sleep(300);
		scanner.onBackPressed();
		control.pause().stop().destroy();
		control = null;
		// stop() writes the sizes into the header and closes the file.
		File toma = new File(scanner.getExternalFilesDir(null), "Temp.wav");
		long tam = wav(toma).limit();
		Thread.sleep(300);
		// An unchanged length 300 ms later shows that nothing is still writing to the file.
		assertEquals(tam, toma.length());
	}

	@Test
	public void nothingToPlaySaveOrShareBeforeARender() {
		openScanner();
		for (int id : new int[] {R.id.play, R.id.save, R.id.share}) {
			ShadowToast.reset();
			tap(id);
			assertEquals("No recordings", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(scanner).getNextStartedActivity());
		// list() gives null for a missing folder, so this check also needs the folder to exist and
		// be empty.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "EVP_scanner").list().length);
	}

	@Test
	public void aTakeOfTwoSecondsOrLessIsNotRendered() {
		openScanner();
		tap(R.id.rec);
		tap(R.id.rec);
		assertEquals("Recording is too short", ShadowToast.getTextOfLatestToast());
		// No render was queued and no rendered file exists.
		assertFalse(fondo.hasQueuedTasks());
		assertFalse(modificado().exists());
	}

	@Test
	public void theS5830iRecordsAtALowerRate() throws Exception {
		// The device name alone switches the recorder to 8000 Hz, and even a near-zero take gets a
		// complete header.
		ShadowBuild.setDevice("GT-S5830i");
		openScanner();
		tap(R.id.rec);
		tap(R.id.rec);
		assertEquals(8000, wav(new File(scanner.getExternalFilesDir(null), "Temp.wav")).getInt(24));
	}

	@Test
	public void audioGalleryRowsPlayShareAndDeleteTheirFile() throws Exception {
		File carpeta = new File(Environment.getExternalStorageDirectory(), "EVP_scanner");
		carpeta.mkdirs();
		for (String nombre : new String[] {"audio_20260101_100000.wav", "audio_20260102_100000.wav"}) {
			FileOutputStream out = new FileOutputStream(new File(carpeta, nombre));
			// Header-only files with no samples are enough for listing, playing, sharing and
			// deleting.
			out.write(AudioRecorderWav.cabeceraWav(8000, 0));
			out.close();
		}
		GaleriaEvp galeria = HubTest.start(GaleriaEvp.class);
		ListView lista = (ListView) galeria.findViewById(R.id.lista);
		assertEquals(2, lista.getAdapter().getCount());
		// Both rows show whole: the name on one line, the three buttons inside the screen.
		assertEquals(2, lista.getChildCount());
		for (int i = 0; i < 2; i++) {
			View mostrada = lista.getChildAt(i);
			assertEquals(1, ((TextView) mostrada.findViewById(R.id.tituloAudio)).getLineCount());
			assertTrue(mostrada.findViewById(R.id.delete).getRight() <= lista.getWidth());
		}
		// A row built apart from the list, used for its buttons.
		View fila = lista.getAdapter().getView(1, null, lista);
		// Item 1 is the file this row acts on.
		File archivo = (File) lista.getAdapter().getItem(1);

		// Binding rows makes no player; a tap makes one, released once it has played.
		assertTrue(reproductores.isEmpty());
		fila.findViewById(R.id.play).performClick();
		assertTrue(reproductores.get(0).isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// END is the MediaPlayer state that only release() reaches.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(reproductores.get(0)).getState());

		fila.findViewById(R.id.share).performClick();
		Intent compartir = shadowOf(galeria).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(archivo), compartir.getParcelableExtra(Intent.EXTRA_STREAM));

		fila.findViewById(R.id.delete).performClick();
		assertFalse(archivo.exists());
		// Deleting removes both the file and its row.
		assertEquals(1, lista.getAdapter().getCount());

		assertEquals(Archive.class, click(galeria, R.id.back));
		// The on-screen back button and the system back both lead to Archive.
		assertEquals(Archive.class, back(HubTest.start(GaleriaEvp.class)));
	}
}
