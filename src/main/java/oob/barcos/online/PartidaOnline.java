/*
 * Runs one online battleship match for the local player on two scenes: the player's own board and
 * the opponent's board. The constructor builds both scenes and the placement counters, then
 * initPartida takes the stored ships and shots as JSON text, plays a map-opening intro and opens
 * one of three paths: the placement editor, a waiting screen, or the match already under way. The
 * public respuesta methods apply match outcomes and move the shared fase and turno state forward.
 * A background thread asks for the opponent's last shot whenever it is not this player's turn. A
 * win pays out the bet, plays a coin animation and hands control back to the online menu.
 */
package oob.barcos.online;

import static oob.barcos.BattleShip.CAMERA_HEIGHT;
import static oob.barcos.BattleShip.CAMERA_WIDTH;
import static oob.barcos.BattleShip.FIRST_LAYER;
import static oob.barcos.BattleShip.SECOND_LAYER;
import static oob.barcos.BattleShip.THIRD_LAYER;
import static oob.barcos.BattleShip.escenas;
import static oob.barcos.BattleShip.getGestor;
import static oob.barcos.BattleShip.liberarMemoriaPartida;
import static oob.barcos.core.Tablero.getSizeTablero;

import android.view.KeyEvent;

import oob.barcos.core.Casilla;
import oob.barcos.core.Partida;
import oob.barcos.core.Tablero;
import oob.barcos.menu.MenuOnline;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.overloaded.AnimatedSprite.IAnimationListener;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the Partida hooks (getHV, quedanBarcos, restarBarco, sumarBarco, cambiarTurno,
 * getFaseJuego) with per-match counters and turn state, so each instance serves a single match
 * until liberarRecursosPartida releases it.
 */
public class PartidaOnline extends Partida {
	private MenuOnline						menuOnline;
	
	/**
	 * Status panels for each board, filled by addEstadoPartida and handed to the boards at the end
	 * of addBotones.
	 */
	private EstadoPartida					estadoJugador1;
	private EstadoPartida					estadoJugador2;
	
	private Scene							escenaPartidaJugador1;
	private Scene							escenaPartidaJugador2;
	
	private	Tablero							tableroJ1;
	private	Tablero							tableroJ2;
	
	private TiledSprite						botonRandom;
	private AnimatedSprite					botonHV;
	private TiledSprite						botonCheck;
	private AnimatedSprite					botonPausa;
	private AnimatedSprite					botonPausa2;
	
	private AnimatedSprite					sombraDoblon;
	private AnimatedSprite					contoneoDoblon;
	private TiledSprite						switchScreen1;
	private TiledSprite						switchScreen2;
	private AnimatedSprite					mapaQuemado1;
	private AnimatedSprite					mapaQuemado2;
	private AnimatedSprite 					abrirMapa;
	
	/**
	 * Ship and shot lists parsed in initPartida; J1 is the board this player edits and sends, J2
	 * the opponent's, and barcosJ2Array is replaced when respuestaPonerBarcos reports the opponent
	 * ready.
	 */
	private JSONArray						barcosJ1Array;
	private JSONArray						barcosJ2Array;
	private JSONArray						casillasJ1Array;
	private JSONArray						casillasJ2Array;
	
	private AnimatedSprite					botonBarco2Posiciones;
	private AnimatedSprite					botonBarco3Posiciones;
	private AnimatedSprite					botonBarco4Posiciones;
	
	private ChangeableText					numeroBarcos2TXT;
	private ChangeableText					numeroBarcos3TXT;
	private ChangeableText					numeroBarcos4TXT;
	
	/**
	 * Turn notice drawn on the third layer of the opponent-board scene; always shown and hidden
	 * together with backgroundMensajeTurno.
	 */
	private ChangeableText					mensajeTurnoContrario1;
	private ChangeableText					mensajeTurnoContrario2;
	private Rectangle						backgroundMensajeTurno;
	
	/**
	 * True while this player may shoot; the refresh thread only asks for shots while it is false.
	 */
	private boolean							turno;
	private boolean							elegirHV;
	/**
	 * Match phase as set here: 1 during ship placement, 9 on this player's turn, 10 on the
	 * opponent's, 99 once closing has been notified; a value of 3 on this player's turn leads to
	 * closing in continuarPartida.
	 */
	private int								fase;
	/**
	 * Ships of each length still to place, starting at 3 of length 2, 2 of length 3 and 1 of
	 * length 4.
	 */
	private int								numeroBarcos2;
	private int								numeroBarcos3;
	private int								numeroBarcos4;
	private	int								idPartida;
	private int								idJugador;
	private String							nombreJugadorContrario;
	
	private Thread							refreshService;
	
	/**
	 * Passed to getLongArray to build the frame durations of both coin animations.
	 */
	private final int[]						sombraDoblonLg	 	= {11, 50};

	private int								doblonesApuesta		= 0;
	
	/**
	 * Volatile so the polling thread sees the stop request set by pararRefreshService from another
	 * thread.
	 */
	private volatile boolean				stopService 		= false;
	/**
	 * Seconds between polls; dropped to 2 once a new opponent shot has arrived.
	 */
	private int 							refreshServiceInterval = 5;
	
	public PartidaOnline() {
	}
	
