package prank.ghost.finder.photo.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records 16-bit mono PCM from the mic with AudioRecord, on its own thread, into a WAV file:
 * prepare() writes the header, the thread appends the samples and stop() fills in the sizes.
 */
public class AudioRecorderWav {
	private static final int FRECUENCIA = 44100;
	/** Devices such as the S5830i record only at low rates; 8000 Hz works on all of them. */
	private static final int FRECUENCIA_BAJA = 8000;

	private final int frecuencia;
	private String ruta;
	private AudioRecord grabadora;
	private RandomAccessFile fichero;
	private byte[] buffer;
	private Thread hebra;
	private volatile boolean grabando;
	private int bytesDatos;

	private AudioRecorderWav(int frecuencia) {
		this.frecuencia = frecuencia;
	}

	public static AudioRecorderWav getInstance(boolean frecuenciaBaja) {
		return new AudioRecorderWav(frecuenciaBaja ? FRECUENCIA_BAJA : FRECUENCIA);
	}

	public void setOutputFile(String ruta) {
		this.ruta = ruta;
	}

	public void prepare() throws IOException {
		int tamBuffer = AudioRecord.getMinBufferSize(frecuencia, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		grabadora = new AudioRecord(MediaRecorder.AudioSource.MIC, frecuencia, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, tamBuffer);
		buffer = new byte[tamBuffer];
		fichero = new RandomAccessFile(ruta, "rw");
		fichero.setLength(0);
		fichero.write(cabeceraWav(frecuencia, 0));
		bytesDatos = 0;
	}

	public void start() {
		grabadora.startRecording();
		grabando = true;
		hebra = new Thread(new Runnable() {
			@Override
			public void run() {
				while (grabando) {
					int leidos = grabadora.read(buffer, 0, buffer.length);
					if (leidos > 0) {
						try {
							fichero.write(buffer, 0, leidos);
							bytesDatos += leidos;
						} catch (IOException e) {
							Log.e("AudioRecorderWav", "Fail to write " + ruta, e);
							grabando = false;
						}
					}
				}
			}
		});
		hebra.start();
	}

	public void stop() {
		grabando = false;
		try {
			hebra.join();
			grabadora.stop();
			fichero.seek(0);
			fichero.write(cabeceraWav(frecuencia, bytesDatos));
			fichero.close();
		} catch (InterruptedException | IOException e) {
			Log.e("AudioRecorderWav", "Fail to close " + ruta, e);
		}
	}

	public void release() {
		grabadora.release();
	}

	/**
	 * The 44-byte header of a 16-bit mono PCM WAV file whose samples take bytesDatos bytes.
	 */
	public static byte[] cabeceraWav(int frecuencia, int bytesDatos) {
		ByteBuffer cabecera = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		cabecera.put("RIFF".getBytes()).putInt(36 + bytesDatos).put("WAVE".getBytes())
				.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(frecuencia).putInt(frecuencia * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(bytesDatos);
		return cabecera.array();
	}
}
