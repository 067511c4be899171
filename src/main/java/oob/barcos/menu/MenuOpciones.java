/*
 * Builds and runs the game's options screen: a Scene with three layer entities holding sprites
 * that toggle sound and animations, open a credits sub-scene, and raise Android dialogs to clear
 * the stored login data or switch a background service on or off. The constructor reads the
 * "sound" and "animations" preferences to choose the starting texture regions and boolean flags,
 * so it must run before pintarMenuOpciones, which uses them to build the sprites and then makes
 * the scene current on the engine. The toggle methods keep each flag, its button texture and its
 * stored preference in step. The dialog methods post their work to the UI thread because they
 * create Android views.
 */
package oob.barcos.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import oob.barcos.BattleShip;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.utils.BackgroundService;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Preferences;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MenuOpciones {
	
	/**
	 * Public so others can reach the scene; its first three children are the layer entities that
	 * BattleShip.FIRST_LAYER and SECOND_LAYER index into.
	 */
	public Scene menuOpciones;	//menu principal opciones como tal
	/**
	 * Replaced with a new MenuScene on every call to createCreditsScene.
	 */
	private MenuScene creditos;	//menu de creditos
	
	private Sprite tituloMenuOpciones;
	
	private AnimatedSprite backgroundMenuOpciones;
	private AnimatedSprite ruleta;
	private AnimatedSprite avatarCarlos, avatarJulio;
	private AnimatedSprite letrasCreditos, letrasJulio, letrasCarlos;	//letras
	private Sprite logoOoB, sombra;	//blanco y negro (opacidad)
	
	private Sprite botonResetearEmailPass;	//resetear datos registro online
	private Sprite botonSetearServicio;		//seccion para marcar el servicio en background
	
	private Puntuacion puntuacion;	//pintar el total de doblones del jugador

	private AnimatedSprite bocina;
	/**
	 * Mirrors the "sound" preference: true only when it reads "1", and flipped together with it in
	 * triggerSoundEvent.
	 */
	private boolean soundEnabled;
	private TiledTextureRegion bocinaActiva;
	
	private AnimatedSprite pirataPararAnimacion;
	private TiledTextureRegion pirataAnimacionActiva;
	/**
	 * True unless the "animations" preference reads "1", which is the inverted convention noted in
	 * the constructor.
	 */
	private boolean animationEnabled;
	
	private Preferences preferences;
	
	/**
	 * Eleven durations in milliseconds, one for each frame in the range 0 to 10 passed to animate
	 * for the horn and the pirate; the last frame is shorter at 40 ms.
	 */
	long[] animacionesPirataBocinaL = {60,60,60,60,60,60,60,60,60,60,40};
	/**
	 * Passed through the manager's getLongArray to build the duration array for the looping
	 * background animation.
	 */
	private int[] values_fondoMenuOpciones = {11,70};
	
	public MenuOpciones(){
		preferences = BattleShip.preferences;
		// Any value other than "1" counts as muted, so the horn starts with the stopped texture
		// botonBocinaParada.
		if (preferences.getPreference("sound").equals("1")){
			soundEnabled = true;
			bocinaActiva = BattleShip.getGestor().botonBocina;
		}else{
			soundEnabled = false;
			bocinaActiva = BattleShip.getGestor().botonBocinaParada;
		}
		//"animations" a "1" significa animaciones deshabilitadas
		if (!preferences.getPreference("animations").equals("1")){
			animationEnabled = true;
			pirataAnimacionActiva = BattleShip.getGestor().miniPirata;
		}else{
			animationEnabled = false;
			pirataAnimacionActiva = BattleShip.getGestor().miniPirataParado;
		}
		// Three empty entities act as the draw layers; getChild(FIRST_LAYER) and
		// getChild(SECOND_LAYER) in pintarMenuOpciones rely on them being attached here, in this
		// order.
		this.menuOpciones = new Scene();
		this.menuOpciones.attachChild(new Entity());
		this.menuOpciones.attachChild(new Entity());
		this.menuOpciones.attachChild(new Entity());
		// With binding on, AndEngine keeps delivering the move and up events of a touch to the
		// area that took the ACTION_DOWN, so each button below also gets its ACTION_UP.
		this.menuOpciones.setTouchAreaBindingEnabled(true);
		
		// Puntuacion keeps this scene so that drawDoblones can later attach the coin total to it.
		this.puntuacion = new Puntuacion(menuOpciones);
		this.backgroundMenuOpciones = new AnimatedSprite(0,0,BattleShip.getGestor().backgroundMenuOpciones);
		this.tituloMenuOpciones = new Sprite(140,10,BattleShip.getGestor().tituloMenuOpciones);
	}
	
	public void pintarMenuOpciones(){
		// The background loops over frames 0 to 10 before it goes on the bottom layer, behind
		// every button.
		backgroundMenuOpciones.animate(BattleShip.getGestor().getLongArray(values_fondoMenuOpciones),0,10,true);
		menuOpciones.getChild(BattleShip.FIRST_LAYER).attachChild(backgroundMenuOpciones);
		
		// Press darkens the icon to 60% and plays the click, release restores full colour and
		// builds the credits sub-scene; returning true consumes every event.
		Sprite iconoCreditos = new Sprite(10,209, BattleShip.getGestor().creditosIcon){
			@Override
	    	public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					Musica.play("buttonPress",false,Musica.volumenAlto);
					this.setColor(0.6f,  0.6f,  0.6f);
				}
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_UP){
					this.setColor(1,  1,  1);
					createCreditsScene();
				}
	    		return true;
			};
		};
		this.menuOpciones.registerTouchArea(iconoCreditos);
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(iconoCreditos);
		
		// Press swaps in the pressed-horn texture and plays the horn sound; release calls
		// triggerSoundEvent, which sets the texture back to the active or stopped horn.
		this.bocina = new AnimatedSprite(20,125, this.bocinaActiva){
			@Override
	    	public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					// The scale stays at the resting 0.7 in both states, so pressing changes only
					// the colour and texture, not the size.
					this.setScale(0.7f);
					this.setColor(0.6f,  0.6f,  0.6f);
					this.setTextureRegion(BattleShip.getGestor().botonBocinaApretada);
					Musica.play("bocina",false);
				}
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_UP){
					this.setScale(0.7f);
					this.setColor(1,  1,  1);
					triggerSoundEvent();
				}
	    		return true;
			};
		};
		this.bocina.setScale(0.7f);	//default
		this.bocina.animate(this.animacionesPirataBocinaL, 0, 10, true);
		this.menuOpciones.registerTouchArea(this.bocina);
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(this.bocina);

		// Unlike the horn, this sprite grows from 0.5 to 0.6 while pressed and toggles the
		// animation setting on release.
		this.pirataPararAnimacion = new AnimatedSprite(60,90, this.pirataAnimacionActiva){
			@Override
	    	public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					this.setScale(0.6f);
				}
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_UP){
					this.setScale(0.5f);
					triggerAnimationEvent();
				}
	    		return true;
			};
		};
		this.pirataPararAnimacion.setScale(0.5f);	//default
		this.pirataPararAnimacion.animate(this.animacionesPirataBocinaL, 0, 10, true);
		this.menuOpciones.registerTouchArea(this.pirataPararAnimacion);
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(this.pirataPararAnimacion);
		
		//ahora añado el boton de resetear e-mail y password
		this.botonResetearEmailPass = new Sprite(425,5, BattleShip.getGestor().cleanLoginData){
			@Override
	    	public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					this.setScale(1f);
					Musica.play("buttonPress",false);
				}
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_UP){
					this.setScale(0.8f);
					showWarningResetOnlineData();
				}
	    		return true;
			};
		};
		// Rests at 0.8 and grows to 1 while pressed; release opens the confirmation dialog for
		// deleting the stored e-mail and password.
		this.botonResetearEmailPass.setScale(0.8f);
		this.menuOpciones.registerTouchArea(this.botonResetearEmailPass);
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonResetearEmailPass);
		
		//ahora pinto la opcion del servicio notification
		this.botonSetearServicio = new Sprite(370,5, BattleShip.getGestor().notificationIcon){
			@Override
	    	public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					this.setScale(1f);
					Musica.play("buttonPress",false);
				}
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_UP){
					this.setScale(0.8f);
					showWarningSetBackgroundService();
				}
	    		return true;
			}
		};
		// Same press behaviour as the reset button, sitting 55 pixels to its left; release opens
		// the notification-service dialog.
		this.botonSetearServicio.setScale(0.8f);
		this.menuOpciones.registerTouchArea(this.botonSetearServicio);
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonSetearServicio);
		
		// The text's capacity is set to the length of its own string, so it cannot later be
		// changed to anything longer than "Opciones".
		final ChangeableText textoOpciones = new ChangeableText(30, 80, BattleShip.getGestor().mFontBlackSmall, "Opciones", "Opciones".length());
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(textoOpciones);	//const static integer layer segundo... ordenamiento de elementos
		
		final ChangeableText textoInstrucciones = new ChangeableText(30, 100, BattleShip.getGestor().mFontBlackSmallNormal, "Toca los iconos", "Toca los iconos".length());
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(textoInstrucciones);
		
		//pintamos el tituloo OPCIONES
		this.menuOpciones.getChild(BattleShip.SECOND_LAYER).attachChild(this.tituloMenuOpciones);
		
		//el total de doblones
		puntuacion.drawDoblones();
		
		//poner la escena de opciones
		BattleShip.getGestor().currentScene = BattleShip.escenas.MENU_OPCIONES;
		// currentScene is updated just before the engine switches, so anything that checks it
		// already sees MENU_OPCIONES.
		BattleShip.getGestor().getEngine().setScene(this.menuOpciones);
		
	}

	/**
	 * Rebuilds the credits MenuScene on every call and attaches it as a modal child of the options
	 * scene only if no child scene is already present, switching the music at the same moment.
	 */
	public void createCreditsScene(){
		//menu subscene, troceo las pantallas
		this.creditos = new MenuScene(BattleShip.getGestor().mCamera);
		// Touch areas are tested starting from the topmost one, although only the roulette gets
		// registered here.
		this.creditos.setOnAreaTouchTraversalFrontToBack();

		this.creditos.attachChild(new Entity());	//FIRST LAYER
		this.creditos.attachChild(new Entity());	//SECOND LAYER
		this.creditos.attachChild(new Entity());	//THIRD LAYER
		
		// Releasing anywhere on the full-screen roulette leaves the credits: it fades out the
		// credits music, restarts the main menu music loud, and back() removes the child scene.
		this.ruleta = new AnimatedSprite(0,0,BattleShip.getGestor().ruletaCreditos){
			@Override
	    	public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pAreaTouchEvent.getAction() == MotionEvent.ACTION_UP){
					Musica.stopSoft("creditos");
					Musica.play("menuPrincipal", true, Musica.volumenAlto);
					creditos.back();
				}
	    		return true;
			};
		};
		
		this.letrasJulio = new AnimatedSprite(0,0,BattleShip.getGestor().letrasJulioCreditos);
		this.letrasCarlos = new AnimatedSprite(0,0,BattleShip.getGestor().letrasCarlosCreditos);
		
		this.avatarJulio = new AnimatedSprite(0,0,BattleShip.getGestor().avatarJulioCreditos);
		this.avatarCarlos = new AnimatedSprite(0,0,BattleShip.getGestor().avatarCarlosCreditos);
		
		this.letrasCreditos = new AnimatedSprite(0,0,BattleShip.getGestor().letrasCreditos);
		
		this.logoOoB = new Sprite(80,140,BattleShip.getGestor().logoOOB);
		
		this.sombra = new Sprite(0,0,BattleShip.getGestor().sombraCreditos);
		
		// The same array variable is reassigned below with other values for the next groups of
		// sprites.
		int[] values = {11,85};
		//"Sombra" capa de opacidad superior
		ruleta.animate(BattleShip.getGestor().getLongArray(values),0,10,true);
		this.creditos.getChild(BattleShip.FIRST_LAYER).attachChild(this.ruleta);
		this.creditos.getChild(BattleShip.FIRST_LAYER).attachChild(this.sombra);
		
		// The name letters take an int argument of 0 where the looping sprites take true.
		letrasJulio.animate(BattleShip.getGestor().getLongArray(values),0,10,0);
		this.creditos.getChild(BattleShip.SECOND_LAYER).attachChild(this.letrasJulio);
		letrasCarlos.animate(BattleShip.getGestor().getLongArray(values),0,10,0);
		this.creditos.getChild(BattleShip.SECOND_LAYER).attachChild(this.letrasCarlos);

		logoOoB.setVisible(false);
		logoOoB.setScale(0.75f);
		this.creditos.getChild(BattleShip.SECOND_LAYER).attachChild(this.logoOoB);
		
		values = new int[]{11,1000};
		// The heading letters get far longer frame values than the other sprites, and the fade-in
		// of the logo only starts from this listener once their animation ends.
		letrasCreditos.animate(BattleShip.getGestor().getLongArray(values),0,10,0, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

				// A separate thread does the fade so its sleeps do not hold up the thread that
				// reports the animation end.
				Thread thread = new Thread(new Runnable() {
		            public void run() {
						try {
							//aclarar la sombra poco a poco y mostrar el logo
							for(int a=10; a>5; --a){
								// a runs from 10 down to 6, setting alpha to 1.0, 0.9, 0.8, 0.7
								// and 0.6 with 100 ms between steps, so the shadow settles at 0.6
								// after about half a second.
								sombra.setAlpha(a/10f);
								Thread.sleep(100);
							}
							// The logo, hidden when it was attached, appears only once the shadow
							// has lightened, and the roulette drops slightly to 0.9 alpha.
							logoOoB.setVisible(true);
							ruleta.setAlpha(0.9f);
							finalize();
						} catch (Throwable e) {
							e.printStackTrace();
						}
		            }
		        });
				
				thread.start();
				
			}
		});
		this.creditos.getChild(BattleShip.SECOND_LAYER).attachChild(this.letrasCreditos);
		
		values = new int[]{11,60};
		avatarJulio.animate(BattleShip.getGestor().getLongArray(values),0,10,true);
		this.creditos.getChild(BattleShip.SECOND_LAYER).attachChild(this.avatarJulio);
		avatarCarlos.animate(BattleShip.getGestor().getLongArray(values),0,10,true);
		this.creditos.getChild(BattleShip.SECOND_LAYER).attachChild(this.avatarCarlos);
		
		this.creditos.registerTouchArea(this.ruleta);
		// With no background of its own, the credits scene draws over the options scene rather
		// than hiding it.
		this.creditos.setBackgroundEnabled(false);
		
		// This guard stops a second tap from stacking another child scene and restarting the music
		// while the credits are open.
		if (!this.menuOpciones.hasChildScene()){
			//Parar la música del Menú Principal y poner la del menú de creditos
			this.menuOpciones.setChildScene(this.creditos, false, true ,true);
			Musica.stopSoft("menuPrincipal");
			Musica.play("creditos", true, Musica.volumenAlto);
		}
		
	}

	/**
	 * Flips soundEnabled and makes the horn texture, the "sound" preference ("0" or "1"), a toast
	 * and the muting of Musica match the new state.
	 */
	public void triggerSoundEvent() {
		if (this.soundEnabled){
			//deshabilitar sonido
			this.bocina.setTextureRegion(BattleShip.getGestor().botonBocinaParada);
			preferences.setPreference("sound", "0");
			this.soundEnabled = false;
			BattleShip.getGestor().toast("Sonido deshabilitado");
			Musica.muteSound();
		}else{
			//habilitar sonido
			this.bocina.setTextureRegion(BattleShip.getGestor().botonBocina);
			preferences.setPreference("sound", "1");
			this.soundEnabled = true;
			BattleShip.getGestor().toast("Sonido habilitado");
			Musica.unmuteSound();
		}
	}
	
	/**
	 * Flips animationEnabled and stores the inverted flag, "1" for disabled and "0" for enabled;
	 * it changes only the pirate's texture, not the running animate call.
	 */
	public void triggerAnimationEvent() {
		if (this.animationEnabled){
			//deshabilitar animaciones
			this.pirataPararAnimacion.setTextureRegion(BattleShip.getGestor().miniPirataParado);
			preferences.setPreference("animations", "1");
			this.animationEnabled = false;
			BattleShip.getGestor().toast("Animaciones deshabilitades");
		}else{
			//habilitar animaciones
			this.pirataPararAnimacion.setTextureRegion(BattleShip.getGestor().miniPirata);
			preferences.setPreference("animations", "0");
			this.animationEnabled = true;
			BattleShip.getGestor().toast("Animaciones habilitadas");
		}
	}
	
	/**
	 * Asks for confirmation before clearing the saved login; "Sí" writes empty strings to "email"
	 * and "password", while "No" just cancels the dialog.
	 */
	public void showWarningResetOnlineData(){
		
		// The AlertDialog and its views are built inside runOnUiThread, since Android views and
		// dialogs must be created on the UI thread.
		BattleShip.getGestor().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	AlertDialog.Builder builder = new AlertDialog.Builder(BattleShip.getGestor());
            	// The ScrollView around a vertical LinearLayout lets the two messages scroll on
            	// small screens.
            	ScrollView scrollView = new ScrollView(BattleShip.getGestor());
            	LinearLayout layout = new LinearLayout(BattleShip.getGestor());
            	layout.setOrientation(LinearLayout.VERTICAL);
            	scrollView.addView(layout);
            	
            	TextView texto1 = new TextView(BattleShip.getGestor());
            	texto1.setText("Se va a proceder a eliminar los datos del registro online del dispositivo móvil o tablet. ¿Desea continuar?");
            	TextView texto2 = new TextView(BattleShip.getGestor());
            	texto2.setText("Deberá rellenar sus datos de nuevo para iniciar sesión.");
            	layout.addView(texto1);
            	layout.addView(texto2);
            	
            	builder.setTitle("Aviso - Eliminar datos de registro");
            	builder.setView(scrollView);
            	
            	builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {

                	   MenuOpciones.this.preferences.setPreference("email", "");
                	   MenuOpciones.this.preferences.setPreference("password", "");
                	   BattleShip.getGestor().toast("¡Datos de e-mail y de contraseña han sido eliminados correctamente!");
                   }
            	});
            	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
                }); 
                AlertDialog alert = builder.create();
                alert.show();
            }
		});
	}
	
	/**
	 * "Activar" stores "1" under "backgroundService" and starts the service; "Desactivar" clears
	 * the preference to an empty string and stops the service both through BackgroundService and
	 * through the manager.
	 */
	public void showWarningSetBackgroundService(){
		
		BattleShip.getGestor().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Built with the same ScrollView and LinearLayout arrangement as the reset dialog,
            	// here with three lines of text.
            	AlertDialog.Builder builder = new AlertDialog.Builder(BattleShip.getGestor());
            	ScrollView scrollView = new ScrollView(BattleShip.getGestor());
            	LinearLayout layout = new LinearLayout(BattleShip.getGestor());
            	layout.setOrientation(LinearLayout.VERTICAL);
            	scrollView.addView(layout);
            	
            	TextView texto1 = new TextView(BattleShip.getGestor());
            	texto1.setText("Existe la posibilidad de configurar un servicio en segundo plano (background).");
            	TextView texto2 = new TextView(BattleShip.getGestor());
            	texto2.setText("Este servicio comprobará cada media hora (30 minutos) si tienes partidas en las que puedes tirar, realizando una notificación en caso afirmativo. El servicio comenzará a funcionar la próxima vez que inicies el juego.");
            	TextView texto3 = new TextView(BattleShip.getGestor());
            	texto3.setText("¿Desea activar este servicio?");
            	layout.addView(texto1);
            	layout.addView(texto2);
            	layout.addView(texto3);
            	
            	builder.setTitle("Configuración - Notificaciones");
            	builder.setView(scrollView);
            	
            	builder.setPositiveButton("Activar", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   
                	   MenuOpciones.this.preferences.setPreference("backgroundService","1");
                	   BattleShip.getGestor().startService();
                	   BattleShip.getGestor().toast("¡Servicio activado correctamente!");
                   }
            	});
            	builder.setNegativeButton("Desactivar", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {

                	   // Any value other than "1" is written as an empty string rather than "0",
                	   // unlike the sound and animation flags.
                	   MenuOpciones.this.preferences.setPreference("backgroundService", "");
                	   BackgroundService.stopService();
                	   BattleShip.getGestor().stopService();
                	   BattleShip.getGestor().toast("¡Servicio desactivado correctamente!");
                	   dialog.cancel();
                   }
                }); 
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
	}
}