	/**
	 * Builds both scenes, the turn notice and the placement counters; the boards do not exist
	 * until initPartida runs the intro. apuesta must be a decimal integer string, otherwise
	 * Integer.parseInt throws NumberFormatException before the scenes are built.
	 */
	public PartidaOnline(int fase, int idJugador, int idPartida, boolean start, String apuesta, String nombreJugadorContrario, MenuOnline menu) {
		backgroundMensajeTurno = new Rectangle(10, 10, 300, 300);
		backgroundMensajeTurno.setColor(1,1,1);
		backgroundMensajeTurno.setAlpha(0.3f);
		
		mensajeTurnoContrario1 = new ChangeableText(100, 120, getGestor().mFontBlackMedium, "No es tu turno");
		mensajeTurnoContrario2 = new ChangeableText(50, 150, getGestor().mFontBlackMedium,  "Espere a que el rival tire");
		
		this.nombreJugadorContrario =  nombreJugadorContrario;
		
		this.fase			= fase;
		this.turno			= start;
		
		this.idJugador 		= idJugador;
		this.idPartida		= idPartida;
		this.doblonesApuesta = Integer.parseInt(apuesta);
		this.menuOnline		= menu;
		
		// Each scene gets three empty child entities in order, which serve as the layers later
		// looked up through getChild with FIRST_LAYER, SECOND_LAYER and THIRD_LAYER; front-to-back
		// traversal lets the topmost touch area get a touch first.
		escenaPartidaJugador1 = new Scene();
		escenaPartidaJugador1.setOnAreaTouchTraversalFrontToBack();
		escenaPartidaJugador1.attachChild(new Entity());
		escenaPartidaJugador1.attachChild(new Entity());
		escenaPartidaJugador1.attachChild(new Entity());
		
		escenaPartidaJugador2 = new Scene();
		escenaPartidaJugador2.setOnAreaTouchTraversalFrontToBack();
		escenaPartidaJugador2.attachChild(new Entity());
		escenaPartidaJugador2.attachChild(new Entity());
		escenaPartidaJugador2.attachChild(new Entity());
		
		
		// Placement starts with elegirHV true, which matches the horizontal texture of the
		// orientation button.
		elegirHV 		= true;
		numeroBarcos2 	= 3;
		numeroBarcos3 	= 2;
		numeroBarcos4 	= 1;
		
		createMenuScene();
		
		// Each text's capacity is the length of its first value, four characters for "3 x "; the
		// later setText calls write single-digit counts of the same length.
		numeroBarcos2TXT  = new ChangeableText(325, 80,  getGestor().textoNumeroBarcos, numeroBarcos2+" x ", (numeroBarcos2+" x ").length());
		numeroBarcos3TXT  = new ChangeableText(325, 130, getGestor().textoNumeroBarcos, numeroBarcos3+" x ", (numeroBarcos3+" x ").length());
		numeroBarcos4TXT  = new ChangeableText(325, 180, getGestor().textoNumeroBarcos, numeroBarcos4+" x ", (numeroBarcos4+" x ").length());	
		
		estadoJugador1		= new EstadoPartida();
		estadoJugador2		= new EstadoPartida();
		
		// Requested last, after every field the later callbacks read has been set.
		OnlineApi.getPartida(idPartida);
	}

	/**
	 * Hook whose name respuestaFinPartida passes to the pirate; it starts the coin animation.
	 */
	@Override
	public void pirataFinPartida() {
		lanzarAnimacionDoblones();
	}
	
