package prank.ghost.finder.photo;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytaro.carousel.simple.VerticalCarouselLayout;
import com.cytaro.carousel.simple.VerticalCarouselStyle;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved photos of the editor and the detector in a vertical carousel; a vertical fling moves
 * to the next or previous photo.
 */
public class Galeria extends Anuncios {
	private VerticalCarouselLayout carrusel;
	private ArrayList<File> fotos;
	LinearLayout ban; //Banner

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galeria);

		String externa = Environment.getExternalStorageDirectory().getAbsolutePath();
		fotos = new ArrayList<File>();
		cargarFotos(new File(externa + "/GhostInYourPhoto2/"));
		cargarFotos(new File(externa + "/GhostScanner/"));

		carrusel = (VerticalCarouselLayout) findViewById(R.id.carrusel);
		carrusel.setStyle(new VerticalCarouselStyle(this, VerticalCarouselStyle.NO_STYLE));
		carrusel.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return fotos.size();
			}

			@Override
			public Object getItem(int position) {
				return fotos.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imagen = convertView == null ? new ImageView(Galeria.this) : (ImageView) convertView;
				// A quarter of each side is enough for the carousel and keeps many photos in memory.
				BitmapFactory.Options opciones = new BitmapFactory.Options();
				opciones.inSampleSize = 4;
				imagen.setImageBitmap(BitmapFactory.decodeFile(fotos.get(position).getAbsolutePath(), opciones));
				return imagen;
			}
		});

		ban = (LinearLayout)findViewById(R.id.hueco_banner); //Banner
		llamadaPubliBanner(ban); //Banner
	}

	/**
	 * Adds the photos saved directly in the folder; the temp subfolder holds only working copies.
	 */
	private void cargarFotos(File carpeta){
		File[] lista = carpeta.listFiles();
		if (lista != null) {
			for (File f : lista) {
				if (f.isFile() && f.getName().endsWith(".jpg")) {
					fotos.add(f);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		ir(Archive.class);
	}
}
