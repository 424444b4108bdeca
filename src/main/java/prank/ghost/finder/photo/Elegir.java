package prank.ghost.finder.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The hub. Ghost photo and Ghost detector first let the user pick an image; the photo goes to the
 * editor, the detector draws a ghost on it and shows the result. EVP scanner and Prank game open
 * their intros.
 */
public class Elegir extends Anuncios {
	private static final int FOTO = 1;
	private static final int DETECTOR = 2;
	LinearLayout ban; //Banner

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elegir);

		ban = (LinearLayout)findViewById(R.id.hueco_banner); //Banner
		llamadaPubliBanner(ban); //Banner
	}

	public void doFoto(View v){
		elegirImagen(FOTO);
	}

	public void doDetector(View v){
		elegirImagen(DETECTOR);
	}

	public void doEvp(View v){
		ir(Splash.class);
	}

	public void doJuego(View v){
		ir(PrincipalJuego.class);
	}

	private void elegirImagen(int peticion){
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		startActivityForResult(i, peticion);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the user here.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		String externa = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			Bitmap bmImagen = BitmapFactory.decodeStream(in);
			in.close();
			if (bmImagen == null) {
				throw new IOException("Not an image: " + data.getData());
			}
			if (requestCode == FOTO) {
				// Editar opens the photo from this working copy.
				guardar(bmImagen, new File(externa + "/GhostInYourPhoto2/temp"), "imgTemp.jpg");
				ir(Editar.class);
			} else {
				Bitmap bmDetector = ponerFantasma(bmImagen);
				Time fechaActual = new Time();
				fechaActual.setToNow();
				// As Editar.save does: a dated copy in the public folder and the working copy in
				// temp, which ResultadoDetector shows.
				guardar(bmDetector, new File(externa + "/GhostScanner"), "img" + fechaActual.format2445() + ".jpg");
				guardar(bmDetector, new File(externa + "/GhostScanner/temp"), "imgTemp.jpg");
				ir(ResultadoDetector.class);
			}
		} catch (IOException e) {
			Toast.makeText(this, "The image could not be opened", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Draws one of the twelve ghosts, chosen at random, at a random place on a copy of the photo.
	 */
	private Bitmap ponerFantasma(Bitmap foto){
		Random rand = new Random();
		int idDrawable = getResources().getIdentifier("fantasma" + (rand.nextInt(12) + 1), "drawable", getPackageName());
		Bitmap fantasma = BitmapFactory.decodeResource(getResources(), idDrawable);
		Bitmap resultado = foto.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(resultado);
		canvas.drawBitmap(fantasma, rand.nextInt(Math.max(1, resultado.getWidth() - fantasma.getWidth())),
				rand.nextInt(Math.max(1, resultado.getHeight() - fantasma.getHeight())), null);
		return resultado;
	}

	private void guardar(Bitmap bm, File dir, String nombre) throws IOException {
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, nombre));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	@Override
	public void onBackPressed() {
		ir(Comenzar.class);
	}
}
