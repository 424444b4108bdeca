package prank.ghost.finder.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Launcher and home screen: Start leads to Elegir, Archive to the saved photos and audios, and
 * Rate opens the rating dialog over this screen.
 */
public class Comenzar extends Anuncios {
	LinearLayout ban; //Banner

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comenzar);

		ban = (LinearLayout)findViewById(R.id.hueco_banner); //Banner
		llamadaPubliBanner(ban); //Banner
	}

	public void doStart(View v){
		ir(Elegir.class);
	}

	public void doArchive(View v){
		ir(Archive.class);
	}

	public void doRate(View v){
		startActivity(new Intent(this, StarsDialogo.class));
	}
}
