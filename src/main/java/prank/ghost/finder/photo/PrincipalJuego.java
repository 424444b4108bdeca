/*
 * Shows an info panel over a tap area. closeInfo fades the panel out, and only when the fade ends
 * does the tap area get its listener, so taps made before then do nothing. A tap after the fade
 * opens PrankGame and closes this screen. The back key goes to Elegir.
 */
package prank.ghost.finder.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.tapjoy.TapjoyConnect;

public class PrincipalJuego extends Anuncios {

	private LinearLayout tap, info;
	private Animation fade_out;
	LinearLayout ban; //Banner
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_principal_juego);

		TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");

		info = (LinearLayout)findViewById(R.id.info);
		tap = (LinearLayout)findViewById(R.id.tap_game);
		fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fade_out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			// At the end of the fade the panel is hidden with GONE, so it no longer covers or
			// takes space over the tap area.
			@Override
			public void onAnimationEnd(Animation animation) {
				info.setVisibility(View.GONE);
				tap.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(PrincipalJuego.this,PrankGame.class);
						startActivity(i);
						overridePendingTransition(0,0);
						finish();
					}
				});
			}
		});
		
		ban = (LinearLayout)findViewById(R.id.hueco_banner); //Banner
		llamadaPubliBanner(ban); //Banner
	}
	public void closeInfo(View v){
		info.startAnimation(fade_out);
	}
	
	/**
	 * Opens PrankGame the same way the tap area's listener does, with no transition animation.
	 */
	public void doGame(){
		Intent i = new Intent(this,PrankGame.class);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		
		Intent i = new Intent(this,Elegir.class);
		startActivity(i);
		overridePendingTransition(0,0);
		finish();
	}
}
