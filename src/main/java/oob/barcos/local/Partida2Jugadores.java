/*
 * Runs a local two-player battleship game on one device, using four scenes: each player has an
 * own-board scene, used first for placing ships, and a scene with a board to shoot at. The
 * constructor builds the scenes and boards and chains three map animations that end by painting
 * player 1's board and building the placement menu through pintarMenuJuego. Player 1's check
 * button clears that menu, replays the map animations on player 2's scene and builds the same menu
 * there, reusing the same widget fields and ship counters. Player 2's check calls fasesPartida(1),
 * which adds the view-switch and pause buttons, copies each fleet onto the opponent's shooting
 * board, builds the turn overlays and enters phase 5. restarBarco and sumarBarco keep the
 * counters, their labels and the check button in step, and the finalizarPartida and
 * pirataFinPartida hooks lead back to the main menu.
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
import oob.barcos.utils.Preferences;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Implements Partida's callbacks for phases, ship counters and the pirate hooks;
 * pirataInicioPartida, pirataAceptarDuelo and pirataComprarNivel have empty bodies here.
 */
public class Partida2Jugadores extends Partida {

	/** Menu lateral del juego */
	
	// Huecos de barcos para ir rellenandolos con barcos
	private AnimatedSprite botonBarco2Posiciones, botonBarco3Posiciones,
			botonBarco4Posiciones;
	/**
	 * botonRandom either fills the board at random or resets it, depending on the board state;
	 * botonCheck confirms a placement and is shown only while every counter is zero.
	 */
	private TiledSprite botonRandom, botonCheck;
	// Imagen Horizontal o Vertical
	private AnimatedSprite botonHV;
	// Pausa
	private AnimatedSprite botonPausa, botonPausa12, botonPausa22;
	
	/**
	 * The map opening and burning stages, played one after another before each placement menu;
	 * player 2 gets fresh instances of all three.
	 */
	private AnimatedSprite abrirMapa, mapaQuemado1, mapaQuemado2;

	/** Indicadores del nº de barcos que debes ir poniendo en las casillas */
	private ChangeableText numeroBarcos2TXT, numeroBarcos3TXT, numeroBarcos4TXT;

	/** Background negro para las transiciones de turnos */
	private Rectangle background1;
	/**
	 * Dark overlays behind the turn banners: background1 belongs to player 1's shooting scene and
	 * background2 to player 2's.
	 */
	private Rectangle background2;

	/** Elementos a acoplar en la pantalla */
	private TiledSprite switchScreen11, switchScreen12;
	/**
	 * switchScreenX1 sits on player X's own-board scene and switchScreenX2 on that player's
	 * shooting scene; both toggle between the same two scenes.
	 */
	private TiledSprite switchScreen21, switchScreen22;

	/** Variables animacion transiciones de turnos */
	private AnimatedSprite turnoJ1P1, turnoJ1P2, turnoJ1P3, turnoJ2P1,
			turnoJ2P2, turnoJ2P3;

	/**
	 * Seven 120 ms durations for frames 0 to 6 of the first banner part; the second and third
	 * parts build their own arrays.
	 */
	private long duracionFrames[] = { 120, 120, 120, 120, 120, 120, 120 };

	/**************************************************************************************************************/
	/**************************************************************************************************************/

	/** Escenas de cada jugador */
	private Scene nuevaPartidaJugador1;
	/**
	 * Own-board scenes: each first holds that player's placement menu and later their status panel
	 * and view switch.
	 */
	private Scene nuevaPartidaJugador2;

	/** Escenas donde pinchar de cada jugador */
	private Scene nuevaPartidaDondePinchaJugador1;
	/**
	 * Scenes holding the board each player shoots at; the board background is attached to these in
	 * the constructor.
	 */
	private Scene nuevaPartidaDondePinchaJugador2;

	/** Tablero de juego */
	private Tablero tableroPartidaJugador1;
	private Tablero tableroPartidaJugador2;

	/** Tablero donde pinchar */
	private Tablero tableroDondePinchaJugador1;
	/**
	 * Shooting boards: in fasesPartida(1) tableroDondePinchaJugador1 receives a copy of player 2's
	 * fleet and tableroDondePinchaJugador2 a copy of player 1's.
	 */
	private Tablero tableroDondePinchaJugador2;

	/** Variables para utilizarlas como referencia durante la partida */
	private int fase;
	/**
	 * Flags read by getSizeBarco in the order 2, 3, 4; the constructor and both cleanup methods
	 * set them to false.
	 */
	private boolean botonPulsadoAddBarcos2Pos;
	private boolean botonPulsadoAddBarcos3Pos;
	private boolean botonPulsadoAddBarcos4Pos;
	/**
	 * true places ships horizontally and false vertically; botonHV flips it, the drag handlers
	 * read it through getHV and pass it to addBarco.
	 */
	private boolean elegirHV;

	/** Número de barcos a poner por jugador del 2,3 y 4 posiciones */
	private int numeroBarcos2;
	/**
	 * Ships the current player still has to place. They start at 3, 2 and 1, go down in
	 * restarBarco and up in sumarBarco, and are reset to those values between players and when a
	 * board is reset.
	 */
	private int numeroBarcos3;
	private int numeroBarcos4;

	/**
	 * Cuando es true este será el turno del jugador 1, y cuando sea false tocará
	 * al jugador 2
	 */
	private boolean turnoPonerBarcos;
	
	/**
	 * Consulted for the "animations" entry each time a turn starts.
	 */
	private Preferences preferences;
	
	/**
	 * One status panel per scene; addBotonesJugador1 and addBotonesJugador2 attach them and pass
	 * them to the boards.
	 */
	private EstadoPartida estadoJ1_1, estadoJ1_2, estadoJ2_1, estadoJ2_2;

