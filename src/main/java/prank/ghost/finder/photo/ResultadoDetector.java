/*
 * Displays the image stored at GhostScanner/temp/imgTemp.jpg on external storage in a portrait
 * layout with an ad banner and an interstitial, plus share, gallery and home buttons. onCreate
 * decodes the image and halves it on old APIs. It then decides whether to show the extra frames
 * from whether the result is square. onBackPressed drops the bitmap before going to Comenzar. On
 * API 14 and up the side frames are shown whether or not the device has a menu key.
 */
package prank.ghost.finder.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.Arrays;

public class ResultadoDetector extends Anuncios{

	LinearLayout ban;
	File dir;
	File file;
	ImageView foto;
	Bitmap bmImagen;
	FrameLayout frameAntig1;
	FrameLayout frameAntig2;
	FrameLayout frImages;
	FrameLayout izqVer;
	FrameLayout derVer;
	FrameLayout izqHor;
	FrameLayout derHor;
	LinearLayout linearInvisible;
	LinearLayout linearGuardar;
	ImageView imageOk;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean orientation = true;
		bmImagen = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GhostScanner/temp/imgTemp.jpg");
		
		// Below API 11 each side is halved, so 1000x1000 becomes 500x500. A missing file makes
		// decodeFile return null, so the image must exist before this screen opens.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) bmImagen = Bitmap.createScaledBitmap(bmImagen, bmImagen.getWidth()/2, bmImagen.getHeight()/2, true);
		
		if(orientation){ // En vertical
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_resultado);
			izqVer = (FrameLayout) findViewById(R.id.izqVer);
			derVer = (FrameLayout) findViewById(R.id.derVer);		
			// Squareness is checked on the halved bitmap, and integer division counts: 1001x1000
			// halves to 500x500, which passes as square.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && bmImagen.getHeight() == bmImagen.getWidth() ){// anterior a la API 11 y la imagen es cuadrada
				frameAntig1 = (FrameLayout) findViewById(R.id.frameAntig1);
				frameAntig2 = (FrameLayout) findViewById(R.id.frameAntig2);
				frameAntig1.setVisibility(View.VISIBLE);
				frameAntig2.setVisibility(View.VISIBLE);
			}			
		}
		
		foto = (ImageView) findViewById(R.id.foto);
		frImages = (FrameLayout) findViewById(R.id.frFoto);
		linearInvisible = (LinearLayout) findViewById(R.id.linearInvisibilidad);
	
		//Publicidad banner e intersticial
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);
    	llamadaPubliIntest();
		
		// On API 14 and up both side frames are made visible with no menu-key check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        	izqVer.setVisibility(View.VISIBLE);
				derVer.setVisibility(View.VISIBLE);     	
		}
		foto.setImageBitmap(bmImagen);
		
	}
	
	@Override
	public void onBackPressed(){
			super.onBackPressed();
			// A recycled bitmap can no longer be drawn, so the view lets go of it first; the screen
			// may still be drawn while it is being left.
			foto.setImageBitmap(null);
			bmImagen.recycle();
			bmImagen = null;
			
			Intent i = new Intent(ResultadoDetector.this, Comenzar.class);
			startActivity(i);	
			finish();
	}
	
	/**
	 * Shares the second-to-last name in GhostScanner after an ascending sort, so [a.png, b.png,
	 * temp] gives b.png. It needs the folder to exist and to hold at least two entries.
	 */
	public void doShare(View v) {
		
		File fich = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GhostScanner/");
		String[] listaArchivos = fich.list();
		Arrays.sort(listaArchivos);
		Uri uri = Uri.fromFile(new File(fich, listaArchivos[listaArchivos.length-2]));

		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("image/PNG");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, "Compartir foto"));
	}
	
	/**
	 * Starts the next screen, then finishes this one so it leaves the back stack.
	 */
	public void doHome(View v){
		Intent i = new Intent(ResultadoDetector.this, Comenzar.class);
		startActivity(i);	
		finish();
	}
	
	public void doGallery(View v){
        Intent i = new Intent(ResultadoDetector.this, Galeria.class);
		startActivity(i);	
		finish();
	}
	
	@Override
	protected void onStart() {
	  // Matched by activityStop in onStop, so each tracked start has its stop.
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
}
