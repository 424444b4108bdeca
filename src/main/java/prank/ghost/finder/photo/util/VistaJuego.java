/*
 * Transparent SurfaceView drawn on top of other views that shows a push-to-record image or, while
 * recording, cycles through four wave bitmaps. Drawing happens on a HebraJuego thread calling
 * Draw; comenzar starts that thread and finalizar stops it and waits for it to end. A surface
 * callback scales every bitmap to the surface size whenever that size changes, and rec toggles
 * recording mode.
 */
package prank.ghost.finder.photo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import prank.ghost.finder.photo.R;

public class VistaJuego extends SurfaceView {

	public final static int MODE_CLASSIC = 1;
	public final static int MODE_NEW = 2;

	private Context ctx;
	private SurfaceHolder contenedorSuperficie;
	private HebraJuego hebraJuego;
	private int ancho;
	private int alto;
	Bitmap[] animacion;  // animation bitmaps
	Bitmap imgPushRec;  // push to rec bitmap
	private int indice = 0;
	/**
	 * Time of the last frame switch; Draw compares it with latencia to pace the animation.
	 */
	private long tCreacion = System.currentTimeMillis();
	private long latencia = 80;
	private boolean isRec = false;

	public VistaJuego(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
		// Keeping the surface on top with a transparent format lets cleared pixels show the views
		// beneath it.
		setZOrderOnTop(true);

		// to register a listener for surface events
		contenedorSuperficie = getHolder();
		GestorSuperficie gestor = new GestorSuperficie();
		contenedorSuperficie.setFormat(PixelFormat.TRANSPARENT);
		contenedorSuperficie.addCallback(gestor);

		// Bitmaps de la animación
		animacion = new Bitmap[] {
				BitmapFactory.decodeResource(getResources(), R.drawable.onda1),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda2),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda3),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda4)
		};

		// Imagen Push to REC
		imgPushRec = BitmapFactory.decodeResource(getResources(), R.drawable.push_to_rec);
	}

	public VistaJuego(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		setZOrderOnTop(true);

		// to register a listener for surface events
		contenedorSuperficie = getHolder();
		GestorSuperficie gestor = new GestorSuperficie();
		contenedorSuperficie.setFormat(PixelFormat.TRANSPARENT);
		contenedorSuperficie.addCallback(gestor);

		// Bitmaps de la animación
		animacion = new Bitmap[] {
				BitmapFactory.decodeResource(getResources(), R.drawable.onda1),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda2),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda3),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda4)
		};

		// Imagen Push to REC
		imgPushRec = BitmapFactory.decodeResource(getResources(), R.drawable.push_to_rec);
	}

	public VistaJuego(Context context) {
		super(context);
		ctx = context;
		setZOrderOnTop(true);

		// to register a listener for surface events
		contenedorSuperficie = getHolder();
		GestorSuperficie gestor = new GestorSuperficie();
		contenedorSuperficie.setFormat(PixelFormat.TRANSPARENT);
		contenedorSuperficie.addCallback(gestor);

		// Bitmaps de la animación
		animacion = new Bitmap[] {
				BitmapFactory.decodeResource(getResources(), R.drawable.onda1),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda2),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda3),
				BitmapFactory.decodeResource(getResources(), R.drawable.onda4)
		};

		// Imagen Push to REC
		imgPushRec = BitmapFactory.decodeResource(getResources(), R.drawable.push_to_rec);
	}

	/**
	 * Called from the render thread with the surface locked. The canvas is cleared to transparent
	 * first, since each locked canvas may still hold old pixels.
	 */
	protected void Draw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// The frame only advances while recording and once more than 80 ms have passed since the
		// last switch, e.g. 81 ms later index 3 wraps to 0.
		if((System.currentTimeMillis() - tCreacion) > latencia && isRec) {
			if(indice + 1 < animacion.length) {
				indice++;
			} else {
				indice = 0;
			}
			tCreacion = System.currentTimeMillis();
		}
		if (isRec) {
			// Bitmaps are drawn unscaled at the origin, so they fill the surface only after
			// surfaceChanged has resized them.
			canvas.drawBitmap(animacion[indice], 0, 0, null);
		} else {
			canvas.drawBitmap(imgPushRec, 0, 0, null);
		}
	}
	/**
	 * Flips recording mode and returns the new state; indice is not reset, so the animation
	 * resumes from the frame it stopped on.
	 */
	public boolean rec(){
		isRec = !isRec;
		return isRec;
	}

	/**
	 * Requires comenzar to have run first, since it uses hebraJuego. Clears the running flag so
	 * the loop exits, then blocks until the thread finishes.
	 */
	public void finalizar() {
		boolean reintentar = true;
		
		hebraJuego.setFuncionando(false);
		
		// join is retried after an interrupt, so the method returns only once the thread has ended
		// and the reference is cleared.
		while (reintentar) {
			try {
				hebraJuego.join();
				reintentar = false;
			} catch (InterruptedException e) {}
			
			if (!reintentar) {
				hebraJuego = null;
			}
		}
	}
	
	/**
	 * Each call creates a fresh thread, as a Java thread cannot be started again after finalizar.
	 */
	public void comenzar() {
		hebraJuego = new HebraJuego(this);
		hebraJuego.setFuncionando(true);
		hebraJuego.start();
	}
	
	/*******************************************/
	/*************			*******************/
	/******* CLASE GestorSuperficie ************/
	/*************			*******************/
	/*******************************************/

	private class GestorSuperficie implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
								   int height) {

			alto = height;
			ancho = width;

			// Aplicamos escalado a los bitmaps
			for (int i = 0; i < animacion.length; i++) {
				// Each call scales the bitmaps already held, so after several size changes the
				// images come from earlier scaled copies.
				animacion[i] = Bitmap.createScaledBitmap(animacion[i], ancho, alto, false);
			}

			imgPushRec = Bitmap.createScaledBitmap(imgPushRec, ancho, alto, false);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	/*******************************************/
	/*************			*******************/
	/******** CLASE GestorSuperficie ***********/
	/*************			*******************/
	/*******************************************/

	public Context getCtx() {
		return ctx;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public int getAncho() {
		return ancho;
	}

	public void setAncho(int ancho) {
		this.ancho = ancho;
	}

	public int getAlto() {
		return alto;
	}

	public void setAlto(int alto) {
		this.alto = alto;
	}

	public HebraJuego getHebraJuego() {
		return hebraJuego;
	}

	public void setHebraJuego(HebraJuego hebraJuego) {
		this.hebraJuego = hebraJuego;
	}
}
