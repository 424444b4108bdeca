package prank.ghost.finder.photo;

import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

import prank.ghost.finder.photo.util.AudioRecorderWav;
import prank.ghost.finder.photo.util.Effects;
import prank.ghost.finder.photo.util.VistaJuego;

/**
 * Screen that records from the mic while a randomly chosen asset clip is ready as Temp0.mp3, then
 * renders both through Effects into Modificado.wav, which play, save and share all use.
 */
public class EvpScanner extends Anuncios {
	private VistaJuego vj;
	private MediaPlayer mp;
	private AudioRecorderWav mRecorder = null;
	private String mPathDestino;
	private String mPrefijoEfecto;
	private boolean isPreview = false;
	private File modificadoSound, file, evpSound, recordSound;
	private String ruta_mod;

	private long tCreacion = 0;
	/**
	 * Minimum take length in milliseconds. A stop that comes 2000 ms or less after the start shows
	 * a toast and renders nothing.
	 */
	private long latencia = 2000; // 2 sec

	// Effects
	Effects mEffects;
	int mApplyEffect;
	boolean mApplyReverse;
	int mPosActual;
	// FIN Effects

	LinearLayout ban; //Banner

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evp);
		vj = (VistaJuego) findViewById(R.id.scanner);
		evpSound = new File(getExternalFilesDir(null), "Temp0.mp3");
		// This path must match the one passed to setOutputFile in startRecording, or the exists()
		// check in rec never passes.
		recordSound = new File(getExternalFilesDir(null) + "/Temp.wav");
		modificadoSound = new File(getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/Modificado.wav");
		file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/EVP_scanner/");
		if (!file.exists()) file.mkdirs();

		ban = (LinearLayout)findViewById(R.id.hueco_banner1); //Banner
		llamadaPubliBanner(ban); //Banner
	}
	public void rec(View v) {
		// A true result starts a take. False stops it, and rendering runs only if both input files
		// exist and the take was long enough.
		if (vj.rec()) {
			// Copiar seleccionado
			copyAssets();
			// Iniciar grabación
			startRecording();
			// Iniciar reloj de creación del mp3
			tCreacion = System.currentTimeMillis();
		} else {
			// Parar grabación
			stopRecording();
			// Para continuar la creación del archivo evpSound debe existir el archivo evpSound y el recordSound (evpSound -> sonido a modificar, recordSound -> sonido a añadir)
			if(evpSound.exists() && recordSound.exists()){
				// Se mide el tiempo desde la creación de este mp3
				long t = System.currentTimeMillis() - tCreacion;
				// Si el tiempo desde su creación es mayor que la latencia se pasa a crear el mp3
				if(t > latencia){
					//init effects
					init();
					// se crea por asyncrona
					new AsyncTaskSave().execute();

				}else{
					// No render runs here and isPreview is unchanged, so a previous result stays
					// playable.
					Toast.makeText(this, "Recording is too short", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	public void doPlay(View v) {
		// Each press makes a new player, so the one before it is let go.
		if (mp != null) mp.release();
		mp = MediaPlayer.create(this, Uri.fromFile(modificadoSound));
		// Plays only after a render has finished (isPreview) and while the output file still
		// exists.
		if(isPreview && modificadoSound.exists()){
			if(!mp.isPlaying()){
				mp.start();
			} else {
				mp.seekTo(0);
				mp.start();
			}
		}else{
			Toast.makeText(this, "No recordings", Toast.LENGTH_SHORT).show();
		}
	}

	public void doSave(View v) {
		// isPreview becomes true only in onPostExecute, so save and share do nothing until the
		// first render completes.
		if(isPreview) {
			// ruta de destino del archivo guardado, con nombre según fecha y hora
			String f = "audio"+"_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())+".wav";
			mPathDestino = Environment.getExternalStorageDirectory().getAbsolutePath()+"/EVP_scanner/"+f;
			try {
				File dst = new File(mPathDestino);
				InputStream in = new FileInputStream(modificadoSound);
				OutputStream out = new FileOutputStream(dst);
				// Crear buffer para la copia
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.close();
				Toast.makeText(this, "Save \"sdcard/EVP_scanner/" + dst.getName() + "\"", Toast.LENGTH_SHORT).show(); 
			} catch (FileNotFoundException e) {
				Log.e(getPackageName(), "Fail to charge File");
			} catch (IOException e) {
				Log.e(getPackageName(), "Fail to copy File");
			}
		} else {
			Toast.makeText(this, "No recordings", Toast.LENGTH_SHORT).show(); 
		}
	}

	public void doShare(View v){
		if(isPreview) {
			//*******************************************************************************************************************************
			//------------------------------------------------------- COMPARTIR AUDIO -------------------------------------------------------
			File fich = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EVP_scanner/");
			String[] listaArchivos = fich.list();
			// The listing is null when the folder is missing or unreadable.
			if (listaArchivos != null) Arrays.sort(listaArchivos);
			// The working file Modificado.wav is shared, not the dated copy in EVP_scanner.
			Uri uri = Uri.fromFile(modificadoSound);
			Intent intent1 = new Intent(Intent.ACTION_SEND);
			intent1.setType("audio/vnd.wav");
			intent1.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent1, "Compartir foto"));
		} else {
			Toast.makeText(this, "No recordings", Toast.LENGTH_SHORT).show(); 
		}
	}

	public void doHome(View v){
		Intent i = new Intent(this,Elegir.class);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent i = new Intent(this,Elegir.class);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}
	
	
	//*************************************************************************************************************************************
	//--------------------------------------------------------------ACTIVITY--------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		vj.comenzar();
	}

	@Override
	protected void onPause() {
		super.onPause();
		vj.finalizar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A take still running when the screen goes is stopped, so the mic is let go.
		if (mRecorder != null) stopRecording();
		if (mp != null) mp.release();
	}


	/**
	 * Renders off the UI thread. onPostExecute runs only after doInBackground returns, which is
	 * after cEndSave.
	 */
	private class AsyncTaskSave extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params) {

			mEffects.cInitSave();
			mEffects.cPlaySave();
			// Spins until the render reports it has stopped, so the output is complete before the
			// preview is marked ready.
			while (mEffects.cIsPlayingSave()){
			}
			mEffects.cEndSave();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(EvpScanner.this, "Finish", Toast.LENGTH_SHORT).show();
			isPreview = true;
		}

		@Override
		protected void onPreExecute() {
			Toast.makeText(EvpScanner.this, "Analyzing...", Toast.LENGTH_SHORT).show();
			super.onPreExecute();
		}
	}

	/**
	 * The first call creates Effects. Later calls restart it only when its state is STOP.
	 */
	private void init(){
		if(mEffects==null){
			mEffects = new Effects();
		}else{
			if(mEffects.getEstado() == Effects.Estado.STOP){
				mEffects.startEffects();
			}
		}
	}

	/**
	 * Clears the old Temp0.mp3, draws 0 or 1 once, then copies the asset whose name contains
	 * "0.mp3" or "1.mp3" for that digit. Each match overwrites the same target, so the last match
	 * wins. If nothing matches, evpSound is missing and rec skips rendering.
	 */
	private void copyAssets(){
		if (evpSound.exists()) {
			evpSound.delete();
		}
		Random rand = new Random();
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			files = assetManager.list("");
		} catch (IOException e) {
			Log.e("tag", "Failed to get asset file list.", e);
		}
		int elegido = rand.nextInt(2);
		for(String filename : files) {
			if(filename.contains(elegido+".mp3")) {
				InputStream in = null;
				OutputStream out = null;
				try {
					in = assetManager.open(filename);
					File outFile = new File(getExternalFilesDir(null), "Temp0.mp3");
					out = new FileOutputStream(outFile);
					copyFile(in, out);
				} catch(IOException e) {
					Log.e("tag", "Failed to copy asset file: " + filename, e);
				}
				finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							// NOOP
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							// NOOP
						}
					}
				}
			}
		}

	}
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		// read returns -1 only at end of stream. A 0-byte read keeps looping.
		while((read = in.read(buffer)) != -1){
			out.write(buffer, 0, read);
		}
	}

	private void startRecording() {
		if (recordSound.exists()) {
			recordSound.delete();
		}
		if (Build.DEVICE.contains("S5830i")){
			mRecorder = AudioRecorderWav.getInstance(true);
		}
		else{
			mRecorder = AudioRecorderWav.getInstance(false);
		}
		// Same file as recordSound. It was deleted above, so a stale take cannot pass the exists()
		// check.
		mRecorder.setOutputFile(getExternalFilesDir(null) +"/Temp.wav");
		try {
			mRecorder.prepare();
		} catch (Exception e) {
		}
		mRecorder.start();
	}

	/**
	 * Requires a recorder started by startRecording. The field is cleared, so each take gets its
	 * own instance.
	 */
	private void stopRecording() {
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
	}
}
