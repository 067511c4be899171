/*
 * Runs a single-player match against the computer on two AndEngine scenes, one showing the
 * player's board and one showing the machine's. The constructor plays a three-part map intro, then
 * paints the placement menu, builds the IA over the player's board and enters phase 0 through
 * iniciarPartida. fasesPartida is the state machine: phase 0 places both fleets, phase 1 swaps the
 * placement menu for the shooting controls and turn overlays, phase 2 is the player's turn and
 * phase 3 the machine's, with tiradaMaquina going back to phase 2. The counters numeroBarcos2/3/4,
 * the turno flag and elegirHV are shared between the touch handlers and the public methods
 * restarBarco, sumarBarco, getHV and getTurno. A match ends in finalizarPartida, whose pirate
 * animation leads to pirataFinPartida and then liberarRecursosPartida, which returns to the main
 * menu.
 */
package oob.barcos.local;

import android.view.KeyEvent;

import oob.barcos.BattleShip;
import oob.barcos.core.Partida;
import oob.barcos.core.Tablero;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.overloaded.TiledSprite;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.EstadoPartida;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Extends Partida; the tutorial members pasoTutorial, fondoTutorialAyuda and flechaContinuar, the
 * dedoLg timings and createMenuScene are used here without being declared in this class, so they
 * come from the superclass chain.
 */
public class PartidaVSCPU extends Partida{

	/**
	 * Values 0 to 3 select a branch in fasesPartida; finalizarPartida stores 4, which matches no
	 * branch.
	 */
	private int fase;																				// Fase en la que se encuentra la partida actualmente.
	/**
	 * Scene for the player's own board; it holds the placement menu and the overlay shown during
	 * the machine's turn. The setters further down can replace this reference and
	 * nuevaPartidaMaquina.
	 */
	private Scene nuevaPartidaJugador = new Scene();
	private Scene nuevaPartidaMaquina;
	/**
	 * Board the player fills and the IA shoots at; it is the only board handed to the IA
	 * constructor.
	 */
	private final Tablero tableroPartidaJugador;																					// Tablero principal del juego.
	private final Tablero tableroPartidaMaquina;	    
	/**
	 * These flags are set false in the constructor and read by getSizeBarco in the order 2, 3, 4.
	 */
	private final boolean botonPulsadoAddBarcos2Pos;																		// Indica que se ha pulsado el botón de poner barco de tamaño 2 posiciones.
	private final boolean botonPulsadoAddBarcos3Pos;																		// Indica que se ha pulsado el botón de poner barco de tamaño 3 posiciones.
	private final boolean botonPulsadoAddBarcos4Pos;																		// Indica que se ha pulsado el botón de poner barco de tamaño 4 posiciones.
	/**
	 * Only botonHV toggles this flag after the constructor, and every dragged ship passes it to
	 * addBarco.
	 */
	private boolean elegirHV;																// true (HORIZONTAL) y false (VERTICAL)
	/**
	 * The three counters start at 3, 2 and 1. restarBarco lowers them, sumarBarco raises them, and
	 * the random button puts them back to their starting values.
	 */
	private int numeroBarcos2;																// Número de barcos con tamaño 2 posiciones.
	private int numeroBarcos3;		// Número de barcos con tamaño 3 posiciones.
	private int numeroBarcos4;		// Número de barcos con tamaño 4 posiciones.
	private AnimatedSprite botonBarco2Posiciones;
	private AnimatedSprite botonBarco3Posiciones;
	private AnimatedSprite botonBarco4Posiciones;
	private AnimatedSprite botonHV;
	private TiledSprite switchScreen1;
	private TiledSprite switchScreen2;
	private AnimatedSprite botonInfo;
	private AnimatedSprite dedoBaja;
	private AnimatedSprite botonPausa;
	private AnimatedSprite botonPausa2;
	private TiledSprite botonRandom;
	private TiledSprite botonCheck;
	private AnimatedSprite tuTurnoP1;
	private AnimatedSprite tuTurnoP2;
	private AnimatedSprite tuTurnoP3;
	private AnimatedSprite turnoRivalP1;
	private AnimatedSprite turnoRivalP2;
	private AnimatedSprite turnoRivalP3;
	private Rectangle background1;
	private Rectangle background2;
	/**
	 * Seven 120 ms steps for tiles 0 to 6, used by the first part of both turn banners.
	 */
	private final long[] duracionFrames = {120, 120, 120, 120, 120, 120, 120};
	/**
	 * Set false when the random button fills the board, and true on reset, on the check button and
	 * when sumarBarco restores the full fleet; cambiarTurno flips it and getTurno exposes it.
	 */
	private boolean turno;
	/**
	 * Values 1 to 4 drive the switches here: machine placement, move generator, pirate lines and
	 * the reward of 1, 5, 10 or 15 doblones.
	 */
	private final int dificultad;
	/**
	 * Counter labels drawn beside the ship buttons; restarBarco, sumarBarco and the random button
	 * rewrite them.
	 */
	private final ChangeableText numeroBarcos2TXT;
	private final ChangeableText numeroBarcos3TXT;
	private final ChangeableText numeroBarcos4TXT;
	private Sprite tutorialFaseAddBarcos1;
	private Sprite tutorialFaseAddBarcos2;
	private Sprite tutorialFaseAddBarcos3;
	private Sprite tutorialFaseAddBarcos6;
	private Sprite tutorialFaseAddBarcos7;
	private Sprite tutorialFaseAddBarcos8;
	
	/**
	 * The doubloon sprites are only created after a win, in lanzarAnimacionDoblones.
	 */
	private AnimatedSprite contoneoDoblon;
	private AnimatedSprite sombraDoblon;
	/**
	 * Passed to the gestor's getLongArray to build frame timings for the doubloon animations,
	 * which all run over tiles 0 to 10.
	 */
	private final int[] sombraDoblonLg = {11, 50};
	/**
	 * Set in finalizarPartida when the board passed in is not the player's; pirataFinPartida reads
	 * it to choose between the doubloon animation and a direct exit.
	 */
	private boolean ganador = false;
	/**
	 * Only created once the intro animation ends, so tiradaMaquina cannot run before that point.
	 */
	private IA inteligencia;
	private final AnimatedSprite abrirMapa;
	private final AnimatedSprite mapaQuemado1;
	private final AnimatedSprite mapaQuemado2;
	
	/**
	 * Keeps lanzarAnimacionDedo looping. It is cleared at tutorial step 2, and the finger loop
	 * then stops at the end of its current cycle.
	 */
	private boolean animacionDedoFlag = false;
	
	
	// Estados de la partida
	
