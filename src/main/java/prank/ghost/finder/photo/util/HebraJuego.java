/*
 * Runs a render loop for a VistaJuego: while the volatile flag stays true it locks the view's
 * surface canvas, draws a frame and posts it, then sleeps briefly.
 */
package prank.ghost.finder.photo.util;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

public class HebraJuego extends Thread {
	private volatile boolean funcionando = false;
	private VistaJuego vista;
    private static final long FPS = 60;
    private int mode = VistaJuego.MODE_NEW;
	
	public HebraJuego(VistaJuego vj) {
		vista = vj;
	}
	
	public void setFuncionando(boolean f) {
		funcionando = f;
	}
	
	@Override
	@SuppressLint("WrongCall")
	public void run() {
		Canvas canvas;
		long ticksPS = 1;
		long inicio;
		long tiempoEspera;
		
		while (funcionando) {
			canvas = null;
			
			inicio = System.currentTimeMillis();

			try {
				canvas = vista.getHolder().lockCanvas();
				if (canvas != null) {
					synchronized (vista.getHolder()) {
						vista.Draw(canvas);
					}
				}
			} finally {
				/** Obligatorio para cerrar la operación **/
				if (canvas != null) {
					vista.getHolder().unlockCanvasAndPost(canvas);
				}
			}
			// With ticksPS at 1, a frame finished in under 1 ms sleeps the remainder, and any
			// slower frame sleeps a fixed 10 ms.
			tiempoEspera = ticksPS - (System.currentTimeMillis() - inicio);
			
			try {
				if (tiempoEspera > 0) {
					sleep(tiempoEspera);
				} else {
					sleep(10);
				}
			} catch (InterruptedException e) {}
		}
	}
}
