/*
 * Asks the user to rate the app in a dialog-style screen with no title bar. Its texts come from
 * string resources and the body uses the roboto.ttf asset font. Both buttons share one click
 * handler, which either opens the store page for this package or just closes. On API 11 and up,
 * touches outside the window do not close it.
 */
package prank.ghost.finder.photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class StarsDialogo extends Activity implements OnClickListener{

		private String contenido = "";
		private String botonRate = "";
		private String botonNo;
		private Button rate, no;
		private TextView tituloView, contenidoView;
		
		@SuppressLint("NewApi")
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) this.setFinishOnTouchOutside(false);
	        setContentView(R.layout.starsdialogo);
	    	contenido = getResources().getString(R.string.pregunta);
	    	botonRate = getResources().getString(R.string.rate);
	    	botonNo   = getResources().getString(R.string.no);
	    	tituloView = (TextView) findViewById(R.id.titulo);
	    	contenidoView = (TextView) findViewById(R.id.contenido);
	    	contenidoView.setTypeface(Typeface.createFromAsset(getAssets(), "roboto.ttf"));
	    	rate = (Button) findViewById(R.id.btn_rate);
	    	no  = (Button) findViewById(R.id.btn_no);
	    	contenidoView.setText(contenido);
	    	rate.setText(botonRate);
	    	no.setText(botonNo);
	    	rate.setOnClickListener(this);
	    	no.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Buttons are told apart by view ID; any other view routed here does nothing.
			switch(v.getId()){
			case R.id.btn_rate:
				lanza_rate();
				break;
			case R.id.btn_no:
				finish();
				break;
			}
		}
		public void lanza_rate() {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=prank.ghost.finder.photo"));
			startActivity(i);
			finish();
		}
		
		@Override
		public boolean onKeyDown(int keycode, KeyEvent e) {
		        return false;
		}
}
