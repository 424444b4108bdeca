package prank.ghost.finder.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * One ghost ("f") or object ("o") laid over the photo in the editor. It fills frElements and draws
 * its bitmap, centred at first, with the opacity in Editar.alpha. Only the overlay on top gets the
 * touches: a drag moves its bitmap and a pinch resizes it.
 */
public class VistaTam extends View {
	private final Bitmap imagen;
	private final Paint pincel = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector detectorEscala;
	// Centre of the bitmap; negative until the view knows its size.
	private float x = -1, y = -1;
	private float escala = 1;
	private float ultimoX, ultimoY;

	public VistaTam(Context context, Bitmap imagen, String tipo) {
		super(context);
		this.imagen = imagen;
		detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				escala = Math.max(0.1f, Math.min(escala * detector.getScaleFactor(), 10f));
				invalidate();
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (x < 0) {
			x = w / 2f;
			y = h / 2f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		pincel.setAlpha(Editar.alpha);
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(escala, escala);
		canvas.drawBitmap(imagen, -imagen.getWidth() / 2f, -imagen.getHeight() / 2f, pincel);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detectorEscala.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!detectorEscala.isInProgress() && event.getPointerCount() == 1) {
					x += event.getX() - ultimoX;
					y += event.getY() - ultimoY;
					invalidate();
				}
				ultimoX = event.getX();
				ultimoY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The drag goes on from the finger that stays down.
				int queda = event.getActionIndex() == 0 ? 1 : 0;
				ultimoX = event.getX(queda);
				ultimoY = event.getY(queda);
				break;
			default:
				ultimoX = event.getX();
				ultimoY = event.getY();
				break;
		}
		return true;
	}
}
