/*
 * Shows the image stored at GhostInYourPhoto2/temp/imgTemp.jpg on external storage in a portrait
 * layout with an ad banner and an interstitial. It offers buttons to share a saved picture, open
 * the gallery or go home. onCreate decodes the image and picks which layout frames to show from
 * the API level, the "tam" extra and whether the device has a hardware menu key, then sets the
 * bitmap. onBackPressed releases that bitmap, and onStart and onStop pair the analytics tracker
 * calls.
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
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.Arrays;

public class Resultado extends Anuncios {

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
	/**
	 * Copied from the "tam" extra in onCreate; below API 11 it makes the two extra frames visible.
	 */
	boolean imageTam = false;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fixed to true, so the portrait branches below are the ones taken.
		boolean orientation = true;
		bmImagen = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath()+
				"/GhostInYourPhoto2/temp/imgTemp.jpg");
		
		// Below API 11 each side is halved, so 1200x1600 becomes 600x800. decodeFile returns null
		// for a missing file, so the temp image must be written before this screen starts.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) bmImagen = Bitmap.createScaledBitmap(bmImagen, bmImagen.getWidth()/2, bmImagen.getHeight()/2, true);
		
		if(orientation){ // En vertical
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_resultado);
			izqVer = (FrameLayout) findViewById(R.id.izqVer);
			derVer = (FrameLayout) findViewById(R.id.derVer);	
			// The starting intent must carry extras; a missing "tam" key reads as false.
			imageTam = getIntent().getExtras().getBoolean("tam");
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && imageTam){// anterior a la API 11 y con el extra "tam"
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
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        // With a hardware menu key the side frames are hidden, and without one they are shown.
	        // Below API 14 the layout's own visibility is left as is.
	        if (ViewConfiguration.get(this).hasPermanentMenuKey()){//Tiene menu
	        	if(orientation){//vertical y perm key
	        		izqVer.setVisibility(View.GONE);
					derVer.setVisibility(View.GONE);
	        	}else{
	        		izqHor.setVisibility(View.VISIBLE);
					derHor.setVisibility(View.VISIBLE);	
	        	}
		    }else{//Si no tiene key
	        	if(orientation){//vertical y sin key
	        		izqVer.setVisibility(View.VISIBLE);
					derVer.setVisibility(View.VISIBLE);
	        	}else{
	        		izqHor.setVisibility(View.GONE);
					derHor.setVisibility(View.GONE);	
	        	}		
			}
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
			
			// Back ends by starting Comenzar as a fresh screen and finishing this one.
			Intent i = new Intent(Resultado.this, Comenzar.class);
			startActivity(i);	
			finish();
	}
	
	/**
	 * Shares the second-to-last name in GhostInYourPhoto2 after an ascending sort: for [a.png,
	 * b.png, temp] that is b.png. The folder must exist and hold at least two entries, since
	 * list() gives null for a missing folder and a single entry makes the index negative.
	 */
	public void doShare(View v) {
		
		File fich = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/GhostInYourPhoto2/");
		String[] listaArchivos = fich.list();
		Arrays.sort(listaArchivos);
		Uri uri = Uri.fromFile(new File(fich, listaArchivos[listaArchivos.length-2]));

		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("image/PNG");
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, "Compartir foto"));
	}
	
	/**
	 * Each navigation button starts the next screen and then finishes this one, so this one does
	 * not stay on the back stack.
	 */
	public void doHome(View v){
		Intent i = new Intent(Resultado.this, Comenzar.class);
		startActivity(i);	
		finish();
	}
	
	public void doGallery(View v){
        Intent i = new Intent(Resultado.this, Galeria.class);
		startActivity(i);	
		finish();
	}
	
	@Override
	protected void onStart() {
	  super.onStart();
	  // Paired with activityStop in onStop, so the tracker sees each start of this screen matched
	  // by a stop.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

}
