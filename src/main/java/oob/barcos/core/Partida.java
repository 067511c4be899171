/*
 * Base class for a match. The constructor reads the sound and animation preferences to pick the
 * button textures. createMenuScene then builds a three-layer pause MenuScene, and animarMenuPausa
 * opens and closes it with background, spider and music effects. The first time the pause opens
 * outside online play, a two-page tutorial runs. The exit button frees the right match for the
 * current scene, and the game-logic and pirate hooks default to zero, false or nothing.
 * createMenuScene must run before animarMenuPausa, triggerSoundEvent or triggerAnimationEvent,
 * because they use the sprites and Puntuacion it creates.
 */
package oob.barcos.core;

import oob.barcos.BattleShip;
import oob.barcos.bluetooth.PartidaBluetooth;
import oob.barcos.menu.Menu2Jugadores;
import oob.barcos.menu.MenuDificultad;
import oob.barcos.menu.MenuOnline;
import oob.barcos.online.PartidaOnline;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.EstadoPartida;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Preferences;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.scene.menu.item.SpriteMenuItem;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public abstract class Partida implements AnimacionPirata.PirataEvent
{
	

	/**
	 * Created in createMenuScene over the pause scene; null before that, and animarMenuPausa(true)
	 * calls setDoblonesView on it.
	 */
	protected Puntuacion puntuacion;
	private Preferences preferences;
	/**
	 * Mirrors the "sound" preference: "1" means on. It is kept in step with the preference and the
	 * horn texture by triggerSoundEvent.
	 */
	private boolean soundEnabled;
	private TiledTextureRegion bocinaActiva;
	/**
	 * Inverse of the stored "animations" preference: a stored "1" means animations are off.
	 */
	private boolean animationEnabled;
	private TiledTextureRegion pirataAnimacionActiva;
	
	//menu pausa
	private AnimatedSprite menuPausaFondo, menuPausaFondo2, letrasPausa;
	private MenuScene menuPausa;
	private AnimatedSprite bocina, pirataPararAnimacion;
	private AnimatedSprite arana1, arana2, arana3;
	private SpriteMenuItem volverAlJuegoMenuItem, volverAlMenuMenuItem;
	/**
	 * Set at the start of animarMenuPausa, so it changes as soon as the open or close begins, not
	 * when the animation ends.
	 */
	private boolean menuPausaActivo = false;
	
	//tuto menu pausa
	public final int B2= 3;
	public final int B3= 2;
	public final int B4= 1;
	
	/**
	 * Tutorial page counter. It is reset to 1 when the tutorial starts, and each release of the
	 * arrow adds one.
	 */
	public int pasoTutorial=1; //pasos del tutorial en menu pausa
	public AnimatedSprite flechaContinuar;
	private Sprite tutorialFaseAddBarcos4, tutorialFaseAddBarcos5;
	public Rectangle fondoTutorialAyuda;

	public final int[] dedoLg = { 11,65 };

	
	
	
	public Partida()
	{
		this.preferences= BattleShip.preferences;
		
		// Any value other than "1" counts as muted and starts the horn with the stopped texture.
		if(this.preferences.getPreference("sound").equals("1"))
		{
			this.soundEnabled= true;
			this.bocinaActiva= BattleShip.getGestor().botonBocina;
		}else
		{
			this.soundEnabled= false;
			this.bocinaActiva= BattleShip.getGestor().botonBocinaParada;
		}
		
		// The check is inverted on purpose to match triggerAnimationEvent, which writes "1" when
		// disabling and "0" when enabling. An unset or "0" value leaves animations on with the
		// moving pirate.
		if(!this.preferences.getPreference("animations").equals("1"))
		{
			this.animationEnabled= true;
			this.pirataAnimacionActiva= BattleShip.getGestor().miniPirata;
		}else
		{
			this.animationEnabled= false;
			this.pirataAnimacionActiva= BattleShip.getGestor().miniPirataParado;
		}
	}
	
	//dibuja los textos del estado en la escena y añade los barcos como items
	protected void addEstadoPartida(Scene scene, EstadoPartida partida, String[] textos)
	{
		ChangeableText txt;
		for(int i=0;i<textos.length;i++)
		{
			txt= new ChangeableText(332,i*20+10,BattleShip.getGestor().textoBrown,textos[i],textos[i].length());
			// The first text is a heading at x=332 and full size. Later lines move to x=320 at 0.8
			// scale, each 20 px lower: i=2 gives y=50.
			if(i>0)
			{
				txt.setScale(0.8f);
				txt.setPosition(320, i*20+10);

			}
			scene.getChild(BattleShip.SECOND_LAYER).attachChild(txt);
		}
		
		//añadir los items
		Sprite item;
		// Six ship icons are registered with the match by size: one of 4, two of 3 and three of 2.
		// The size-2 icons sit at (325,165), (380,165) and (325,195).
		item= new Sprite(325,75,BattleShip.getGestor().barco4Posiciones);
		item.setScale(0.8f);
		scene.getChild(BattleShip.SECOND_LAYER).attachChild(item);
		partida.addItem(4, item);

		item= new Sprite(325,105,BattleShip.getGestor().barco3Posiciones);
		item.setScale(0.8f);
		scene.getChild(BattleShip.SECOND_LAYER).attachChild(item);
		partida.addItem(3, item);
		
		item= new Sprite(325,135,BattleShip.getGestor().barco3Posiciones);
		item.setScale(0.8f);
		scene.getChild(BattleShip.SECOND_LAYER).attachChild(item);
		partida.addItem(3, item);
		
		item= new Sprite(325,165,BattleShip.getGestor().barco2Posiciones);
		item.setScale(0.8f);
		scene.getChild(BattleShip.SECOND_LAYER).attachChild(item);
		partida.addItem(2, item);

		item= new Sprite(380,165,BattleShip.getGestor().barco2Posiciones);
		item.setScale(0.8f);
		scene.getChild(BattleShip.SECOND_LAYER).attachChild(item);
		partida.addItem(2, item);

		item= new Sprite(325,195,BattleShip.getGestor().barco2Posiciones);
		item.setScale(0.8f);
		scene.getChild(BattleShip.SECOND_LAYER).attachChild(item);
		partida.addItem(2, item);
		
	}
	
	protected void createMenuScene()
	{
    	// Eleven durations, one per frame 0..10 that animate(...,0,10,true) loops over. The last
    	// frame lasts 40 ms instead of 60.
    	final long[] DURATION_BOTONES =
        {
		//	    0    1    2    3    4    5
			  60, 60, 60, 60, 60, 60, 60, 60, 60, 60, 40
			  //  6    7    8    9    10
        };
    	
    	
        this.menuPausa = new MenuScene(BattleShip.getGestor().mCamera);
        // Touches are offered to the topmost areas first, so the buttons drawn in the third layer
        // are checked before anything beneath them.
        this.menuPausa.setOnAreaTouchTraversalFrontToBack();

        //creo 3 layers
    	// Three empty entities in this order become the children reached by index through
    	// FIRST_LAYER, SECOND_LAYER and THIRD_LAYER; they must exist before anything is attached.
    	for(int i=0; i<3; i++)
    	{
    		this.menuPausa.attachChild(new Entity());
    	}
    	
        
		this.menuPausaFondo=new AnimatedSprite(0, 0, BattleShip.getGestor().backgroundMenuPausa);
		this.menuPausaFondo2=new AnimatedSprite(0, 0, BattleShip.getGestor().backgroundMenuPausaInvertido);
		
		//ARAÑAS
		this.arana1=new AnimatedSprite(0, 0, BattleShip.getGestor().arana1);
		this.arana2=new AnimatedSprite(0, 0, BattleShip.getGestor().arana2);
		this.arana3=new AnimatedSprite(0, 0, BattleShip.getGestor().arana3);
		this.arana1.setVisible(false);
		this.arana2.setVisible(false);
		this.arana3.setVisible(false);

		//////////////////////////////////
		
		this.menuPausaFondo2.setVisible(false);
				
		final int centerX = (BattleShip.CAMERA_WIDTH - BattleShip.getGestor().backgroundMenuPrincipal.getHeight()) / 2;

    	
		this.letrasPausa=new AnimatedSprite(centerX+30, -15, BattleShip.getGestor().tituloPausa);
		
		     	
    	// Exit button. Press enlarges it and plays a click. Release chooses the match to free from
    	// currentScene, switches scene and music, then hands that match to liberarMemoriaPartida.
    	this.volverAlMenuMenuItem  = new SpriteMenuItem(0, BattleShip.getGestor().mMenuResetTextureRegion)
    	{
    		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
    		{
    			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
    			{
    				this.setScale(1.15f);
    				Musica.play("buttonPress", false);
    			}
    			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
    			{
    				this.setScale(1.0f);
    				// Stays null only if the matching menu returns null, and in that case null is
    				// what liberarMemoriaPartida receives.
    				Partida partida=null;

    				//la partida a liberar depende de la escena actual
    				if(BattleShip.getGestor().currentScene==BattleShip.escenas.TABLERO_JUGADOR_BLUETOOTH || 
    						BattleShip.getGestor().currentScene==BattleShip.escenas.TABLERO_VACIO_BLUETOOTH)
    				{
    					partida= ((Menu2Jugadores) BattleShip.getGestor().menuP.getMenu()).getPartida();
	        			if(partida instanceof PartidaBluetooth)
	        			{
	        				PartidaBluetooth partidaBluetooth= (PartidaBluetooth) partida;
	        				// A null client means this device is hosting. The exit notice goes out
	        				// through the server's protocol and the server is stopped; otherwise
	        				// the client sends it and is stopped.
	        				if(partidaBluetooth.getCliente()==null)
	        				{
	        					partidaBluetooth.getServidor().getProtocolo().mandarSalida();
	        					partidaBluetooth.detenerServidor();
	        				}else
	        				{
	        					partidaBluetooth.getCliente().getProtocolo().mandarSalida();
	        					partidaBluetooth.detenerCliente();
	        				}
	        			}
	        			
	        			BattleShip.getGestor().currentScene= BattleShip.escenas.MENU_PRINCIPAL;
	        			BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
    				}else if(BattleShip.getGestor().currentScene==BattleShip.escenas.TABLERO_JUGADOR1_ONLINE || 
    						BattleShip.getGestor().currentScene==BattleShip.escenas.TABLERO_JUGADOR2_ONLINE)
    				{
						
						// Online matches go back to the online menu rather than the main menu. The
						// list is requested with getPartidas before the online match releases its
						// own resources.
						MenuOnline menuOnline= ((Menu2Jugadores) BattleShip.getGestor().menuP.getMenu()).getMenuOnline();
						partida= menuOnline.getPartida();
						
	        			BattleShip.getGestor().currentScene= BattleShip.escenas.MENU_ONLINE;
	        			BattleShip.getGestor().getEngine().setScene(menuOnline.getScene());
	        			menuOnline.getPartidas();
	        			((PartidaOnline) partida).liberarRecursosPartida();
    				}
    				else if(BattleShip.getGestor().currentScene==BattleShip.escenas.TABLERO_JUGADOR || 
    						BattleShip.getGestor().currentScene==BattleShip.escenas.TABLERO_MAQUINA)
    				{
    					// Scenes against the machine take their match from the difficulty menu.
    					// Every remaining scene takes it from the two-player menu.
    					partida= ((MenuDificultad) BattleShip.getGestor().menuP.getMenu()).getPartida();
	        			BattleShip.getGestor().currentScene= BattleShip.escenas.MENU_PRINCIPAL;
	        			BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
    				}else
    				{
    					partida= ((Menu2Jugadores) BattleShip.getGestor().menuP.getMenu()).getPartida();
	        			BattleShip.getGestor().currentScene= BattleShip.escenas.MENU_PRINCIPAL;
	        			BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
    				}

        			
        			// All match music is stopped before the main-menu theme starts looping, so
        			// pause and game tracks do not overlap.
        			Musica.stopAll();
					Musica.play("menuPrincipal", true);

					//liberar memoria
					BattleShip.liberarMemoriaPartida(partida);
			    }
    	        return true;
    	    };
    	};
    	//Boton continuar
    	this.volverAlJuegoMenuItem= new SpriteMenuItem(1, BattleShip.getGestor().mMenuBackTextureRegion)
    	{
    		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
    		{
    			// Release closes the pause through animarMenuPausa(false), which plays the reverse
    			// background and only then leaves the menu scene.
    			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
    			{

    				this.setScale(1.0f);
					animarMenuPausa(false);
    			}
    			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
    			{
    				this.setScale(1.15f);
		    	}
    	        return true;
    	    }
    	};
    	
		//MUSICA
		this.bocina=new AnimatedSprite(15, 240, this.bocinaActiva)
    	{
	    	// Press shows the pressed horn texture, tinted darker and enlarged. Release restores
	    	// scale and tint, and triggerSoundEvent then replaces the pressed texture with the
	    	// texture of the new state.
	    	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	    	{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setScale(1.1f);
					this.setColor(0.6f,0.6f,0.6f);
					this.setTextureRegion(BattleShip.getGestor().botonBocinaApretada);
	 				Musica.play("bocina", false);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					this.setScale(1.0f);
					this.setColor(1.0f,1.0f,1.0f);
	              triggerSoundEvent();
				}
		        return true;
	    	};
		};
		this.bocina.setVisible(true);
		
		//PARA ANIMACION PIRATA
		this.pirataPararAnimacion=new AnimatedSprite(BattleShip.CAMERA_WIDTH - 100, 210, this.pirataAnimacionActiva)
    	{
	    	// Grows to 0.75 while held and returns to 0.6 on release, its resting scale, before
	    	// the animations preference is toggled.
	    	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	    	{
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					this.setScale(0.75f);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{	
					// animarMenuPausa also sets 0.6 each time, so the pirate button rests at that
					// size whether or not it was touched.
					this.setScale(0.6f);
	              triggerAnimationEvent();
				}
		        return true;
	    	};
		};
			
		
		// Layering: backgrounds in the first layer; spiders and title in the second; horn, pirate
		// and later the tutorial in the third, on top.
		this.menuPausa.getChild(BattleShip.FIRST_LAYER).attachChild(this.menuPausaFondo);
		this.menuPausa.getChild(BattleShip.FIRST_LAYER).attachChild(this.menuPausaFondo2);
		this.menuPausa.getChild(BattleShip.SECOND_LAYER).attachChild(this.arana1);
		this.menuPausa.getChild(BattleShip.SECOND_LAYER).attachChild(this.arana2);
		this.menuPausa.getChild(BattleShip.SECOND_LAYER).attachChild(this.arana3);

		//BOTONES MUSICA
		this.menuPausa.registerTouchArea(this.bocina);
		// Registered as a touch area as well as attached, since an attached sprite alone gets no
		// onAreaTouched calls.
		this.menuPausa.getChild(BattleShip.THIRD_LAYER).attachChild(this.bocina);
		// Loops frames 0..10 with DURATION_BOTONES; the pirate below uses the same timing.
		this.bocina.animate(DURATION_BOTONES,0,10,true);

		//BOTONES ANIMACIONES
		this.menuPausa.registerTouchArea(this.pirataPararAnimacion);
		this.menuPausa.getChild(BattleShip.THIRD_LAYER).attachChild(this.pirataPararAnimacion);
		this.pirataPararAnimacion.animate(DURATION_BOTONES,0,10,true);

		
		// Item IDs 1 (continue) and 0 (exit) are set in the SpriteMenuItem constructors above.
		// Continue is added first and so is laid out first.
		this.menuPausa.addMenuItem(this.volverAlJuegoMenuItem);
		this.menuPausa.addMenuItem(this.volverAlMenuMenuItem);
		this.letrasPausa.setVisible(true);
		this.menuPausa.getChild(BattleShip.SECOND_LAYER).attachChild(this.letrasPausa);

		this.puntuacion= new Puntuacion(this.menuPausa);
		this.puntuacion.drawDoblones();

		// Called after both items are added, so AndEngine's menu animator positions them.
		this.menuPausa.buildAnimations();
		// With no background, the game scene behind the pause overlay stays visible.
		this.menuPausa.setBackgroundEnabled(false);

    }
	
	/**
	 * Flips the sound state. It keeps the flag, the stored preference ("0"/"1"), the horn texture
	 * and Musica's mute state together, and tells the user with a toast.
	 */
	public void triggerSoundEvent()
	{
		if(this.soundEnabled)
		{
			this.bocina.setTextureRegion(BattleShip.getGestor().botonBocinaParada);
			this.preferences.setPreference("sound", "0");
			this.soundEnabled=false;
			BattleShip.getGestor().toast("Sonido deshabilitado");
			Musica.muteSound();
		}
		else
		{
			this.bocina.setTextureRegion(BattleShip.getGestor().botonBocina);
			this.preferences.setPreference("sound", "1");
			this.soundEnabled=true;
			BattleShip.getGestor().toast("Sonido habilitado");
			Musica.unmuteSound();
		}
	}
	
	/**
	 * Flips the animation state. It stores "1" for disabled and "0" for enabled, the reverse of
	 * the sound preference, and swaps the pirate between still and moving textures.
	 */
	public void triggerAnimationEvent()
	{
		if(this.animationEnabled)
		{
			this.pirataPararAnimacion.setTextureRegion(BattleShip.getGestor().miniPirataParado);
			this.preferences.setPreference("animations", "1");
			this.animationEnabled=false;
			BattleShip.getGestor().toast("Animaciones deshabilitadas");
		}
		else
		{
			this.pirataPararAnimacion.setTextureRegion(BattleShip.getGestor().miniPirata);
			this.preferences.setPreference("animations", "0");
			this.animationEnabled=true;
			BattleShip.getGestor().toast("Animaciones habilitadas");
		}
	}
	

	/**
	 * add=true plays the opening background once and then starts the looping spiders and, if due,
	 * the tutorial. add=false stops the spiders, plays the reverse background and leaves the menu
	 * only when that animation ends.
	 */
	public void animarMenuPausa(boolean add)
	{

    	final long[] DURATION =
        {
		//	    0    1    2    3    4    5
			  110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110
			  //  6    7    8    9    10
        };
    	
    	// Called first, so isMenuPausaActivo reports the new state during the whole transition.
    	this.setMenuPausaActivo(add);
    	
    	if(add)
    	{
    		this.menuPausaFondo.setVisible(true);
    		this.menuPausaFondo2.setVisible(false);
    		this.puntuacion.setDoblonesView();
			// Loop count 0 plays frames 0..10 once, 11 frames at 110 ms, about 1.2 s, before the
			// listener runs.
			this.menuPausaFondo.animate(DURATION,0,10,0,new AnimatedSprite.IAnimationListener()
			{
				public void onAnimationEnd(AnimatedSprite animatedSprite)
				{
					arana1.animate(DURATION,0,10,true);
					arana2.animate(DURATION,0,10,true);
					arana3.animate(DURATION,0,10,true);
					arana1.setVisible(true);
					arana2.setVisible(true);
					arana3.setVisible(true);
					
					// An empty value means the tutorial has never been closed.
					// limpiarRecursosTutorialMenuPausa stores "1", which stops it from running
					// again.
					String tutorialMenuPausa= BattleShip.preferences.getPreference("tutorialMenuPausa");
					
						if(tutorialMenuPausa.isEmpty())
						{
							// The tutorial is skipped on the two online board scenes and starts at
							// page 1 elsewhere.
							if(BattleShip.getGestor().currentScene!=BattleShip.escenas.TABLERO_JUGADOR1_ONLINE && BattleShip.getGestor().currentScene!=BattleShip.escenas.TABLERO_JUGADOR2_ONLINE)
							{
								pasoTutorial= 1;
								lanzarTutorialMenuPausa();
							}
						}
		
				}
			});

	    	// Game music is paused, not stopped, so resumeAll on close can continue it. The three
	    	// pause loops are started on top.
	    	Musica.pauseAll();
	    	Musica.play("menuPausa",true,Musica.volumenMedio);
	    	Musica.play("spiders",true,Musica.volumenAlto);
			Musica.play("stepsEchous",true,Musica.volumenAlto);

    		
    	}
    	else
    	{
			// Spiders are stopped and hidden at once; only the background plays the closing
			// animation.
			this.arana1.stopAnimation();
			this.arana2.stopAnimation();
			this.arana3.stopAnimation();
			this.arana1.setVisible(false);
			this.arana2.setVisible(false);
			this.arana3.setVisible(false);
    		
    		this.menuPausaFondo.setVisible(false);
    		this.menuPausaFondo2.setVisible(true);
			this.menuPausaFondo2.animate(DURATION,0,10,0,new AnimatedSprite.IAnimationListener()
			{
				public void onAnimationEnd(AnimatedSprite animatedSprite)
				{
						// back() leaves the pause child scene only after the reverse animation
						// ends, so the whole closing animation is seen.
						menuPausa.back();
						
						limpiarRecursosTutorialMenuPausa();
				}
			});

			// Only the three pause loops are stopped by name before resumeAll brings back the
			// paused game music.
			Musica.stop("menuPausa");
	    	Musica.stop("spiders");
	    	Musica.stop("stepsEchous");
	    	Musica.resumeAll();
    	}
		
		this.pirataPararAnimacion.setScale(0.6f);
	}
    
	public boolean isMenuPausaActivo() {
		return menuPausaActivo;
	}

	public void setMenuPausaActivo(boolean menuPausaActivo) {
		this.menuPausaActivo = menuPausaActivo;
	}
	
	public MenuScene getMenuPausa()
	{
		return this.menuPausa;
	}

	//Notificar de que el jugador contrario ha interrumpido la partida
	public void interrumpirPartida()
	{
		// Runs when the other player quits a two-player match. The match is always cast to
		// PartidaBluetooth, and the local server or client is stopped without sending an exit
		// notice, unlike the exit button.
		BattleShip.getGestor().toast("El jugador contrario ha interrumpido la partida.");
		Musica.stopAll();
		Musica.play("menuPrincipal", true);

		PartidaBluetooth part= (PartidaBluetooth) ((Menu2Jugadores) BattleShip.getGestor().menuP.getMenu()).getPartida();
    	if(part.getCliente()==null)
    	{
    		part.detenerServidor();
    	}else
    	{
    		part.detenerCliente();
    	}
    	
    	BattleShip.getGestor().currentScene=BattleShip.escenas.MENU_PRINCIPAL;
		BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
	}
	
	/**
	 * Game-logic hooks with neutral defaults: counts return 0, flags false and actions do nothing.
	 */
	public int getNumeroBarcos4()
	{return 0;}
	
	public int getNumeroBarcos3() 
	{return 0;}
	
	public int getNumeroBarcos2() 
	{return 0;}
	
	public boolean getHV() 
	{return false;}
	
	public int getFaseJuego()
	{return 0;}
	
	public boolean getTurno() 
	{return false;}
	
	public int getSizeBarco() 
	{return 0;}
	
	public void fasesPartida(int fase) {}
	
	public void cambiarTurno()
	{}
	
	public void sumarBarco(int size)
	{}
	
	public void restarBarco(int size)
	{}
	
	public boolean quedanBarcos(int size)
	{ return false; }
	
	public void sumarBarco(int size, Tablero tablero)
	{
	}
	
	//Tutorial menu pausa a partida
    private void lanzarTutorialMenuPausa()
	{
			// Both menu items are hidden during the tutorial and shown again only when the last
			// page is dismissed.
			this.volverAlMenuMenuItem.setVisible(false);
			this.volverAlJuegoMenuItem.setVisible(false);
	    	
	    		//Textura ayuda
	    		this.tutorialFaseAddBarcos4= new Sprite(0,0,BattleShip.getGestor().tutorialFaseAddBarcos4);
	    		this.tutorialFaseAddBarcos5= new Sprite(0,0,BattleShip.getGestor().tutorialFaseAddBarcos5);
	    		//Rectangulo
	    		this.fondoTutorialAyuda= new Rectangle(0,0,BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT)
	    		{
	    			@Override
	    			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
	    					float pTouchAreaLocalX, float pTouchAreaLocalY)
	    			{
	    				// Always reports the touch as handled, so the dimmed full-screen rectangle
	    				// absorbs touches while the tutorial is up.
	    				return true;
	    			}
	    		};
	    		// Black at 0.8 alpha dims the pause menu behind the tutorial pictures.
	    		this.fondoTutorialAyuda.setColor(0,0,0);
	    		this.fondoTutorialAyuda.setAlpha(0.8f);
	    		//dedo
	    		this.flechaContinuar=new AnimatedSprite(480-BattleShip.getGestor().flechaContinuar.getWidth(),256,BattleShip.getGestor().flechaContinuar)
	        	{
	    	    	// The arrow's right edge sits at x=480. Press tints and enlarges it with a
	    	    	// click; release advances pasoTutorial.
	    	    	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	    	    	{
	    				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
	    				{
	    					this.setScale(1.15f);
	    					this.setColor(0.9f,0.9f,0.9f);
	     				    Musica.play("buttonPress", false);
	    				}
	    				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
	    				{
	    					this.setScale(1.0f);
	    					this.setColor(1.0f,1.0f,1.0f);
	    					// From page 1 the counter becomes 2 and the second picture replaces
	    					// the first. From 2 it becomes 3, so the else test fails and the
	    					// tutorial is hidden, cleaned up and the menu items return.
	    					pasoTutorial++;
	    					if(pasoTutorial!=2)
	    					{
	    						tutorialFaseAddBarcos5.setVisible(false);

	    						fondoTutorialAyuda.setVisible(false);
	    						this.setVisible(false);
	    						
	    						limpiarRecursosTutorialMenuPausa();
		    					volverAlMenuMenuItem.setVisible(true);
		    					volverAlJuegoMenuItem.setVisible(true);
	    					}else
	    					{
	    						tutorialFaseAddBarcos4.setVisible(false);
	    						tutorialFaseAddBarcos5.setVisible(true);
	    					}
	    					
	    				}
	    		        return true;
	    		    };
			
		    	};
		    	// Page one shows first; the second picture is attached but hidden until the arrow
		    	// is released once.
		    	this.tutorialFaseAddBarcos4.setVisible(true);
		    	this.tutorialFaseAddBarcos5.setVisible(false);

		    	//animar
		    	this.flechaContinuar.animate(BattleShip.getGestor().getLongArray(this.dedoLg),0,10,true);
		    	//attach
		    	this.menuPausa.getChild(BattleShip.THIRD_LAYER).attachChild(this.fondoTutorialAyuda);
		    	this.menuPausa.getChild(BattleShip.THIRD_LAYER).attachChild(this.tutorialFaseAddBarcos4);
		    	this.menuPausa.getChild(BattleShip.THIRD_LAYER).attachChild(this.tutorialFaseAddBarcos5);
		    	this.menuPausa.getChild(BattleShip.THIRD_LAYER).attachChild(this.flechaContinuar);
		    	
		    	
	    		//Registrar el area para poder clicar continuar
	        	this.menuPausa.registerTouchArea(this.fondoTutorialAyuda);
	        	// The arrow is registered after the rectangle, so it has its own touch area on top
	        	// of the absorbing background.
	        	this.menuPausa.registerTouchArea(this.flechaContinuar);
	}
    
    //recursos tutorial menu pausa
    private void limpiarRecursosTutorialMenuPausa()
    {
    	
		// Stored at once. Because this also runs on every pause close, closing the pause marks the
		// tutorial as seen.
		BattleShip.preferences.setPreference("tutorialMenuPausa", "1");
    	
    		// Touch areas are removed and children detached on the engine's update thread, so the
    		// scene graph is not changed while the engine is walking it.
    		BattleShip.getGestor().runOnUpdateThread(new Runnable()
            {
    			public void run()
    			{
    	    		menuPausa.unregisterTouchArea(flechaContinuar);
    	    		menuPausa.unregisterTouchArea(fondoTutorialAyuda);
    	    		menuPausa.getChild(BattleShip.THIRD_LAYER).detachChild(fondoTutorialAyuda);
    	    		menuPausa.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos4);
    	    		menuPausa.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos5);
    	    		menuPausa.getChild(BattleShip.THIRD_LAYER).detachChild(flechaContinuar);

    			}
            });   
    	
    }

//Interfaz piratas

	@Override
	public void pirataRefreshMenu()
	{
	}

	/**
	 * Pirate-event callbacks do nothing by default; a match that reacts to pirate events supplies
	 * its own versions.
	 */
	@Override
	public void pirataComprarNivel(String nivelID)
	{
	}

	@Override
	public void pirataAceptarDuelo(String nombre, String duelID)
	{
	}

	@Override
	public void pirataRechazarDuelo(String nombre)
	{
	}

	@Override
	public void pirataInicioPartida()
	{
	}

	@Override
	public void pirataFinPartida()
	{
	}
	
	/**
	 * Both match-ending overloads are empty by default, one with and one without the salirBT flag.
	 */
	public void finalizarPartida(Tablero tablero)
	{
	}
	
	public void finalizarPartida(Tablero tablero, boolean salirBT)
	{
	}

	


}