	/**
	 * Builds the four scenes and their boards, sets the counters and starts player 1's intro
	 * animation. The engine does not show anything yet: iniciarPartida has to be called to switch
	 * to player 1's scene.
	 */
	public Partida2Jugadores() {
		super();
		// Inicializamos todos los componentes de una partida de 2 jugadores

		this.nuevaPartidaJugador1 = new Scene();
		// With front-to-back traversal the most recently registered touch area is offered a touch
		// first, which lets the overlays registered last in the game take touches before the
		// cells.
		this.nuevaPartidaJugador1.setOnAreaTouchTraversalFrontToBack();

		// Creamos las 3 capas para atachar los elementos en orden
		this.nuevaPartidaJugador1.attachChild(new Entity());
		// Children are drawn in attach order, so anything placed in a later entity covers what is
		// in the earlier ones; these entities must exist before any getChild layer lookup.
		this.nuevaPartidaJugador1.attachChild(new Entity());
		this.nuevaPartidaJugador1.attachChild(new Entity());

		this.nuevaPartidaJugador2 = new Scene();
		this.nuevaPartidaJugador2.setOnAreaTouchTraversalFrontToBack();

		// Creamos las 3 capas para atachar los elementos en orden
		this.nuevaPartidaJugador2.attachChild(new Entity());
		this.nuevaPartidaJugador2.attachChild(new Entity());
		this.nuevaPartidaJugador2.attachChild(new Entity());

		this.nuevaPartidaDondePinchaJugador1 = new Scene();
		this.nuevaPartidaDondePinchaJugador1.setOnAreaTouchTraversalFrontToBack();

		// Creamos las 3 capas para atachar los elementos en orden
		this.nuevaPartidaDondePinchaJugador1.attachChild(new Entity());
		this.nuevaPartidaDondePinchaJugador1.attachChild(new Entity());
		this.nuevaPartidaDondePinchaJugador1.attachChild(new Entity());

		this.nuevaPartidaDondePinchaJugador2 = new Scene();
		this.nuevaPartidaDondePinchaJugador2.setOnAreaTouchTraversalFrontToBack();

		// Creamos las 3 capas para atachar los elementos en orden
		this.nuevaPartidaDondePinchaJugador2.attachChild(new Entity());
		this.nuevaPartidaDondePinchaJugador2.attachChild(new Entity());
		this.nuevaPartidaDondePinchaJugador2.attachChild(new Entity());

		// Each board receives the scene it draws on and this game as its Partida; the own boards
		// take placement and shots, and the shooting boards get the copied fleets.
		this.tableroPartidaJugador1 = new Tablero(
				this.nuevaPartidaJugador1, this);
		this.tableroPartidaJugador2 = new Tablero(
				this.nuevaPartidaJugador2, this);

		this.tableroDondePinchaJugador1 = new Tablero(
				this.nuevaPartidaDondePinchaJugador1, this);
		this.tableroDondePinchaJugador2 = new Tablero(
				this.nuevaPartidaDondePinchaJugador2, this);

		// Phase 0 is the placement phase; fasesPartida overwrites this field on every call.
		this.fase = 0;
		this.botonPulsadoAddBarcos2Pos = false;
		this.botonPulsadoAddBarcos3Pos = false;
		this.botonPulsadoAddBarcos4Pos = false;
		this.elegirHV = true;
		// Per player: three two-cell ships, two three-cell ships and one four-cell ship, six ships
		// in all.
		this.numeroBarcos2 = 3;
		this.numeroBarcos3 = 2;
		this.numeroBarcos4 = 1;
		this.turnoPonerBarcos = true;
		this.preferences = BattleShip.preferences;

		/**************************************************************************************************************/
		// Creamos el fondo del tablero

		super.createMenuScene();

		// Centers the board background on the camera, e.g. a 320-wide image on a 480-wide camera
		// gives boardX = (480 - 320) / 2 = 80; integer division drops a half pixel.
		int boardX = (BattleShip.CAMERA_WIDTH - BattleShip.getGestor()
				.backgroundTableroFront.getWidth()) / 2;
		int boardY = (BattleShip.CAMERA_HEIGHT - BattleShip.getGestor()
				.backgroundTableroFront.getHeight()) / 2;
		Sprite fondoTablero1 = new Sprite(boardX, boardY, BattleShip.getGestor().backgroundTableroFront);
		Sprite fondoTablero2 = new Sprite(boardX, boardY, BattleShip.getGestor().backgroundTableroFront);

		// The background goes only on the two shooting scenes; the own-board scenes get the map
		// animation sprites on their first layer instead.
		this.nuevaPartidaDondePinchaJugador1.getChild(BattleShip.FIRST_LAYER)
				.attachChild(fondoTablero1);
		this.nuevaPartidaDondePinchaJugador2.getChild(BattleShip.FIRST_LAYER)
				.attachChild(fondoTablero2);
		
		// Cargamos la animación de apertura y quemado del mapa
		this.abrirMapa = new AnimatedSprite(0f,0f, BattleShip.getGestor().abrirMapa);
		this.mapaQuemado1 = new AnimatedSprite(0f,0f, BattleShip.getGestor().mapaQuemado1);
		this.mapaQuemado2 = new AnimatedSprite(0f,0f, BattleShip.getGestor().mapaQuemado2);
		// Only the opening roll starts visible; each burning stage is shown when the stage before
		// it ends.
		this.abrirMapa.setVisible(true);
		this.mapaQuemado1.setVisible(false);
		this.mapaQuemado2.setVisible(false);
		
		// Ten 110 ms durations for frames 0 to 9, about 1.1 s; a loop count of 0 plays the range
		// once and then calls the listener.
		long durationFrames[] = { 110, 110, 110, 110, 110, 110, 110, 110, 110, 110 };
		Musica.stopAll();
		Musica.play("rolloMapa", true, Musica.volumenBajo);
		// The listeners form a chain: roll, first burn, second burn, and only after the last one
		// are the boards painted and the menu built. No placement button exists before then.
		this.abrirMapa.animate(durationFrames, 0, 9, 0,
				new AnimatedSprite.IAnimationListener() {
					public void onAnimationEnd(
							AnimatedSprite EndedAnimatedSprite) {					
						// Twelve durations for frames 0 to 11, 1.32 s; the burn sound replaces the
						// roll loop at the same time.
						long durationFrames2[] = { 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110 };
						abrirMapa.setVisible(false);
						mapaQuemado1.setVisible(true);
						Musica.stopAll();
						Musica.play("mapaQuemado", true, Musica.volumenBajo);
						mapaQuemado1.animate(durationFrames2, 0, 11, 0,
								new AnimatedSprite.IAnimationListener() {
									public void onAnimationEnd(
											AnimatedSprite EndedAnimatedSprite2) {					
										// Eight durations for frames 0 to 7, 0.88 s, the last
										// stage.
										long durationFrames3[] = { 110, 110, 110, 110, 110, 110, 110, 110 };
										mapaQuemado1.setVisible(false);
										mapaQuemado2.setVisible(true);
										mapaQuemado2.animate(durationFrames3, 0, 7, 0,
												new AnimatedSprite.IAnimationListener() {
													public void onAnimationEnd(
															AnimatedSprite EndedAnimatedSprite3) {
														// After the last stage the placement music starts,
														// player 1's board and player 2's shooting board are
														// painted, and the menu is built on player 1's
														// scene.
														Musica.stopAll();
														Musica.play("olasPartida", true, Musica.volumenBajo);
														Musica.play("faseAddBarcos", true, Musica.volumenMedio);
														tableroPartidaJugador1.pintarTablero();
														tableroDondePinchaJugador2.pintarTablero();
														pintarMenuJuego(tableroPartidaJugador1,tableroDondePinchaJugador2, 
																nuevaPartidaJugador1);										
													}
												});
										
										
									}
								});
							}
						});
		// All three stages go on the first layer, so the menu later attached to the second layer
		// draws over them.
		this.nuevaPartidaJugador1.getChild(BattleShip.FIRST_LAYER).attachChild(abrirMapa);
		this.nuevaPartidaJugador1.getChild(BattleShip.FIRST_LAYER).attachChild(mapaQuemado1);
		this.nuevaPartidaJugador1.getChild(BattleShip.FIRST_LAYER).attachChild(mapaQuemado2);

		/**************************************************************************************************************/
		// Creamos el estado de la partida

		estadoJ1_1 = new EstadoPartida();
		// Each EstadoPartida is created now but shown only from phase 1 onward.
		estadoJ1_2 = new EstadoPartida();
		estadoJ2_1 = new EstadoPartida();
		estadoJ2_2 = new EstadoPartida();			
	}

