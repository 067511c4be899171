/*
 * Builds and runs the main menu scene. The constructor makes three layer entities, a full-screen
 * background with a touch handler, the ambience and title sprites, and three buttons.
 * pintarMenuPrincipal attaches these to the layers, registers only the background as a touch area,
 * creates the Puntuacion, sets the scene on the engine and starts the animations. The first lift
 * on the background calls activarMenu, which moves touch handling from the background to the
 * buttons. Each button's lift opens a submenu kept in menu. pintarMenuPrincipal must run before
 * activarMenu or updateDoblones, because puntuacion is only created there.
 */
package oob.barcos.menu;

import oob.barcos.BattleShip;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class MenuPrincipal 
{
	//animación del menu principal	
	private int values_botonesMadera[] = new int[]{15, 90};
	
	private int values_playa[] = new int[]{12, 90};
	private int values_gaviotas[] = new int[]{12, 80};
	private int values_nubes[] = new int[]{12, 80};
	private int values_palmera[] = new int[]{11, 70};
	private int values_pulsa[] = new int[]{11, 90};
	private int values_titulo[] = new int[]{11, 80};
			
	//ambientación del menu principal
	private AnimatedSprite playa;
	private AnimatedSprite gaviotas;
	private AnimatedSprite nubes;
	private AnimatedSprite palmera;
	private Sprite baseObjetos;
	
	//elementos del menu principal
	private AnimatedSprite pulsa;
	private AnimatedSprite tituloApp;
	
	//objeto puntuación
	private Puntuacion puntuacion;
	
	//la escena del menu principal
	boolean touchable = true;
	private Scene menuPrincipal = new Scene();
	
	//los botones
	private Sprite background;
	private AnimatedSprite unJugadorBoton;
	private AnimatedSprite dosJugadoresBoton;
	private AnimatedSprite opcionesBoton;
	
	//objetos menu
	private Object menu;
	
	
	public MenuPrincipal()
	{
		//tres capas: fondo, ambientación y botones
		menuPrincipal.attachChild(new Entity());
		menuPrincipal.attachChild(new Entity());
		menuPrincipal.attachChild(new Entity());
		
		// With binding on, the move and up events of a gesture go to the area that got its down
		// event. A button therefore still gets the lift after the finger slides off it.
		menuPrincipal.setTouchAreaBindingEnabled(true);
		background = new Sprite(0, 0, BattleShip.getGestor().backgroundMenuPrincipal)
		{
			public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				// The touchable flag makes the first lift open the menu and ignore later ones.
				if(pTouchEvent.getAction() == TouchEvent.ACTION_UP && touchable)
				{
					Musica.play("buttonPress", false, Musica.volumenAlto);
					activarMenu();
				}
		
				return true;
			}
		};

		// Every ambience sprite and the title and prompt sprites must exist before
		// pintarMenuPrincipal attaches them or animarEscena animates them.
		cargarPartesAnimacion(0, 0);
		
		unJugadorBoton = new AnimatedSprite(245, 0, BattleShip.getGestor().botonUnJugador)
		{
			 public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			 {
				// A press shrinks and darkens the button as feedback. The lift restores the 0.8
				// scale and full colour set in pintarMenuPrincipal, then builds and paints a new
				// MenuDificultad on every lift.
				if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(0.95f);
					setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress", false, Musica.volumenAlto);
				}
				
				if(pTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(0.8f);
					setColor(1f, 1f, 1f);
					menu = new MenuDificultad();
					((MenuDificultad)menu).pintarMenuDificultad();
				}
				return true;
			 }
		};
		
		dosJugadoresBoton = new AnimatedSprite(245, 100, BattleShip.getGestor().botonDosJugadores)
		{
			public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
			if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				setScale(0.95f);
				setColor(0.9f, 0.9f, 0.9f);
				Musica.play("buttonPress", false, Musica.volumenAlto);
			}
			
			if(pTouchEvent.getAction() == TouchEvent.ACTION_UP){
				setScale(0.8f);
				setColor(1f, 1f, 1f);
				// The same press and lift pattern as the first button. It overwrites menu, so
				// getMenu only ever sees the latest submenu.
				menu = new Menu2Jugadores();
				((Menu2Jugadores)menu).pintarMenu2Jugadores();
			}
			return true;
			}
		};
			
		opcionesBoton = new AnimatedSprite(245, 200, BattleShip.getGestor().botonOpciones)
		{
			public boolean onAreaTouched(final TouchEvent pTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
					if(pTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						setScale(0.95f);
						setColor(0.9f, 0.9f, 0.9f);
						Musica.play("buttonPress", false, Musica.volumenAlto);
					}
			
					if(pTouchEvent.getAction() == TouchEvent.ACTION_UP){
						setScale(0.8f);
						setColor(1f, 1f, 1f);
						menu = new MenuOpciones();
						((MenuOpciones)menu).pintarMenuOpciones();
					}
					return true;
			}
		};
	}
	
	protected void activarMenu() 
	{
		// The background is unregistered first, so later taps on it no longer reach its handler.
		// Only the three buttons receive touches after this.
		menuPrincipal.unregisterTouchArea(background);
		unJugadorBoton.setVisible(true);
		menuPrincipal.registerTouchArea(unJugadorBoton);
		dosJugadoresBoton.setVisible(true);
		menuPrincipal.registerTouchArea(dosJugadoresBoton);
		opcionesBoton.setVisible(true);
		menuPrincipal.registerTouchArea(opcionesBoton);
		pulsa.setVisible(false);
		tituloApp.setVisible(false);
		// This needs the Puntuacion that pintarMenuPrincipal creates. That always holds here,
		// because the background is only registered as a touch area in pintarMenuPrincipal.
		puntuacion.drawDoblones();
		touchable = false;
	}

	public void pintarMenuPrincipal()
	{
		Musica.play("menuPrincipal", true, Musica.volumenMedio);
		menuPrincipal.setTouchAreaBindingEnabled(true);
		menuPrincipal.registerTouchArea(background);
		menuPrincipal.getChild(BattleShip.FIRST_LAYER).attachChild(background);
		
		menuPrincipal.getChild(BattleShip.SECOND_LAYER).attachChild(playa);
		menuPrincipal.getChild(BattleShip.SECOND_LAYER).attachChild(nubes);
		menuPrincipal.getChild(BattleShip.SECOND_LAYER).attachChild(gaviotas);
		menuPrincipal.getChild(BattleShip.SECOND_LAYER).attachChild(palmera);
		menuPrincipal.getChild(BattleShip.SECOND_LAYER).attachChild(baseObjetos);
		
		unJugadorBoton.setScale(0.8f);
		// The buttons are attached hidden and are not registered as touch areas. activarMenu both
		// shows and registers them.
		unJugadorBoton.setVisible(false);
		menuPrincipal.getChild(BattleShip.THIRD_LAYER).attachChild(unJugadorBoton);
		dosJugadoresBoton.setScale(0.8f);
		dosJugadoresBoton.setVisible(false);
		menuPrincipal.getChild(BattleShip.THIRD_LAYER).attachChild(dosJugadoresBoton);
		opcionesBoton.setScale(0.8f);
		opcionesBoton.setVisible(false);
		menuPrincipal.getChild(BattleShip.THIRD_LAYER).attachChild(opcionesBoton);
		
		// The prompt stays hidden until the title animation ends.
		pulsa.setVisible(false);
		menuPrincipal.getChild(BattleShip.THIRD_LAYER).attachChild(tituloApp);
		menuPrincipal.getChild(BattleShip.THIRD_LAYER).attachChild(pulsa);
		
		// Each call creates a new Puntuacion on this scene. updateDoblones and activarMenu use the
		// latest one.
		puntuacion = new Puntuacion(menuPrincipal);
		
		BattleShip.getGestor().currentScene = BattleShip.escenas.MENU_PRINCIPAL;	
		BattleShip.getGestor().getEngine().setScene(menuPrincipal);
		
		animarEscena();
	}
	
	/**
	 * Looping animations start at once. The title starts after a delay, and the prompt, clouds and
	 * gulls wait for the title to end.
	 */
	public void animarEscena()
	{
		playa.animate(
				BattleShip.getGestor().getLongArray(values_playa), 
				0,
				11,
				true);
		palmera.animate(
				BattleShip.getGestor().getLongArray(values_palmera),
				0, 
				10,
				true);

		unJugadorBoton.animate(
				BattleShip.getGestor().getLongArray(values_botonesMadera), 
				0,
				14,
				true);
		dosJugadoresBoton.animate(
				BattleShip.getGestor().getLongArray(values_botonesMadera), 
				0,
				14,
				true);
		opcionesBoton.animate(
				BattleShip.getGestor().getLongArray(values_botonesMadera), 
				0,
				14,
				true);
		
		//el título se anima tras una pausa; al terminar arrancan pulsa, nubes y gaviotas
		new Thread(new Runnable()
		{
            public void run()
            {
            	try
            	{
            		Thread.sleep(500);
            		// The animation starts on the update thread.
            		BattleShip.getGestor().runOnUpdateThread(new Runnable() {
            			public void run() {
		        		tituloApp.animate(
				    			BattleShip.getGestor().getLongArray(values_titulo), 
				    			0, 
				    			10, 
				    			0,	            
		            			new AnimatedSprite.IAnimationListener()
				    			{
									// Runs once the title animation finishes.
									public void onAnimationEnd(AnimatedSprite pAnimatedSprite) 
									{
										// If activarMenu already revealed the buttons before the
										// title finished, the prompt stays hidden, although it is
										// still animated.
										if(unJugadorBoton.isVisible() == false)
											pulsa.setVisible(true);
										pulsa.animate(
												BattleShip.getGestor().getLongArray(values_pulsa), 
												0, 
												10, 
												true);
										// The clouds and gulls play their 12 frames once rather
										// than looping, while the prompt loops.
										nubes.animate(
												BattleShip.getGestor().getLongArray(values_nubes), 
												0, 
												11, 
												false);
										gaviotas.animate(
												BattleShip.getGestor().getLongArray(values_gaviotas), 
												0, 
												11, 
												false);								
									}			    				
				    			});
            			}
            		});
	    			this.finalize();  
            	}
            	catch(Throwable e) 
            	{  
            	      e.printStackTrace();  
            	}  
            }
        }).start();
		
	}
	
	/**
	 * x and y only place the ambience sprites. The prompt and the title always sit at their fixed
	 * positions, (180, 230) and (0, -30).
	 */
	public void cargarPartesAnimacion(int x, int y)
	{
		gaviotas = new AnimatedSprite(x, y, BattleShip.getGestor().gaviotasMenuPrincipal);
		nubes = new AnimatedSprite(x, y, BattleShip.getGestor().nubesMenuPrincipal);
		playa = new AnimatedSprite(x, y, BattleShip.getGestor().playaMenuPrincipal);
		palmera = new AnimatedSprite(x, y, BattleShip.getGestor().palmeraMenuPrincipal);
		baseObjetos = new Sprite(x, y, BattleShip.getGestor().baseObjetosMenuPrincipal);
		
		pulsa = new AnimatedSprite(180, 230, BattleShip.getGestor().botonPulsa);
		tituloApp = new AnimatedSprite(0, -30, BattleShip.getGestor().tituloApp);
	}

	public Scene getScene()
	{
		return menuPrincipal;
	}

	/**
	 * Callers cast the result to the submenu type they expect. It returns null before any button
	 * lift.
	 */
	public Object getMenu()
	{
		return menu;
	}
	
	/**
	 * Forwards to the Puntuacion made in pintarMenuPrincipal. Calling this before that method has
	 * run fails on a null puntuacion.
	 */
	public void updateDoblones()
	{
		puntuacion.updateDoblones();
	}

}