	/**
	 * Parses the four JSON arrays and picks the intro path. The turn notice is attached first so
	 * it sits on the opponent board whichever path follows. A malformed array shows a toast and no
	 * intro runs, so the boards are never created.
	 */
	public void initPartida(String casillasJ1, String casillasJ2, String barcosJ1, String barcosJ2) {		
		escenaPartidaJugador2.getChild(THIRD_LAYER).attachChild(backgroundMensajeTurno);
		escenaPartidaJugador2.getChild(THIRD_LAYER).attachChild(mensajeTurnoContrario1);
		escenaPartidaJugador2.getChild(THIRD_LAYER).attachChild(mensajeTurnoContrario2);

		try {
			barcosJ1Array	= new JSONArray(barcosJ1);
			barcosJ2Array	= new JSONArray(barcosJ2);
			casillasJ1Array	= new JSONArray(casillasJ1);
			casillasJ2Array	= new JSONArray(casillasJ2);
			
			// Example: fase 1 with barcosJ1 "[]" opens the editor; fase 1 with stored ships shows
			// the waiting screen; any other fase resumes the match.
			if(fase == 1 && barcosJ1Array.length() == 0) {
				animarIntroPartida(true);
			}
			else {
				animarIntroPartida(false);
			}
			
		} catch (JSONException e) {
			getGestor().toast("[ERROR] Al iniciar la partida. Inténtelo de nuevo");
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates both boards, with board 1 not clickable and board 2 clickable, then chains three map
	 * animations, each started from the previous one's end callback: 10 frames, then 12, then 8,
	 * at 110 ms each, about 3.3 s in all. Only after the last one does it paint board 1 and branch
	 * on fase.
	 */
	private void animarIntroPartida(final boolean verEditar) {
		tableroJ1 	= new Tablero(escenaPartidaJugador1, this);
		tableroJ1.setClickable(false);
		tableroJ2 	= new Tablero(escenaPartidaJugador2, this);
		tableroJ2.setClickable(true);
		
		abrirMapa 		= new AnimatedSprite(0, 0,getGestor().abrirMapa);
		mapaQuemado1 	= new AnimatedSprite(0, 0,getGestor().mapaQuemado1);
		mapaQuemado2 	= new AnimatedSprite(0, 0,getGestor().mapaQuemado2);
		
		abrirMapa.setVisible(true);
		mapaQuemado1.setVisible(false);
		mapaQuemado2.setVisible(false);
		
		// One 110 ms entry per frame; the array length matches the frame range 0..9 passed to
		// animate.
		long[] durations = {110,110,110,110,110,110,110,110,110,110}; // 10
		
		Musica.stopAll();
		Musica.play("rolloMapa", true, Musica.volumenBajo);
		abrirMapa.animate(durations, 0, 9, 0, new IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite sprite) {	
				long[] durations2 = {110,110,110,110,110,110,110,110,110,110, 110, 110}; // 12
				
				abrirMapa.setVisible(false);
				mapaQuemado1.setVisible(true);
				
				Musica.stopAll();
				Musica.play("mapaQuemado", true, Musica.volumenBajo);
				mapaQuemado1.animate(durations2, 0, 11, 0, new IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite sprite) {	
						long[] durations3 = {110,110,110,110,110,110,110,110}; // 8
						mapaQuemado1.setVisible(false);
						mapaQuemado2.setVisible(true);
						
						mapaQuemado2.animate(durations3, 0, 7, 0, new IAnimationListener() {
							@Override
							public void onAnimationEnd(AnimatedSprite sprite) {
								Musica.stopAll();
								Musica.play("olasPartida", true, Musica.volumenBajo);
								tableroJ1.pintarTablero();

								// Placement phase: the editor if no ships were stored, the waiting
								// screen otherwise; later phases switch to a random match song and
								// rebuild the match.
								if(fase == 1) {
									Musica.play("faseAddBarcos", true, Musica.volumenBajo);
									if(verEditar) {
										pintarFaseAddBarcos();
									}
									else {
										pintarCheckAddBarcos();
									}
								}
								else {
									Musica.stopSoft("faseAddBarcos");
									Musica.play(Musica.getRandomGameSong(), true, Musica.volumenMedio);
									continuarPartida();
								}
							}
						});
					}
				});
			}
		});
			
		// The chain plays on the own-board scene, which is made current at the end of this method;
		// the opponent scene only gets its background now.
		escenaPartidaJugador1.getChild(FIRST_LAYER).attachChild(abrirMapa);
		escenaPartidaJugador1.getChild(FIRST_LAYER).attachChild(mapaQuemado1);
		escenaPartidaJugador1.getChild(FIRST_LAYER).attachChild(mapaQuemado2);

		// Centers the board background with integer division, e.g. a 480 wide camera and a 300
		// wide texture give x = 90.
		int x = (CAMERA_WIDTH-getGestor().backgroundTableroFront.getWidth())/2;
		int y = (CAMERA_HEIGHT-getGestor().backgroundTableroFront.getHeight())/2;
		
		Sprite fondoTablero = new Sprite(x,y, getGestor().backgroundTableroFront);		
		escenaPartidaJugador2.getChild(FIRST_LAYER).attachChild(fondoTablero);
		
		getGestor().currentScene = escenas.TABLERO_JUGADOR1_ONLINE;
		getGestor().getEngine().setScene(escenaPartidaJugador1);
	}

	/**
	 * Places each ship object using its fila, columna, longitud and hv fields, where hv "1" gives
	 * the same flag the orientation button sets true. The last addBarco argument is false here and
	 * true for ships dropped by hand. A missing field stops the loop with a toast, leaving earlier
	 * ships in place.
	 */
	private void pintarBarcos(Tablero tablero, JSONArray array) {
		try {
			for(int i=0;i<array.length();i++) {
				JSONObject elemento = array.getJSONObject(i);
				tablero.addBarco(
					elemento.getInt("fila"),
					elemento.getInt("columna"),
					elemento.getInt("longitud"),
					elemento.getString("hv").equals("1"),
					false
				);
			}
		} catch (JSONException e) {
			getGestor().toast("[ERROR] Colocando los barcos");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Marks each listed cell as already shot; an error stops at that element and keeps the cells
	 * marked before it.
	 */
	private void pintarCasillas(Tablero tablero, JSONArray array) {
		try {
			for(int i=0;i<array.length();i++) {
				JSONObject elemento = array.getJSONObject(i);
				tablero.marcarCasillaInicial(elemento.getInt("fila"), elemento.getInt("columna"));
			}
		} catch (JSONException e) {
			getGestor().toast("[ERROR] Colocando las casillas");
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds a match past placement: enables and registers board 2, adds the shared buttons
	 * (which also start polling and show board 2), redraws both fleets and the shots, then sets
	 * fase from turno. Shots listed for player 2 go on tableroJ1 and those for player 1 on
	 * tableroJ2, so each board shows the fire it received.
	 */
	public void continuarPartida() {
		tableroJ2.setClickable(true);
		tableroJ2.pintarTablero();
		tableroJ2.registrarCasillas();
		addBotones();
		
		pintarBarcos(tableroJ1, barcosJ1Array);
		pintarBarcos(tableroJ2, barcosJ2Array);
		pintarCasillas(tableroJ1, casillasJ2Array);
		pintarCasillas(tableroJ2, casillasJ1Array);
		
		// Cleared first; only the opponent's-turn branch shows it again.
		quitarMensajeTurnoContrario();
		
		if(turno) {
			// On this player's turn, fase 3 sends the close notification and parks the match at
			// 99; any other phase lets the player shoot (9).
			if(fase==3) {
				OnlineApi.notificarCerrarPartida(getIdPartida(), getIdJugador());
				fase = 99;
			}
			else {
				fase = 9;
			}
		} else {
			fase = 10;
			mostrarMensajeTurnoContrario();
		}
	}
		
	/**
	 * Waiting screen for a player whose ships are already stored: draws them, prepares the
	 * opponent background and offers only the pause button, with the pirate explaining the wait.
	 * botonCheck is not created on this path, which is why restarBarco checks it for null.
	 */
	private void pintarCheckAddBarcos() {
		pintarBarcos(tableroJ1, barcosJ1Array);
		
		int x = (CAMERA_WIDTH-getGestor().backgroundTableroFront.getWidth())/2;
		int y = (CAMERA_HEIGHT-getGestor().backgroundTableroFront.getHeight())/2;
		
		Sprite fondoTablero = new Sprite(x,y, getGestor().backgroundTableroFront);		
		escenaPartidaJugador2.getChild(FIRST_LAYER).attachChild(fondoTablero);
		
		botonPausa = new AnimatedSprite(440, 280, getGestor().botonPausa) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress", false);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(1.0f);
					setColor(1,1,1);
					
					// Releasing pause sends a synthetic MENU key-down to the gestor, reusing its
					// menu key handling.
					getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
				return true;
			}	
		};
		
		escenaPartidaJugador1.registerTouchArea(botonPausa);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonPausa);
		
		// Sixteen 110 ms entries for frames 0..15, looped.
		long[] durations = {110,110,110,110,110,110,110,110,110,110,110,110,110,110,110,110};
		
		botonPausa.setVisible(true);
		botonPausa.animate(durations, 0, 15, true);
		
		AnimacionPirata.pintarPirata(escenaPartidaJugador1, "El jugador contrario aún no ha colocado sus barcos. ¡Espérate zagal!");
	}
	
	/**
	 * Builds the placement editor on the own-board scene: one draggable ship button per length
	 * with its remaining-count text, plus random/reset, orientation, confirm and pause buttons,
	 * and the opponent board background. The drag buttons read elegirHV and the counters that
	 * quedanBarcos, restarBarco and sumarBarco keep.
	 */
	protected void pintarFaseAddBarcos() {
		
		botonBarco2Posiciones = new AnimatedSprite(355, 75, getGestor().botonBarco2Posiciones) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// A drag is only followed while ships of this length remain; at 0 the button
				// ignores the touch but still consumes it by returning true.
				if(quedanBarcos(2)) {
					if(getHV()) {
						// Centers the sprite on the finger, e.g. a touch at (200, 150) on a 60 x
						// 20 sprite puts its corner at (170, 140); vertical placement also turns
						// it 90 degrees.
						setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
					}
					else {
						setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
						setRotation(90);
					}

					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						Musica.play("shipDragStart", false, Musica.volumenAlto);
					}
					
					// On release the cells are scanned row by row and the first one the sprite
					// overlaps receives a length-2 ship with the current orientation; whether or
					// not addBarco accepts it, the sprite goes home and the random button switches
					// to its reset tile.
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
						for(int i=0;i<getSizeTablero();i++) {
							for(int j=0;j<getSizeTablero();j++) {
								if(collidesWith(tableroJ1.getCasilla(i, j).getCuadrado())) {
									if(tableroJ1.addBarco(tableroJ1.getCasilla(i, j).getFila(), tableroJ1.getCasilla(i, j).getColumna(), 2, elegirHV, true)) {
										Musica.play("shipDragEnd", false, Musica.volumenAlto);
									}

									setPosition(355,75);
									setRotation(0);
									botonRandom.setCurrentTileIndex(1);
									return true;
								}
							}
						}
						// Dropped outside every cell: the sprite just returns to its start spot
						// unrotated.
						this.setPosition(355,75);
						this.setRotation(0);
					}
				}
				return true;
			}
		
		};	
		
		botonBarco2Posiciones.setColor(1, 1, 1);
		escenaPartidaJugador1.registerTouchArea(botonBarco2Posiciones);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonBarco2Posiciones);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(numeroBarcos2TXT);
		
		botonBarco3Posiciones = new AnimatedSprite(355, 125, getGestor().botonBarco3Posiciones) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Same drag-and-drop as the length-2 button, placing length 3 with home position
				// (355, 125).
				if(quedanBarcos(3)) {
					if(getHV()) {
						setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
					}
					else {
						setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
						setRotation(90);
					}
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						Musica.play("shipDragStart", false, Musica.volumenAlto);
					}
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
						for(int i=0;i<getSizeTablero();i++) {
							for(int j=0;j<getSizeTablero();j++) {
								if(collidesWith(tableroJ1.getCasilla(i, j).getCuadrado())) {
									if(tableroJ1.addBarco(tableroJ1.getCasilla(i, j).getFila(), tableroJ1.getCasilla(i, j).getColumna(), 3, elegirHV, true)) {
										Musica.play("shipDragEnd", false, Musica.volumenAlto);
									}

									setPosition(355,125);
									setRotation(0);
									botonRandom.setCurrentTileIndex(1);
									return true;
								}
							}
						}
						this.setPosition(355,125);
						this.setRotation(0);
					}
				}
				return true;
			}
		};

		
		botonBarco3Posiciones.setColor(1, 1, 1);
		escenaPartidaJugador1.registerTouchArea(botonBarco3Posiciones);	
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonBarco3Posiciones);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(numeroBarcos3TXT);
		
		botonBarco4Posiciones = new AnimatedSprite(350, 175, getGestor().botonBarco4Posiciones) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Same drag-and-drop as the length-2 button, placing length 4 with home position
				// (350, 175).
				if(quedanBarcos(4)) {
					if(getHV()) {
						setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
					}
					else {
						setPosition(pSceneTouchEvent.getX()-getWidth()/2, pSceneTouchEvent.getY()-getHeight()/2);
						setRotation(90);
					}

					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
						Musica.play("shipDragStart", false, Musica.volumenAlto);
					}
					
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
						for(int i=0;i<getSizeTablero();i++) {
							for(int j=0;j<getSizeTablero();j++) {
								if(collidesWith(tableroJ1.getCasilla(i, j).getCuadrado())) {
									if(tableroJ1.addBarco(tableroJ1.getCasilla(i, j).getFila(), tableroJ1.getCasilla(i, j).getColumna(), 4, elegirHV, true)) {
										Musica.play("shipDragEnd", false, Musica.volumenAlto);
									}

									setPosition(350,175);
									setRotation(0);
									botonRandom.setCurrentTileIndex(1);
									return true;
								}
							}
						}
						this.setPosition(350,175);
						this.setRotation(0);
					}
				}
				return true;
			}
		};

		
		botonBarco4Posiciones.setColor(1, 1, 1);
		escenaPartidaJugador1.registerTouchArea(botonBarco4Posiciones);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonBarco4Posiciones);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(numeroBarcos4TXT);
		
		// The tile only shows which action comes next; the branch follows
		// tableroJ1.quedanBarcos(). False runs addRandomBarcos and shows tile 1; true restores the
		// 3/2/1 counters and their texts, empties the board, shows tile 0 and hides the confirm
		// button.
		botonRandom = new TiledSprite(325, 16, getGestor().botonRandomReset) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN) {
					setScale(1.15f);
				}
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP) {
					setScale(1.0f);
					if(!tableroJ1.quedanBarcos()) {
						Musica.play("shipDragEnd", false, Musica.volumenAlto);
						tableroJ1.addRandomBarcos();
						setCurrentTileIndex(1);
					}
					else {
						Musica.play("removeRandom", false, Musica.volumenAlto);
						setColor(1, 1, 1);
						numeroBarcos2 = 3;
						numeroBarcos3 = 2;
						numeroBarcos4 = 1;
						numeroBarcos2TXT.setText(numeroBarcos2 + " x ");
						numeroBarcos3TXT.setText(numeroBarcos3 + " x ");
						numeroBarcos4TXT.setText(numeroBarcos4 + " x ");
						
						tableroJ1.vaciarBarcos();
						setCurrentTileIndex(0);
						botonCheck.setVisible(false);
					}
				}
				return true;
			}
		};

		
		botonRandom.setCurrentTileIndex(0);
		escenaPartidaJugador1.registerTouchArea(botonRandom);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonRandom);
		
		// Toggles elegirHV on release and swaps between the horizontal texture at (370, 18) and
		// the vertical one at (380, 40) turned 90 degrees; the new value applies to the next ship
		// dropped.
		botonHV = new AnimatedSprite(370, 18, getGestor().botonHVHorizontal) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP) {
					Musica.play("botellaHV", false, Musica.volumenAlto);
					elegirHV = !elegirHV;
					if(elegirHV) {
						setTextureRegion(getGestor().botonHVHorizontal);
						setPosition(370, 18);
						setRotation(0);
					}
					else {
						setTextureRegion(getGestor().botonHVVertical);
						setPosition(380, 40);
						setRotation(90);
					}
				
					setScale(1.0f);
					setColor(1,1,1);
				}
				else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setScale(1.15f);
					this.setColor(0.9f, 0.9f, 0.9f);
				}
				return true;
			}
		};

		
		botonHV.setColor(1, 1, 1);
		escenaPartidaJugador1.registerTouchArea(botonHV);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonHV);
		
		// Starts hidden and appears when restarBarco sees every counter at 0. On release, only
		// while tableroJ1.quedanBarcos() is true, it sends this match's and player's placed ships
		// and hides itself.
		botonCheck = new TiledSprite(320, 225, getGestor().botonCheck) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_DOWN) {
					setCurrentTileIndex(1);
					Musica.play("buttonPress", false, Musica.volumenAlto);
				}
				
				if(pSceneTouchEvent.getAction()==TouchEvent.ACTION_UP && tableroJ1.quedanBarcos()) {
					setCurrentTileIndex(0);
					OnlineApi.enviarBarcosPartida(idPartida, idJugador, tableroJ1.getBarcos());
					
					setVisible(false);
				}
				return true;
			}
		};
		
		
		botonCheck.setCurrentTileIndex(0);
		botonCheck.setVisible(false);
		escenaPartidaJugador1.registerTouchArea(botonCheck);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonCheck);
		
		// Same pause behavior as on the waiting screen.
		botonPausa = new AnimatedSprite(440, 280, getGestor().botonPausa) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress", false);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(1.0f);
					setColor(1,1,1);
					getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
				return true;
			}	
		};

		
		escenaPartidaJugador1.registerTouchArea(botonPausa);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonPausa);
		
		long[] durations = {110,110,110,110,110,110,110,110,110,110,110,110,110,110,110,110};
		
		botonPausa.setVisible(true);
		botonPausa.animate(durations, 0, 15, true);
		
		int x = (CAMERA_WIDTH-getGestor().backgroundTableroFront.getWidth())/2;
		int y = (CAMERA_HEIGHT-getGestor().backgroundTableroFront.getHeight())/2;
		
		Sprite fondoTablero = new Sprite(x,y, getGestor().backgroundTableroFront);
		escenaPartidaJugador2.getChild(FIRST_LAYER).attachChild(fondoTablero);
		
	}


	@Override
	public boolean getHV() {
		return elegirHV;
	}
	
	/**
	 * Reports whether any ship of the given length is left to place: count - 1 >= 0 equals count
	 * >= 1, so 3 remaining gives true and 0 gives false. Lengths other than 2, 3 and 4 give false.
	 */
	@Override
	public boolean quedanBarcos(int tipo) {
		boolean quedan = false;
		switch(tipo) {
			case 2: if(numeroBarcos2-1 >= 0) quedan = true; break;
			case 3: if(numeroBarcos3-1 >= 0) quedan = true; break;
			case 4: if(numeroBarcos4-1 >= 0) quedan = true; break;
		}
		return quedan;
	}

	@Override
	public void restarBarco(int tipo) {
		switch(tipo) {
			case 2: 
			{
				numeroBarcos2--;
				numeroBarcos2TXT.setText(numeroBarcos2 + " x ");
				break;
			}
			case 3: 
			{
				numeroBarcos3--;
				numeroBarcos3TXT.setText(numeroBarcos3 + " x ");
				break;	
			}
			case 4: 
			{
				numeroBarcos4--;
				numeroBarcos4TXT.setText(numeroBarcos4 + " x ");
				break;
			}
		}

		// botonCheck only exists once pintarFaseAddBarcos has run, so the null check covers ships
		// placed before it, as on the waiting screen.
		if(numeroBarcos4==0 && numeroBarcos3==0 && numeroBarcos2==0 && botonCheck != null) {
			botonCheck.setVisible(true);
		}
	}
		
	@Override
	public void sumarBarco(int tipo) {
		switch(tipo) {
			case 2: 
			{
				numeroBarcos2++;
				numeroBarcos2TXT.setText(numeroBarcos2 + " x ");
				break;
			}
			case 3: 
			{
				numeroBarcos3++;
				numeroBarcos3TXT.setText(numeroBarcos3 + " x ");
				break;
			}
			case 4: 
			{
				numeroBarcos4++;
				numeroBarcos4TXT.setText(numeroBarcos4 + " x ");
				break;
			}
		}
		
		botonCheck.setVisible(false);
		
		if(numeroBarcos4==1 && numeroBarcos3==2 && numeroBarcos2==3) {
			botonRandom.setColor(1, 1, 1);
			botonRandom.setCurrentTileIndex(0);
			botonCheck.setVisible(false);
		}
	}
	
	/**
	 * Handles the outcome of sending the ships. If the opponent is ready, the editor is removed,
	 * the opponent's ships are stored and drawn on board 2, and the match starts in fase 9 or 10
	 * by turno; otherwise the pirate explains the wait and the editor is hidden and removed. Both
	 * branches swap the placement music for a random match song.
	 */
	public void respuestaPonerBarcos(boolean ready, JSONArray barcos) {
		Musica.stopSoft("faseAddBarcos");
		Musica.play(Musica.getRandomGameSong(), true, Musica.volumenMedio);
		if(ready) {
			limpiarPantalla();
			barcosJ2Array = barcos;
			tableroJ2.pintarTablero();
			tableroJ2.registrarCasillas();
			
			pintarBarcos(tableroJ2, barcos);	
			addBotones();
			
			if(turno) {
				fase = 9;
			}
			else {
				fase = 10;
				mostrarMensajeTurnoContrario();
			}
			
		} else {
			// Mostrar pirata diciendo que el otro usuario no ha colocado los barcos
			AnimacionPirata.pintarPirata(escenaPartidaJugador1, "El jugador contrario aún no ha colocado sus barcos. ¡Espérate zagal!");
			// Hidden at once because limpiarPantalla only queues their removal.
			botonCheck.setVisible(false);
			botonRandom.setVisible(false);
			botonHV.setVisible(false);
			limpiarPantalla();
		}
	}
	
	/**
	 * Queues the removal of every placement control onto the engine's update thread, so touch
	 * areas and children change there rather than on the caller's thread. Both the touch
	 * registration and the layer attachment are undone, then the board drops its remove-ship
	 * buttons.
	 */
	private void limpiarPantalla() {
		getGestor().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				escenaPartidaJugador1.unregisterTouchArea(botonBarco2Posiciones);
				escenaPartidaJugador1.unregisterTouchArea(botonBarco3Posiciones);
				escenaPartidaJugador1.unregisterTouchArea(botonBarco4Posiciones);
				escenaPartidaJugador1.unregisterTouchArea(botonCheck);
				escenaPartidaJugador1.unregisterTouchArea(botonHV);
				escenaPartidaJugador1.unregisterTouchArea(botonRandom);
				escenaPartidaJugador1.unregisterTouchArea(numeroBarcos2TXT);
				escenaPartidaJugador1.unregisterTouchArea(numeroBarcos3TXT);
				escenaPartidaJugador1.unregisterTouchArea(numeroBarcos4TXT);
				
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(botonBarco2Posiciones);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(botonBarco3Posiciones);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(botonBarco4Posiciones);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(botonHV);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(botonCheck);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(numeroBarcos2TXT);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(numeroBarcos3TXT);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(numeroBarcos4TXT);
				escenaPartidaJugador1.getChild(SECOND_LAYER).detachChild(botonRandom);
				
				tableroJ1.vaciarBotonesQuitarBarcos();
			}
		});
	}
	
	@Override
	public int getNumeroBarcos2() {
		return numeroBarcos2;
	}

	@Override
	public int getNumeroBarcos3() {
		return numeroBarcos3;
	}

	@Override
	public int getNumeroBarcos4() {
		return numeroBarcos4;
	}
	
	@Override
	public int getFaseJuego() {
		return fase;
	}
	
	public int getIdPartida() {
		return idPartida;
	}
	
	public int getIdJugador() {
		return idJugador;
	}
	
	/**
	 * Adds the controls used once both fleets are set: a view switch and a pause button on each
	 * scene, plus the status panels. It then starts the polling thread, shows the opponent board
	 * and links each board to its status panel.
	 */
	private void addBotones() {
		switchScreen1 = new TiledSprite(315, 220, getGestor().cambiarVista) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					setCurrentTileIndex(1);
					Musica.play("buttonPress", false);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(1.0f);
					setCurrentTileIndex(0);
					// Both switch buttons share this toggle on currentScene, so each press flips
					// to the other board whichever scene holds the button.
					if(getGestor().currentScene == escenas.TABLERO_JUGADOR1_ONLINE) {
						getGestor().currentScene = escenas.TABLERO_JUGADOR2_ONLINE;
						getGestor().getEngine().setScene(escenaPartidaJugador2);
					}
					else {
						getGestor().currentScene = escenas.TABLERO_JUGADOR1_ONLINE;
						getGestor().getEngine().setScene(escenaPartidaJugador1);
					}
				}
				return true;
			}
		};
		
		switchScreen1.setCurrentTileIndex(0);
		escenaPartidaJugador1.registerTouchArea(switchScreen1);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(switchScreen1);
		
		switchScreen2 = new TiledSprite(315, 220, getGestor().cambiarVista2) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					setCurrentTileIndex(1);
					Musica.play("buttonPress", false);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					setScale(1.0f);
					setCurrentTileIndex(0);
					if(getGestor().currentScene == escenas.TABLERO_JUGADOR1_ONLINE) {
						getGestor().currentScene = escenas.TABLERO_JUGADOR2_ONLINE;
						getGestor().getEngine().setScene(escenaPartidaJugador2);
					}
					else {
						getGestor().currentScene = escenas.TABLERO_JUGADOR1_ONLINE;
						getGestor().getEngine().setScene(escenaPartidaJugador1);
					}
				}
				return true;
			}
		};

		
		switchScreen2.setCurrentTileIndex(0);
		escenaPartidaJugador2.registerTouchArea(switchScreen2);
		escenaPartidaJugador2.getChild(SECOND_LAYER).attachChild(switchScreen2);
		
		// Own board titled "Tu tablero", the other titled with the opponent's name.
		addEstadoPartida(escenaPartidaJugador1, estadoJugador1, new String[]{"Tu tablero", "Barcos restantes: "});
		addEstadoPartida(escenaPartidaJugador2, estadoJugador2, new String[]{"Tablero de "+nombreJugadorContrario, "Barcos restantes: "});
		
		botonPausa = new AnimatedSprite(440, 280, getGestor().botonPausa) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress", false);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(1.0f);
					setColor(1,1,1);
					getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
				return true;
			}	
		};
		
		long[] durations = {110,110,110,110,110,110,110,110,110,110,110,110,110,110,110,110};
		
		botonPausa.setVisible(true);
		botonPausa.animate(durations, 0, 15, true);
		
		escenaPartidaJugador1.registerTouchArea(botonPausa);
		escenaPartidaJugador1.getChild(SECOND_LAYER).attachChild(botonPausa);
		
		// A second pause sprite is built because one entity can only have one parent scene.
		botonPausa2 = new AnimatedSprite(440, 280, getGestor().botonPausa) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress", false);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(1.0f);
					setColor(1,1,1);
					getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
				return true;
			}	
		};
		
		botonPausa2.setVisible(true);
		botonPausa2.animate(durations, 0, 15, true);
		
		escenaPartidaJugador2.registerTouchArea(botonPausa2);
		escenaPartidaJugador2.getChild(SECOND_LAYER).attachChild(botonPausa2);
		
		// Polling starts only here, after both scenes have their controls.
		crearRefreshService();
		getGestor().currentScene = escenas.TABLERO_JUGADOR2_ONLINE;
		getGestor().getEngine().setScene(escenaPartidaJugador2);
		
		tableroJ1.setEstado(estadoJugador1);
		tableroJ2.setEstado(estadoJugador2);
	}
	
	/**
	 * Applies this player's own shot to the opponent board; if tableroJ2.quedanBarcos() then
	 * reports false, the end of the match is notified.
	 */
	public void respuestaEnviarTirada(int fila, int columna) {
		tableroJ2.marcarCasilla(fila, columna, true);
		if(!tableroJ2.quedanBarcos()) {
			OnlineApi.notificarFinPartida(getIdPartida(), getIdJugador());
		}
	}
	
	@Override
	public void cambiarTurno() {
		if(turno) {
			fase = 10;
			turno = false;
			mostrarMensajeTurnoContrario();
		}
		else {
			fase = 9;
			turno = true;
			quitarMensajeTurnoContrario();
			getGestor().getEngine().setScene(escenaPartidaJugador2);
			getGestor().currentScene = escenas.TABLERO_JUGADOR2_ONLINE;
		}
	}

	/**
	 * Win path: credits twice the bet (a 50 doblones bet adds 100), refreshes the main menu total,
	 * plays the win music and shows three pirate lines on the opponent board with this match and
	 * the name of its pirataFinPartida hook.
	 */
	public void respuestaFinPartida() {
		Puntuacion.addDoblones(doblonesApuesta*2);
		getGestor().menuP.updateDoblones();
		String[] frases 	= {"Enhorabuena", "le diste un buen repaso", "Aquí tienes tus doblones"};
		
		Musica.stopAll();
		Musica.play("partidaGanada", true, Musica.volumenMedio);
		AnimacionPirata.pintarPirata(escenaPartidaJugador2, frases, true, this, "pirataFinPartida");
	}	
	
	/**
	 * Shows a swaying coin and its shadow on the opponent board; the shadow plays frames 0..10
	 * once while the coin loops until tapped. Tapping swaps in the exit texture and plays frames
	 * 0..10 once; when that ends both sprites are hidden and a separate thread waits 500 ms before
	 * liberarRecursosPartida returns to the menu.
	 */
	public void lanzarAnimacionDoblones() {
		sombraDoblon 		= new AnimatedSprite(0, 0,getGestor().sombraDoblon);
		contoneoDoblon 		= new AnimatedSprite(0, 0,getGestor().contoneoDoblon) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.1f);
					Musica.play("doblon", false, Musica.volumenAlto);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1.0f);
					setTextureRegion(getGestor().salidaDoblon);
					animate(getGestor().getLongArray(sombraDoblonLg), 0, 10, 0, new IAnimationListener() {
						@Override
						public void onAnimationEnd(AnimatedSprite sprite) {	
							contoneoDoblon.setVisible(false);
							sombraDoblon.setVisible(false);
							
							// The 500 ms pause runs on its own thread so it does not hold up the
							// thread delivering the animation callback.
							new Thread(new Runnable(){
								@Override
								public void run() {
									try {
										Thread.sleep(500);
										liberarRecursosPartida();
										finalize();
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

		
		sombraDoblon.animate(getGestor().getLongArray(sombraDoblonLg), 0, 10, 0);
		contoneoDoblon.animate(getGestor().getLongArray(sombraDoblonLg), 0, 10, true);

		escenaPartidaJugador2.getChild(SECOND_LAYER).attachChild(sombraDoblon);
		escenaPartidaJugador2.registerTouchArea(sombraDoblon);
		
		escenaPartidaJugador2.getChild(SECOND_LAYER).attachChild(contoneoDoblon);
		escenaPartidaJugador2.registerTouchArea(contoneoDoblon);
	}

	/**
	 * Returns to the online menu with its music, refreshed doblones and match list, then stops
	 * polling before the match is released through liberarMemoriaPartida.
	 */
	public void liberarRecursosPartida() {
		Musica.stopAll();
		Musica.play("menuPrincipal", true);
		getGestor().menuP.updateDoblones();
		menuOnline.getPartidas();
		getGestor().getEngine().setScene(menuOnline.getScene());
		getGestor().currentScene = escenas.MENU_ONLINE;
		pararRefreshService();
		
		liberarMemoriaPartida(this);
	}

	/**
	 * Loss path: loss music and pirate line on the opponent board, with no payout.
	 */
	public void respuestaCerrarPartida() {
		Musica.stopAll();
		Musica.play("partidaPerdida", true, Musica.volumenMedio);
		AnimacionPirata.pintarPirata(escenaPartidaJugador2, "Ouch!! perdiste");
	}

	/**
	 * Applies the opponent's latest shot; a cell already marked is ignored, so repeated reports of
	 * the same shot do nothing. A new shot shows the own board, plays it through casilla.tirada
	 * and shortens polling to 2 s, then either closes the match when estado is 3 (opponent board,
	 * fase 99) or re-enables shooting on board 2.
	 */
	public void respuestaGetLastShoot(int ultimaFila, int ultimaCol, int estado) {
		Casilla casilla = tableroJ1.getCasilla(ultimaFila, ultimaCol);
		if(!casilla.isMarcada()) {
			getGestor().getEngine().setScene(escenaPartidaJugador1);
			getGestor().currentScene = escenas.TABLERO_JUGADOR1_ONLINE;
			casilla.tirada(true);
			resetRefreshServiceTime();
			
			if(estado==3) {
				OnlineApi.notificarCerrarPartida(getIdPartida(), getIdJugador());
				getGestor().getEngine().setScene(escenaPartidaJugador2);
				getGestor().currentScene = escenas.TABLERO_JUGADOR2_ONLINE;
				fase = 99;
			}
			else {
				tableroJ2.setClickable(true);
			}
		}
	}
	
	/**
	 * Starts a thread that sleeps refreshServiceInterval seconds, then asks for the opponent's
	 * last shot when it is not this player's turn, until stopService is set. A stop takes effect
	 * only after the current sleep, up to one interval later; an interrupt ends the loop through
	 * the catch.
	 */
	private void crearRefreshService() {
		refreshService = new Thread(new Runnable(){
			@Override
			public void run(){
				try {
					while(!stopService){
						// The interval is read on each pass, so resetRefreshServiceTime shortens
						// the next sleep from 5000 ms to 2000 ms.
						Thread.sleep(refreshServiceInterval*1000);
						if(!turno) {
							OnlineApi.getLastShoot(idPartida, idJugador);
						}
					}
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		
		refreshService.start();
	}
	
	/**
	 * Only sets the flag; the polling thread notices it after its current sleep.
	 */
	private void pararRefreshService() {
		stopService = true;
	}
	
	private void resetRefreshServiceTime() {
		refreshServiceInterval = 2;
	}
	
	/**
	 * The notice lives on the opponent-board scene, attached in initPartida.
	 */
	public void mostrarMensajeTurnoContrario() {
		backgroundMensajeTurno.setVisible(true);
		mensajeTurnoContrario1.setVisible(true);
		mensajeTurnoContrario2.setVisible(true);
	}
	
	public void quitarMensajeTurnoContrario() {
		backgroundMensajeTurno.setVisible(false);
		mensajeTurnoContrario1.setVisible(false);
		mensajeTurnoContrario2.setVisible(false);
	}
}