	/**
	 * Builds one player's placement menu on escena: three draggable ship sprites with counter
	 * labels, the orientation toggle, the check and random buttons, and a pause button.
	 * tableroJuego is the board ships are dropped on; tableroDondePincha is the opponent's
	 * shooting board, which a reset also empties. Each call overwrites the widget fields, so
	 * limpiarPantallaJugador1 must run while they still hold player 1's widgets. botonPausa12 and
	 * botonPausa22 are also created here, so addBotonesJugador1 and addBotonesJugador2 must run
	 * after this.
	 */
	protected void pintarMenuJuego(Tablero tableroJuego, Tablero tableroDondePincha, final Scene escena) {
		/**************************************************************************************************************/
		// Creamos el objeto para el número de barcos de 2 posiciones

		this.numeroBarcos2TXT = new ChangeableText(325, 80,
				BattleShip.getGestor().textoNumeroBarcos, numeroBarcos2 + " x ",
				(numeroBarcos2 + " x ").length());

		// The label above is sized to its first text, 4 characters for "3 x ". This sprite is the
		// draggable two-cell ship, and its home slot is (355, 75).
		this.botonBarco2Posiciones = new AnimatedSprite(355, 75,
				BattleShip.getGestor().botonBarco2Posiciones) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Dragging works only while quedanBarcos(2) is true, that is, while numeroBarcos2
				// is at least 1.
				if (quedanBarcos(2)) {
					// Both branches center the sprite on the finger; vertical mode also turns it
					// 90 degrees, and only a release puts the rotation back to 0.
					if (getHV()) {
						this.setPosition(
								pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent
										.getY()
										- this.getHeight() / 2);
					} else {
						this.setPosition(
								pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent
										.getY()
										- this.getHeight() / 2);
						this.setRotation(90f);
					}
					// The pick-up sound plays once, on the first touch.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						Musica
								.play("shipDragStart", false,
										Musica.volumenAlto);
					}
					// On release the cells are scanned with z as the outer index and i as the
					// inner one. The first cell whose square overlaps the sprite is passed to
					// addBarco as the anchor, with length 2 and the current orientation.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
							&& quedanBarcos(2)) {
						/** Dejamos el barco de 2 posiciones en el tablero */

						for (int z = 0; z < Tablero.getSizeTablero(); z++) {
							for (int i = 0; i < Tablero.getSizeTablero(); i++) {
								if (this.collidesWith(tableroJuego.getCasilla(z, i).getCuadrado())) {
									// The result of addBarco only decides whether the splash sound
									// plays; the sprite goes home either way, so a placement that
									// addBarco turns down just snaps back.
									if (tableroJuego.addBarco(tableroJuego.getCasilla(z, i).getFila(),
											tableroJuego.getCasilla(z, i).getColumna(), 2, elegirHV, true)) {
										// Sonido de barco en el agua
										Musica.play("shipDragEnd", false,
												Musica.volumenAlto);
									}
									this.setPosition(355, 75);
									this.setRotation(0f);
									// Shows tile 1 on the random button, the same tile it shows
									// after a random fill.
									botonRandom.setCurrentTileIndex(1);
									return true;
								}
							}
						}
						// No cell overlapped, so the ship returns unrotated to its slot.
						this.setPosition(355, 75);
						this.setRotation(0f);
					}
				}
				// The touch is always consumed, even when no ship of this size is left.
				return true;
			}
		};
		// The sprite is set to plain white, so its texture shows with no tint.
		this.botonBarco2Posiciones.setColor(1f, 1f, 1f);
		// Registration makes the sprite receive touches; attaching it makes it draw.
		escena.registerTouchArea(botonBarco2Posiciones);
		escena.getChild(BattleShip.SECOND_LAYER).attachChild(botonBarco2Posiciones);

		escena.getChild(BattleShip.SECOND_LAYER).attachChild(numeroBarcos2TXT);

		/**************************************************************************************************************/
		// Creamos el objeto para el número de barcos de 3 posiciones

		this.numeroBarcos3TXT = new ChangeableText(325, 130,
				BattleShip.getGestor().textoNumeroBarcos, numeroBarcos3 + " x ",
				(numeroBarcos3 + " x ").length());

		// The same drag and drop as the two-cell ship, with length 3, counter numeroBarcos3 and
		// home slot (355, 125).
		this.botonBarco3Posiciones = new AnimatedSprite(355, 125, BattleShip
				.getGestor().botonBarco3Posiciones) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (quedanBarcos(3)) {
					if (getHV()) {
						this.setPosition(
								pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent
										.getY()
										- this.getHeight() / 2);
					} else {
						this.setPosition(
								pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent
										.getY()
										- this.getHeight() / 2);
						this.setRotation(90f);
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						Musica
								.play("shipDragStart", false,
										Musica.volumenAlto);
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && quedanBarcos(3)) {
						/** Dejamos el barco de 3 posiciones en el tablero */

						for (int z = 0; z < Tablero.getSizeTablero(); z++) {
							for (int i = 0; i < Tablero.getSizeTablero(); i++) {
								if (this.collidesWith(tableroJuego.getCasilla(z, i).getCuadrado())) {
									if (tableroJuego.addBarco(tableroJuego.getCasilla(z, i).getFila(),
											tableroJuego.getCasilla(z, i).getColumna(), 3, elegirHV, true)) {
										// Sonido de barco en el agua
										Musica.play("shipDragEnd", false,
												Musica.volumenAlto);
									}
									this.setPosition(355, 125);
									this.setRotation(0f);
									botonRandom.setCurrentTileIndex(1);
									return true;
								}
							}
						}
						this.setPosition(355, 125);
						this.setRotation(0f);
					}
				}
				return true;
			}
		};
		this.botonBarco3Posiciones.setColor(1f, 1f, 1f);
		escena.registerTouchArea(botonBarco3Posiciones);
		escena.getChild(BattleShip.SECOND_LAYER).attachChild(botonBarco3Posiciones);

		escena.getChild(BattleShip.SECOND_LAYER).attachChild(numeroBarcos3TXT);

		/**************************************************************************************************************/
		// Creamos el objeto para el número de barcos de 4 posiciones

		this.numeroBarcos4TXT = new ChangeableText(325, 180,
				BattleShip.getGestor().textoNumeroBarcos, numeroBarcos4 + " x ",
				(numeroBarcos4 + " x ").length());

		// The same again for the four-cell ship, with home slot (350, 175).
		this.botonBarco4Posiciones = new AnimatedSprite(350, 175,
				BattleShip.getGestor().botonBarco4Posiciones) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (quedanBarcos(4)) {
					if (getHV()) {
						this.setPosition(
								pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent
										.getY()
										- this.getHeight() / 2);
					} else {
						this.setPosition(
								pSceneTouchEvent.getX() - this.getWidth() / 2, pSceneTouchEvent
										.getY()
										- this.getHeight() / 2);
						this.setRotation(90f);
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
						Musica
								.play("shipDragStart", false,
										Musica.volumenAlto);
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && quedanBarcos(4)) {
						/** Dejamos el barco de 4 posiciones en el tablero */

						for (int z = 0; z < Tablero.getSizeTablero(); z++) {
							for (int i = 0; i < Tablero.getSizeTablero(); i++) {
								if (this.collidesWith(tableroJuego.getCasilla(z, i).getCuadrado())) {
									if (tableroJuego.addBarco(tableroJuego.getCasilla(z, i).getFila(),
											tableroJuego.getCasilla(z, i).getColumna(), 4, elegirHV, true)) {
										// Sonido de barco en el agua
										Musica.play("shipDragEnd", false,
												Musica.volumenAlto);
									}
									this.setPosition(350, 175);
									this.setRotation(0f);
									botonRandom.setCurrentTileIndex(1);
									return true;
								}
							}
						}
						this.setPosition(350, 175);
						this.setRotation(0f);
					}
				}
				return true;
			}
		};
		this.botonBarco4Posiciones.setColor(1f, 1f, 1f);
		escena.registerTouchArea(botonBarco4Posiciones);
		escena.getChild(BattleShip.SECOND_LAYER).attachChild(botonBarco4Posiciones);

		escena.getChild(BattleShip.SECOND_LAYER).attachChild(numeroBarcos4TXT);

		/**************************************************************************************************************/
		// Creamos el botón para poner el barco horizontal o vertical

		this.botonHV = new AnimatedSprite(370, 18,
				BattleShip.getGestor().botonHVHorizontal) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// The toggle happens on release only. Horizontal mode uses its texture at (370,
				// 18) unrotated, and vertical mode uses the other texture turned 90 degrees at
				// (380, 40).
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					Musica.play("botellaHV", false, Musica.volumenAlto);
					elegirHV = !elegirHV;
					if(elegirHV){
						this.setTextureRegion(BattleShip.getGestor().botonHVHorizontal);
						this.setPosition(370, 18);
						this.setRotation(0f);
					}else{
						this.setTextureRegion(BattleShip.getGestor().botonHVVertical);
						this.setPosition(380, 40);
						this.setRotation(90f);
					}
					// Undoes the press feedback (scale 1.15, grey 0.9) applied on ACTION_DOWN.
					this.setScale(1f);
					this.setColor(1,1,1);
				}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					this.setScale(1.15f);
					this.setColor(0.9f,0.9f,0.9f);
				}
				
				return true;
			}
		};
		
		this.botonHV.setColor(1,1,1);
		escena.registerTouchArea(botonHV);
		escena.getChild(BattleShip.SECOND_LAYER).attachChild(botonHV);

		/**************************************************************************************************************/
		// Botón para confirmar el tablero y pasar al siguiente jugador o a la
		// fase de juego

		this.botonCheck = new TiledSprite(320, 225,
				BattleShip.getGestor().botonCheck) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Pressing shows tile 1 and plays the click sound.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
					Musica
							.play("buttonPress", false,
									Musica.volumenAlto);
				}

				// Confirming needs a release while tableroJuego.quedanBarcos() is true.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && tableroJuego.quedanBarcos()) {

					// turnoPonerBarcos is true only during player 1's placement, so this branch
					// hands over to player 2 and the else branch starts the game.
					if (turnoPonerBarcos) {
						// The cleanup is queued for the update thread. faseAddBarcos(false) then
						// shows player 2's scene, whose menu is built only when the three map
						// stages have finished.
						limpiarPantallaJugador1();
						faseAddBarcos(false);
						// New sprites are built because the first ones are attached to player 1's
						// scene and have already played to their end.
						abrirMapa = new AnimatedSprite(0f,0f, BattleShip.getGestor().abrirMapa);
						mapaQuemado1 = new AnimatedSprite(0f,0f, BattleShip.getGestor().mapaQuemado1);
						mapaQuemado2 = new AnimatedSprite(0f,0f, BattleShip.getGestor().mapaQuemado2);
						abrirMapa.setVisible(true);
						mapaQuemado1.setVisible(false);
						mapaQuemado2.setVisible(false);
						
						long durationFrames[] = { 110, 110, 110, 110, 110, 110, 110, 110, 110, 110 };
						Musica.stopAll();
						Musica.play("rolloMapa", true, Musica.volumenBajo);
						abrirMapa.animate(durationFrames, 0, 9, 0,
								new AnimatedSprite.IAnimationListener() {
									public void onAnimationEnd(
											AnimatedSprite EndedAnimatedSprite) {					
										long durationFrames2[] = { 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110 };
										abrirMapa.setVisible(false);
										mapaQuemado1.setVisible(true);
										Musica.stopAll();
										Musica.play("mapaQuemado", true, Musica.volumenBajo);
										mapaQuemado1.animate(durationFrames2, 0, 11, 0,
												new AnimatedSprite.IAnimationListener() {
													public void onAnimationEnd(
															AnimatedSprite EndedAnimatedSprite2) {					
														long durationFrames3[] = { 110, 110, 110, 110, 110, 110, 110, 110 };
														mapaQuemado1.setVisible(false);
														mapaQuemado2.setVisible(true);
														mapaQuemado2.animate(durationFrames3, 0, 7, 0,
																new AnimatedSprite.IAnimationListener() {
																	public void onAnimationEnd(
																			AnimatedSprite EndedAnimatedSprite3) {
																		Musica.stopAll();
																		Musica.play("olasPartida", true, Musica.volumenBajo);
																		Musica.play("faseAddBarcos", true, Musica.volumenMedio);
																		// Paints player 2's board and player 1's shooting
																		// board, then builds player 2's menu, which
																		// overwrites every widget field.
																		tableroPartidaJugador2.pintarTablero();
																		tableroDondePinchaJugador1.pintarTablero();
																		
																		pintarMenuJuego(tableroPartidaJugador2,tableroDondePinchaJugador1,
																				nuevaPartidaJugador2);
																		
																	}
																});
														
														
													}
												});
										
									}
								});

						// Attached to player 2's first layer in play order, below the menu that
						// will come.
						nuevaPartidaJugador2.getChild(BattleShip.FIRST_LAYER).attachChild(abrirMapa);
						nuevaPartidaJugador2.getChild(BattleShip.FIRST_LAYER).attachChild(mapaQuemado1);
						nuevaPartidaJugador2.getChild(BattleShip.FIRST_LAYER).attachChild(mapaQuemado2);

					} else {
						// Player 2 has confirmed: clear that menu and run phase 1, which prepares
						// shooting and opens player 1's turn.
						limpiarPantallaJugador2();
						fasesPartida(1);
					}
					// Puts both buttons back to tile 0.
					botonRandom.setCurrentTileIndex(0);
					this.setCurrentTileIndex(0);
				}

				return true;
			}
		};
		// The check button stays hidden until restarBarco sees all three counters at zero.
		this.botonCheck.setCurrentTileIndex(0);
		this.botonCheck.setVisible(false);
		escena.registerTouchArea(botonCheck);
		escena.getChild(BattleShip.SECOND_LAYER).attachChild(botonCheck);

		/**************************************************************************************************************/
		this.botonRandom = new TiledSprite(325, 16,
				BattleShip.getGestor().botonRandomReset) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setScale(1.15f);
				}

				// Release does one of two things by board state. When tableroJuego.quedanBarcos()
				// is false it fills the board at random and shows tile 1; otherwise it resets.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					if (!tableroJuego.quedanBarcos()) {
						Musica.play("shipDragEnd", false,
								Musica.volumenAlto);
						tableroJuego.addRandomBarcos();
						this.setCurrentTileIndex(1);
					} else {
						Musica.play("removeRandom", false,
								Musica.volumenAlto);
						// The reset restores 3, 2 and 1, rewrites the three labels, empties the
						// own board and the opponent's shooting board, and hides the check button.
						numeroBarcos2 = 3;
						numeroBarcos3 = 2;
						numeroBarcos4 = 1;
						numeroBarcos2TXT.setText(numeroBarcos2 + " x ");
						numeroBarcos3TXT.setText(numeroBarcos3 + " x ");
						numeroBarcos4TXT.setText(numeroBarcos4 + " x ");
						tableroJuego.vaciarBarcos();
						tableroDondePincha.vaciarBarcos();
						this.setCurrentTileIndex(0);
						botonCheck.setVisible(false);
					}
				}
				return true;
			}
		};
		this.botonRandom.setCurrentTileIndex(0);
		escena.registerTouchArea(botonRandom);
		escena.getChild(BattleShip.SECOND_LAYER).attachChild(botonRandom);

		/**************************************************************************************************************/
		this.botonPausa = new AnimatedSprite(440, 280,  BattleShip.getGestor().botonPausa) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {				

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {					
					this.setScale(1.15f);
					this.setColor(0.9f,0.9f,0.9f);
					Musica.play("buttonPress", false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					this.setColor(1,1,1);
					// Release opens the pause menu by sending a synthetic MENU key-down through
					// the same onKeyDown that receives hardware keys.
					BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}

				return true;
			}
		};
		
		/**************************************************************************************************************/
		this.botonPausa12 = new AnimatedSprite(440, 280,  BattleShip.getGestor().botonPausa) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {				

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {					
					this.setScale(1.15f);
					this.setColor(0.9f,0.9f,0.9f);
					Musica.play("buttonPress", false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					this.setColor(1,1,1);
					BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}

				return true;
			}
		};
		
		this.botonPausa22 = new AnimatedSprite(440, 280,  BattleShip.getGestor().botonPausa) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {				

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {					
					this.setScale(1.15f);
					this.setColor(0.9f,0.9f,0.9f);
					Musica.play("buttonPress", false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					this.setColor(1,1,1);
					BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}

				return true;
			}
		};
		
		// Sixteen 110 ms durations for frames 0 to 15, looped, so each pause button keeps
		// animating.
		long durationFrames[] = {110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110 ,110, 110, 110, 110};
		this.botonPausa.setVisible(true);
		this.botonPausa.animate(durationFrames, 0, 15, true);
		
		this.botonPausa12.setVisible(true);
		this.botonPausa12.animate(durationFrames, 0, 15, true);
		
		this.botonPausa22.setVisible(true);
		this.botonPausa22.animate(durationFrames, 0, 15, true);
		
		// Ponemos el botón de pausa
		escena.registerTouchArea(botonPausa);
		escena.getChild(BattleShip.SECOND_LAYER).attachChild(this.botonPausa);
		
		
		
	}

	/**
	 * Builds the dark overlay and the three banner parts for each shooting scene. fasesPartida(1)
	 * calls it before the first turn, and faseTurnoJugador1 and faseTurnoJugador2 rely on these
	 * fields.
	 */
	public void initTurnos() {

		/**************************************************************************************************************/
		// Cargamos fondo negro

		background1 = new Rectangle(0f, 0f, BattleShip.CAMERA_WIDTH,
				BattleShip.CAMERA_HEIGHT) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// A hidden overlay returns false on ACTION_DOWN, so the press falls through to the
				// cells registered before it.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
						&& !this.isVisible()) {
					return false;
				}

				// Tapping the visible overlay skips the banner: it hides all three parts, rewinds
				// them to frame 0 and their initial positions, stops the turn sounds and hides
				// itself.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						&& this.isVisible()) {
					Musica.play("buttonPress", false, Musica.volumenAlto);
					turnoJ1P1.setVisible(false);
					turnoJ1P2.setVisible(false);
					turnoJ1P3.setVisible(false);
					turnoJ1P1.stopAnimation(0);
					turnoJ1P2.stopAnimation(0);
					turnoJ1P3.stopAnimation(0);
					turnoJ1P3.setInitialPosition();
					turnoJ1P2.setInitialPosition();
					turnoJ1P1.setInitialPosition();

					Musica.pararSonidosTirada();
					Musica.stop("vientoTurnos");
					Musica.stop("maderaTurnos");

					this.setVisible(false);
				}
				return true;
			}
		};
		// Black at 60% alpha; it stays hidden until a turn starts.
		background1.setColor(0f, 0f, 0f, 0.6f);
		background1.setVisible(false);

		// The banner parts share position (0, 0) and are shown one at a time.
		turnoJ1P1 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoJ1P1);
		turnoJ1P2 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoJ1P2);
		turnoJ1P3 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoJ1P3);
		turnoJ1P1.setVisible(false);
		turnoJ1P2.setVisible(false);
		turnoJ1P3.setVisible(false);

		// Registered after the cells, so with front-to-back traversal the overlay is offered
		// touches first.
		this.nuevaPartidaDondePinchaJugador1.registerTouchArea(background1);
		this.nuevaPartidaDondePinchaJugador1
				.getChild(BattleShip.THIRD_LAYER).attachChild(background1);
		this.nuevaPartidaDondePinchaJugador1
				.getChild(BattleShip.THIRD_LAYER).attachChild(turnoJ1P1);
		this.nuevaPartidaDondePinchaJugador1
				.getChild(BattleShip.THIRD_LAYER).attachChild(turnoJ1P2);
		this.nuevaPartidaDondePinchaJugador1
				.getChild(BattleShip.THIRD_LAYER).attachChild(turnoJ1P3);

		/**************************************************************************************************************/
		// Cargamos fondo negro

		background2 = new Rectangle(0f, 0f, BattleShip.CAMERA_WIDTH,
				BattleShip.CAMERA_HEIGHT) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
						&& !this.isVisible()) {
					return false;
				}

				// The same skip-on-tap as background1, applied to player 2's banner parts.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
						&& this.isVisible()) {
					Musica.play("buttonPress", false, Musica.volumenAlto);
					turnoJ2P1.setVisible(false);
					turnoJ2P2.setVisible(false);
					turnoJ2P3.setVisible(false);
					turnoJ2P3.stopAnimation(0);
					turnoJ2P2.stopAnimation(0);
					turnoJ2P1.stopAnimation(0);
					turnoJ2P3.setInitialPosition();
					turnoJ2P2.setInitialPosition();
					turnoJ2P1.setInitialPosition();

					Musica.pararSonidosTirada();
					Musica.stop("vientoTurnos");
					Musica.stop("maderaTurnos");

					this.setVisible(false);
				}
				return true;
			}
		};
		// The same 60% black, hidden until player 2's turn.
		background2.setColor(0f, 0f, 0f, 0.6f);
		background2.setVisible(false);

		turnoJ2P1 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoJ2P1);
		turnoJ2P2 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoJ2P2);
		turnoJ2P3 = new AnimatedSprite(0, 0, BattleShip.getGestor().turnoJ2P3);
		turnoJ2P1.setVisible(false);
		turnoJ2P2.setVisible(false);
		turnoJ2P3.setVisible(false);

		this.nuevaPartidaDondePinchaJugador2.registerTouchArea(background2);
		this.nuevaPartidaDondePinchaJugador2
				.getChild(BattleShip.THIRD_LAYER).attachChild(background2);
		this.nuevaPartidaDondePinchaJugador2
				.getChild(BattleShip.THIRD_LAYER).attachChild(turnoJ2P1);
		this.nuevaPartidaDondePinchaJugador2
				.getChild(BattleShip.THIRD_LAYER).attachChild(turnoJ2P2);
		this.nuevaPartidaDondePinchaJugador2
				.getChild(BattleShip.THIRD_LAYER).attachChild(turnoJ2P3);

	}

	public void iniciarPartida() {
		// Starts with player 1's placement; the menu appears once the intro animation set up in
		// the constructor ends.
		fasesPartida(0);
	}

	/**
	 * Phase switch. Phase 0 is player 1's placement, 1 sets up shooting, 5 is player 1's turn and
	 * 6 is player 2's; other values only record the phase. Phase 1 calls phase 5 directly, so the
	 * first turn starts without any other call.
	 */
	@Override
	public void fasesPartida(int cualEntra) {

		/**
		 * 0. Poner barcos del J1
		 * 
		 * 1. Preparar los tableros para empezar a jugar
		 * 
		 * 5. Turno del J1
		 * 
		 * 6. Turno del J2
		 */
		this.fase = cualEntra;
		switch (cualEntra) {
		case 0:
			faseAddBarcos(true);
			break;

		case 1:
			// Adds the status panels, view switches and shooting-scene pause buttons to all four
			// scenes.
			addBotonesJugador1();
			addBotonesJugador2();

			// Cells are registered before initTurnos registers the overlays, so the overlays stay
			// in front for touch traversal.
			tableroDondePinchaJugador1.registrarCasillas();
			tableroDondePinchaJugador2.registrarCasillas();

			// Each shooting board copies the opponent's fleet: player 2 shoots at a copy of player
			// 1's board and player 1 at a copy of player 2's.
			tableroDondePinchaJugador2.copiarTablero(tableroPartidaJugador1);
			tableroDondePinchaJugador1.copiarTablero(tableroPartidaJugador2);

			// Fades out the placement music and loops a game song picked by Musica.
			Musica.stopSoft("faseAddBarcos");
			Musica.play(Musica.getRandomGameSong(), true,
					Musica.volumenMedio);
			initTurnos();

			fasesPartida(5);
			break;

		case 5:
			// Phase 5 checks player 1's board first: if it reports no ships player 1 loses, else
			// if player 2's reports none player 2 loses, and otherwise player 1 plays.
			if (tableroPartidaJugador1.quedanBarcos()) {
				if (tableroPartidaJugador2.quedanBarcos()) {
					faseTurnoJugador1();
				} else {
					finalizarPartida(tableroPartidaJugador2);
				}
			} else {
				finalizarPartida(tableroPartidaJugador1);
			}
			break;

		case 6:
			// Player 2 gets a turn only while both boards still report ships.
			if (tableroPartidaJugador2.quedanBarcos()
					&& tableroPartidaJugador1.quedanBarcos()) {
				faseTurnoJugador2();
			} else {
				finalizarPartida(tableroPartidaJugador2);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Records whose placement it is and shows that player's own-board scene. currentScene is kept
	 * in step with the engine scene because the view switches read it.
	 */
	private void faseAddBarcos(boolean escena1) {
		if (escena1) {
			this.turnoPonerBarcos = true;
			BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR1;
			BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador1);
		} else {
			this.turnoPonerBarcos = false;
			BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR2;
			BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador2);
		}

	}

	private void limpiarPantallaJugador1() {

		// Se quitan los elementos desde el hilo de actualización del motor

		BattleShip.getGestor().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				// Runs on the engine update thread, so the scene is not changed while it is being
				// updated. It reads the widget fields when it runs, and player 2's menu, which
				// replaces them, is built only after the map animations end. The counters go back
				// to 3, 2 and 1 and the orientation back to horizontal for player 2.
				botonPulsadoAddBarcos2Pos = false;
				botonPulsadoAddBarcos3Pos = false;
				botonPulsadoAddBarcos4Pos = false;
				elegirHV = true;
				numeroBarcos2 = 3;
				numeroBarcos3 = 2;
				numeroBarcos4 = 1;

				nuevaPartidaJugador1
						.unregisterTouchArea(botonBarco2Posiciones);
				nuevaPartidaJugador1
						.unregisterTouchArea(botonBarco3Posiciones);
				nuevaPartidaJugador1
						.unregisterTouchArea(botonBarco4Posiciones);
				nuevaPartidaJugador1.unregisterTouchArea(botonCheck);
				nuevaPartidaJugador1.unregisterTouchArea(botonHV);
				nuevaPartidaJugador1.unregisterTouchArea(botonRandom);
				nuevaPartidaJugador1
						.unregisterTouchArea(numeroBarcos2TXT);
				nuevaPartidaJugador1
						.unregisterTouchArea(numeroBarcos3TXT);
				nuevaPartidaJugador1
						.unregisterTouchArea(numeroBarcos4TXT);

				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonBarco2Posiciones);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonBarco3Posiciones);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonBarco4Posiciones);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonHV);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonCheck);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(numeroBarcos2TXT);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(numeroBarcos3TXT);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(numeroBarcos4TXT);
				nuevaPartidaJugador1
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonRandom);

				// Empties player 1's shooting board, which fasesPartida(1) later fills with a copy
				// of player 2's fleet.
				tableroDondePinchaJugador1.vaciarBarcos();
				tableroPartidaJugador1.vaciarBotonesQuitarBarcos();
			}

		});

	}

	/**
	 * Same cleanup as for player 1, on player 2's placement scene, before the game starts. Player
	 * 2's shooting board is not emptied: fasesPartida(1) has copied player 1's ships onto it by then.
	 */
	private void limpiarPantallaJugador2() {

		// Se quitan los elementos desde el hilo de actualización del motor

		BattleShip.getGestor().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				botonPulsadoAddBarcos2Pos = false;
				botonPulsadoAddBarcos3Pos = false;
				botonPulsadoAddBarcos4Pos = false;
				elegirHV = true;
				numeroBarcos2 = 3;
				numeroBarcos3 = 2;
				numeroBarcos4 = 1;

				nuevaPartidaJugador2
						.unregisterTouchArea(botonBarco2Posiciones);
				nuevaPartidaJugador2
						.unregisterTouchArea(botonBarco3Posiciones);
				nuevaPartidaJugador2
						.unregisterTouchArea(botonBarco4Posiciones);
				nuevaPartidaJugador2.unregisterTouchArea(botonCheck);
				nuevaPartidaJugador2.unregisterTouchArea(botonHV);
				nuevaPartidaJugador2.unregisterTouchArea(botonRandom);
				nuevaPartidaJugador2
						.unregisterTouchArea(numeroBarcos2TXT);
				nuevaPartidaJugador2
						.unregisterTouchArea(numeroBarcos3TXT);
				nuevaPartidaJugador2
						.unregisterTouchArea(numeroBarcos4TXT);

				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonBarco2Posiciones);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonBarco3Posiciones);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonBarco4Posiciones);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonHV);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonCheck);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(numeroBarcos2TXT);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(numeroBarcos3TXT);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(numeroBarcos4TXT);
				nuevaPartidaJugador2
						.getChild(BattleShip.SECOND_LAYER)
						.detachChild(botonRandom);

				tableroPartidaJugador2.vaciarBotonesQuitarBarcos();
			}

		});

	}

	/**
	 * Prepares player 1's two scenes for shooting: status panels, a view switch on each, the pause
	 * button on the shooting scene, and status objects handed to the boards.
	 */
	private void addBotonesJugador1() {
		/**************************************************************************************************************/
		// Añadimos el estado de la partida a cada escena
		
		this.addEstadoPartida (nuevaPartidaJugador1, estadoJ1_1, new String[]{"Tablero J1","Barcos restantes: "});		
		// The own scene shows "Tablero J1" with estadoJ1_1; the shooting scene, whose board holds
		// player 2's fleet, shows "Tablero J2" with estadoJ2_1.
		this.addEstadoPartida (nuevaPartidaDondePinchaJugador1, estadoJ2_1, new String[]{"Tablero J2","Barcos restantes: "});		

		// Both switch buttons toggle the same way: from the own board they go to the shooting
		// board, and from any other current scene they go back to the own board. Only their
		// textures differ.
		this.switchScreen11 = new TiledSprite(315, 220, BattleShip.getGestor().cambiarVista) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setScale(1.15f);
					this.setCurrentTileIndex(1);
					Musica.play("buttonPress", false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					this.setCurrentTileIndex(0);

					if (BattleShip.getGestor().currentScene == BattleShip.escenas.TABLERO_JUGADOR1) {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_PINCHA_J1;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaDondePinchaJugador1);
					} else {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR1;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador1);
					}
				}
				return true;
			}
		};
		this.switchScreen11.setCurrentTileIndex(0);

		nuevaPartidaJugador1.registerTouchArea(switchScreen11);
		nuevaPartidaJugador1.getChild(BattleShip.SECOND_LAYER).attachChild(switchScreen11);

		/**************************************************************************************************************/

		this.switchScreen12 = new TiledSprite(315, 220, BattleShip.getGestor().cambiarVista2) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setScale(1.15f);
					this.setCurrentTileIndex(1);
					Musica.play("buttonPress", false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					this.setCurrentTileIndex(0);

					if (BattleShip.getGestor().currentScene == BattleShip.escenas.TABLERO_JUGADOR1) {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_PINCHA_J1;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaDondePinchaJugador1);
					} else {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR1;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador1);
					}
				}
				return true;
			}
		};
		this.switchScreen12.setCurrentTileIndex(0);

		nuevaPartidaDondePinchaJugador1.registerTouchArea(switchScreen12);
		nuevaPartidaDondePinchaJugador1.getChild(BattleShip.SECOND_LAYER).attachChild(switchScreen12);
		
		// botonPausa12 is the one made by the last pintarMenuJuego call; the own scene already has
		// botonPausa from placement.
		nuevaPartidaDondePinchaJugador1.registerTouchArea(botonPausa12);
		nuevaPartidaDondePinchaJugador1.getChild(BattleShip.SECOND_LAYER).attachChild(botonPausa12);
		
		// The boards get their status panels only now, after placement.
		tableroPartidaJugador1.setEstado(estadoJ1_1);
		tableroDondePinchaJugador1.setEstado(estadoJ2_1);
		
	}
	
	/**
	 * Mirror of addBotonesJugador1 for player 2: estadoJ1_2 goes on the own scene under "Tablero
	 * J2" and estadoJ2_2 on the shooting scene under "Tablero J1".
	 */
	private void addBotonesJugador2() {
		/**************************************************************************************************************/
		// Añadimos el estado de la partida a cada escena
		
		this.addEstadoPartida (nuevaPartidaJugador2, estadoJ1_2, new String[]{"Tablero J2","Barcos restantes: "});		
		this.addEstadoPartida (nuevaPartidaDondePinchaJugador2, estadoJ2_2, new String[]{"Tablero J1","Barcos restantes: "});		

		/**************************************************************************************************************/
		
		this.switchScreen21 = new TiledSprite(315, 220, BattleShip.getGestor().cambiarVista) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setScale(1.15f);
					this.setCurrentTileIndex(1);
					Musica.play("buttonPress", false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					this.setCurrentTileIndex(0);

					if (BattleShip.getGestor().currentScene == BattleShip.escenas.TABLERO_JUGADOR2) {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_PINCHA_J2;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaDondePinchaJugador2);
					} else {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR2;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador2);
					}
				}
				return true;
			}
		};
		this.switchScreen21.setCurrentTileIndex(0);

		nuevaPartidaJugador2.registerTouchArea(switchScreen21);
		nuevaPartidaJugador2.getChild(BattleShip.SECOND_LAYER).attachChild(switchScreen21);

		/**************************************************************************************************************/

		this.switchScreen22 = new TiledSprite(315, 220, BattleShip.getGestor().cambiarVista2) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setScale(1.15f);
					this.setCurrentTileIndex(1);
					Musica.play("buttonPress", false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1f);
					this.setCurrentTileIndex(0);

					if (BattleShip.getGestor().currentScene == BattleShip.escenas.TABLERO_JUGADOR2) {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_PINCHA_J2;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaDondePinchaJugador2);
					} else {
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR2;
						BattleShip.getGestor().getEngine().setScene(nuevaPartidaJugador2);
					}
				}
				return true;
			}
		};
		this.switchScreen22.setCurrentTileIndex(0);

		nuevaPartidaDondePinchaJugador2.registerTouchArea(switchScreen22);
		nuevaPartidaDondePinchaJugador2.getChild(BattleShip.SECOND_LAYER).attachChild(switchScreen22);
		
		nuevaPartidaDondePinchaJugador2.registerTouchArea(botonPausa22);
		nuevaPartidaDondePinchaJugador2.getChild(BattleShip.SECOND_LAYER).attachChild(botonPausa22);
		
		tableroPartidaJugador2.setEstado(estadoJ1_2);
		tableroDondePinchaJugador2.setEstado(estadoJ2_2);
		
	}

	/**
	 * Shows player 1's shooting scene. The three-part banner plays over the darkened overlay only
	 * when the "animations" preference reads "0"; with any other value the overlay stays hidden.
	 */
	private void faseTurnoJugador1() {
		BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_PINCHA_J1;
		BattleShip.getGestor().getEngine().setScene(nuevaPartidaDondePinchaJugador1);

		if (preferences.getPreference("animations").equals("0")) {
			turnoJ1P1.setVisible(false);
			turnoJ1P2.setVisible(false);
			turnoJ1P3.setVisible(false);
			Musica.play("vientoTurnos", false);
			Musica.play("maderaTurnos", false);

			// The parts play back to back with 7, 8 and 7 frames of 120 ms each, so 22 × 120 ms =
			// 2.64 s in all unless the overlay is tapped.
			turnoJ1P1.animate(duracionFrames, 0, 6, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite EndedAnimatedSprite) {
							// Each part hides itself when it ends, and the next part is made
							// visible just after its animation starts.
							turnoJ1P1.setVisible(false);

							long duracionFrames2[] = { 120, 120, 120, 120, 120,
									120, 120, 120 };
							turnoJ1P2.animate(duracionFrames2, 0, 7, 0,
									new AnimatedSprite.IAnimationListener() {
										public void onAnimationEnd(
												AnimatedSprite EndedAnimatedSprite) {
											turnoJ1P2.setVisible(false);

											long duracionFrames3[] = { 120,
													120, 120, 120, 120, 120,
													120 };
											turnoJ1P3.animate(duracionFrames3,
													0, 6, 0,
													new AnimatedSprite.IAnimationListener() {
														public void onAnimationEnd(
																AnimatedSprite EndedAnimatedSprite) {
															// When the last part ends everything is hidden, the
															// sprites are rewound and repositioned and the turn
															// sounds stop, the same cleanup background1 does on
															// a tap.
															turnoJ1P3
																	.setVisible(false);
															turnoJ1P1
																	.setVisible(false);
															turnoJ1P2
																	.setVisible(false);
															background1
																	.setVisible(false);
															turnoJ1P3
																	.stopAnimation(0);
															turnoJ1P2
																	.stopAnimation(0);
															turnoJ1P1
																	.stopAnimation(0);
															turnoJ1P3
																	.setInitialPosition();
															turnoJ1P2
																	.setInitialPosition();
															turnoJ1P1
																	.setInitialPosition();

															Musica
																	.pararSonidosTirada();
															Musica
																	.stop("vientoTurnos");
															Musica
																	.stop("maderaTurnos");
														}
													});
											turnoJ1P3.setVisible(true);
										}
									});
							turnoJ1P2.setVisible(true);
						}
					});

			// The overlay and first part become visible only after the whole chain has been set
			// up.
			background1.setVisible(true);
			turnoJ1P1.setVisible(true);
		}
	}

	/**
	 * Same as faseTurnoJugador1, on player 2's shooting scene with the turnoJ2 sprites and
	 * background2.
	 */
	private void faseTurnoJugador2() {
		BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_PINCHA_J2;
		BattleShip.getGestor().getEngine().setScene(nuevaPartidaDondePinchaJugador2);

		if (preferences.getPreference("animations").equals("0")) {
			turnoJ2P1.setVisible(false);
			turnoJ2P2.setVisible(false);
			turnoJ2P3.setVisible(false);
			Musica.play("vientoTurnos", false);
			Musica.play("maderaTurnos", false);

			turnoJ2P1.animate(duracionFrames, 0, 6, 0,
					new AnimatedSprite.IAnimationListener() {
						public void onAnimationEnd(
								AnimatedSprite EndedAnimatedSprite) {
							turnoJ2P1.setVisible(false);

							long duracionFrames2[] = { 120, 120, 120, 120, 120,
									120, 120, 120 };
							turnoJ2P2.animate(duracionFrames2, 0, 7, 0,
									new AnimatedSprite.IAnimationListener() {
										public void onAnimationEnd(
												AnimatedSprite EndedAnimatedSprite) {
											turnoJ2P2.setVisible(false);

											long duracionFrames3[] = { 120,
													120, 120, 120, 120, 120,
													120 };
											turnoJ2P3.animate(duracionFrames3,
													0, 6, 0,
													new AnimatedSprite.IAnimationListener() {
														public void onAnimationEnd(
																AnimatedSprite EndedAnimatedSprite) {
															turnoJ2P3
																	.setVisible(false);
															turnoJ2P1
																	.setVisible(false);
															turnoJ2P2
																	.setVisible(false);
															background2
																	.setVisible(false);
															turnoJ2P3
																	.stopAnimation(0);
															turnoJ2P2
																	.stopAnimation(0);
															turnoJ2P1
																	.stopAnimation(0);
															turnoJ2P3
																	.setInitialPosition();
															turnoJ2P2
																	.setInitialPosition();
															turnoJ2P1
																	.setInitialPosition();

															Musica
																	.pararSonidosTirada();
															Musica
																	.stop("vientoTurnos");
															Musica
																	.stop("maderaTurnos");
														}
													});
											turnoJ2P3.setVisible(true);
										}
									});
							turnoJ2P2.setVisible(true);
						}
					});

			background2.setVisible(true);
			turnoJ2P1.setVisible(true);
		}
	}

	/**
	 * Stops all audio, loops the loss tune and shows a pirate message naming the losing player on
	 * the opponent's shooting scene. This game is passed along with the string "pirataFinPartida",
	 * the name of the hook below that returns to the menu.
	 */
	@Override
	public void finalizarPartida(Tablero tableroPerdedor) {
		
		Musica.stopAll();
		Musica.play("partidaPerdida", true, Musica.volumenMedio);
		
		
		if (tableroPerdedor == tableroPartidaJugador1) {
			// Perdió el jugador 1			
			String[] mensaje = {"JAJAJA", "¡Qué paquete J1!"};	
			AnimacionPirata.pintarPirata(tableroDondePinchaJugador2.getEscena() , 
					mensaje,
					true,
					this,
					"pirataFinPartida");			

		} else {
			// Perdió el jugador 2			
			String[] mensaje = {"JAJAJA", "¡Qué paquete J2!"};	
			AnimacionPirata.pintarPirata(tableroDondePinchaJugador1.getEscena() , 
					mensaje,
					true,
					this,
					"pirataFinPartida");						
		}
					
		

	}

	

	@Override
	public int getSizeBarco() {
		// Returns the length for the first flag that is true, checked in the order 2, 3, 4, and 0
		// when no flag is set.
		if (this.botonPulsadoAddBarcos2Pos)
			return 2;
		else if (this.botonPulsadoAddBarcos3Pos)
			return 3;
		else if (this.botonPulsadoAddBarcos4Pos)
			return 4;
		else
			return 0;
	}

	@Override
	public int getFaseJuego() {
		return this.fase;
	}

	@Override
	public boolean getHV() {
		// true means horizontal, matching the texture botonHV shows.
		return this.elegirHV;
	}

	@Override
	public boolean quedanBarcos(int size) {
		// (n - 1) >= 0 is the same as n >= 1: with numeroBarcos2 = 0 the test is 0 - 1 = -1 and
		// gives false. Sizes other than 2, 3 and 4 always give false.
		boolean queda = false;
		switch (size) {
		case 2:
			if ((this.numeroBarcos2 - 1) >= 0) {
				queda = true;
			}
			break;

		case 3:
			if ((this.numeroBarcos3 - 1) >= 0) {
				queda = true;
			}
			break;

		case 4:
			if ((this.numeroBarcos4 - 1) >= 0) {
				queda = true;
			}
			break;

		default:
			break;
		}
		return queda;
	}

	@Override
	public void restarBarco(int size) {
		// Takes one ship off the counter for size and rewrites its label. For example, after six
		// placements the counters read 0, 0, 0 and the check button appears. An unknown size
		// changes no counter but still runs the zero check.
		switch (size) {
		case 2:
			this.numeroBarcos2--;
			this.numeroBarcos2TXT.setText(this.numeroBarcos2 + " x ");
			break;

		case 3:
			this.numeroBarcos3--;
			this.numeroBarcos3TXT.setText(this.numeroBarcos3 + " x ");
			break;

		case 4:
			this.numeroBarcos4--;
			this.numeroBarcos4TXT.setText(this.numeroBarcos4 + " x ");
			break;

		default:
			break;
		}

		if (this.numeroBarcos4 == 0 && this.numeroBarcos3 == 0
				&& this.numeroBarcos2 == 0)
			this.botonCheck.setVisible(true);
	}

	@Override
	public void sumarBarco(int size) {
		// Gives a ship back: increments the counter and rewrites its label, then hides the check
		// button in every case. When the counters are back at 3, 2 and 1, the random button is set
		// to white and tile 0.
		switch (size) {
		case 2:
			this.numeroBarcos2++;
			this.numeroBarcos2TXT.setText(this.numeroBarcos2 + " x ");
			break;

		case 3:
			this.numeroBarcos3++;
			this.numeroBarcos3TXT.setText(this.numeroBarcos3 + " x ");
			break;

		case 4:
			this.numeroBarcos4++;
			this.numeroBarcos4TXT.setText(this.numeroBarcos4 + " x ");
			break;

		default:
			break;
		}

		this.botonCheck.setVisible(false);
		if (this.numeroBarcos4 == 1 && this.numeroBarcos3 == 2
				&& this.numeroBarcos2 == 3) {
			this.botonRandom.setColor(1f, 1f, 1f);
			this.botonRandom.setCurrentTileIndex(0);
			this.botonCheck.setVisible(false);
		}
	}

	@Override
	public int getNumeroBarcos2() {
		return this.numeroBarcos2;
	}

	@Override
	public int getNumeroBarcos3() {
		return this.numeroBarcos3;
	}

	@Override
	public int getNumeroBarcos4() {
		return this.numeroBarcos4;
	}

	// Ver donde ha tirado el jugador 1
	public void tiradaJugador1(int x, int y) {

		// A shot by player 1 marks (x, y) on player 2's own board, the board fasesPartida checks
		// for player 2's remaining ships.
		this.tableroPartidaJugador2.getCasilla(x, y).tirada(false);
	}

	// Ver donde ha tirado el jugador 2
	public void tiradaJugador2(int x, int y) {

		// A shot by player 2 marks (x, y) on player 1's own board.
		this.tableroPartidaJugador1.getCasilla(x, y).tirada(false);
	}

	public boolean getTurnoPonerBarcos() {
		// True while player 1 is placing ships, false from player 2's placement onward.
		return this.turnoPonerBarcos;
	}

	public Scene getEscenaPartidaJugador1() {
		return nuevaPartidaJugador1;
	}

	public void setEscenaPartidaJugador1(Scene nuevaPartidaJugador1) {
		// Only the field changes: the boards were built on the scene held at construction, and
		// widgets already attached stay on that scene.
		this.nuevaPartidaJugador1 = nuevaPartidaJugador1;
	}

	public Scene getEscenaPartidaJugador2() {
		return nuevaPartidaJugador2;
	}

	public void setEscenaPartidaJugador2(Scene nuevaPartidaJugador2) {
		this.nuevaPartidaJugador2 = nuevaPartidaJugador2;
	}

	public Scene getEscenaPartidaDondePinchaJugador1() {
		return nuevaPartidaDondePinchaJugador1;
	}

	public void setEscenaPartidaDondePinchaJugador1(
			Scene nuevaPartidaDondePinchaJugador1) {
		this.nuevaPartidaDondePinchaJugador1 = nuevaPartidaDondePinchaJugador1;
	}

	public Scene getEscenaPartidaDondePinchaJugador2() {
		return nuevaPartidaDondePinchaJugador2;
	}

	public void setEscenaPartidaDondePinchaJugador2(
			Scene nuevaPartidaDondePinchaJugador2) {
		this.nuevaPartidaDondePinchaJugador2 = nuevaPartidaDondePinchaJugador2;
	}

	@Override
	public void pirataInicioPartida() {		
		// Sin uso en la partida local de 2 jugadores
		
	}

	@Override
	public void pirataAceptarDuelo(String idPartida, String idRival) {		
		// Sin uso en la partida local de 2 jugadores
		
	}

	@Override
	public void pirataComprarNivel(String nivelComprar) {
		// Sin uso en la partida local de 2 jugadores
		
	}

	@Override
	public void pirataFinPartida() {
		// fasesPartida(4) reaches the default case and only records phase 4. The main menu then
		// becomes the current scene with its music, and BattleShip.liberarMemoriaPartida is given
		// this game.
		fasesPartida(4);	
		BattleShip.getGestor().currentScene = BattleShip.escenas.MENU_PRINCIPAL;
		Musica.stopAll();
		Musica.play("menuPrincipal", true);	
		BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
		// Quita la logica y las variables globales durante una partida 
		BattleShip.liberarMemoriaPartida(this);
	}

	
	
}
