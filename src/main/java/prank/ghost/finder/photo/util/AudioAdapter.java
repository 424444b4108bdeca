/*
 * Binds an array of audio files to rows of the detalle_audio layout, each showing the file name
 * with play, share and delete buttons. Every bind attaches new listeners that capture the row
 * position, so a recycled view acts on the file at its current position. Delete removes the file
 * from disk and asks the hosting GaleriaEvp activity to refresh, which requires the adapter's
 * context to be that activity.
 */
package prank.ghost.finder.photo.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;

import prank.ghost.finder.photo.GaleriaEvp;
import prank.ghost.finder.photo.R;

public class AudioAdapter extends ArrayAdapter<File> {
	private Context contexto = null;
	private File[] list = null;
	
	public AudioAdapter (Context c,  File[] l){
		super(c,R.layout.detalle_audio,l);
		contexto = c;
		list = l;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		LayoutInflater i = (LayoutInflater) contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only inflates when no recycled row is passed in; a reused row keeps its layout and just
		// gets its text and listeners replaced below.
		if (v==null){
			v = i.inflate(R.layout.detalle_audio, null);		
		}

		
		TextView titulo = (TextView) v.findViewById(R.id.tituloAudio);
		ImageButton play = (ImageButton) v.findViewById(R.id.play);
		ImageButton share = (ImageButton) v.findViewById(R.id.share);
		ImageButton delete = (ImageButton) v.findViewById(R.id.delete);
		
		
		titulo.setText(list[position].getName());
		
		play.setOnClickListener(new View.OnClickListener() {
			// Made on the first tap rather than on every bind, and released once it has played.
			private MediaPlayer mp = null;
			
			@Override
			public void onClick(View v) {
				if(mp == null){
					mp = MediaPlayer.create(contexto, Uri.fromFile(list[position]));
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer reproducido) {
							reproducido.release();
							mp = null;
						}
					});
				}
				// A second tap while the clip is playing rewinds it to the start instead of
				// starting another playback.
				if(mp.isPlaying()){
					mp.seekTo(0);
				}			
				mp.start();			
			}			
		});
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Uri uri = Uri.fromFile(list[position]);
		    	Intent intent = new Intent(Intent.ACTION_SEND);
		    	intent.setType("audio/vnd.wav");
		    	intent.putExtra(Intent.EXTRA_STREAM, uri); 
		    	// The chooser lets the user pick a target app, which receives the file URI as
		    	// EXTRA_STREAM.
		    	contexto.startActivity(Intent.createChooser(intent, "Compartir foto")); 
			}
		});
		delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				list[position].delete();
				((GaleriaEvp) contexto).actualizar();
			}
		});
				
		return v;
	} 
}
