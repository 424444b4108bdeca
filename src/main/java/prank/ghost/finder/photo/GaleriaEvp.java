/*
 * Shows the recordings saved in the EVP_scanner folder on external storage as a list, one
 * AudioAdapter row per file. actualizar rereads the folder and swaps in a fresh adapter, so the
 * list catches up after files change. Both the back key and doBack open Archive and finish this
 * screen.
 */
package prank.ghost.finder.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;

import prank.ghost.finder.photo.util.AudioAdapter;

public class GaleriaEvp extends Anuncios {
	private ListView lista;
	private File asset;
	private AudioAdapter ad;
	LinearLayout ban; //Banner
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galeria_evp);

		lista = (ListView)findViewById(R.id.lista);
		asset = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EVP_scanner/");
		// listFiles is null when the folder is missing or cannot be read, and then the list is
		// left without an adapter.
		if(asset.listFiles() != null){
			ad = new AudioAdapter(this, asset.listFiles());
			lista.setAdapter(ad);
		}

		ban = (LinearLayout)findViewById(R.id.hueco_banner); //Banner
		llamadaPubliBanner(ban); //Banner
	}

	public void actualizar(){
		asset = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/EVP_scanner/");
		ad = new AudioAdapter(this, asset.listFiles());
		lista.setAdapter(ad);
	}
	public void doBack(View v){
		Intent i = new Intent(this, Archive.class);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}
	@Override
	public void onBackPressed() {
		Intent i = new Intent(this, Archive.class);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}
}
