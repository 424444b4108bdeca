/*
 * A prank game: six clear tap targets are laid over a background, and tapping them shows ticks
 * until the third tap starts a two-second countdown. When the countdown ends, the targets are
 * removed and a ghost image appears over a black background, with a full-volume scream, a repeated
 * animation and a vibration. The tap sound and the scream MediaPlayers are made in onResume and
 * released in onPause, so onClick only works while the screen is resumed. The SoundPool lives from
 * onCreate to onDestroy.
 */
package prank.ghost.finder.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PrankGame extends Anuncios implements View.OnClickListener {

	/**
	 * Counts every tap on any target, whether or not the tap was new.
	 */
	private int cont = 0;
	long tiempo;
	private CountDownTimer cdt;
	private MediaPlayer grito, particle;
	private ArrayList<ImageView> coincidenciasImg1;
	private InfoImagen imagen;
	private FrameLayout fondo, baseSusto;
	int idSonido, streamID;
	LinearLayout ban; //Banner

	int acierto;
	
	private SoundPool spool ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prank_game);
		fondo = (FrameLayout)findViewById(R.id.fondo);
		baseSusto = (FrameLayout)findViewById(R.id.baseSusto);
		spool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// The targets are sized from fondo's width and height, which are 0 before the first layout
		// pass, so building them right away would give 0-by-0 targets.
		Handler hand = new Handler();
		hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				cargarImagenes();
			}
		},500);

		ban = (LinearLayout)findViewById(R.id.hueco_banner); //Banner
		llamadaPubliIntest(); //Intersticial
		llamadaPubliBanner(ban); //Banner
	}

	@Override
	protected void onResume() {
		super.onResume();
		particle = MediaPlayer.create(this, R.raw.particle);
		grito = MediaPlayer.create(this, R.raw.grito1);

	}

	@Override
	protected void onPause() {
		super.onPause();
		particle.release();
		particle = null;
		grito.release();
		grito = null;
	}

	public void cargarImagenes() {
		cargarRecursos();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imagen.recurso1);
		float medidas[] = new float[]{bitmap.getWidth(), bitmap.getHeight()};
		bitmap = Bitmap.createScaledBitmap(bitmap, (int)medidas[0], (int)medidas[1], true);
		// The order of these calls fixes each target's index in coincidenciasImg1, from 0 to 5,
		// and onClick pairs them as 0 and 1, 2 and 3, and 4 and 5.
		cargarCoincidencias(imagen.coincidencia1_bottom);
		cargarCoincidencias(imagen.coincidencia1_top);
		cargarCoincidencias(imagen.coincidencia2_bottom);
		cargarCoincidencias(imagen.coincidencia2_top);
		cargarCoincidencias(imagen.coincidencia3_bottom);
		cargarCoincidencias(imagen.coincidencia3_top);		
	}

	public class InfoImagen{
		public int recurso1;
		public float[] coincidencia1_bottom, coincidencia1_top, coincidencia2_bottom, coincidencia2_top, coincidencia3_bottom, coincidencia3_top;
	}
	/**
	 * Each target is a tenth of fondo's width and height, and its margins are margenes[0] and
	 * margenes[1] counted in those tenths. For example, with fondo at 1080 by 1920 the target is
	 * 108 by 192, and 6.417 and 7 give a left margin of 693 and a top margin of 1344.
	 */
	public void cargarCoincidencias(float[] margenes){
		int[] medidasImg = new int[2];
		medidasImg[0] = fondo.getWidth()/10;
		medidasImg[1] = fondo.getHeight()/10;

		ImageView dif = new ImageView(this);
		dif.setBackgroundColor(Color.TRANSPARENT);
		dif.setScaleType(ImageView.ScaleType.FIT_START);
		dif.setTag(margenes);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(medidasImg[0],medidasImg[1]);
		lp.leftMargin = (int)(margenes[0]*medidasImg[0]);
		lp.topMargin = (int)(margenes[1]*medidasImg[1]);
		lp.gravity = Gravity.TOP;
		coincidenciasImg1.add(dif);
		// The tag becomes the target's index in the list, which replaces the margenes tag set
		// above.
		coincidenciasImg1.get(coincidenciasImg1.size()-1).setTag(coincidenciasImg1.size()-1);
		dif.setOnClickListener(this);
		fondo.addView(dif,lp);
	}
	/**
	 * Must run before any cargarCoincidencias call, since it creates the list those calls add to.
	 */
	public void cargarRecursos(){
		imagen = new InfoImagen();
		coincidenciasImg1 = new ArrayList<ImageView>();
		imagen.recurso1 = R.drawable.fondo_prank_game;
		imagen.coincidencia1_bottom = new float[]{
				6.417f,7f,7.3f,7.39f, 1
		};
		imagen.coincidencia1_top = new float[]{
				6.36f,3.5f,7.3f,3.98f, 2
		};
		imagen.coincidencia2_bottom = new float[]{
				7.5f,6.9f,8.3f,7.4f, 3
		};
		imagen.coincidencia2_top = new float[]{
				7.5f,3.44f,8.37f,3.97f, 4
		};
		imagen.coincidencia3_bottom = new float[]{
				6.9f,4.46f,8f,5.48f, 5
		};
		imagen.coincidencia3_top = new float[]{
				6.819f,8.218f,7.93f,8.98f, 6
		};
	}
	@Override
	public void onClick(View v) {
		particle.start();
		cont ++;
		// Whichever target is still pressed gets a tick, and so does its partner, so a tap on
		// either one of a pair marks both.
		if (coincidenciasImg1.get(0).isPressed()){
			((ImageView)v).setImageResource(R.drawable.tick);
			coincidenciasImg1.get(1).setImageResource(R.drawable.tick);
		}
		if (coincidenciasImg1.get(1).isPressed()){
			((ImageView)v).setImageResource(R.drawable.tick);
			coincidenciasImg1.get(0).setImageResource(R.drawable.tick);
		}
		if (coincidenciasImg1.get(2).isPressed()){
			((ImageView)v).setImageResource(R.drawable.tick);
			coincidenciasImg1.get(3).setImageResource(R.drawable.tick);
		}
		if (coincidenciasImg1.get(3).isPressed()){
			((ImageView)v).setImageResource(R.drawable.tick);
			coincidenciasImg1.get(2).setImageResource(R.drawable.tick);
		}
		if (coincidenciasImg1.get(4).isPressed()){
			((ImageView)v).setImageResource(R.drawable.tick);
			coincidenciasImg1.get(5).setImageResource(R.drawable.tick);
		}
		if (coincidenciasImg1.get(5).isPressed()){
			((ImageView)v).setImageResource(R.drawable.tick);
			coincidenciasImg1.get(4).setImageResource(R.drawable.tick);
		}
		// Every tap from the third on builds and starts a new timer in place of the last one.
		if (cont>=3){
			prepararCuentaAtras();
			cdt.start();
		}
	}
	/**
	 * tiempo is in seconds here, so the timer runs for 2000 ms and ticks each 1000 ms. onTick
	 * writes the remaining whole seconds back into tiempo.
	 */
	public void prepararCuentaAtras() {
		tiempo = 2;
		if (cdt != null) cdt.cancel();
		cdt = new CountDownTimer(tiempo*1000,1000) {
			@Override
			public void onTick(long tiempo) {
				PrankGame.this.tiempo = tiempo/1000;	
			}
			@Override
			public void onFinish() {
				for(int i = 0;i<coincidenciasImg1.size();i++){
					fondo.removeView(coincidenciasImg1.get(i));
				}
				baseSusto.setBackgroundResource(R.drawable.fantasma_susto);
				fondo.setBackgroundColor(Color.BLACK);
				reproducirSonido();
				accionAnimar(baseSusto);
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

				// Vibrate for 2 seconds
				v.vibrate(2000);
			}
		};
	}

	/**
	 * Plays the same animation right away and again after 1350 ms.
	 */
	public void accionAnimar(final View v) {
		final Animation animacion = AnimationUtils.loadAnimation(this, R.anim.animacion);
		v.startAnimation(animacion);
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				v.startAnimation(animacion);
			}
		}, 1350);
	}
	
	public void reproducirSonido() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Turns the music stream up to its maximum before the scream plays.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.ADJUST_SAME);
		float volumen = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		idSonido = spool.load(this, R.raw.grito1, 1);
		// load works in the background and play returns 0 until the sample is ready, so this loop
		// keeps trying until it gets a stream.
		do{
			streamID = spool.play(idSonido, volumen, volumen, 1, 0, 1f);
		}while(streamID == 0);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scare still counting down would play on the released pool.
		if (cdt != null) cdt.cancel();
		spool.release();
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, PrincipalJuego.class);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}
}