	private EstadoPartida estadoJugador;
	/**
	 * Status panels attached in addBotones and handed to their boards through setEstado.
	 */
	private EstadoPartida estadoCPU;
	
	
	// PARTIDA CPU
	public PartidaVSCPU(int dificultad){
		
		// Iniciamos los parámetros del juego.
		this.nuevaPartidaJugador.setOnAreaTouchTraversalFrontToBack();
		// The three empty entities act as the layers that getChild(FIRST_LAYER / SECOND_LAYER /
		// THIRD_LAYER) looks up. They must exist before anything is attached to a layer, and their
		// attach order is their drawing order.
		this.nuevaPartidaJugador.attachChild(new Entity());
		this.nuevaPartidaJugador.attachChild(new Entity());
		this.nuevaPartidaJugador.attachChild(new Entity());
		
		this.nuevaPartidaMaquina = new Scene();
		// Front-to-back traversal checks the most recently registered touch areas first, so
		// overlays registered later get a touch before the buttons beneath them.
		this.nuevaPartidaMaquina.setOnAreaTouchTraversalFrontToBack();
		this.nuevaPartidaMaquina.attachChild(new Entity());
		this.nuevaPartidaMaquina.attachChild(new Entity());
		this.nuevaPartidaMaquina.attachChild(new Entity());
		
		// Only the machine's board is made clickable; its cells are registered as touch areas
		// later, in phase 1, by registrarCasillasTableroMaquina.
		this.tableroPartidaJugador = new Tablero(this.nuevaPartidaJugador, this);
		this.tableroPartidaJugador.setClickable(false);
		this.tableroPartidaMaquina = new Tablero(this.nuevaPartidaMaquina, this);
		this.tableroPartidaMaquina.setClickable(true);
		// Only the field is set here; phase 0's actions run later, through iniciarPartida once the
		// intro ends.
		this.fase = 0;
		
		this.botonPulsadoAddBarcos2Pos = false;	
		this.botonPulsadoAddBarcos3Pos = false;	
		this.botonPulsadoAddBarcos4Pos = false;
		this.elegirHV = true;
		this.numeroBarcos2 = 3;	
		this.numeroBarcos3 = 2;
		this.numeroBarcos4 = 1;
		this.turno = true;
		
		// createMenuScene runs before dificultad is assigned, so any read of dificultad inside it
		// would see 0.
		this.createMenuScene();
		this.dificultad = dificultad;
		
		// Text capacity is the length of the first string: "3 x " has four characters, enough for
		// any single-digit count written later with setText.
		this.numeroBarcos2TXT = new ChangeableText(325, 80, BattleShip.getGestor().textoNumeroBarcos, this.numeroBarcos2+" x ", (this.numeroBarcos2+" x ").length());
		this.numeroBarcos3TXT = new ChangeableText(325, 130, BattleShip.getGestor().textoNumeroBarcos, this.numeroBarcos3+" x ", (this.numeroBarcos3+" x ").length());
		this.numeroBarcos4TXT = new ChangeableText(325, 180, BattleShip.getGestor().textoNumeroBarcos, this.numeroBarcos4+" x ", (this.numeroBarcos4+" x ").length());
		
		this.abrirMapa = new AnimatedSprite(0, 0, BattleShip.getGestor().abrirMapa);
		this.mapaQuemado1 = new AnimatedSprite(0, 0, BattleShip.getGestor().mapaQuemado1);
		this.mapaQuemado2 = new AnimatedSprite(0, 0, BattleShip.getGestor().mapaQuemado2);
		this.abrirMapa.setVisible(true);
		this.mapaQuemado1.setVisible(false);
		this.mapaQuemado2.setVisible(false);
		
		// Ten 110 ms entries for tiles 0 to 9, so the opening map plays once (loop count 0) in
		// 1100 ms.
		long[] durationFrames = {110, 110, 110, 110, 110, 110, 110, 110, 110, 110};
		
		Musica.stopAll();
		Musica.play("rolloMapa", true, Musica.volumenBajo);
		
		// The intro is a chain: each onAnimationEnd hides the finished sprite and starts the next
		// one. Only the last link paints the board and menu, builds the IA and starts phase 0.
		this.abrirMapa.animate(durationFrames, 0, 9, 0, new AnimatedSprite.IAnimationListener(){

			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				
				// Twelve entries for tiles 0 to 11, 1320 ms.
				long[] durationFrames2 = {110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110};
				
				abrirMapa.setVisible(false);
				mapaQuemado1.setVisible(true);
				
				Musica.stopAll();
				Musica.play("mapaQuemado", true, Musica.volumenBajo);
				mapaQuemado1.animate(durationFrames2, 0, 11, 0, new AnimatedSprite.IAnimationListener(){

					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

						// Eight entries for tiles 0 to 7, 880 ms; the whole intro takes 1100 +
						// 1320 + 880 = 3300 ms.
						long[] durationFrames3 = {110, 110, 110, 110, 110, 110, 110, 110};
						
						mapaQuemado1.setVisible(false);
						mapaQuemado2.setVisible(true);
						mapaQuemado2.animate(durationFrames3, 0, 7, 0, new AnimatedSprite.IAnimationListener(){

							public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
								
								// Music switches from the burning map to the looping sea sound
								// plus the placement theme, which phase 1 fades with stopSoft.
								Musica.stopAll();
								Musica.play("olasPartida", true, Musica.volumenBajo);
								Musica.play("faseAddBarcos", true, Musica.volumenBajo);
								
								// Pinta el fondo del tablero del jugador.
								tableroPartidaJugador.pintarTablero();
								
								// Pintamos el menú de juego.
								pintarMenuJuego();
								
								// Iniciamos la IA
								inteligencia = new IA(tableroPartidaJugador);
								// rellenarSecuencia is called once, right after the IA is built
								// and before iniciarPartida, so the IA is prepared before any
								// machine turn.
								inteligencia.rellenarSecuencia();
								
								iniciarPartida();
							}});
						
					}});
			}});
		
		// Añadimos los elementos al tablero
		this.nuevaPartidaJugador.getChild(BattleShip.FIRST_LAYER).attachChild(this.abrirMapa);
		// All three map sprites sit on the player's scene, which the constructor shows first; only
		// abrirMapa starts visible.
		this.nuevaPartidaJugador.getChild(BattleShip.FIRST_LAYER).attachChild(this.mapaQuemado1);
		this.nuevaPartidaJugador.getChild(BattleShip.FIRST_LAYER).attachChild(this.mapaQuemado2);


		// Creamos los estados de la partida para el tablero y para la máquina.
		
		this.estadoJugador = new EstadoPartida();
		// Both panels exist from construction, but addBotones only attaches them in phase 1.
		this.estadoCPU = new EstadoPartida();
		
		// The player's scene is shown at once so the intro plays on it.
		BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR;
		BattleShip.getGestor().getEngine().setScene(this.nuevaPartidaJugador);
		
	}

	/**
	 * Builds the placement menu on the player's scene: three draggable ship buttons with their
	 * counters, plus random/reset, orientation, check, pause and info buttons, and the machine's
	 * front board. Each touchable sprite is both registered as a touch area and attached to
	 * SECOND_LAYER. For the placement controls, limpiarPantalla undoes both steps in phase 1.
	 */
	protected void pintarMenuJuego(){
		

		// BOTÓN BARCOS DE 2 POSICIONES
		this.botonBarco2Posiciones = new AnimatedSprite(355, 75, BattleShip.getGestor().botonBarco2Posiciones){
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY)
	        {	           
	        	// The button follows the finger only while a size-2 ship remains. Once the count
	        	// is 0, touches are still consumed but nothing moves.
	        	if(quedanBarcos(2)){
	        		// Both branches centre the sprite on the touch point, and vertical mode also
	        		// turns it 90 degrees. Example: a touch at (200, 150) on a sprite 60 wide and
	        		// 20 high puts its corner at (170, 140).
	        		if(getHV()){
		        		this.setPosition(
			        			pSceneTouchEvent.getX() - this.getWidth() / 2, 
			        			pSceneTouchEvent.getY() - this.getHeight() / 2);	        			
	        		}else{
	        			this.setPosition(
		        				pSceneTouchEvent.getX() - this.getWidth() / 2, 
		        				pSceneTouchEvent.getY() - this.getHeight() / 2);
	        			this.setRotation(90);
	        		}
	        		
	        		// Every touch event repositions the sprite, but the drag sound only plays on
	        		// the initial press.
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			Musica.play("shipDragStart", false, Musica.volumenAlto);
	        		}
	        		
	        		// On release every cell of the size-by-size board is tested. The first one
	        		// found, scanning i then j, whose square overlaps the sprite becomes the
	        		// ship's origin.
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			for(int i = 0; i < Tablero.getSizeTablero(); i++){
	        				for(int j = 0; j < Tablero.getSizeTablero(); j++){
	        					if(this.collidesWith(tableroPartidaJugador.getCasilla(i, j).getCuadrado())){
	        						// addBarco gets the cell's own row and column, size 2 and the
	        						// current orientation. The sound plays only when it returns
	        						// true, but the sprite snaps back to its slot either way.
	        						if(tableroPartidaJugador.addBarco(tableroPartidaJugador.getCasilla(i, j).getFila(), tableroPartidaJugador.getCasilla(i, j).getColumna(), 2, elegirHV, true)){
	        							Musica.play("shipDragEnd", false, Musica.volumenAlto);
	        						}
	        		    			this.setPosition(355, 75);
	        						this.setRotation(0);
	        						// The random button switches to tile 1 after any drop that
	        						// lands on the board, whether or not addBarco accepted it.
	        						botonRandom.setCurrentTileIndex(1);
	        		    			return true;
	        					}
	        				}
	        			}
	        			// A drop outside the board sends the sprite back to its slot, unrotated,
	        			// and places nothing.
	        			this.setPosition(355, 75);
						this.setRotation(0);	
	        		}
	        	}
	    		return true;
	        }
	   };
	   this.botonBarco2Posiciones.setColor(1, 1, 1);
	   this.nuevaPartidaJugador.registerTouchArea(this.botonBarco2Posiciones);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonBarco2Posiciones);
	   
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.numeroBarcos2TXT);
	   
	   // BOTÓN BARCOS DE 3 POSICIONES
	   this.botonBarco3Posiciones = new AnimatedSprite(355, 125, BattleShip.getGestor().botonBarco3Posiciones){
	        // Same drag-and-drop as the size-2 button, with size 3 and home slot (355, 125).
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {	        	
	        	if(quedanBarcos(3)){
	        		if(getHV()){
		        		this.setPosition(
			        			pSceneTouchEvent.getX() - this.getWidth() / 2, 
			        			pSceneTouchEvent.getY() - this.getHeight() / 2);	        			
	        		}else{
	        			this.setPosition(
		        				pSceneTouchEvent.getX() - this.getWidth() / 2, 
		        				pSceneTouchEvent.getY() - this.getHeight() / 2);
	        			this.setRotation(90);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			Musica.play("shipDragStart", false, Musica.volumenAlto);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			for(int i = 0; i < Tablero.getSizeTablero(); i++){
	        				for(int j = 0; j < Tablero.getSizeTablero(); j++){
	        					if(this.collidesWith(tableroPartidaJugador.getCasilla(i, j).getCuadrado())){
	        						if(tableroPartidaJugador.addBarco(tableroPartidaJugador.getCasilla(i, j).getFila(), tableroPartidaJugador.getCasilla(i, j).getColumna(), 3, elegirHV, true)){
	        							Musica.play("shipDragEnd", false, Musica.volumenAlto);
	        						}
	        		    			this.setPosition(355, 125);
	        		    			this.setRotation(0);
	        		    			botonRandom.setCurrentTileIndex(1);
	        		    			return true;
	        					}
	        				}
	        			}
	        			this.setPosition(355, 125);
	        			this.setRotation(0);
	        		}
	        	}
	    		return true;
	        }
	   };
	   this.botonBarco3Posiciones.setColor(1, 1, 1);
	   this.nuevaPartidaJugador.registerTouchArea(this.botonBarco3Posiciones);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonBarco3Posiciones);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.numeroBarcos3TXT);
	   
	   // BOTÓN BARCOS DE 4 POSICIONES
	   this.botonBarco4Posiciones = new AnimatedSprite(350, 175, BattleShip.getGestor().botonBarco4Posiciones){
	        // Same drag-and-drop again, with size 4 and home slot (350, 175).
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {	        	
	        	if(quedanBarcos(4)){
	        		if(getHV()){
		        		this.setPosition(
			        			pSceneTouchEvent.getX() - this.getWidth() / 2, 
			        			pSceneTouchEvent.getY() - this.getHeight() / 2);
	        		}else{
	        			this.setPosition(
		        				pSceneTouchEvent.getX() - this.getWidth() / 2, 
		        				pSceneTouchEvent.getY() - this.getHeight() / 2);
	        			this.setRotation(90);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			Musica.play("shipDragStart", false, Musica.volumenAlto);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			for(int i = 0; i < Tablero.getSizeTablero(); i++){
	        				for(int j = 0; j < Tablero.getSizeTablero(); j++){
	        					if(this.collidesWith(tableroPartidaJugador.getCasilla(i, j).getCuadrado())){
	        						if(tableroPartidaJugador.addBarco(tableroPartidaJugador.getCasilla(i, j).getFila(), tableroPartidaJugador.getCasilla(i, j).getColumna(), 4, elegirHV, true)){
	        							Musica.play("shipDragEnd", false, Musica.volumenAlto);
	        						}
	        		    			this.setPosition(350, 175);
	        		    			this.setRotation(0);
	        		    			botonRandom.setCurrentTileIndex(1);
	        		    			return true;
	        					}
	        				}
	        			}
	        			this.setPosition(350, 175);
	        			this.setRotation(0);
	        		}
	        	}
	    		return true;
	        }
	   };
	   this.botonBarco4Posiciones.setColor(1, 1, 1);
	   this.nuevaPartidaJugador.registerTouchArea(this.botonBarco4Posiciones);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonBarco4Posiciones);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.numeroBarcos4TXT);
	   
	   // BOTÓN RANDOM
	   this.botonRandom = new TiledSprite(325, 16, BattleShip.getGestor().botonRandomReset){
		    
	        // Acts as a two-way toggle decided by the player's board. When
	        // tableroPartidaJugador.quedanBarcos() is false, it fills the board with
	        // addRandomBarcos and shows tile 1. Otherwise it restores the counts 3, 2 and 1,
	        // empties the board, shows tile 0 and hides the check button.
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        	
	        		// The pressed look is a 1.15 scale, undone on release.
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			this.setScale(1.15f);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			this.setScale(1.0f);
	        			if(!tableroPartidaJugador.quedanBarcos()){
	        				Musica.play("shipDragEnd", false, Musica.volumenAlto);
		        			turno = false;
	        				tableroPartidaJugador.addRandomBarcos();
		        			this.setCurrentTileIndex(1);
	        			}else{
	        				Musica.play("removeRandom", false, Musica.volumenAlto);
		        			this.setColor(1, 1, 1);
		        			// Counters and labels are reset directly here without going through
		        			// sumarBarco, so sumarBarco's own full-fleet reset does not run.
		        			numeroBarcos2 = 3;	
		        			numeroBarcos3 = 2;
		        			numeroBarcos4 = 1;
		        			
		        			numeroBarcos2TXT.setText(numeroBarcos2+" x ");
		        			numeroBarcos3TXT.setText(numeroBarcos3+" x ");
		        			numeroBarcos4TXT.setText(numeroBarcos4+" x ");
		        			
		        			tableroPartidaJugador.vaciarBarcos();
	        				turno = true;
	        				this.setCurrentTileIndex(0);
	        				botonCheck.setVisible(false);
	        			}
	        		}
	    		return true;
	        }
	   };
	   this.botonRandom.setCurrentTileIndex(0);
	   this.nuevaPartidaJugador.registerTouchArea(this.botonRandom);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonRandom);
	   
	   // BOTÓN ROTACION HORIZONTAL/VERTICAL
	   this.botonHV = new AnimatedSprite(370, 18, BattleShip.getGestor().botonHVHorizontal){
		    
	        // On release elegirHV flips and the sprite changes texture, position and rotation to
	        // match: horizontal at (370, 18) unrotated, vertical at (380, 40) turned 90 degrees.
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			Musica.play("botellaHV", false, Musica.volumenAlto);
	        			elegirHV = !elegirHV;
	        			
	        			if(elegirHV){
	        				this.setTextureRegion(BattleShip.getGestor().botonHVHorizontal);
		        			this.setPosition(370, 18);
		        			this.setRotation(0);
	        			}else{
	        				this.setTextureRegion(BattleShip.getGestor().botonHVVertical);
		        			this.setPosition(380, 40);
		        			this.setRotation(90);
	        			}
	        			this.setScale(1.0f);
	        			this.setColor(1, 1, 1);
	        		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			this.setScale(1.15f);
	        			this.setColor(0.9f, 0.9f, 0.9f);
	        		}
	        		
	        	
	    		return true;
	        }
	   };
	   this.botonHV.setColor(1, 1, 1);
	   this.nuevaPartidaJugador.registerTouchArea(this.botonHV);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonHV);
	   
	   // BOTÓN COMPROBAR
	   this.botonCheck = new TiledSprite(320, 225, BattleShip.getGestor().botonCheck){
		    
	        // Hidden until restarBarco sees all three counters at 0. On release it starts phase 1
	        // and sets turno to true.
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        	
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			this.setCurrentTileIndex(1);
	        			Musica.play("buttonPress", false, Musica.volumenAlto);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			
	        			// The board's own quedanBarcos() check guards the phase change even when
	        			// the button is visible.
	        			if(tableroPartidaJugador.quedanBarcos()){
		        			this.setCurrentTileIndex(0);
		        			turno = true;     	    	
		        	        fasesPartida(1);
	        			}
	        		}
	        	
	    		return true;
	        }
	   };
	   this.botonCheck.setCurrentTileIndex(0);
	   this.botonCheck.setVisible(false);
	   this.nuevaPartidaJugador.registerTouchArea(this.botonCheck);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonCheck);
	   
	   // BOTÓN PAUSA	   
	   this.botonPausa = new AnimatedSprite(440, 280, BattleShip.getGestor().botonPausa){
	        // On release this fakes a MENU key press on the gestor, so pausing takes the same path
	        // as the device's menu key.
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        	
	        	if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
        			this.setScale(1.15f);
        			this.setColor(0.9f, 0.9f, 0.9f);
        			Musica.play("buttonPress", false);
        		}
	        	
        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
        			this.setScale(1.0f);
        			this.setColor(1, 1, 1);
        			BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        		}
               return true;
           }
	   };
	   this.nuevaPartidaJugador.registerTouchArea(this.botonPausa);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonPausa);
	   
	   // Sixteen 110 ms entries for tiles 0 to 15, looped forever.
	   long[] frames = {110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110};
	   this.botonPausa.setVisible(true);
	   this.botonPausa.animate(frames, 0, 15, true);
	   
	   // BOTÓN INFO/TUTORIAL	   
	   this.botonInfo = new AnimatedSprite(300, 280, BattleShip.getGestor().botonInfo){
	        // Every release replays the placement tutorial from step 1, without checking the
	        // tutorial preference.
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        	
	        	if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
        			this.setScale(1.0f);
        			this.setColor(1, 1, 1);
        			
        			pasoTutorial = 1;
        			lanzarTutorialFaseAddBarcos();
        		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
        			Musica.play("buttonPress", false, Musica.volumenAlto);
        			this.setScale(1.15f);
        			this.setColor(0.9f, 0.9f, 0.9f);
        		}
               return true;
           }
	   };
	   
	   // The info button loops over tiles 0 to 10 with the same dedoLg timings as the tutorial
	   // arrow.
	   this.botonInfo.animate(BattleShip.getGestor().getLongArray(dedoLg), 0, 10, true);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonInfo);
	   this.nuevaPartidaJugador.registerTouchArea(this.botonInfo);
	   
       // PINTAMOS EL TABLERO FRONTAL
       int x = (BattleShip.CAMERA_WIDTH - BattleShip.getGestor().backgroundTableroFront.getWidth()) / 2;
       // Integer centring: a texture 400 wide on a 480-wide camera gives x = 40. The front board
       // is added to the machine's scene, not the player's.
       int y = (BattleShip.CAMERA_HEIGHT - BattleShip.getGestor().backgroundTableroFront.getHeight()) / 2;	         
       final Sprite tableroFront = new Sprite(x, y, BattleShip.getGestor().backgroundTableroFront);
       this.nuevaPartidaMaquina.getChild(BattleShip.FIRST_LAYER).attachChild(tableroFront);

	   
	}	
	

	/**
	 * Builds the two turn overlays. Each is a 60% black full-screen rectangle with three banner
	 * sprites on THIRD_LAYER: background1 and tuTurno go on the machine's scene for the player's
	 * turn, and background2 and turnoRival on the player's scene for the machine's turn. All start
	 * hidden, and it is called from phase 1.
	 */
	public void initTurnos(){
		
		this.background1 = new Rectangle(0, 0, BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT){
	        @SuppressWarnings("static-access")
			@Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        	
	        	// A press on the hidden overlay returns false, so the scene goes on to the touch
	        	// areas beneath it.
	        	if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !this.isVisible()){
	        		return false;
	        	}
	        	
        		// Releasing over the visible overlay skips the rest of the "your turn" banner: all
        		// three parts are hidden and stopped, and the turn sounds silenced.
        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && this.isVisible()){
        			Musica.play("buttonPress", false, Musica.volumenAlto);
        			tuTurnoP1.setVisible(false);
        			tuTurnoP2.setVisible(false);
        			tuTurnoP3.setVisible(false);
        			tuTurnoP1.stopAnimation();
        			tuTurnoP2.stopAnimation();
        			tuTurnoP3.stopAnimation();
        			Musica.pararSonidosTirada();
        			Musica.stop("maderaTurnos");
           			Musica.stop("vientoTurnos");
        			this.setVisible(false);
        		}
	    		return true;
	        }
	   };
	   
	   // Alpha 0.6 darkens the board behind the banner without hiding it.
	   this.background1.setColor(0, 0, 0, 0.6f);
	   this.background1.setVisible(false);
	   
	   this.tuTurnoP1 = new AnimatedSprite(0, 0, BattleShip.getGestor().tuTurnoP1);
	   this.tuTurnoP2 = new AnimatedSprite(0, 0, BattleShip.getGestor().tuTurnoP2);
	   this.tuTurnoP3 = new AnimatedSprite(0, 0, BattleShip.getGestor().tuTurnoP3);
	   this.tuTurnoP1.setVisible(false);
	   this.tuTurnoP2.setVisible(false);
	   this.tuTurnoP3.setVisible(false);
	   
	   // background1 goes on the machine's scene because faseTurnoJugador shows that scene during
	   // the player's turn.
	   this.nuevaPartidaMaquina.registerTouchArea(this.background1);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(this.background1);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(this.tuTurnoP1);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(this.tuTurnoP2);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(this.tuTurnoP3);
	   
	   this.background2 = new Rectangle(0, 0, BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT){
	        @SuppressWarnings("static-access")
			@Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        	
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !this.isVisible()){
	        			return false;
	        		}
	        		// Releasing over the visible rival overlay skips the banner and fires the
	        		// machine's shot at once through tiradaMaquina.
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && this.isVisible()){
	        			Musica.play("buttonPress", false, Musica.volumenAlto);
	        			Musica.pararSonidosTirada();
	        			Musica.stop("maderaTurnos");
	        			Musica.stop("vientoTurnos");
	        			tiradaMaquina();
	        		}
	    		return true;
	        }
	   };
	   this.background2.setColor(0, 0, 0, 0.6f);
	   this.background2.setVisible(false);
	   	   
	   this.turnoRivalP1 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoRivalP1);
	   this.turnoRivalP2 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoRivalP2);
	   this.turnoRivalP3 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoRivalP3);
	   this.turnoRivalP1.setVisible(false);
	   this.turnoRivalP2.setVisible(false);
	   this.turnoRivalP3.setVisible(false);

	   // background2 goes on the player's scene, which faseTurnoMaquina shows while the machine
	   // shoots at it.
	   this.nuevaPartidaJugador.registerTouchArea(this.background2);	   
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(this.background2);	 
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(this.turnoRivalP1);
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(this.turnoRivalP2);
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(this.turnoRivalP3);
	   
	}
	
	// Define las acciones que se llevan a cabo en cada una de las fases de la partida.
	@SuppressWarnings("static-access")
	public void fasesPartida(int nuevaFase){
		// Stores the new phase and runs its entry actions. Phases 2 and 3 first check the fleets
		// with quedanBarcos() and divert to finalizarPartida when a side has none. A value without
		// a case only updates fase.
		this.fase = nuevaFase;
		
		switch(this.fase){
			// The machine's ships are placed before the player's scene and the placement tutorial
			// are shown.
			case 0: // FASE 0: Situar los barcos en el tablero.
				
				// Colocar barcos de la máquina de forma aleatoria.
				faseAddBarcosMaquina();
				
				// Colocar barcos del jugador de forma manual o aleatoria.
				faseAddBarcos();
				break;
				
			case 1: // FASE 1: Comenzar la partida a disparar. Objetivo: Destruir los barcos rivales. En esta fase se destruyen los barcos.
				
				// Placement controls are removed, shooting controls and panels added, the
				// machine's cells made touchable and the turn overlays built, all before any turn
				// can begin.
				limpiarPantalla();				
				addBotones();
				registrarCasillasTableroMaquina();
				this.initTurnos();
				Musica.stopSoft("faseAddBarcos");
				
				// An empty preference means the shooting tutorial was never finished.
				// limpiarRecursosTutorialFasePartida writes "1", so later matches go straight to
				// the pirate taunt.
				String preference = BattleShip.preferences.getPreference("tutorialFasePartida");
				
				if(preference.isEmpty()){
					this.pasoTutorial = 1;
					lanzarTutorialFasePartida();
				}else{					
					lanzarTauntPirata();
				}

				break;		
				
			case 2: // FASE 2: Turno del jugador para disparar.
				// Example: if the player still has ships but the machine's board reports none, the
				// machine's board is passed to finalizarPartida and the player wins.
				if(tableroPartidaJugador.quedanBarcos()){					
					if(tableroPartidaMaquina.quedanBarcos()){
						faseTurnoJugador();
					}else{
						finalizarPartida(tableroPartidaMaquina);
					}					
				}else{
					finalizarPartida(tableroPartidaJugador);
				}				
				break;
			case 3: // FASE 3: Turno de la máquina para disparar.
				// The machine shoots only while both boards still report ships.
				if(tableroPartidaMaquina.quedanBarcos() && tableroPartidaJugador.quedanBarcos()){
					faseTurnoMaquina();
				}else{
					finalizarPartida(tableroPartidaMaquina);
				}
				break;
		}		
		
	}

	/**
	 * Shows three tutorial images over the machine's scene behind a dark rectangle, stepping
	 * through them with flechaContinuar and the shared pasoTutorial counter. After the last image
	 * it cleans up and chains into the pirate taunt, so turns only start once the tutorial is
	 * closed.
	 */
	private void lanzarTutorialFasePartida(){
		
		tutorialFaseAddBarcos6 = new Sprite(0, 0, BattleShip.getGestor().tutorialFaseAddBarcos6);
		tutorialFaseAddBarcos7 = new Sprite(0, 0, BattleShip.getGestor().tutorialFaseAddBarcos7);
		tutorialFaseAddBarcos8 = new Sprite(0, 0, BattleShip.getGestor().tutorialFaseAddBarcos8);
		
		// Fondo oscuro.
		this.fondoTutorialAyuda = new Rectangle(0, 0, BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT){
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	               // Returning true for every event keeps taps from reaching the board under the
	               // tutorial.
	               return true;
	           }
	   };
	   this.fondoTutorialAyuda.setColor(0, 0, 0);
	   this.fondoTutorialAyuda.setAlpha(0.8f);
		   
	   // Flecha para continuar el tutorial.
	   this.flechaContinuar = new AnimatedSprite(BattleShip.CAMERA_WIDTH - BattleShip.getGestor().flechaContinuar.getWidth(), 256, BattleShip.getGestor().flechaContinuar){
		    
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	        	
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			this.setScale(1.15f);
	        			this.setColor(0.9f, 0.9f, 0.9f);
	        			Musica.play("buttonPress", false);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			this.setScale(1.0f);
	        			this.setColor(1, 1, 1);
	        			// pasoTutorial starts at 1: the first release makes it 2 and shows image
	        			// 7, the second makes it 3 and shows image 8, and any later release closes
	        			// the tutorial.
	        			pasoTutorial++;
	        			switch(pasoTutorial){
	        			case 2:
	        				tutorialFaseAddBarcos6.setVisible(false);
	        				tutorialFaseAddBarcos7.setVisible(true);
	        				break;
	        			case 3:
	        				tutorialFaseAddBarcos7.setVisible(false);
	        				tutorialFaseAddBarcos8.setVisible(true);
	        				break;
	        			default:
	        				tutorialFaseAddBarcos8.setVisible(false);
	        				fondoTutorialAyuda.setVisible(false);
	        				this.setVisible(false);
	        				limpiarRecursosTutorialFasePartida();
	        				lanzarTauntPirata();
	        			}
	        		}
	        	
	    		return true;
	        }
	   };
	   
	   tutorialFaseAddBarcos6.setVisible(true);
	   tutorialFaseAddBarcos7.setVisible(false);
	   tutorialFaseAddBarcos8.setVisible(false);
	   
	   // The arrow loops over tiles 0 to 10 using the dedoLg timings.
	   this.flechaContinuar.animate(BattleShip.getGestor().getLongArray(dedoLg), 0, 10, true);
	   
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(this.fondoTutorialAyuda);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(tutorialFaseAddBarcos6);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(tutorialFaseAddBarcos7);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(tutorialFaseAddBarcos8);
	   this.nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).attachChild(this.flechaContinuar);

	   
	   // Both areas are registered after all the scene's existing ones, so front-to-back traversal
	   // checks them first.
	   this.nuevaPartidaMaquina.registerTouchArea(this.fondoTutorialAyuda);
	   this.nuevaPartidaMaquina.registerTouchArea(this.flechaContinuar);
	}
	
	/**
	 * Marks the shooting tutorial as seen, then unregisters and detaches its sprites inside a
	 * Runnable queued on the update thread. The scene graph therefore changes between engine
	 * updates, not during the touch callback.
	 */
	private void limpiarRecursosTutorialFasePartida(){
		BattleShip.preferences.setPreference("tutorialFasePartida", "1");
		
		BattleShip.getGestor().runOnUpdateThread(new Runnable(){
			public void run() {         	        	  
         	   nuevaPartidaMaquina.unregisterTouchArea(flechaContinuar);   	   
         	   nuevaPartidaMaquina.unregisterTouchArea(fondoTutorialAyuda);
         	   
        	   nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).detachChild(fondoTutorialAyuda);
        	   nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos6);
        	   nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos7);
        	   nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos8);
        	   nuevaPartidaMaquina.getChild(BattleShip.THIRD_LAYER).detachChild(flechaContinuar);
        	   
         	}});
	}
	
	/**
	 * Picks four lines by difficulty, each promising the reward that finalizarPartida later pays.
	 * A difficulty outside 1 to 4 leaves all four entries null. The last argument matches the name
	 * of pirataInicioPartida, which starts phase 2.
	 */
	private void lanzarTauntPirata(){
		String[] frasesPirata = new String[4];
		
		switch(dificultad){
		case 1:
			frasesPirata[0] = "Que tenemos por aquí";
			frasesPirata[1] = "Si es un novato";
			frasesPirata[2] = "Si ganas te recompensaré";
			frasesPirata[3] = "te daré 1 doblón de oro";
			break;
		case 2:
			frasesPirata[0] = "Así que has subido de nivel";
			frasesPirata[1] = "¿Ya sabes colocar barcos?";
			frasesPirata[2] = "Si ganas te recompensaré";
			frasesPirata[3] = "te daré 5 doblones de oro";
			break;
		case 3:
			frasesPirata[0] = "Este nivel es para hombres";
			frasesPirata[1] = "Deberías jugar en nivel fácil";
			frasesPirata[2] = "Si ganas te recompensaré";
			frasesPirata[3] = "te daré 10 doblones de oro";
			break;
		case 4:
			frasesPirata[0] = "Vas a hacer el ridículo";
			frasesPirata[1] = "perderás la dignidad";
			frasesPirata[2] = "Si ganas te recompensaré";
			frasesPirata[3] = "te daré 15 doblones de oro";
			break;
		}
		// The entrance music loops until pirataInicioPartida pauses it.
		Musica.play("entradaPirata", true, Musica.volumenMedio);
		AnimacionPirata.pintarPirata(this.tableroPartidaMaquina.getEscena(), frasesPirata, true, this, "pirataInicioPartida");

	}
	
	/**
	 * Shows the player's scene and starts the placement tutorial from step 1, but only if the
	 * tutorial was never finished.
	 */
	private void faseAddBarcos(){
		BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR;
		BattleShip.getGestor().getEngine().setScene(this.nuevaPartidaJugador);
		
		String preference = BattleShip.preferences.getPreference("tutorialFaseAddBarcos");
		
		if(preference.isEmpty()){
			this.pasoTutorial = 1;
			lanzarTutorialFaseAddBarcos();
		}
	}
	
	/**
	 * Builds the placement tutorial on the player's THIRD_LAYER: a dark rectangle that blocks
	 * touches, three images, the looping finger and the continue arrow. It runs on the first
	 * placement phase and on each release of botonInfo, and every run creates new sprites.
	 */
	private void lanzarTutorialFaseAddBarcos(){
		this.tutorialFaseAddBarcos1 = new Sprite(0, 0, BattleShip.getGestor().tutorialFaseAddBarcos1);
		this.tutorialFaseAddBarcos2 = new Sprite(0, 0, BattleShip.getGestor().tutorialFaseAddBarcos2);
		this.tutorialFaseAddBarcos3 = new Sprite(0, 0, BattleShip.getGestor().tutorialFaseAddBarcos3);
		
		// Fondo oscuro.
		this.fondoTutorialAyuda = new Rectangle(0, 0, BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT){
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	               return true;
	           }
	   };
	   this.fondoTutorialAyuda.setColor(0, 0, 0);
	   this.fondoTutorialAyuda.setAlpha(0.8f);
		   
	   // Flecha para continuar el tutorial.
	   this.flechaContinuar = new AnimatedSprite(BattleShip.CAMERA_WIDTH - BattleShip.getGestor().flechaContinuar.getWidth(), 256, BattleShip.getGestor().flechaContinuar){
		    
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	        	
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	        			this.setScale(1.15f);
	        			this.setColor(0.9f, 0.9f, 0.9f);
	        			Musica.play("buttonPress", false);
	        		}
	        		
	        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	        			this.setScale(1.0f);
	        			this.setColor(1, 1, 1);
	        			// Step 2 clears animacionDedoFlag so the finger loop stops after its
	        			// current cycle; step 4 or later hides everything and removes it.
	        			pasoTutorial++;
	        			switch(pasoTutorial){
	        			case 2:
	        				animacionDedoFlag = false;
	        				tutorialFaseAddBarcos1.setVisible(false);
	        				tutorialFaseAddBarcos2.setVisible(true);
	        				break;
	        			case 3:	        				
	        				tutorialFaseAddBarcos2.setVisible(false);
	        				tutorialFaseAddBarcos3.setVisible(true);
	        				break;
	        			default:
	        				tutorialFaseAddBarcos3.setVisible(false);
	        				fondoTutorialAyuda.setVisible(false);
	        				dedoBaja.setVisible(false);
	        				this.setVisible(false);
	        				limpiarRecursosTutorialFaseAddBarcos();
	        			}
	        		}
	        	
	    		return true;
	        }
	   };
	   
	   // The finger is created and the flag set before lanzarAnimacionDedo, which does nothing
	   // when the flag is false.
	   this.dedoBaja = new AnimatedSprite(0, 0, BattleShip.getGestor().dedoBaja);
	   animacionDedoFlag = true;
	   lanzarAnimacionDedo();
       
	   this.tutorialFaseAddBarcos1.setVisible(true);
	   this.tutorialFaseAddBarcos2.setVisible(false);
	   this.tutorialFaseAddBarcos3.setVisible(false);
	   
	   this.flechaContinuar.animate(BattleShip.getGestor().getLongArray(dedoLg), 0, 10, true);
	   
       
	   // Attach order is drawing order: the dark rectangle first, then the images and finger, with
	   // the arrow on top.
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(this.fondoTutorialAyuda);
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(tutorialFaseAddBarcos1);
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(this.dedoBaja);
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(tutorialFaseAddBarcos2);
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(tutorialFaseAddBarcos3);
	   this.nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).attachChild(this.flechaContinuar);

	   
	   this.nuevaPartidaJugador.registerTouchArea(this.fondoTutorialAyuda);
	   this.nuevaPartidaJugador.registerTouchArea(this.flechaContinuar);
	}
	
	/**
	 * One cycle plays three animations on the same sprite, each over tiles 0 to 10, changing its
	 * texture from dedoBaja to dedoArrastra to dedoSube and back. The last listener calls this
	 * method again, so the loop runs until the flag is false at the start of a cycle.
	 */
	private void lanzarAnimacionDedo(){
		if(animacionDedoFlag){
			dedoBaja.animate(BattleShip.getGestor().getLongArray(dedoLg), 0, 10, 0, new AnimatedSprite.IAnimationListener(){
				
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					dedoBaja.setTextureRegion(BattleShip.getGestor().dedoArrastra);
					dedoBaja.animate(BattleShip.getGestor().getLongArray(dedoLg), 0, 10, 0, new AnimatedSprite.IAnimationListener(){
						
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							dedoBaja.setTextureRegion(BattleShip.getGestor().dedoSube);
							dedoBaja.animate(BattleShip.getGestor().getLongArray(dedoLg), 0, 10, 0, new AnimatedSprite.IAnimationListener(){
								
								public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
									dedoBaja.setTextureRegion(BattleShip.getGestor().dedoBaja);
									lanzarAnimacionDedo();
								}});
						}});
				}});
		}
	}
	
	/**
	 * Marks the placement tutorial as seen with "1", so faseAddBarcos skips it in later matches.
	 * Its sprites and touch areas are removed on the update thread.
	 */
	private void limpiarRecursosTutorialFaseAddBarcos(){
		BattleShip.preferences.setPreference("tutorialFaseAddBarcos", "1");
		
		BattleShip.getGestor().runOnUpdateThread(new Runnable(){
		         public void run() {         	
		        	 
		        	   nuevaPartidaJugador.unregisterTouchArea(flechaContinuar);   	   
		        	   nuevaPartidaJugador.unregisterTouchArea(fondoTutorialAyuda);
		        	   
		        	   nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).detachChild(fondoTutorialAyuda);
		        	   nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos1);
		        	   nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).detachChild(dedoBaja);
		        	   nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos2);
		        	   nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).detachChild(tutorialFaseAddBarcos3);
		        	   nuevaPartidaJugador.getChild(BattleShip.THIRD_LAYER).detachChild(flechaContinuar);

		         }});	
	}
	
	/**
	 * The machine's board is painted first. Difficulty 1 uses addRandomBarcos and every other
	 * value uses addRandomBarcosConEspacios.
	 */
	private void faseAddBarcosMaquina(){
		this.tableroPartidaMaquina.pintarTablero();
		if(dificultad == 1){
			this.tableroPartidaMaquina.addRandomBarcos();
		}else{
			this.tableroPartidaMaquina.addRandomBarcosConEspacios();
		}
	}
	
	/**
	 * Queued on the update thread, so the removal runs on a later engine update rather than inside
	 * the check button's touch handler. The pause button stays, and both boards also run
	 * vaciarBotonesQuitarBarcos.
	 */
	private void limpiarPantalla(){
		BattleShip.getGestor().runOnUpdateThread(new Runnable(){
	         public void run() {
	        	    nuevaPartidaJugador.unregisterTouchArea(botonBarco2Posiciones);
		    		nuevaPartidaJugador.unregisterTouchArea(botonBarco3Posiciones);
		    		nuevaPartidaJugador.unregisterTouchArea(botonBarco4Posiciones);
		    		nuevaPartidaJugador.unregisterTouchArea(botonCheck);
		    		nuevaPartidaJugador.unregisterTouchArea(botonHV);
		    		nuevaPartidaJugador.unregisterTouchArea(botonRandom);	    		
		    		nuevaPartidaJugador.unregisterTouchArea(numeroBarcos2TXT);
		    		nuevaPartidaJugador.unregisterTouchArea(numeroBarcos3TXT);
		    		nuevaPartidaJugador.unregisterTouchArea(numeroBarcos4TXT);
		    		nuevaPartidaJugador.unregisterTouchArea(botonInfo);

	        	    nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonBarco2Posiciones);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonBarco3Posiciones);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonBarco4Posiciones);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonHV);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonCheck);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(numeroBarcos2TXT);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(numeroBarcos3TXT);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(numeroBarcos4TXT);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonRandom);
		    		nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonInfo);
		    		
		    		tableroPartidaJugador.vaciarBotonesQuitarBarcos();
		    		tableroPartidaMaquina.vaciarBotonesQuitarBarcos();
	         }
	   });	
	}
	
	/**
	 * Adds the phase-1 controls: a view-switch button on each scene, both status panels and a
	 * second pause button for the machine's scene. It then shows the machine's scene and links
	 * each board to its EstadoPartida.
	 */
	private void addBotones(){	   
	   // añadir boton para cambiar de escena.
	   this.switchScreen1 = new TiledSprite(315, 220, BattleShip.getGestor().cambiarVista){
	        // Both switch buttons decide from gestor.currentScene rather than from the scene they
	        // sit on: from the player's board they go to the machine's, otherwise back to the
	        // player's.
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	           if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	   			this.setScale(1.0f); 			
	   			this.setCurrentTileIndex(0);
	   			if(BattleShip.getGestor().currentScene == BattleShip.escenas.TABLERO_JUGADOR){
	   				BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_MAQUINA;
	   				BattleShip.getGestor().getEngine().setScene(nuevaPartidaMaquina);
	   			}else{
	   				BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR;
	   				BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador);
	   			}
	   		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	   			this.setScale(1.15f);
	   			this.setCurrentTileIndex(1);
	   			Musica.play("buttonPress", false);
	   		}
	           return true;
	        }
	   };
	   this.switchScreen1.setCurrentTileIndex(0);

	   this.nuevaPartidaJugador.registerTouchArea(this.switchScreen1);
	   this.nuevaPartidaJugador.getChild(BattleShip.SECOND_LAYER).attachChild(this.switchScreen1);
	   
	   // añadir boton para cambiar de escena.
	   this.switchScreen2 = new TiledSprite(315, 220, BattleShip.getGestor().cambiarVista2){
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	           if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
	   			this.setScale(1.0f);    			
	   			this.setCurrentTileIndex(0);
	   			if(BattleShip.getGestor().currentScene == BattleShip.escenas.TABLERO_JUGADOR){
	   				BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_MAQUINA;
	   				BattleShip.getGestor().getEngine().setScene(nuevaPartidaMaquina);
	   			}else{
	   				BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR;
	   				BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador);
	   			}
	   		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
	   			this.setScale(1.15f);
	   			this.setCurrentTileIndex(1);
	   			Musica.play("buttonPress", false);
	   		}
	           return true;
	        }
	   };
	   
	   
	   this.switchScreen1.setCurrentTileIndex(0);
	   this.switchScreen2.setCurrentTileIndex(0);
	   this.nuevaPartidaMaquina.registerTouchArea(this.switchScreen2);
	   this.nuevaPartidaMaquina.getChild(BattleShip.SECOND_LAYER).attachChild(this.switchScreen2);
	   
	   
	   // Each panel goes on its own scene with its title and the remaining-ships label.
	   addEstadoPartida(this.nuevaPartidaJugador, this.estadoJugador, new String[]{"Tablero J1", "Barcos restantes: "});
	   addEstadoPartida(this.nuevaPartidaMaquina, this.estadoCPU, new String[]{"Tablero CPU", "Barcos restantes: "});
	   
	   // BOTÓN PAUSA	   
	   this.botonPausa2 = new AnimatedSprite(440, 280, BattleShip.getGestor().botonPausa){
	        // Same behaviour as botonPausa, placed on the machine's scene.
	        @Override
	        public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
	                   final float pTouchAreaLocalX,
	                   final float pTouchAreaLocalY) {
	        	
	        	if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
        			this.setScale(1.15f);
        			this.setColor(0.9f, 0.9f, 0.9f);
        			Musica.play("buttonPress", false);
        		}
	        	
        		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
        			this.setScale(1.0f);
        			this.setColor(1, 1, 1);
        			BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        		}
               return true;
           }
	   };
	   long[] frames = {110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110};
	   this.botonPausa2.setVisible(true);
	   this.botonPausa2.animate(frames, 0, 15, true);
	   this.nuevaPartidaMaquina.registerTouchArea(this.botonPausa2);
	   this.nuevaPartidaMaquina.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonPausa2);
	   
	   // Shooting starts with the machine's board in view.
	   BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_MAQUINA;
	   BattleShip.getGestor().getEngine().setScene(nuevaPartidaMaquina);
	   
	   // setEstado runs after addEstadoPartida has attached both panels.
	   this.tableroPartidaJugador.setEstado(this.estadoJugador);
	   this.tableroPartidaMaquina.setEstado(this.estadoCPU);
	   
	}
	
	/**
	 * Shows the machine's board. When the animations preference is "0", it plays the three-part
	 * "your turn" banner over background1, lasting 840 + 960 + 840 = 2640 ms; each part's listener
	 * hides that part and starts the next. With any other preference value it only switches
	 * scenes.
	 */
	@SuppressWarnings("static-access")
	private void faseTurnoJugador(){
		BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_MAQUINA;
		BattleShip.getGestor().getEngine().setScene(this.nuevaPartidaMaquina);
		
		String preference = BattleShip.preferences.getPreference("animations");
		
		if(preference.equals("0")){
			this.tuTurnoP1.setVisible(false);
			this.tuTurnoP2.setVisible(false);
			this.tuTurnoP3.setVisible(false);
			
			Musica.play("vientoTurnos", false);
			Musica.play("maderaTurnos", false);			
			
			this.tuTurnoP1.animate(this.duracionFrames, 0, 6, 0, new AnimatedSprite.IAnimationListener(){
			
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					tuTurnoP1.setVisible(false);
					
					// Eight 120 ms entries for tiles 0 to 7.
					long[] durationFrames = {120, 120, 120, 120, 120, 120, 120, 120};			
					tuTurnoP2.animate(durationFrames, 0, 7, 0, new AnimatedSprite.IAnimationListener(){
					
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							tuTurnoP2.setVisible(false);
							
							long[] durationFrames2 = {120, 120, 120, 120, 120, 120, 120};
							tuTurnoP3.animate(durationFrames2, 0, 6, 0, new AnimatedSprite.IAnimationListener(){
							
								public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
									tuTurnoP3.setVisible(false);
									
									tuTurnoP1.setVisible(false);
									tuTurnoP2.setVisible(false);
									background1.setVisible(false);
									
									// stopAnimation(0) and setInitialPosition return each part to
									// its first tile and start position, so the next turn replays
									// from the start.
									tuTurnoP3.stopAnimation(0);
									tuTurnoP2.stopAnimation(0);
									tuTurnoP1.stopAnimation(0);
									
									tuTurnoP3.setInitialPosition();
									tuTurnoP2.setInitialPosition();
									tuTurnoP1.setInitialPosition();
									
									Musica.pararSonidosTirada();
									Musica.stop("vientoTurnos");
									Musica.stop("maderaTurnos");
								}
								
							});
							// Each part is made visible right after its animate call, so it
							// appears as it starts.
							tuTurnoP3.setVisible(true);
						}
						
					});
					
					tuTurnoP2.setVisible(true);
				}
				
			});
			
			background1.setVisible(true);
			tuTurnoP1.setVisible(true);
		}
	}
	
	/**
	 * Shows the player's board. It either plays the three-part rival banner, whose last listener
	 * fires tiradaMaquina, or shoots at once when the animations preference is not "0".
	 * background2 stays visible during the banner so a tap can skip it.
	 */
	@SuppressWarnings("static-access")
	private void faseTurnoMaquina(){
		BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR;
		BattleShip.getGestor().getEngine().setScene(this.nuevaPartidaJugador);

		String preference = BattleShip.preferences.getPreference("animations");
		
		if(preference.equals("0")){
			this.turnoRivalP1.setVisible(false);
			this.turnoRivalP2.setVisible(false);
			this.turnoRivalP3.setVisible(false);
			
			Musica.play("vientoTurnos", false);
			Musica.play("maderaTurnos", false);
			
			this.turnoRivalP1.animate(this.duracionFrames, 0, 6, 0, new AnimatedSprite.IAnimationListener(){
			
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					turnoRivalP1.setVisible(false);
					
			    	long[] durationFrames = {120, 120, 120, 120, 120, 120, 120, 120};			
			    	turnoRivalP2.animate(durationFrames, 0, 7, 0, new AnimatedSprite.IAnimationListener(){
					
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							
							turnoRivalP2.setVisible(false);
					    	
					    	long[] durationFrames2 = {120, 120, 120, 120, 120, 120, 120};
					    	turnoRivalP3.animate(durationFrames2, 0, 6, 0, new AnimatedSprite.IAnimationListener(){
							
								public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
									Musica.pararSonidosTirada();
									Musica.stop("vientoTurnos");
									Musica.stop("maderaTurnos");
						            tiradaMaquina();
								}

							});
					    	turnoRivalP3.setVisible(true);
						}

					});
			    	turnoRivalP2.setVisible(true);
				}
				
			});
			
			background2.setVisible(true);
			turnoRivalP1.setVisible(true);
		}else{
			this.tiradaMaquina();
		}
	}
	
	/**
	 * Clears the rival banner when animations are on, makes one machine shot and schedules the
	 * player's next turn. It is reached from the banner's end, from a tap on background2, or
	 * directly from faseTurnoMaquina.
	 */
	public void tiradaMaquina(){
		String preference = BattleShip.preferences.getPreference("animations");
		
		if(preference.equals("0")){
			this.turnoRivalP1.setVisible(false);
			this.turnoRivalP2.setVisible(false);
			this.turnoRivalP3.setVisible(false);
			this.background2.setVisible(false);
			turnoRivalP1.stopAnimation(0);
	    	turnoRivalP2.stopAnimation(0);
	    	turnoRivalP3.stopAnimation(0);
			turnoRivalP1.setInitialPosition();
			turnoRivalP2.setInitialPosition();
			turnoRivalP3.setInitialPosition();
		}
		
		// Difficulty 1 uses getMovimientoFacil, and 2 to 4 pass their level to getMovimiento; the
		// returned move fires with tirada(true). Any other value makes no shot but still schedules
		// phase 2.
		switch(this.dificultad){
		case 1:
			inteligencia.getMovimientoFacil(0, 0).tirada(true);
			break;
		case 2:
			inteligencia.getMovimiento(0, 0, 2).tirada(true);
			break;
		case 3:
			inteligencia.getMovimiento(0, 0, 3).tirada(true);
			break;
		case 4:
			inteligencia.getMovimiento(0, 0, 4).tirada(true);
			break;
		}
		
		// Tras 2 segundos se pasa a la fase 2 (turno del jugador).
		
		new Thread(new Runnable() {
			
			public void run() {
				try {
					// Sleeping on this side thread keeps the update thread running, so the shot's
					// result stays on screen while the game waits.
					Thread.sleep(2000);
					// The next phase changes scenes and sprites, so it runs on the update thread.
					BattleShip.getGestor().runOnUpdateThread(new Runnable() {
						public void run() {
							fasesPartida(2);
						}
					});
					this.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public int getSizeBarco(){
		// Checks the flags in the order 2, 3, 4, so a set size-2 flag wins over the others, and
		// returns 0 when none is set.
		if(this.botonPulsadoAddBarcos2Pos){
			return 2;
		}else{
			if(this.botonPulsadoAddBarcos3Pos){ 
				return 3;
			}else{
				if(this.botonPulsadoAddBarcos4Pos){
					return 4;
				}else{
					return 0;
				}
			}
		}
	}
	
	/**
	 * getFaseJuego returns the phase last stored by fasesPartida, including 4 after a match ends.
	 */
	@Override
	public int getFaseJuego(){
		return this.fase;
	}

	/**
	 * Entry into phase 0, called from the last intro animation listener.
	 */
	public void iniciarPartida() {
		this.fasesPartida(0);
	}
	
	// true (HORIZONTAL) y false (VERTICAL)
	public boolean getHV(){
		return elegirHV;
	}
	
	/**
	 * Tells whether any ship of a size is still available to place.
	 */
	public boolean quedanBarcos(int sizeBarco){
		// numeroBarcosN - 1 >= 0 is the same as a count of at least 1; sizes other than 2, 3 or 4
		// give false.
		switch(sizeBarco){
		
		case 2:
			if(this.numeroBarcos2 - 1 >= 0){
				return true;
			}
			break;
		case 3:
			if(this.numeroBarcos3 - 1 >= 0){
				return true;
			}
			break;
		case 4:
			if(this.numeroBarcos4 - 1 >= 0){
				return true;
			}
			break;
		}
		return false;		
	}
	
	/**
	 * Takes one ship of the given size off its counter and label. From the starting 3, 2 and 1 it
	 * takes six calls (three for size 2, two for size 3, one for size 4) to reach zero. Another
	 * size changes no counter but still runs the final check.
	 */
	public void restarBarco(int sizeBarco){
		
		switch(sizeBarco){		
		case 2:
			this.numeroBarcos2--;
			this.numeroBarcos2TXT.setText(numeroBarcos2+" x ");
			break;
		case 3:
			this.numeroBarcos3--;
			this.numeroBarcos3TXT.setText(numeroBarcos3+" x ");
			break;
		case 4:
			this.numeroBarcos4--;
			this.numeroBarcos4TXT.setText(numeroBarcos4+" x ");
			break;
		}		
		
		// The check button appears only when all three counters are exactly 0.
		if(this.numeroBarcos4 == 0 && this.numeroBarcos3 == 0 && this.numeroBarcos2 == 0){
			this.botonCheck.setVisible(true);
		}
	}
	
	/**
	 * Puts one ship of the given size back and always hides the check button.
	 */
	public void sumarBarco(int sizeBarco){
		
		switch(sizeBarco){		
		case 2:
			this.numeroBarcos2++;
			this.numeroBarcos2TXT.setText(numeroBarcos2+" x ");
			break;
		case 3:
			this.numeroBarcos3++;
			this.numeroBarcos3TXT.setText(numeroBarcos3+" x ");
			break;
		case 4:
			this.numeroBarcos4++;
			this.numeroBarcos4TXT.setText(numeroBarcos4+" x ");
			break;
		}			
		this.botonCheck.setVisible(false);
		
		// When the counts are back to the full 3, 2 and 1, the whole placement is reset: the board
		// is emptied, turno set true and the random button returned to tile 0.
		if(this.numeroBarcos4 == 1 && this.numeroBarcos3 == 2 && this.numeroBarcos2 == 3){
			botonRandom.setColor(1, 1, 1);
			tableroPartidaJugador.vaciarBarcos();
			turno = true;
			botonRandom.setCurrentTileIndex(0);
			botonCheck.setVisible(false);
		}
		
	}
	
	public int getNumeroBarcos2(){
		return this.numeroBarcos2;
	}
	
	public int getNumeroBarcos3(){
		return this.numeroBarcos3;
	}
	
	public int getNumeroBarcos4(){
		return this.numeroBarcos4;
	}

	/**
	 * The machine's cells become touch areas only in phase 1, so they cannot be shot at during
	 * placement.
	 */
	public void registrarCasillasTableroMaquina() {
		this.tableroPartidaMaquina.registrarCasillas();
	}
	
	public boolean getTurno() {
		return turno;
	}
	
	/**
	 * Flips turno; getTurno exposes the current value.
	 */
	public void cambiarTurno(){
		this.turno = !this.turno;
	}
	
	/**
	 * The board passed in is taken as the loser. The player's board means a defeat with mocking
	 * lines; any other board means a win, which sets ganador and adds 1, 5, 10 or 15 doblones by
	 * difficulty. Both paths stop all music and show the pirate on that board's scene, naming
	 * pirataFinPartida.
	 */
	public void finalizarPartida(Tablero tablero){
		
		if(tablero == this.tableroPartidaJugador){
			// El jugador ha perdido, sale el pirata animado.	
			String[] frasesPirata = new String[4];
			switch(dificultad){
			case 1:
				frasesPirata[0] = "JAJAJA";
				frasesPirata[1] = "Mejor que lo dejes"; 
				frasesPirata[2] = "Dedícate a otra cosa";
				frasesPirata[3] = "Prueba el parchís";
				break;
			case 2:
				frasesPirata[0] = "JAJAJA";
				frasesPirata[1] = "Deberías de aprender"; 
				frasesPirata[2] = "a colocar los barcos"; 
				frasesPirata[3] = "tu nivel es el muy fácil";
				break;
			case 3:
				frasesPirata[0] = "JAJAJA";
				frasesPirata[1] = "Podías haber ganado";
				frasesPirata[2] = "Si te hubiese dicho"; 
				frasesPirata[3] = "donde estaban mis barcos"; 
				break;
			case 4:
				frasesPirata[0] = "JAJAJA";
				frasesPirata[1] = "¿en algún momento pensaste";
				frasesPirata[2] = "que me dejaría ganar?";
				frasesPirata[3] = "Noob"; 
				break;
			}
			Musica.stopAll();
			Musica.play("partidaPerdida", true, Musica.volumenMedio);
			
			AnimacionPirata.pintarPirata(tablero.getEscena(), frasesPirata, true, this, "pirataFinPartida");

		}else{
			// El jugador ha ganado, sale el pirata animado.		
			ganador = true;
			
			String[] frasesPirata = new String[4];
			
			switch(dificultad){
			case 1:
				frasesPirata[0] = "%$!&%$#!";
				frasesPirata[1] = "La suerte del novato"; 
				frasesPirata[2] = "Aquí tienes el doblón";
				frasesPirata[3] = "Lo prometido es deuda";
				Puntuacion.addDoblones(1);
				break;
			case 2:
				frasesPirata[0] = "%$!&%$#!";
				frasesPirata[1] = "Nunca imaginé que"; 
				frasesPirata[2] = "pudieras conseguirlo"; 
				frasesPirata[3] = "Aquí tienes tus 5 doblones";
				Puntuacion.addDoblones(5);
				break;
			case 3:
				frasesPirata[0] = "%$!&%$#!";
				frasesPirata[1] = "Vas progresando";
				frasesPirata[2] = "Podrías subir el nivel"; 
				frasesPirata[3] = "Aquí tienes tus 10 doblones";
				Puntuacion.addDoblones(10);
				break;
			case 4:
				frasesPirata[0] = "%$!&%$#!";
				frasesPirata[1] = "No puede ser"; 
				frasesPirata[2] = "Estás chetado"; 
				frasesPirata[3] = "Aquí tienes tus 15 doblones";
				Puntuacion.addDoblones(15);
				break;
			}
			
			Musica.stopAll();
			Musica.play("partidaGanada", true, Musica.volumenMedio);
			
			AnimacionPirata.pintarPirata(tablero.getEscena(), frasesPirata, true, this, "pirataFinPartida");
			
		}
		// Phase 4 has no case in fasesPartida, so this call only records fase = 4.
		this.fasesPartida(4);
	}
	
	/**
	 * Runs when the opening taunt ends: it starts the first player turn, fades the entrance music
	 * and loops a random game song.
	 */
	public void pirataInicioPartida(){
		fasesPartida(2);
		Musica.pauseSoft("entradaPirata");
		Musica.play(Musica.getRandomGameSong(), true, Musica.volumenMedio);
	}
	
	public Scene getEscenaPartidaJugador(){
		return this.nuevaPartidaJugador;
	}
	
	/**
	 * Replaces only the reference; sprites and touch areas already attached to the old scene stay
	 * there.
	 */
	public void setEscenaPartidaJugador(Scene nuevaEscena){
		this.nuevaPartidaJugador = nuevaEscena; 
	}
	
	public Scene getEscenaPartidaMaquina(){
		return this.nuevaPartidaMaquina;
	}
	
	public void setEscenaPartidaMaquina(Scene nuevaEscena){
		this.nuevaPartidaMaquina = nuevaEscena; 
	}

	/**
	 * Shown on the machine's scene after a win: the shadow plays once while the coin loops.
	 * Releasing the coin plays its exit once and hides both sprites, then after 500 ms on a side
	 * thread queues liberarRecursosPartida on the update thread.
	 */
	public void lanzarAnimacionDoblones(){
	
		this.sombraDoblon = new AnimatedSprite(0, 0, BattleShip.getGestor().sombraDoblon);
		this.contoneoDoblon = new AnimatedSprite(0, 0, BattleShip.getGestor().contoneoDoblon){
	        
		       @Override
		       public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
		                  final float pTouchAreaLocalX,
		                  final float pTouchAreaLocalY) {
			        
		    	    if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			        	this.setScale(1.1f);
			        	Musica.play("doblon", false, Musica.volumenAlto);
			        }
		    	    if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			        	this.setScale(1.0f);
			        	// The texture changes to salidaDoblon before animate, so the exit frames
			        	// play on the same sprite and touch area.
			        	this.setTextureRegion(BattleShip.getGestor().salidaDoblon);
			        	this.animate(BattleShip.getGestor().getLongArray(sombraDoblonLg), 0, 10, 0,
			        		new AnimatedSprite.IAnimationListener(){

							
								public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
									// Sale la animación del doblón cayendo en el cofre y se saldrá de la escena.
									contoneoDoblon.setVisible(false);
									sombraDoblon.setVisible(false);
									new Thread(
											new Runnable() {
												
												public void run() {
													try {
														Thread.sleep(500);
														// The menu is shown and the game freed on the update thread.
														BattleShip.getGestor().runOnUpdateThread(new Runnable() {
															public void run() {
																liberarRecursosPartida();
															}
														});
														this.finalize();
													} catch (Throwable e) {
														e.printStackTrace();
													}
												}
											}).start();
								}
							
			        	});
			        }
		           return true;
		       }
		};	
		// The shadow plays once (loop count 0) while the coin wobble loops until it is tapped.
		this.sombraDoblon.animate(BattleShip.getGestor().getLongArray(sombraDoblonLg), 0, 10, 0);
		this.contoneoDoblon.animate(BattleShip.getGestor().getLongArray(sombraDoblonLg), 0, 10, true);
		
		this.nuevaPartidaMaquina.getChild(BattleShip.SECOND_LAYER).attachChild(sombraDoblon);
		this.nuevaPartidaMaquina.registerTouchArea(sombraDoblon);
		this.nuevaPartidaMaquina.getChild(BattleShip.SECOND_LAYER).attachChild(contoneoDoblon);
		this.nuevaPartidaMaquina.registerTouchArea(contoneoDoblon);
	}
	
	/**
	 * After a win the player must tap the doubloon before leaving; after a loss the match ends at
	 * once.
	 */
	public void pirataFinPartida(){		
		
		if(ganador){
			lanzarAnimacionDoblones();
		}else{
			liberarRecursosPartida();
		}		
	}

	/**
	 * No action in a match against the CPU.
	 */
	public void pirataAceptarDuelo(String playerA, String playerB){
		
	}
	
	/**
	 * No action in a match against the CPU.
	 */
	public void pirataComprarNivel(String playerA){
		
	}

	/**
	 * Returns to the main menu: it switches the music and refreshes the doubloon count so a reward
	 * just paid shows up. It then sets the menu scene and, as the last step, hands this match to
	 * BattleShip.liberarMemoriaPartida.
	 */
	public void liberarRecursosPartida(){
		Musica.stopAll();
		Musica.play("menuPrincipal", true);
		BattleShip.getGestor().menuP.updateDoblones();
		BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
		BattleShip.getGestor().currentScene = BattleShip.escenas.MENU_PRINCIPAL;
		BattleShip.liberarMemoriaPartida(this);
	}	
}
