package prank.ghost.finder.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Saved work: Photos opens the photo gallery, Audios the EVP recordings.
 */
public class Archive extends Anuncios {
	LinearLayout ban; //Banner

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive);

		ban = (LinearLayout)findViewById(R.id.hueco_banner); //Banner
		llamadaPubliBanner(ban); //Banner
	}

	public void doFotos(View v){
		ir(Galeria.class);
	}

	public void doAudios(View v){
		ir(GaleriaEvp.class);
	}

	@Override
	public void onBackPressed() {
		ir(Comenzar.class);
	}
}
