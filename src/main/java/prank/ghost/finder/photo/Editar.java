/*
 * Runs the photo editing screen: it loads the photo from the temp path, lets the user stack ghost
 * and object overlays on it, set their opacity with a seek bar, raise or delete one, and then
 * flattens the framed view into a JPEG. Each added overlay gets a tag made from the idSand counter
 * plus "f" or "o". That tag links three things: the VistaTam in frElements, its SandBoxEdit entry
 * in lsandbox and its thumbnail in lineareditarObj. tagLast names the element that the delete
 * button acts on, and the child order of frElements decides which overlay the opacity panel reads.
 * The remaining button handlers only switch panel visibility and the boolean toggles that record
 * which panel is open.
 */
package prank.ghost.finder.photo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Editar extends Anuncios implements View.OnClickListener{

	/**
	 * Reused by save() for both the public folder and the temp folder, so after a save they hold
	 * the temp folder and the temp copy.
	 */
	File file, dir;
	ImageView foto;
	FrameLayout frImages,izqHor,derHor,frElements,exCerrar,izqVer,derVer,frameAntig1,frameAntig2,frObjects;
	ImageView  imageIzq,imageDer,imageIzq2,imageDer2,imageIzq3,imageDer3,addCartel;
	Bitmap bmImagen;
	/**
	 * One entry per overlay in frElements, kept in the order the overlays were added rather than
	 * in drawing order.
	 */
	ArrayList<SandBoxEdit> lsandbox;
	/**
	 * Static and shared by every overlay: the seek bar writes it, and doAdd/doAdd2 copy it into
	 * each new SandBoxEdit as that entry's starting opacity.
	 */
	static int alpha = 255;
	/**
	 * Opacity read back from the topmost overlay's entry in doProgress and pushed into the seek
	 * bar.
	 */
	int alfa = 255;
	/**
	 * Only ever incremented, so tags stay unique for the life of the activity even after
	 * deletions: the first ghost gets "1f", a following object "2o", the next ghost "3f".
	 */
	int idSand = 0;
	/**
	 * True while the opacity panel (linearInvisible) is open; doProgress uses it as a toggle and
	 * most other handlers reset it when they close the panel.
	 */
	boolean pulsadoProgress = false;
	boolean bactivatGhost = false;
	boolean bactivatObjects = false;
	/**
	 * Toggle flags for the ghost menu and object menu; opening one clears the other, and adding an
	 * element clears both.
	 */
	boolean domenufant = false;
	boolean domenuobj = false;
	LinearLayout linearInvisible,linearScroll,linearScroll2,linearScroll3,linearAddFantasmas,linearAddObjects,
	lineareditarObj,linearTexto,ban;
	HorizontalScrollView scrollH,scrollH2,scrollH3;
	SeekBar sTamanio;
	ImageView activatGhost,activateObject,imageOk;
	
	boolean cartel = false;
	boolean ok = false;
	/**
	 * Tag of the element the delete button removes; an empty string means there is nothing to
	 * delete.
	 */
	String tagLast = "";
	/**
	 * Toggle for the panel listing inserted elements, flipped by the doScroll3 method of the same
	 * name.
	 */
	boolean doScroll3 = false;
	/**
	 * Set only for a square photo on a pre-Honeycomb device, and passed to Resultado as the "tam"
	 * extra.
	 */
	boolean imageTam = false;
	
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean orientation = true;
		// Decodes the file that save() also overwrites as imgTemp.jpg, so the editor opens
		// whatever picture was last written to that path.
		bmImagen = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + 
				   "/GhostInYourPhoto2/temp/imgTemp.jpg");


		// Halves both sides, so for example a 2000x1500 photo becomes 1000x750.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) { //pantallas menor de 11 reducir la imagen a la mitad
			bmImagen = Bitmap.createScaledBitmap(bmImagen, bmImagen.getWidth()/2,  
					bmImagen.getHeight()/2, true);
		}
		
		if (orientation) 
		{    
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_editar);
			izqVer=(FrameLayout) findViewById(R.id.izqVer);
			derVer=(FrameLayout) findViewById(R.id.derVer);
			// Uses the already halved size; equal width and height means a square photo, which
			// shows the two extra frames and records imageTam.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && bmImagen.getHeight() == bmImagen.getWidth()) { 
				imageTam = true;
				frameAntig1 = (FrameLayout) findViewById(R.id.frameAntig1);
				frameAntig2 = (FrameLayout) findViewById(R.id.frameAntig2);
				frameAntig1.setVisibility(View.VISIBLE);
				frameAntig2.setVisibility(View.VISIBLE);
			}
		}

		// Resets the static opacity, since a value left over from an earlier editing session would
		// otherwise carry into new overlays.
		alpha = 255;
		ban = (LinearLayout) findViewById(R.id.hueco_banner);
		llamadaPubliBanner(ban);
		
		addCartel = (ImageView) findViewById(R.id.addCartel);
		activatGhost = (ImageView) findViewById(R.id.activatGhost);
		activateObject = (ImageView) findViewById(R.id.imProgress);
		imageIzq = (ImageView) findViewById(R.id.izq);
		imageDer = (ImageView) findViewById(R.id.der);
		imageIzq2 = (ImageView) findViewById(R.id.izq2);
		imageDer2 = (ImageView) findViewById(R.id.der2);
		imageIzq3 = (ImageView) findViewById(R.id.izq3);
		imageDer3 = (ImageView) findViewById(R.id.der3);
		imageOk = (ImageView) findViewById(R.id.ok);
		foto = (ImageView) findViewById(R.id.foto);
		frImages = (FrameLayout) findViewById(R.id.frFoto);
		frElements = (FrameLayout) findViewById(R.id.frElements);
		exCerrar = (FrameLayout) findViewById(R.id.exCerrar);
		linearInvisible = (LinearLayout) findViewById(R.id.linearInvisibilidad);
		linearScroll = (LinearLayout) findViewById(R.id.linearScroll);
		linearScroll2 = (LinearLayout) findViewById(R.id.linearScroll2);
		linearScroll3 = (LinearLayout) findViewById(R.id.linearScroll3);
		linearTexto = (LinearLayout) findViewById(R.id.lineartext);
		scrollH = (HorizontalScrollView) findViewById(R.id.scroLLH);
		scrollH2 = (HorizontalScrollView) findViewById(R.id.scroLLH2);
		scrollH3 = (HorizontalScrollView) findViewById(R.id.scroLLH3);
		linearAddFantasmas = (LinearLayout) findViewById(R.id.linearAddFantasmas);
		linearAddObjects = (LinearLayout) findViewById(R.id.linearAddObjetos);
		lineareditarObj = (LinearLayout) findViewById(R.id.editarObj);
		sTamanio=(SeekBar) findViewById(R.id.seekBarTamanio);
		frObjects = (FrameLayout) findViewById(R.id.frObjects);
		
		
		//muestra u oculta los laterales segun haya tecla de menu fisica
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
		 	// Devices with a physical menu key hide the side frames; the others show them. Below
		 	// Ice Cream Sandwich the layout's own visibility is kept.
		 	boolean hardwareMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
			
			if(hardwareMenuKey == true){
				if (orientation){
					
					izqVer.setVisibility(View.GONE);
					derVer.setVisibility(View.GONE);
				}else{
					
					
					izqHor.setVisibility(View.VISIBLE);
					derHor.setVisibility(View.VISIBLE);
				}
					
				 
	         }else{
	        	 
	        	 if (orientation){
					
					izqVer.setVisibility(View.VISIBLE);
					derVer.setVisibility(View.VISIBLE);
				}else{
					
					
					izqHor.setVisibility(View.GONE);
					derHor.setVisibility(View.GONE);
				}
				
	        
		}
		}
		
																		
		
		

		foto.setImageBitmap(bmImagen);
		lsandbox = new ArrayList<SandBoxEdit>();
		
		
		// Called before the listener is attached, so this first setProgress does not run the
		// opacity loop.
		sTamanio.setProgress(255);
		sTamanio.setOnSeekBarChangeListener(
			    new SeekBar.OnSeekBarChangeListener() {
			 
			        int progressChanged = 0;
			 
			        // SeekBar also calls this for programmatic setProgress, so when doProgress
			        // loads a stored value, every entry is rewritten with that value as well.
			        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
			            progressChanged = progress;
			            int numeroHijos=frElements.getChildCount();     
			            // Without overlays nothing changes, not even the static alpha.
			            if (numeroHijos > 0){
			            	for (int i = 0; i < numeroHijos; i++){  
				                VistaTam sandBox = (VistaTam) frElements.getChildAt(i); 
				                // Each child is invalidated after alpha is set so it redraws. All
				                // overlays therefore share one opacity rather than each keeping
				                // its own.
				                alpha = progress;
				                sandBox.invalidate();
				            }
			            	// Copies the same value into every SandBoxEdit, so all stored
			            	// opacities match after any move of the bar.
			            	for (int i = 0; i < lsandbox.size(); i++){ 
			                	lsandbox.get(i).setAlphaSand(alpha);     			                	               			                	
			                }
			            }
			        }
			 
			        public void onStartTrackingTouch(SeekBar seekBar){
			        }
			 
			        public void onStopTrackingTouch(SeekBar seekBar){
			        }
			    });

		
		// Updates the left/right arrows of the ghost strip on every touch and returns false so the
		// scroll view still handles the gesture. Example: content 900 wide, viewport 300, scrollX
		// 600 gives 600+300 >= 900, so only the left arrow stays visible.
		scrollH.setOnTouchListener( new View.OnTouchListener()
	    {
	        public boolean onTouch( View p_v, MotionEvent p_event )
	        {
	           int scrollWidth = ((HorizontalScrollView)p_v).getChildAt(0).getWidth();
	  
	           		if (p_v.getScrollX() <= 0){
	           			imageIzq.setVisibility(ImageView.INVISIBLE);
               			imageDer.setVisibility(ImageView.VISIBLE);
	           		}
	           			
	           		else if ((p_v.getScrollX() + p_v.getWidth()) >= scrollWidth){
	           			imageIzq.setVisibility(ImageView.VISIBLE);
               			imageDer.setVisibility(ImageView.INVISIBLE);
	           		}else {
                		imageIzq.setVisibility(ImageView.VISIBLE);
                		imageDer.setVisibility(ImageView.VISIBLE);
                	}
	           		
	           
	           return false;
	        }
	    });
		
		// Same arrow logic for the object strip, with its own pair of arrows.
		scrollH2.setOnTouchListener( new View.OnTouchListener()
	    {
	        public boolean onTouch( View p_v, MotionEvent p_event )
	        {
	           int scrollWidth = ((HorizontalScrollView)p_v).getChildAt(0).getWidth();
	  
	           		if (p_v.getScrollX() <= 0){
	           			imageIzq2.setVisibility(ImageView.INVISIBLE);
               			imageDer2.setVisibility(ImageView.VISIBLE);
	           		}
	           			
	           		else if ((p_v.getScrollX() + p_v.getWidth()) >= scrollWidth){
	           			imageIzq2.setVisibility(ImageView.VISIBLE);
               			imageDer2.setVisibility(ImageView.INVISIBLE);
	           		}else {
                		imageIzq2.setVisibility(ImageView.VISIBLE);
                		imageDer2.setVisibility(ImageView.VISIBLE);
                	}
	           		
	           
	           return false;
	        }
	    });
		
		// Same arrow logic for the strip of inserted elements.
		scrollH3.setOnTouchListener( new View.OnTouchListener()
	    {
	        public boolean onTouch( View p_v, MotionEvent p_event )
	        {
	           int scrollWidth = ((HorizontalScrollView)p_v).getChildAt(0).getWidth();
	  
	           		if (p_v.getScrollX() <= 0){
	           			imageIzq3.setVisibility(ImageView.INVISIBLE);
               			imageDer3.setVisibility(ImageView.VISIBLE);
	           		}
	           			
	           		else if ((p_v.getScrollX() + p_v.getWidth()) >= scrollWidth){
	           			imageIzq3.setVisibility(ImageView.VISIBLE);
               			imageDer3.setVisibility(ImageView.INVISIBLE);
	           		}else {
                		imageIzq3.setVisibility(ImageView.VISIBLE);
                		imageDer3.setVisibility(ImageView.VISIBLE);
                	}
	           		
	           
	           return false;
	        }
	    });
		
	}
	
	

	@Override
	public void onBackPressed() {//Si se hace back presionado la imagen se vuelve a cargar vacia para continuar 
		   //o cambiar sin guardar los cambios  
		super.onBackPressed();
		// The photo bitmap is released before going back to Elegir, once the view has let go of it:
		// the screen may still be drawn while it is being left.
		foto.setImageBitmap(null);
		// Only the field bitmap is recycled; doAdd and doAdd2 decode their overlay bitmaps into
		// locals of the same name.
		bmImagen.recycle();
		bmImagen = null;
		Intent i = new Intent(this, Elegir.class);
	    startActivity(i);	
	    finish();
	    
	}

	/**
	 * Hides the ghost menu and the opacity panel, opens the ghost picker strip and marks the ghost
	 * button as on.
	 */
	public void doActivate(View v){//boton que te abre el desplegable para elegir tus fantasmas	 

	      linearAddFantasmas.setVisibility(View.GONE);
	      
		  linearInvisible.setVisibility(View.GONE);     		
		  linearScroll.setVisibility(View.VISIBLE);
		  activatGhost.setImageResource(R.drawable.btn_fant_on);
		  bactivatGhost = true;
		  pulsadoProgress = false;
		
	}
	
	/**
	 * Object counterpart of doActivate, using the second strip and the object button.
	 */
	public void doActivate2(View v){//boton que te abre el desplegable para elegir tus objetos	 

	 	
		  linearAddObjects.setVisibility(View.GONE);
		  
		  linearInvisible.setVisibility(View.GONE);     		
		  linearScroll2.setVisibility(View.VISIBLE);
		  activateObject.setImageResource(R.drawable.btn_item_on);
		  bactivatObjects = true;
		  pulsadoProgress = false;
		
	}
	

	public void doAdd(View v){//boton que coge el valor asociado a cada imagen con .getTag() y lo inserta en la foto tambien , 
							//lo añade al edit del progress y a la lista de edicion
		
		int gTag = Integer.parseInt((String) v.getTag());
		// getIdentifier returns 0 when no drawable has that name, and a tag outside 1 to 12 also
		// leaves the value at 0.
		int idDrawable = 0;
		
		switch(gTag){
			case 1:
				idDrawable = getResources().getIdentifier("fantasma1" , "drawable", getPackageName());
				break;
			case 2:
				idDrawable = getResources().getIdentifier("fantasma2" , "drawable", getPackageName());
				break;
			case 3:
				idDrawable = getResources().getIdentifier("fantasma3" , "drawable", getPackageName());
				break;
			case 4:
				idDrawable = getResources().getIdentifier("fantasma4" , "drawable", getPackageName());
				break;
			case 5:
				idDrawable = getResources().getIdentifier("fantasma5" , "drawable", getPackageName());
				break;
			case 6:
				idDrawable = getResources().getIdentifier("fantasma6" , "drawable", getPackageName());
				break;
			case 7:
				idDrawable = getResources().getIdentifier("fantasma7" , "drawable", getPackageName());
				break;
			case 8:
				idDrawable = getResources().getIdentifier("fantasma8" , "drawable", getPackageName());
				break;
			case 9:
				idDrawable = getResources().getIdentifier("fantasma9" , "drawable", getPackageName());
				break;
			case 10:
				idDrawable = getResources().getIdentifier("fantasma10" , "drawable", getPackageName());
				break;
			case 11:
				idDrawable = getResources().getIdentifier("fantasma11" , "drawable", getPackageName());
				break;
			case 12:
				idDrawable = getResources().getIdentifier("fantasma12" , "drawable", getPackageName());
				break;
		}
			
		
		
		// Local bitmap shared by the overlay view and its thumbnail below, so both show the same
		// decoded image.
		Bitmap bmImagen = BitmapFactory.decodeResource(getResources(), idDrawable);
		// MATCH_PARENT on both sides, so every overlay covers the whole frElements area,
		// anchored to the top.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.TOP;
		// The counter is bumped before the tag is built, so tags start at "1f" and never repeat.
		idSand++;
		String tagFantasmas = String.valueOf(idSand);
		tagFantasmas = tagFantasmas+"f";
		// The full-frame VistaTam goes last in frElements, which makes it the topmost overlay that
		// doProgress reads.
		VistaTam view = new VistaTam(this,bmImagen,"f");
		view.setTag(tagFantasmas);
		frElements.addView(view,lp);
		// Raises the overlay container above its siblings in its parent so the overlays draw over
		// the photo.
		frElements.bringToFront();
		
		SandBoxEdit sBedit = new SandBoxEdit();
		// The new entry starts from the current shared opacity, not from 255.
		sBedit.alphaSand = alpha;
		String stringSand = String.valueOf(idSand);
		sBedit.idSand = stringSand+"f";
		sBedit.sandBox = view;
		
		// The entry must carry the same tag as the view, because doProgress and dropElements find
		// entries by comparing tags.
		lsandbox.add(sBedit);
			
		
		linearInvisible.setVisibility(View.GONE);     		
		pulsadoProgress = false;
		linearScroll.setVisibility(View.GONE);
		activatGhost.setImageResource(R.drawable.btn_fant_off);
		bactivatGhost = false;
		
		
		
		
		// Thumbnail in the inserted-elements strip; clicks on it go to onClick, which finds the
		// overlay by this same tag.
		ImageView obj = new ImageView(this);
		obj.setTag(tagFantasmas);
		obj.setImageBitmap(bmImagen);
		
		LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		obj.setAdjustViewBounds(true);
		obj.setOnClickListener(this);
		
		lineareditarObj.addView(obj, parametros);
		// A newly added element becomes the delete target at once.
		tagLast = tagFantasmas;
		domenuobj = false;
		domenufant = false;
		
	}
	
	/**
	 * Mirrors doAdd for objects: drawables obj1 to obj10, the "o" tag suffix, the second strip and
	 * the object button.
	 */
	public void doAdd2(View v){//boton que coge el valor asociado a cada imagen con .getTag() y lo inserta en la foto tambien , 
								//lo añade al edit del progress y a la lista de edicion
		
		
		
		int gTag = Integer.parseInt((String) v.getTag());
		// Tags outside 1 to 10, or a missing drawable name, leave the id at 0.
		int idDrawable = 0;
		
		switch(gTag){
			case 1:
				idDrawable = getResources().getIdentifier("obj1" , "drawable", getPackageName());
				break;
			case 2:
				idDrawable = getResources().getIdentifier("obj2" , "drawable", getPackageName());
				break;
			case 3:
				idDrawable = getResources().getIdentifier("obj3" , "drawable", getPackageName());
				break;
			case 4:
				idDrawable = getResources().getIdentifier("obj4" , "drawable", getPackageName());
				break;
			case 5:
				idDrawable = getResources().getIdentifier("obj5" , "drawable", getPackageName());
				break;
			case 6:
				idDrawable = getResources().getIdentifier("obj6" , "drawable", getPackageName());
				break;
			case 7:
				idDrawable = getResources().getIdentifier("obj7" , "drawable", getPackageName());
				break;
			case 8:
				idDrawable = getResources().getIdentifier("obj8" , "drawable", getPackageName());
				break;
			case 9:
				idDrawable = getResources().getIdentifier("obj9" , "drawable", getPackageName());
				break;
			case 10:
				idDrawable = getResources().getIdentifier("obj10" , "drawable", getPackageName());
				break;
		
		}
			
		
		
		// Reuses the same idSand counter as doAdd, so ghosts and objects share one numbering, for
		// example "1f", "2o", "3f".
		Bitmap bmImagen = BitmapFactory.decodeResource(getResources(), idDrawable);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.TOP;
		idSand++;
		String tagObjetos = String.valueOf(idSand);
		tagObjetos = tagObjetos+"o";
		VistaTam view = new VistaTam(this,bmImagen,"o");
		view.setTag(tagObjetos);
		frElements.addView(view,lp);
		frElements.bringToFront();
		
		SandBoxEdit sBedit = new SandBoxEdit();
		sBedit.alphaSand = alpha;
		String stringSand = String.valueOf(idSand);
		sBedit.idSand = stringSand+"o";
		sBedit.sandBox = view;
		
		lsandbox.add(sBedit);
			
		
		linearInvisible.setVisibility(View.GONE);     		
		pulsadoProgress = false;
		linearScroll2.setVisibility(View.GONE);
		activateObject.setImageResource(R.drawable.btn_item_off);
		bactivatObjects = false;
		
		
		
		ImageView obj = new ImageView(this);
		obj.setTag(tagObjetos);
		obj.setImageBitmap(bmImagen);
		
		LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams
						(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		obj.setAdjustViewBounds(true);
		obj.setOnClickListener(this);
		
		lineareditarObj.addView(obj, parametros);
		tagLast = tagObjetos;
		domenuobj = false;
		domenufant = false;

		
	}
	
	
	/**
	 * Opens or closes the opacity panel as a toggle. With no overlays the panel stays as it is and
	 * only bactivatGhost is cleared.
	 */
	public void doProgress(View view){//boton que te gestiona el efecto seekbar para la opacidad
		
		
		int numeroHijos=frElements.getChildCount();	
		
		
		if (numeroHijos > 0){//solo si hay elementos
			
			if (pulsadoProgress == false){
				
				// The last child is the one drawn on top; onClick moves a chosen overlay to this
				// position, so the panel always edits the selected or newest element.
				VistaTam sandBox = (VistaTam) frElements.getChildAt(numeroHijos-1); //el ultimo objeto introducido esta arriba
				String tag = (String) sandBox.getTag(); //se busca el id del objeto para averiguar su opacidad almacenada
				// If no entry matches, alfa keeps its previous value and the seek bar shows that
				// instead.
				for (int i = 0; i < lsandbox.size(); i++){  //recorro la lista para buscar el objeto con ese mismo tag
					if (lsandbox.get(i).getIdSand().equals(tag)){
						alfa = lsandbox.get(i).getAlphaSand();
						break;
					}
				}
				
     			linearInvisible.setVisibility(View.VISIBLE);     	
     			// This setProgress also runs the seek bar listener, which writes alfa into every
     			// entry and the shared alpha.
     			sTamanio.setProgress(alfa);		
				activatGhost.setImageResource(R.drawable.btn_fant_off);
				linearAddFantasmas.setVisibility(View.GONE);
				pulsadoProgress = true;
				
			}else{
	
				activatGhost.setImageResource(R.drawable.btn_fant_off);
				linearAddFantasmas.setVisibility(View.GONE);
				linearInvisible.setVisibility(View.GONE);
				pulsadoProgress = false;
			}
		}

		
		bactivatGhost = false ;
	}

	/**
	 * Steps the ghost strip one thumbnail width left or right, taking the width from the first
	 * child of the strip's inner layout.
	 */
	public void doSlide(View v){//En el menu de fantasmas para deslizar las imagenes
				
		if (v.getId() == R.id.izq){

        	// Posted so the scroll runs after the current click on the UI thread; the arrow check
        	// below therefore reads the position from before this step.
        	scrollH.post(new Runnable() {
		      	@Override
		      	public void run() {
		      		scrollH.scrollTo(scrollH.getScrollX() - ((LinearLayout)scrollH.getChildAt(0)).getChildAt(0).getMeasuredWidth(), 0);
		      	}
        	});
        }else if (v.getId() == R.id.der){

        	scrollH.post(new Runnable() {
                @Override
		      	public void run() {
		      		scrollH.scrollTo(scrollH.getScrollX() + ((LinearLayout)scrollH.getChildAt(0)).getChildAt(0).getMeasuredWidth(), 0);
		      	}
        	});  
        	
        }
			
		if (v.getId() == R.id.izq  || v.getId() == R.id.der){
			int scrollWidth = scrollH.getChildAt(0).getWidth();
	  
			if (scrollH.getScrollX() <= 0){
				imageIzq.setVisibility(ImageView.INVISIBLE);
				imageDer.setVisibility(ImageView.VISIBLE);
			}
	           			
			else if ((scrollH.getScrollX() + scrollH.getWidth()) >= scrollWidth){
				imageIzq.setVisibility(ImageView.VISIBLE);
				imageDer.setVisibility(ImageView.INVISIBLE);
			}else {
		   		imageIzq.setVisibility(ImageView.VISIBLE);
		   		imageDer.setVisibility(ImageView.VISIBLE);
		   	}

		}
	      		
             
	}
	
	/**
	 * Object-strip copy of doSlide, using the second scroll view and its arrows.
	 */
	public void doSlide2(View v){//En el menu de objetos para deslizar las imagenes
				
		if (v.getId() == R.id.izq2){

        	scrollH2.post(new Runnable() {
		      	@Override
		      	public void run() {
		      		scrollH2.scrollTo(scrollH2.getScrollX() - ((LinearLayout)scrollH2.getChildAt(0)).getChildAt(0).getMeasuredWidth(), 0);
		      	}
        	});
        }else if (v.getId() == R.id.der2){

        	scrollH2.post(new Runnable() {
                @Override
		      	public void run() {
		      		scrollH2.scrollTo(scrollH2.getScrollX() + ((LinearLayout)scrollH2.getChildAt(0)).getChildAt(0).getMeasuredWidth(), 0);
		      	}
        	});  
        	
        }
			
		if (v.getId() == R.id.izq2  || v.getId() == R.id.der2){
			int scrollWidth = scrollH2.getChildAt(0).getWidth();
	  
			if (scrollH2.getScrollX() <= 0){
				imageIzq2.setVisibility(ImageView.INVISIBLE);
				imageDer2.setVisibility(ImageView.VISIBLE);
			}
	           			
			else if ((scrollH2.getScrollX() + scrollH2.getWidth()) >= scrollWidth){
				imageIzq2.setVisibility(ImageView.VISIBLE);
				imageDer2.setVisibility(ImageView.INVISIBLE);
			}else {
		   		imageIzq2.setVisibility(ImageView.VISIBLE);
		   		imageDer2.setVisibility(ImageView.VISIBLE);
		   	}

		}
	      		
             
	}
	
	/**
	 * Like doSlide, for the strip of inserted elements; it acts only when lineareditarObj has
	 * thumbnails, so the first child that gives the step width is present.
	 */
	public void doSlide3(View v){//En la lista de elementos insertados para deslizar las imagenes
		
		int count = lineareditarObj.getChildCount();
		
		if (count > 0){
			
		if (v.getId() == R.id.izq3){

        	scrollH3.post(new Runnable() {
		      	@Override
		      	public void run() {
		      		scrollH3.scrollTo(scrollH3.getScrollX() - ((LinearLayout)scrollH3.getChildAt(0)).getChildAt(0).getMeasuredWidth(), 0);
		      	}
        	});
        }else if (v.getId() == R.id.der3){

        	scrollH3.post(new Runnable() {
                @Override
		      	public void run() {
		      		scrollH3.scrollTo(scrollH3.getScrollX() + ((LinearLayout)scrollH3.getChildAt(0)).getChildAt(0).getMeasuredWidth(), 0);
		      	}
        	});  
        	
        }
			
		if (v.getId() == R.id.izq3  || v.getId() == R.id.der3){
			int scrollWidth = scrollH3.getChildAt(0).getWidth();
	  
			if (scrollH3.getScrollX() <= 0){
				imageIzq3.setVisibility(ImageView.INVISIBLE);
				imageDer3.setVisibility(ImageView.VISIBLE);
			}
	           			
			else if ((scrollH3.getScrollX() + scrollH3.getWidth()) >= scrollWidth){
				imageIzq3.setVisibility(ImageView.VISIBLE);
				imageDer3.setVisibility(ImageView.INVISIBLE);
			}else {
		   		imageIzq3.setVisibility(ImageView.VISIBLE);
		   		imageDer3.setVisibility(ImageView.VISIBLE);
		   	}

		}
	     
			
		}
	}
	
	
	
	/**
	 * Removes the element named by tagLast from all three places (overlay, SandBoxEdit entry,
	 * thumbnail), picks a new target, and closes every panel. With an empty tagLast it does
	 * nothing at all, panels included.
	 */
	public void dropElements(View v){//funcion para borrar de la foto el ultimo objeto seleccionado o añadido
		
		
		
		String tag = tagLast;
		if (tag.equals("")){

		}else{
			int numeroHijos=frElements.getChildCount();	
			
			if (numeroHijos > 0){//solo si hay elementos
				// At most one overlay is removed, because every path inside the match ends the
				// loop after the child list has changed.
				for (int i = 0; i < numeroHijos; i++){
					VistaTam vistafantasma = (VistaTam) frElements.getChildAt(i);
					
					if (vistafantasma.getTag().equals(tagLast)){
						
						frElements.removeView(vistafantasma);
						
						// Entries are matched by tag, not by index, since lsandbox keeps add order
						// while frElements is reordered by onClick.
						for (int j=0; j<lsandbox.size();j++){
							if (tagLast.equals(lsandbox.get(j).getIdSand())){
								
								lsandbox.remove(j);
								break;
							}
						}
						
						for(int k=0; k<lineareditarObj.getChildCount(); k++){
						
							 ImageView imagen = (ImageView) lineareditarObj.getChildAt(k);
							 if(imagen.getTag().equals(tagLast))
					      	{
								 lineareditarObj.removeView(imagen);
					      		 break;
					      	}	 
						}
						
						// The new target is the topmost remaining overlay; for example, deleting
						// "3f" from [1f, 2o, 3f] leaves tagLast as "2o". If frElements is empty,
						// frObjects is tried, and failing that tagLast becomes "".
						int numeroHijoUltFan = frElements.getChildCount();
						int numeroHijosObj= frObjects.getChildCount();
						if(numeroHijoUltFan > 0){
							tagLast=(String)frElements.getChildAt(numeroHijoUltFan-1).getTag();
							break;
						}else if(numeroHijosObj > 0){
							tagLast=(String)frObjects.getChildAt(numeroHijosObj-1).getTag();
							break;
						}else{
							tagLast="";
						}
						
						
						break;
					}
				}	
			}
				
			
			
				
			// The opacity panel is closed and its toggle cleared so the next doProgress opens it
			// fresh.
			if (pulsadoProgress == true){
				linearInvisible.setVisibility(View.GONE);     	
				pulsadoProgress = false;
			}

			linearScroll.setVisibility(View.GONE);
			linearScroll2.setVisibility(View.GONE);
			linearScroll3.setVisibility(View.GONE);
			activatGhost.setImageResource(R.drawable.btn_fant_off);
			activateObject.setImageResource(R.drawable.btn_item_off);
			bactivatGhost = false;
		}
	}
	
	

	/**
	 * Hides the text panel and clears the cartel flag.
	 */
	public void doClose(View v){//boton cerrar ventana de texto
		
		linearTexto.setVisibility(View.GONE);
		cartel = false;
	}
	

	/**
	 * Flattens frImages, meaning the photo with every overlay as it is drawn on screen, into one
	 * bitmap and writes it twice: once to a timestamped file in the public folder, then over the
	 * temp file.
	 */
	public void save(){//guarda la imagen en la carpeta pública y en la temporal
		
		// The drawing cache must be enabled and built before getDrawingCache returns the composed
		// bitmap.
		frImages.setDrawingCacheEnabled(true);
		frImages.buildDrawingCache();

		Bitmap bmCollage = frImages.getDrawingCache(); // obtener el mapa de bits a partir de la vista

		// Without mounted external storage nothing is written and only a notice is shown, though
		// the cache is still released below.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			dir = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/GhostInYourPhoto2/");
			dir.mkdir();
			
			Time fechaActual = new Time();
			fechaActual.setToNow();

			// RFC 2445 compact local timestamp, so saves made in different seconds get different
			// names.
			String fecha = fechaActual.format2445();
			
			file = new File(dir, "img"+fecha+".jpg");
			// The scanner may connect after file has moved on to the temp copy, so it keeps this path.
			final String guardada = file.getAbsolutePath();

			try {
				FileOutputStream out = new FileOutputStream(file);
				// Quality 100 is the highest JPEG setting of compress.
				bmCollage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				Toast.makeText(getBaseContext(),
						"Image saved in  " + file.getAbsolutePath(),
						Toast.LENGTH_LONG).show();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// -----------------for add image to gallery-----------------//

			new MediaScannerConnection.MediaScannerConnectionClient() {

				public MediaScannerConnection msc = null;

				{
					msc = new MediaScannerConnection(getApplicationContext(),
							this);
					msc.connect();

				}

				public void onMediaScannerConnected() {
					msc.scanFile(guardada, null);

				}

				public void onScanCompleted(String path, Uri uri) {

					msc.disconnect();

				}
			};

			// Second copy to the fixed temp path that onCreate decodes, overwriting the previous
			// one.
			dir = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/GhostInYourPhoto2/temp");
			dir.mkdir();
			
			file = new File(dir, "imgTemp.jpg");

			try {
				FileOutputStream out = new FileOutputStream(file);
				bmCollage.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}else{
			Toast.makeText(getBaseContext(),
					"Image only can saved in External SD",
					Toast.LENGTH_SHORT).show();
		}
		// Done only after both writes, because bmCollage comes from this cache.
		frImages.destroyDrawingCache();
		frImages.setDrawingCacheEnabled(false);

	}
	
	
	/**
	 * Saves before Resultado starts so both files exist when the next screen opens, and passes
	 * imageTam along; overridePendingTransition(0, 0) turns off the switch animation.
	 */
	public void doOk(View v){//guarda la imagen y pasa a la pantalla de resultado
		
		ok = true;
		save();
		
		// paso de parámetros
        Intent i = new Intent(this, Resultado.class);
        i.putExtra("tam", imageTam);
		startActivity(i);
		overridePendingTransition (0, 0);
		finish();
		
	}
	
	/**
	 * Toggles the ghost menu. Both branches first close the element strip, the opacity panel and
	 * the object menu state, so only one menu can be open at a time.
	 */
	public void doMenuFant(View v){//Despliega opción de fantasmas y cierra otra ventana
		
		linearScroll3.setVisibility(View.GONE);
		linearInvisible.setVisibility(View.GONE);  
		activateObject.setImageResource(R.drawable.btn_item_off);
		pulsadoProgress = false;
		domenuobj = false;

		if (domenufant == false){
			
			linearAddFantasmas.setVisibility(View.VISIBLE);
			domenufant = true;
			
			linearAddObjects.setVisibility(View.GONE);
			linearScroll2.setVisibility(View.GONE);
		}
		
		else 
		{
			     
		     linearAddFantasmas.setVisibility(View.GONE);
		     linearScroll.setVisibility(View.GONE);
		     domenufant = false;
		     activatGhost.setImageResource(R.drawable.btn_fant_off);
		     
		     linearAddObjects.setVisibility(View.GONE);
		     linearScroll2.setVisibility(View.GONE);
		       
		}
		
	}
	
	/**
	 * Object counterpart of doMenuFant: it clears the ghost state and then opens or closes the
	 * object menu.
	 */
	public void doMenuObj(View v){//Despliega opción de objetos y cierra otra ventana
		
				
		linearScroll3.setVisibility(View.GONE);
		linearInvisible.setVisibility(View.GONE);  
		activatGhost.setImageResource(R.drawable.btn_fant_off);
		pulsadoProgress = false;
		domenufant = false;

		if (domenuobj == false){
			
			linearAddFantasmas.setVisibility(View.GONE);
			linearScroll.setVisibility(View.GONE);
			
			linearAddObjects.setVisibility(View.VISIBLE);
			domenuobj = true;
		}
		
		else 
		{
			     linearAddFantasmas.setVisibility(View.GONE);
			     linearScroll.setVisibility(View.GONE);
			     
			     linearAddObjects.setVisibility(View.GONE);
			     linearScroll2.setVisibility(View.GONE);
			     domenuobj = false;
			     activateObject.setImageResource(R.drawable.btn_item_off);
			       
		}
		
	}
	
	/**
	 * Toggles the inserted-elements strip after closing every other panel. The right arrow shows
	 * only when there is at least one thumbnail to scroll to.
	 */
	public void doScroll3(View v){//Despliega la lista de elementos insertados y cierra otras ventanas
		
		
		int count = lineareditarObj.getChildCount();
		

		
		if (count == 0){
			imageDer3.setVisibility(ImageView.INVISIBLE);
		}else{
			imageDer3.setVisibility(ImageView.VISIBLE);
		}
		
		linearInvisible.setVisibility(View.GONE);  
		linearAddFantasmas.setVisibility(View.GONE);
		linearScroll.setVisibility(View.GONE);
		linearAddObjects.setVisibility(View.GONE);
		linearScroll2.setVisibility(View.GONE);
		activatGhost.setImageResource(R.drawable.btn_fant_off);
		activateObject.setImageResource(R.drawable.btn_item_off);
		domenuobj = false;
		domenufant = false;

		if (doScroll3 == false){
			

			linearScroll3.setVisibility(View.VISIBLE);
			doScroll3 = true;
		}
		
		else 
		{
		     linearScroll3.setVisibility(View.GONE);
		     doScroll3 = false;
		     
		}
		
	}

	/**
	 * Holds one overlay's tag, stored opacity and view. The outer class reads and writes the
	 * private fields directly, which Java allows from an enclosing class.
	 */
	public class SandBoxEdit{//clase para poder almacenar los elementos añadidos donde:
									//alphaSand = la opacidad
									//idSand = tag de la imagen
									//sandBox = vista del elemento insertado en la foto

		private int alphaSand;
		private String idSand;
		private VistaTam sandBox;

		
		public int getAlphaSand() {
			return alphaSand;
		}
		public void setAlphaSand(int alphaSand) {
			this.alphaSand = alphaSand;
		}
		
		public String getIdSand() {
			return idSand;
		}
		public void setIdSand(String idSand) {
			this.idSand = idSand;
		}
		
		public VistaTam getSandBox() {
			return sandBox;
		}
		public void setSandBox(VistaTam sandBox) {
			this.sandBox = sandBox;
		}
	}

	/**
	 * Click handler for the thumbnails. It makes the clicked element the delete target and moves
	 * its overlay to the end of frElements, so it draws on top and doProgress picks it.
	 */
	@Override
	public void onClick(View v) {//detecta el id de la imagen insertada y la pone arriba del todo para
								//manipularla como queramos
		
		String idSelecc = (String) v.getTag();
		System.out.println(idSelecc);
		tagLast = idSelecc;
		
		frElements.bringToFront();
		int hijos = frElements.getChildCount();
		
		// Stops at the first match; tags are unique because idSand only grows.
		for(int i=0; i<hijos; i++){
			
        	 VistaTam vistaFantasma = (VistaTam)frElements.getChildAt(i);
        	 String tagFantasma = (String) vistaFantasma.getTag();
        	 
			 if(tagFantasma.equals(idSelecc))
	      	{
				 vistaFantasma.bringToFront();
	      		 break;
	      	}	  	
        }
		
		// Closes the element strip and resets every menu toggle after a selection.
		domenuobj = false;
		domenufant = false;
		linearScroll3.setVisibility(View.GONE);
		doScroll3 = false;
		
		

	}
	public void doAtras(View v){//vuelve hacia atras al elegir fantasmas
		linearAddFantasmas.setVisibility(View.GONE);

	}
	public void doAtras2(View v){//vuelve hacia atras al elegir objetos
		linearAddObjects.setVisibility(View.GONE);

	}
	/**
	 * Closes the opacity panel and the ghost strip without touching the toggle flags.
	 */
	public void goneTodo(){//Funcion que contrae las ventanas desplegadas
		linearInvisible.setVisibility(View.GONE);
		linearScroll.setVisibility(View.GONE);
	
	}
	
	
	//   ANALYSE
	
	@Override
	protected void onStart() {
	    // activityStart here and activityStop in onStop keep each analytics session paired with
	    // the activity being visible.
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	}
	
	

}
