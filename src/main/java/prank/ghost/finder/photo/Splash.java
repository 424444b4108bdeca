/*
 * Shows an info panel that fades out when closeInfo runs. Only after the fade ends does it open
 * EvpScanner with no transition and finish, so the splash does not stay in the back stack. Back
 * leads to Elegir instead.
 */
package prank.ghost.finder.photo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class Splash extends Anuncios {
	
	private LinearLayout info;
	private Animation fade_out;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spalsh);
		
		info = (LinearLayout) findViewById(R.id.info);
		
		// Loaded once and reused; the listener is attached here in onCreate, before any closeInfo
		// call can start the fade.
		fade_out = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		fade_out.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden once the fade ends, so the panel stays gone while the next screen starts.
				info.setVisibility(View.GONE);
				Intent i = new Intent(Splash.this, EvpScanner.class);
				startActivity(i);
				overridePendingTransition(0,0); 
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}	
		});
		
		
	}
	
	public void closeInfo(View v){
			info.startAnimation(fade_out);
	}
	
	@Override
	public void onBackPressed(){
			super.onBackPressed();
			
			// Back opens Elegir with no transition animation and finishes the splash.
			Intent i = new Intent(Splash.this, Elegir.class);
			startActivity(i);
			overridePendingTransition(0,0);
			finish();
	}
}
