// Stand-in for the native audio engine behind prank.ghost.finder.photo.util.Effects (FMOD's
// "fmodex" and the app's "main" library), which can't be had or run here. It is a Robolectric
// shadow, registered with shadows= in robolectric.properties: Robolectric then skips Effects'
// System.loadLibrary calls and routes the natives below here; the natives that no screen reaches
// keep Robolectric's default. The save render mixes the clip Temp0.mp3 (decoded by JLayer) with
// the take Temp.wav into Modificado.wav, a 16-bit mono PCM WAV as long as the longer input, at the
// paths EvpScanner uses.
package org.fmod;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;
import prank.ghost.finder.photo.util.AudioRecorderWav;
import prank.ghost.finder.photo.util.Effects;

@Implements(value = Effects.class, isInAndroidSdk = false)
public class ShadowEffects {
	/** Rate of the render; both inputs are resampled to it. */
	private static final int FRECUENCIA = 44100;

	private short[] clip, toma, mezcla;
	private File salida;
	private Thread render;

	@Implementation
	protected void cInitSave() {
		Application app = ActivityThread.currentApplication();
		File carpeta = app.getExternalFilesDir(null);
		try {
			clip = leerMp3(new File(carpeta, "Temp0.mp3"));
			toma = leerWav(new File(carpeta, "Temp.wav"));
		} catch (IOException | JavaLayerException e) {
			throw new IllegalStateException("Cannot read the inputs of the render", e);
		}
		salida = new File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "Modificado.wav");
	}

	@Implementation
	protected void cPlaySave() {
		render = new Thread(new Runnable() {
			@Override
			public void run() {
				short[] suma = new short[Math.max(clip.length, toma.length)];
				for (int i = 0; i < suma.length; i++) {
					int muestra = (i < clip.length ? clip[i] : 0) + (i < toma.length ? toma[i] : 0);
					suma[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, muestra));
				}
				mezcla = suma;
			}
		});
		render.start();
	}

	@Implementation
	protected boolean cIsPlayingSave() {
		return render != null && render.isAlive();
	}

	@Implementation
	protected void cEndSave() {
		try {
			render.join();
			ByteBuffer datos = ByteBuffer.allocate(mezcla.length * 2).order(ByteOrder.LITTLE_ENDIAN);
			for (short muestra : mezcla) {
				datos.putShort(muestra);
			}
			FileOutputStream out = new FileOutputStream(salida);
			out.write(AudioRecorderWav.cabeceraWav(FRECUENCIA, mezcla.length * 2));
			out.write(datos.array());
			out.close();
		} catch (InterruptedException | IOException e) {
			throw new IllegalStateException("Cannot write " + salida, e);
		}
	}

	/** Decodes an MP3 file to mono samples at FRECUENCIA. */
	static short[] leerMp3(File mp3) throws IOException, JavaLayerException {
		InputStream in = new BufferedInputStream(new FileInputStream(mp3));
		Bitstream bitstream = new Bitstream(in);
		Decoder decoder = new Decoder();
		short[] muestras = new short[1 << 16];
		int n = 0;
		int frecuencia = FRECUENCIA;
		Header cabecera;
		while ((cabecera = bitstream.readFrame()) != null) {
			SampleBuffer salidaFrame = (SampleBuffer) decoder.decodeFrame(cabecera, bitstream);
			frecuencia = salidaFrame.getSampleFrequency();
			int canales = salidaFrame.getChannelCount();
			short[] pcm = salidaFrame.getBuffer();
			for (int i = 0; i + canales <= salidaFrame.getBufferLength(); i += canales) {
				if (n == muestras.length) {
					muestras = Arrays.copyOf(muestras, n * 2);
				}
				muestras[n++] = mono(pcm, i, canales);
			}
			bitstream.closeFrame();
		}
		bitstream.close();
		return remuestrear(muestras, n, frecuencia);
	}

	/** Reads the samples of a 16-bit PCM WAV file as mono at FRECUENCIA. */
	static short[] leerWav(File wav) throws IOException {
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int frecuencia = FRECUENCIA;
		int canales = 1;
		int pos = 12;
		while (pos + 8 <= bytes.limit()) {
			String id = new String(bytes.array(), pos, 4, "US-ASCII");
			int tam = bytes.getInt(pos + 4);
			if (id.equals("fmt ")) {
				canales = bytes.getShort(pos + 10);
				frecuencia = bytes.getInt(pos + 12);
			} else if (id.equals("data")) {
				int n = Math.min(tam, bytes.limit() - pos - 8) / 2 / canales;
				short[] pcm = new short[n * canales];
				bytes.position(pos + 8);
				bytes.asShortBuffer().get(pcm);
				short[] muestras = new short[n];
				for (int i = 0; i < n; i++) {
					muestras[i] = mono(pcm, i * canales, canales);
				}
				return remuestrear(muestras, n, frecuencia);
			}
			pos += 8 + tam;
		}
		throw new IOException("No samples in " + wav);
	}

	private static short mono(short[] pcm, int desde, int canales) {
		int suma = 0;
		for (int c = 0; c < canales; c++) {
			suma += pcm[desde + c];
		}
		return (short) (suma / canales);
	}

	private static short[] remuestrear(short[] muestras, int n, int frecuencia) {
		short[] resultado = new short[(int) ((long) n * FRECUENCIA / frecuencia)];
		for (int i = 0; i < resultado.length; i++) {
			resultado[i] = muestras[(int) ((long) i * frecuencia / FRECUENCIA)];
		}
		return resultado;
	}
}
