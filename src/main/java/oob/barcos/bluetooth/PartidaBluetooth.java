/*
 * Runs a two-player Battleship match over Bluetooth using three AndEngine scenes: a host-or-join
 * menu, the player's own board, and the rival's board. The constructor builds the scenes and shows
 * the menu. Hosting starts a ServidorBluetooth under a waiting overlay. Joining runs device
 * discovery, lists the devices found, and starts a ClienteBluetooth on the one tapped.
 * fasesPartida(0) then plays the map animation into ship placement. The confirm button sends
 * "ready", and recibirOK swaps the placement controls for the battle HUD and turn banners. Whether
 * cliente is null decides, in every sending branch, which link carries a message and who moves
 * first.
 */
package oob.barcos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import oob.barcos.BattleShip;
import oob.barcos.BattleShip.escenas;
import oob.barcos.core.Partida;
import oob.barcos.core.Tablero;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.overloaded.AnimatedSprite.IAnimationListener;
import oob.barcos.overloaded.TiledSprite;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.EstadoPartida;
import oob.barcos.utils.Loading;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Preferences;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

public class PartidaBluetooth extends Partida {
	
	/**
	 * Each scene gets three empty Entity children in the constructor. The code reaches them as
	 * layers with getChild(BattleShip.FIRST_LAYER), SECOND_LAYER and THIRD_LAYER.
	 */
	private Scene escenaMenuClienteServidor;
	private Scene escenaTableroJugador;
	private Scene escenaTableroRival;
	
	
	
	/**
	 * Each array's first value equals the number of frames in the range it is animated with: frames10
	 * with frames 0-9, frames12 with 0-11, and so on. Changing a frame range means changing its array
	 * too.
	 */
	private int[] frames8={8,110}, frames10={10,110}, frames12={12,110}, frames16={16,110};
	/**
	 * The turn banners follow the same rule. framesTurnos7 drives parts 1 and 3 over frames 0-6,
	 * and framesTurnos8 drives part 2 over frames 0-7.
	 */
	private int[] framesTurnos7={7,120}, framesTurnos8={8,120};

	/**
	 * Status panels for each board; addBotones attaches them to the scenes and hands them to the
	 * two Tablero objects.
	 */
	private EstadoPartida estadoJugador;
	private EstadoPartida estadoRival;
	
	/**
	 * tableroJugador is created when the map animation starts. tableroRival only exists once the
	 * check button is released during placement, so it is null before then.
	 */
	private Tablero tableroJugador;
	private Tablero tableroRival;
	
	
	/**
	 * Ships of length 2, 3 and 4 still to be placed. pintarFasePonerBarcos and the reset button
	 * set them to 3, 2 and 1. restarBarco and sumarBarco move them, and quedanBarcos(int) reads
	 * them.
	 */
	private int numeroBarcos2, numeroBarcos3, numeroBarcos4;	
	
	/**
	 * Orientation passed to Tablero.addBarco. When true, the orientation button shows its
	 * horizontal texture and dragged ships stay unrotated. When false, both are rotated by 90
	 * degrees.
	 */
	private boolean elegirHV;

	private AnimatedSprite letrasServidor;
	private AnimatedSprite letrasCliente;
	private AnimatedSprite botonServidor;	
	private AnimatedSprite botonCliente;	
	
	private Sprite rolloIzquierdo, rolloDerecho;
	
	
	private MenuScene esperaServidor;
	private Sprite quitButtonEsperaServidor;
	private MenuScene busquedaCliente;
	/**
	 * Filled by the discovery receiver. It is cleared when the search overlay is built and when it
	 * is closed.
	 */
	private ArrayList<BluetoothDevice> deviceArray;
	
	private AnimatedSprite abrirMapa, mapaQuemado1, mapaQuemado2;
	private TiledSprite botonCheck;
	private TiledSprite botonRandom;
	private Rectangle background1, background2;
	private AnimatedSprite tuTurnoP1, tuTurnoP2, tuTurnoP3,turnoRivalP1, turnoRivalP2, turnoRivalP3;
	
	private ChangeableText numeroBarcos2TXT,numeroBarcos3TXT,numeroBarcos4TXT;
	private boolean botonPulsadoAddBarcos2Pos;
	private boolean botonPulsadoAddBarcos3Pos;
	private boolean botonPulsadoAddBarcos4Pos;
	private AnimatedSprite botonBarco2Posiciones;	
	private AnimatedSprite botonBarco3Posiciones;	
	private AnimatedSprite botonBarco4Posiciones;	
	private AnimatedSprite botonHV;
	private AnimatedSprite botonPausa,botonPausa2;
	private TiledSprite switchScreen1;	
	private TiledSprite switchScreen2;	
	
	private AutoParallaxBackground autoParallaxBackground;
	
	/**
	 * Current game phase as last set by pintarFasePonerBarcos or fasesPartida. getFaseJuego
	 * reports it, and it holds 7 or 8 during this device's turn (see fasesPartida).
	 */
	private int fase;
	
	
	/**
	 * Only one of servidor and cliente is used per match. cliente staying null is what marks this
	 * device as the host everywhere a message is sent.
	 */
	private ServidorBluetooth servidor;
	
	private ClienteBluetooth cliente;
	
	
	
	/**
	 * Empty text with room for 200 characters, attached to the menu and detached again when the
	 * menu is cleared.
	 */
	private ChangeableText textoPrueba;
	
	/**
	 * Last device reported by ACTION_FOUND. Every found device is also appended to deviceArray.
	 */
	private BluetoothDevice device;

	/**
	 * A new receiver is created on every iniciarDiscovery. It is unregistered when discovery
	 * finishes or in detenerDiscovery.
	 */
	private BroadcastReceiver mReceiver;

	private Preferences preferences;
	
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Builds the three scenes before anything is drawn, because pintarMenuClienteServidor
	 * immediately attaches sprites to the menu scene and makes it the engine's active scene.
	 */
	public PartidaBluetooth(BluetoothAdapter mBluetoothAdapter){
		
		this.mBluetoothAdapter=mBluetoothAdapter;
		escenaMenuClienteServidor= new Scene();
		// Touch areas are tested from the front, the most recently registered first. Overlays
		// registered after the board, such as the turn-banner rectangles, therefore see a touch
		// before the board cells beneath them.
		escenaMenuClienteServidor.setOnAreaTouchTraversalFrontToBack();
		escenaMenuClienteServidor.attachChild(new Entity());
		escenaMenuClienteServidor.attachChild(new Entity());
		escenaMenuClienteServidor.attachChild(new Entity());
		escenaTableroJugador=new Scene();
		escenaTableroJugador.setOnAreaTouchTraversalFrontToBack();
		escenaTableroJugador.attachChild(new Entity());
		escenaTableroJugador.attachChild(new Entity());
		escenaTableroJugador.attachChild(new Entity());
		escenaTableroRival= new Scene();
		escenaTableroRival.setOnAreaTouchTraversalFrontToBack();
		escenaTableroRival.attachChild(new Entity());
		escenaTableroRival.attachChild(new Entity());
		escenaTableroRival.attachChild(new Entity());
		deviceArray= new ArrayList<BluetoothDevice>();
		pintarMenuClienteServidor();
		estadoJugador= new EstadoPartida();
		estadoRival= new EstadoPartida();
		preferences=BattleShip.preferences;

		
	}
	
	
	/**
	 * Creates the player's board, then chains three one-shot animations: the map unrolling (frames
	 * 0-9), then burning (0-11), then the final burn (0-7). Each animation's end handler hides it,
	 * shows and starts the next, and changes the music. Only the last handler paints the board and
	 * builds the placement controls. The board therefore cannot be touched until all three have
	 * finished.
	 */
	public void pintarAnimacionTableroJugador(){
		
		tableroJugador= new Tablero(escenaTableroJugador,this);
		
		// Centres the image on the camera. For example, a 400-wide image on a 480-wide camera gets
		// x = (480 - 400) / 2 = 40.
		int x = (BattleShip.CAMERA_WIDTH - BattleShip.getGestor().backgroundTableroFront.getWidth()) / 2;
		int y = (BattleShip.CAMERA_HEIGHT - BattleShip.getGestor().backgroundTableroFront.getHeight()) / 2;
		Sprite backgroundTableroFront = new Sprite(x, y, BattleShip.getGestor().backgroundTableroFront);
		// The centred front image goes onto the first layer of the rival's scene, not of the
		// player's scene where the animations are attached.
		escenaTableroRival.getChild(BattleShip.FIRST_LAYER).attachChild(backgroundTableroFront);
		abrirMapa= new AnimatedSprite(0, 0,BattleShip.getGestor().abrirMapa);
		mapaQuemado1= new AnimatedSprite(0, 0,BattleShip.getGestor().mapaQuemado1);
		mapaQuemado2= new AnimatedSprite(0, 0,BattleShip.getGestor().mapaQuemado2);
		abrirMapa.setVisible(true);
		mapaQuemado1.setVisible(false);
		mapaQuemado2.setVisible(false);
		
		
		Musica.stopAll();
		Musica.play("rolloMapa", true,Musica.volumenBajo);
		
		
		// Loop count 0 with a listener: the frames play through and onAnimationEnd then starts the
		// next stage.
		abrirMapa.animate(BattleShip.getGestor().getLongArray(frames10),0,9, 0,new IAnimationListener() {
					
					

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					
						abrirMapa.setVisible(false);
						mapaQuemado1.setVisible(true);
						Musica.stopAll();
						Musica.play("mapaQuemado",true,Musica.volumenBajo);
						
						mapaQuemado1.animate(BattleShip.getGestor().getLongArray(frames12),0,11, 0,new IAnimationListener() {

							@Override
							public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
								
								mapaQuemado1.setVisible(false);
								mapaQuemado2.setVisible(true);
								
								mapaQuemado2.animate(BattleShip.getGestor().getLongArray(frames8),0,7, 0,new IAnimationListener() {

									@Override
									public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {

										Musica.stopAll();
										Musica.play("olasPartida",true,Musica.volumenBajo);
										Musica.play("faseAddBarcos",true,Musica.volumenMedio);	
										// The board is painted only here, after the last burn
										// frame, and pintarFasePonerBarcos then lays the placement
										// buttons over it.
										tableroJugador.pintarTablero();
										pintarFasePonerBarcos();
										
									}
									
								});
								
							}
						});
					}
		});
		
		
		
		
	
		// The sprites are attached after their animations are set up. Only abrirMapa starts
		// visible, so just one stage shows at a time.
		escenaTableroJugador.getChild(BattleShip.FIRST_LAYER).attachChild(abrirMapa);
		escenaTableroJugador.getChild(BattleShip.FIRST_LAYER).attachChild(mapaQuemado1);
		escenaTableroJugador.getChild(BattleShip.FIRST_LAYER).attachChild(mapaQuemado2);
	
		
	
	

	}
	
	
	/**
	 * Resets the phase, the orientation and the ship counters, then builds the placement controls
	 * on the player's scene. These are three draggable ship buttons with count labels, a
	 * random/reset button, an orientation toggle, a confirm button and a pause button. The confirm
	 * button starts hidden and only restarBarco reveals it.
	 */
	public void pintarFasePonerBarcos(){
		fase=0;

		botonPulsadoAddBarcos2Pos=false;
		botonPulsadoAddBarcos3Pos=false;
		botonPulsadoAddBarcos4Pos=false;
		elegirHV=true;

		numeroBarcos2=3;
		numeroBarcos3=2;
		numeroBarcos4=1;
		
		
		createMenuScene();
	
   
		// The text capacity is the length of the first label, for example "3 x " has 4 characters.
		// Later setText calls write single-digit counts such as "0 x " into that room.
		numeroBarcos2TXT= new ChangeableText(325,80, BattleShip.getGestor().textoNumeroBarcos, numeroBarcos2 + " x ", (numeroBarcos2 + " x ").length());
		// While quedanBarcos(2) holds, every touch event centres the button under the finger,
		// rotated 90 degrees when the orientation is vertical. When no length-2 ships remain the
		// touch is still consumed but the button does not move.
		botonBarco2Posiciones= new AnimatedSprite(355,75,BattleShip.getGestor().botonBarco2Posiciones){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				if(quedanBarcos(2)){
					if(getHV()){
						// Both branches position the button the same way; only the rotation
						// differs.
						this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);
					}
					else{
						this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);
						this.setRotation(90);
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) 
						Musica.play("shipDragStart",false,Musica.volumenAlto);
					if(pSceneTouchEvent.getAction()==MotionEvent.ACTION_UP){
						// On release, cells are scanned row by row. The first cell whose square
						// overlaps the button is where the ship is anchored, and the return ends
						// both loops.
						for(int i=0;i<Tablero.getSizeTablero();++i)
							for(int j=0;j<Tablero.getSizeTablero();++j)
								if (this.collidesWith(tableroJugador.getCasilla(i,j).getCuadrado())){
									// addBarco is given that cell's row and column, length 2 and
									// the chosen orientation. The drop sound plays only when it
									// returns true. The button snaps home whether or not the ship
									// was placed.
									if(tableroJugador.addBarco(tableroJugador.getCasilla(i,j).getFila(), tableroJugador.getCasilla(i,j).getColumna(), 2, elegirHV,true))
										Musica.play("shipDragEnd",false,Musica.volumenAlto);
									this.setPosition(355,75);
									this.setRotation(0);
									// Any drop onto the board switches the random button to its
									// second tile.
									botonRandom.setCurrentTileIndex(1);
									return true;
								}	
						
						// Releasing away from every cell just sends the button back to its home
						// position unrotated.
						this.setPosition(355,75);
						this.setRotation(0);
					}
				}
				return true;
				
			}
		};
		botonBarco2Posiciones.setColor(1,1,1);
		
		escenaTableroJugador.registerTouchArea(botonBarco2Posiciones);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonBarco2Posiciones);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(numeroBarcos2TXT);

		numeroBarcos3TXT= new ChangeableText(325,130, BattleShip.getGestor().textoNumeroBarcos, numeroBarcos3 + " x ", (numeroBarcos3 + " x ").length());
		// Same drag-and-drop behaviour as the length-2 button, for length 3 with home position
		// (355,125).
		botonBarco3Posiciones= new AnimatedSprite(355,125,BattleShip.getGestor().botonBarco3Posiciones){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				if(quedanBarcos(3)){
					if(getHV()){
						this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);
						
					}else{
						this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);
						this.setRotation(90);
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) 
						Musica.play("shipDragStart",false,Musica.volumenAlto);
					if(pSceneTouchEvent.getAction()==MotionEvent.ACTION_UP){
						for(int i=0;i<Tablero.getSizeTablero();++i)
							for(int j=0;j<Tablero.getSizeTablero();++j)
								if (this.collidesWith(tableroJugador.getCasilla(i,j).getCuadrado())){
									if(tableroJugador.addBarco(tableroJugador.getCasilla(i,j).getFila(), tableroJugador.getCasilla(i,j).getColumna(), 3, elegirHV,true))
										Musica.play("shipDragEnd",false,Musica.volumenAlto);
									this.setPosition(355,125);
									this.setRotation(0);
									botonRandom.setCurrentTileIndex(1);
									return true;
								}	
						
						this.setPosition(355,125);
						this.setRotation(0);
					}
				}
				return true;
				
			}
		};
		botonBarco3Posiciones.setColor(1,1,1);
		
		escenaTableroJugador.registerTouchArea(botonBarco3Posiciones);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonBarco3Posiciones);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(numeroBarcos3TXT);
		
		numeroBarcos4TXT= new ChangeableText(325,180, BattleShip.getGestor().textoNumeroBarcos, numeroBarcos4 + " x ", (numeroBarcos4 + " x ").length());
		// Same drag-and-drop behaviour for length 4, with home position (350,175).
		botonBarco4Posiciones= new AnimatedSprite(350,175,BattleShip.getGestor().botonBarco4Posiciones){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				if(quedanBarcos(4)){
					if(getHV()){
						this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);
					}else{
						this.setPosition(pSceneTouchEvent.getX()-this.getWidth()/2,pSceneTouchEvent.getY()-this.getHeight()/2);
						this.setRotation(90);
					}
					if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) 
						Musica.play("shipDragStart",false,Musica.volumenAlto);
					if(pSceneTouchEvent.getAction()==MotionEvent.ACTION_UP){
						for(int i=0;i<Tablero.getSizeTablero();++i)
							for(int j=0;j<Tablero.getSizeTablero();++j)
								if (this.collidesWith(tableroJugador.getCasilla(i,j).getCuadrado())){
									if(tableroJugador.addBarco(tableroJugador.getCasilla(i,j).getFila(), tableroJugador.getCasilla(i,j).getColumna(), 4, elegirHV,true))
										Musica.play("shipDragEnd",false,Musica.volumenAlto);
									
									this.setPosition(350,175);
									this.setRotation(0);
									
									botonRandom.setCurrentTileIndex(1);
									return true;
								}	
						
						this.setPosition(350,175);
						this.setRotation(0);
					}
				}
				return true;
				
			}
		};
		botonBarco4Posiciones.setColor(1,1,1);
		
		escenaTableroJugador.registerTouchArea(botonBarco4Posiciones);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonBarco4Posiciones);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(numeroBarcos4TXT);
		
		// On release, if tableroJugador.quedanBarcos() returns false, the board is filled at
		// random and the button shows tile 1. Otherwise the board is emptied, the counters return
		// to 3, 2 and 1, the labels are rewritten, the button shows tile 0 and the confirm button
		// is hidden. The action depends on the board's answer, not on the tile shown.
		botonRandom= new TiledSprite(325,16,BattleShip.getGestor().botonRandomReset){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction()==MotionEvent.ACTION_DOWN){
					this.setScale(1.15f);
				}
				if(pSceneTouchEvent.getAction()==MotionEvent.ACTION_UP){
					this.setScale(1.0f);
					if(!tableroJugador.quedanBarcos()){
						Musica.play("shipDragEnd",false,Musica.volumenAlto);
						tableroJugador.addRandomBarcos();
						this.setCurrentTileIndex(1);
						
					}
					else{
						Musica.play("removeRandom",false,Musica.volumenAlto);
						numeroBarcos2=3;
						numeroBarcos3=2;
						numeroBarcos4=1;
						numeroBarcos2TXT.setText(numeroBarcos2 + " x ");
						numeroBarcos3TXT.setText(numeroBarcos3+ " x ");
						numeroBarcos4TXT.setText(numeroBarcos4+ " x ");
						tableroJugador.vaciarBarcos();
						this.setCurrentTileIndex(0);
						botonCheck.setVisible(false);
					}
				}
				
				return true;
			}
			
		};
		
		
		botonRandom.setCurrentTileIndex(0);
		escenaTableroJugador.registerTouchArea(botonRandom);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonRandom);
		
		// Each release flips elegirHV and swaps the texture. The vertical texture is placed at
		// (380,40) and rotated 90 degrees, and the horizontal one returns to (370,18) unrotated.
		// Pressing enlarges and greys the button; releasing restores it.
		botonHV = new AnimatedSprite(370,18,BattleShip.getGestor().botonHVHorizontal){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {

				if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP ) {
					Musica.play("botellaHV",false,Musica.volumenAlto);
					elegirHV=!elegirHV;
					if(getHV()){
						setTextureRegion(BattleShip.getGestor().botonHVHorizontal);
						this.setPosition(370,18);
						this.setRotation(0);
					}
					else{
						setTextureRegion(BattleShip.getGestor().botonHVVertical);
						this.setPosition(380,40);
						this.setRotation(90);
					}
					this.setScale(1.0f);
					this.setColor(1,1,1);
				}else if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN ){
					this.setScale(1.15f);
					this.setColor(0.9f,0.9f,0.9f);
				}
				return true;
			}

		};
		botonHV.setCurrentTileIndex(0);
		escenaTableroJugador.registerTouchArea(botonHV);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonHV);
		
		// Confirms the layout. It acts on release only when tableroJugador.quedanBarcos() returns
		// true, the same answer that makes the random button reset instead of fill. It then shows
		// a loading overlay, builds the rival board, and enters phase 2, which sends "ready" to
		// the other device.
		botonCheck = new TiledSprite(320,225,BattleShip.getGestor().botonCheck){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN ){
					this.setCurrentTileIndex(1);
					Musica.play("buttonPress",false,Musica.volumenAlto);
				}
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP){
					if(tableroJugador.quedanBarcos()){
						Loading.pintarLoadingWithBackground(escenaTableroJugador, 1, 1, 1, 1,-1);
						crearTableroRival();
						this.setCurrentTileIndex(0);
						fasesPartida(2);
					}
				}
				return true;
			}
			
		};
		botonCheck.setCurrentTileIndex(0);
		// Stays hidden until restarBarco sees all three counters reach zero. sumarBarco and the
		// reset hide it again.
		botonCheck.setVisible(false);
		escenaTableroJugador.registerTouchArea(botonCheck);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonCheck);
		
		

		botonPausa= new AnimatedSprite(440,280,BattleShip.getGestor().botonPausa){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pX, final float pY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

					this.setScale(1.15f);
					this.setColor(0.9f,0.9f,0.9f);
					Musica.play("buttonPress",false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setScale(1.0f);
					this.setColor(1f,1f,1f);
					
					// The pause button goes through the same path as the hardware menu key.
					BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
				return true;
			}	
		};

		escenaTableroJugador.registerTouchArea(botonPausa);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonPausa);
		botonPausa.setVisible(true);
		// The pause button loops frames 0-15 for as long as it exists.
		botonPausa.animate(BattleShip.getGestor().getLongArray(frames16),0,15,true);
		
	}
	
	
	/**
	 * Builds the host/join menu over a scrolling background, then makes the menu the active scene.
	 * The server title and button open the waiting overlay and start the server. The client title
	 * and button build and open the search overlay and then start discovery.
	 */
	public void pintarMenuClienteServidor(){
		

		textoPrueba=new ChangeableText(100,250,BattleShip.getGestor().mFont,"",200);
		escenaMenuClienteServidor.attachChild(textoPrueba);
		
		rolloIzquierdo= new Sprite(0,0,BattleShip.getGestor().rolloIzquierdo);
		rolloDerecho=new Sprite(0,0,BattleShip.getGestor().rolloDerecho);
		final float parallaxFactor = 5.0f;
		// Black clear colour with an automatic change rate of 5. The single attached layer uses
		// the negated factor.
		autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, parallaxFactor);
		Sprite background = new Sprite(0, 0, BattleShip.getGestor().backgroundMenu2Jugadores);
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-parallaxFactor,background));
		escenaMenuClienteServidor.setBackground(autoParallaxBackground);
		
		
		
		letrasServidor = new AnimatedSprite(20, 20,BattleShip.getGestor().tituloServidorBluetooth){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pX, final float pY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

					this.setScale(1.1f);
					this.setColor(0.5f, 0.5f,0.5f);
					Musica.play("buttonPress",false);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setScale(1.0f);
					this.setColor(1f, 1f,1f);
					crearMenuSceneServidor();
				}
				return true;
			}	
		};
		
		
		botonServidor = new AnimatedSprite(20, 150,BattleShip.getGestor().botonServidorBluetooth){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pX, final float pY) {
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

					this.setScale(1.1f);
					this.setColor(0.5f, 0.5f,0.5f);
					Musica.play("buttonPress",false);
				}
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					// botonServidor rests at scale 0.7. It grows to 1.1 while pressed and returns
					// to 0.7 on release, unlike the title sprite, which returns to 1.0.
					this.setScale(0.7f);
					this.setColor(1f, 1f,1f);
					crearMenuSceneServidor();
					
				}
				return true;
			}	
		};
		botonServidor.setScale(0.7f);
		
		
		
		letrasCliente=new AnimatedSprite(220,20,BattleShip.getGestor().tituloClienteBluetooth){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP ) {
					this.setScale(1.0f);
					this.setColor(1,1,1);
					// The order matters: the overlay must exist and be attached before discovery
					// starts, because the discovery-finished handler writes the device list into
					// busquedaCliente.
					crearMenuSceneCliente();
					abrirMenuSceneCliente();
					iniciarDiscovery();
					
					
				}else if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN ){
					this.setScale(1.1f);
					this.setColor(0.6f,0.6f,0.6f);
					Musica.play("buttonPress",false);


				}
				return true;
			}
			
		};
		
		
		
		botonCliente=new AnimatedSprite(220,150,BattleShip.getGestor().botonClienteBluetooth1){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {
				if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP ) {
					this.setScale(0.7f);
					this.setColor(1,1,1);
					crearMenuSceneCliente();
					abrirMenuSceneCliente();
					iniciarDiscovery();
					
				}else if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN ){
					this.setScale(1.1f);
					this.setColor(0.6f,0.6f,0.6f);
					Musica.play("buttonPress",false);


				}
				
				return true;
			}
			
		};
		botonCliente.setScale(0.7f);
		
						
		escenaMenuClienteServidor.registerTouchArea(botonServidor);
		// Eight durations for frames 0-7, looped. The last frame is held for 60 instead of 110.
		long[] duracionFrames={110, 110, 110, 110, 110, 110, 110, 60};
		botonServidor.animate(duracionFrames,0,7, true);
		escenaMenuClienteServidor.attachChild(botonServidor);
		
		escenaMenuClienteServidor.registerTouchArea(letrasServidor);
		escenaMenuClienteServidor.attachChild(letrasServidor);
		
		escenaMenuClienteServidor.registerTouchArea(botonCliente);
		escenaMenuClienteServidor.attachChild(botonCliente);
		
		escenaMenuClienteServidor.registerTouchArea(letrasCliente);
		escenaMenuClienteServidor.attachChild(letrasCliente);
		
		escenaMenuClienteServidor.attachChild(rolloIzquierdo);
		escenaMenuClienteServidor.attachChild(rolloDerecho);
		
		
		
		botonCliente.setVisible(true);
		// Plays the first client texture once. Its end handler swaps to the second texture and
		// loops frames 0-9 of it indefinitely.
		botonCliente.animate(BattleShip.getGestor().getLongArray(frames10),0,9, 0,new IAnimationListener() {					

					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						pAnimatedSprite.setTextureRegion(BattleShip.getGestor().botonClienteBluetooth2);
						pAnimatedSprite.animate(BattleShip.getGestor().getLongArray(frames10),0,9, true);
						
					}
		});
		
		// currentScene is kept in step with the engine's scene, because the view-switch buttons
		// decide where to go by reading it.
		BattleShip.getGestor().currentScene= escenas.MENU_BLUETOOTH;
		BattleShip.getGestor().getEngine().setScene(escenaMenuClienteServidor);
	}
	
	
	
	
	/**
	 * Builds the two turn overlays. On the rival's scene, a dimmed full-screen rectangle
	 * (background1) sits under the three "your turn" banner parts. On the player's scene,
	 * background2 sits under the three "rival's turn" parts. Everything starts hidden. Tapping a
	 * visible overlay dismisses its banner early, stops its sounds and hides the rectangle.
	 */
	public void initTurnos(){
		
		
		background1= new Rectangle(0,0,BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pX, final float pY) {
				
				// ACTION_DOWN on a hidden overlay returns false, so the press can reach the board
				// beneath. Every other event returns true.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !this.isVisible())
					return false;
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && this.isVisible()){
					Musica.play("buttonPress",false,Musica.volumenAlto);
					tuTurnoP1.setVisible(false);
					tuTurnoP2.setVisible(false);
					tuTurnoP3.setVisible(false);	
					tuTurnoP1.stopAnimation();
					tuTurnoP2.stopAnimation();
					tuTurnoP3.stopAnimation();
					Musica.pararSonidosTirada();
					Musica.stop("vientoTurnos");
					Musica.stop("maderaTurnos");
					this.setVisible(false);	
					
				}
			
				return true;
			}

			
		};
		
		// Black at 60% opacity dims the board while a banner is showing.
		background1.setColor(0, 0, 0,0.6f);
		background1.setVisible(false);
		tuTurnoP1 = new AnimatedSprite(0,0,BattleShip.getGestor().tuTurnoP1);
		tuTurnoP2 = new AnimatedSprite(0,0,BattleShip.getGestor().tuTurnoP2);
		tuTurnoP3 = new AnimatedSprite(0,0,BattleShip.getGestor().tuTurnoP3);
		tuTurnoP1.setVisible(false);
		tuTurnoP2.setVisible(false);
		tuTurnoP3.setVisible(false);
		escenaTableroRival.registerTouchArea(background1);
		escenaTableroRival.getChild(BattleShip.THIRD_LAYER).attachChild(background1);
		escenaTableroRival.getChild(BattleShip.THIRD_LAYER).attachChild(tuTurnoP1);
		escenaTableroRival.getChild(BattleShip.THIRD_LAYER).attachChild(tuTurnoP2);
		escenaTableroRival.getChild(BattleShip.THIRD_LAYER).attachChild(tuTurnoP3);
		
		background2= new Rectangle(0,0,BattleShip.CAMERA_WIDTH, BattleShip.CAMERA_HEIGHT){

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pX, final float pY) {
				
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN && !this.isVisible())
					return false;
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP && this.isVisible()){
					Musica.play("buttonPress",false,Musica.volumenAlto);
					turnoRivalP3.setVisible(false);
					turnoRivalP1.setVisible(false);
					turnoRivalP2.setVisible(false);
					background2.setVisible(false);
					// The rival banner parts are rewound to frame 0 and moved back to their
					// initial positions, so the next animation starts clean. The player's banner
					// dismissal only stops its animations.
					turnoRivalP3.stopAnimation(0);
					turnoRivalP2.stopAnimation(0);
					turnoRivalP1.stopAnimation(0);
					turnoRivalP3.setInitialPosition();
					turnoRivalP2.setInitialPosition();
					turnoRivalP1.setInitialPosition();
					Musica.pararSonidosTirada();
					Musica.stop("vientoTurnos");
					Musica.stop("maderaTurnos");
				}
			
				return true;
			}

			
		};
		background2.setColor(0, 0, 0,0.6f);
		background2.setVisible(false);
		turnoRivalP1 = new AnimatedSprite(0,0,BattleShip.getGestor().turnoRivalP1);
		turnoRivalP2 = new AnimatedSprite(0,0,BattleShip.getGestor().turnoRivalP2);
		turnoRivalP3 = new AnimatedSprite(0,0,BattleShip.getGestor().turnoRivalP3);
		turnoRivalP1.setVisible(false);
		turnoRivalP2.setVisible(false);
		turnoRivalP3.setVisible(false);
		escenaTableroJugador.registerTouchArea(background2);
		escenaTableroJugador.getChild(BattleShip.THIRD_LAYER).attachChild(background2);
		escenaTableroJugador.getChild(BattleShip.THIRD_LAYER).attachChild(turnoRivalP1);
		escenaTableroJugador.getChild(BattleShip.THIRD_LAYER).attachChild(turnoRivalP2);
		escenaTableroJugador.getChild(BattleShip.THIRD_LAYER).attachChild(turnoRivalP3);
		
		
	}
	

		
	
	
	/**
	 * Removes the ship-placement controls once the match begins: the three drag buttons, their
	 * labels, the orientation, confirm and random buttons, and the board's ship-removal buttons.
	 * The loading overlay is removed first. The unregistering and detaching are posted to the
	 * engine's update thread, because changing the scene graph while the engine is iterating it
	 * can fail.
	 */
	private void limpiarPantalla(){
		
		Loading.deleteLoading(escenaTableroJugador);
		BattleShip.getGestor().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {

            	escenaTableroJugador.unregisterTouchArea(botonBarco2Posiciones);	
        		escenaTableroJugador.unregisterTouchArea(botonBarco3Posiciones);
        		escenaTableroJugador.unregisterTouchArea(botonBarco4Posiciones);
        		escenaTableroJugador.unregisterTouchArea(botonCheck);
        		escenaTableroJugador.unregisterTouchArea(botonHV);
        		escenaTableroJugador.unregisterTouchArea(botonRandom);
        		escenaTableroJugador.unregisterTouchArea(numeroBarcos2TXT);
        		escenaTableroJugador.unregisterTouchArea(numeroBarcos3TXT);
        		escenaTableroJugador.unregisterTouchArea(numeroBarcos4TXT);
            	escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonBarco2Posiciones);	
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonBarco3Posiciones);
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonBarco4Posiciones);
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonHV);
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonCheck);
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(numeroBarcos2TXT);
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(numeroBarcos3TXT);
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(numeroBarcos4TXT);
        		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).detachChild(botonRandom);
        		tableroJugador.vaciarBotonesQuitarBarcos();		
            }
        });
	}
	
	
	
	
	
	
	/**
	 * Removes the two menu buttons and the test text on the update thread when the match leaves
	 * the menu.
	 */
	private void limpiarEscenaMenuClienteServidor(){
		
		BattleShip.getGestor().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
            	escenaMenuClienteServidor.unregisterTouchArea(botonServidor);
            	escenaMenuClienteServidor.unregisterTouchArea(botonCliente);
            	escenaMenuClienteServidor.unregisterTouchArea(textoPrueba);
            	
            	escenaMenuClienteServidor.detachChild(botonServidor);
                escenaMenuClienteServidor.detachChild(botonCliente);
                escenaMenuClienteServidor.detachChild(textoPrueba);
               
   
            }
        });
	
	}
	
	/**
	 * Drives the phase machine. 0 leaves the menu for ship placement. 2 sends "ready" over the
	 * host's or the client's protocol. 3 starts this device's turn and then records 7 on the host
	 * or 8 on the client. 9 becomes 4 and starts the rival's turn. Any other value is only stored.
	 */
	@Override
	public void fasesPartida(int fase) {
		
		this.fase=fase;
		switch(fase){
		
		case 0:
			limpiarEscenaMenuClienteServidor();
			faseAddBarcos();
			
			break;
		case 2:
			
			if(cliente==null){
				servidor.getProtocolo().enviarReady();
			}
			else{
				cliente.getProtocolo().enviarReady();
			}
			break;
		
		case 3:
			// Trace on the host: fase becomes 3, the rival board and banner are shown, then the
			// recursive call stores 7 through the default branch. getFaseJuego therefore returns 7
			// during the host's turn and 8 during the client's.
			faseTurnoJugador();
			if(cliente==null){
				this.fasesPartida(7);
			}
			else{
				this.fasesPartida(8);
			}
			break;
		case 9:
			// Phase 9 is never kept. It is overwritten with 4 here, and faseTurnoRival stores 4
			// again through fasesPartida(4).
			this.fase=4;
			this.faseTurnoRival();
			break;
		default:
			break;
			
		}
	}
	
	
	/**
	 * Switches to the player's scene before the map animation starts, so the animation is visible
	 * from its first frame.
	 */
	private void faseAddBarcos(){
		BattleShip.getGestor().currentScene= escenas.TABLERO_JUGADOR_BLUETOOTH;
		BattleShip.getGestor().getEngine().setScene(escenaTableroJugador);
		pintarAnimacionTableroJugador();
		
	}
	

	
	/**
	 * Built only when placement is confirmed. The rival board accepts taps, and its cells are
	 * registered as touch areas on the rival scene.
	 */
	private void crearTableroRival(){
		tableroRival = new Tablero(this.escenaTableroRival,this);
		tableroRival.setClickable(true);
		tableroRival.pintarTablero();
		tableroRival.registrarCasillas();
		
		
	}
	
	/**
	 * Adds the battle HUD: status panels on both boards and a view-switch button on each scene. A
	 * new pause button goes on the player's scene, replacing the field set during placement, and a
	 * second one goes on the rival's scene. Both switch buttons share the same toggling logic and
	 * differ only in texture.
	 */
	private void addBotones(){
		
		
		addEstadoPartida(this.escenaTableroJugador, estadoJugador,new String[]{"Tu tablero","Barcos restantes: "});
		addEstadoPartida(this.escenaTableroRival, estadoRival, new String[]{"Tablero rival","Barcos restantes: "});
		tableroJugador.setEstado(estadoJugador);
		tableroRival.setEstado(estadoRival);
		
		
		
		switchScreen1 = new TiledSprite(315, 220,BattleShip.getGestor().cambiarVista){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					this.setCurrentTileIndex(1);
					Musica.play("buttonPress",false);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					
					
					// Toggles by the recorded scene. From the player's board it goes to the
					// rival's; from any other recorded scene it returns to the player's board.
					if(BattleShip.getGestor().currentScene== escenas.TABLERO_JUGADOR_BLUETOOTH){
						BattleShip.getGestor().currentScene= escenas.TABLERO_VACIO_BLUETOOTH;
						BattleShip.getGestor().getEngine().setScene(escenaTableroRival);
					}else{
						BattleShip.getGestor().currentScene= escenas.TABLERO_JUGADOR_BLUETOOTH;
						BattleShip.getGestor().getEngine().setScene(escenaTableroJugador);
					}
						
				}
				return true;
			}
			
		};
		switchScreen1.setCurrentTileIndex(0);
		escenaTableroJugador.registerTouchArea(switchScreen1);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(switchScreen1);
		
		

		botonPausa= new AnimatedSprite(440,280,BattleShip.getGestor().botonPausa){

					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pX, final float pY) {

						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
							this.setScale(1.15f);
							this.setColor(0.9f,0.9f,0.9f);
							Musica.play("buttonPress",false);
						}
						if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
							this.setScale(1.0f);
							this.setColor(1f,1f,1f);
							BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
						}
						return true;
					}		

				};
			
		escenaTableroJugador.registerTouchArea(botonPausa);
		escenaTableroJugador.getChild(BattleShip.SECOND_LAYER).attachChild(botonPausa);
		botonPausa.setVisible(true);
		botonPausa.animate(BattleShip.getGestor().getLongArray(frames16),0,15,true);
		
		switchScreen2 = new TiledSprite(315, 220,BattleShip.getGestor().cambiarVista2){

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN){
					this.setCurrentTileIndex(1);
					Musica.play("buttonPress",false);
				}
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP) {
					this.setCurrentTileIndex(0);
					
					if(BattleShip.getGestor().currentScene== escenas.TABLERO_JUGADOR_BLUETOOTH){
						BattleShip.getGestor().currentScene= escenas.TABLERO_VACIO_BLUETOOTH;
						BattleShip.getGestor().getEngine().setScene(escenaTableroRival);
					}else{
						BattleShip.getGestor().currentScene= escenas.TABLERO_JUGADOR_BLUETOOTH;
						BattleShip.getGestor().getEngine().setScene(escenaTableroJugador);
					}
						
				}
	
				return true;
			}
			
		};
		
		switchScreen2.setCurrentTileIndex(0);
		escenaTableroRival.registerTouchArea(switchScreen2);
		escenaTableroRival.getChild(BattleShip.SECOND_LAYER).attachChild(switchScreen2);

		
		botonPausa2= new AnimatedSprite(440,280,BattleShip.getGestor().botonPausa){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,final float pX, final float pY) {

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){

					this.setScale(1.15f);
					this.setColor(0.9f,0.9f,0.9f);
					Musica.play("buttonPress",false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setScale(1.0f);
					this.setColor(1f,1f,1f);
					BattleShip.getGestor().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
				}
				return true;
			}	
		};
		botonPausa2.setVisible(true);
		botonPausa2.animate(BattleShip.getGestor().getLongArray(frames16),0,15,true);
		escenaTableroRival.registerTouchArea(botonPausa2);
		escenaTableroRival.getChild(BattleShip.SECOND_LAYER).attachChild(botonPausa2);

	}

	
	/**
	 * Shows the rival's board, where this device's shots are taken, and plays the "your turn"
	 * banner.
	 */
	private void faseTurnoJugador(){
		BattleShip.getGestor().currentScene= escenas.TABLERO_VACIO_BLUETOOTH;
		BattleShip.getGestor().getEngine().setScene(escenaTableroRival);
		activarAnimacionJugador();
	}
	
	/**
	 * First hides and rewinds any rival-turn banner that may still be running. The three-part
	 * "your turn" banner then plays only when the "animations" preference equals "0"; with any
	 * other value nothing is shown and no sounds start.
	 */
	public void activarAnimacionJugador(){
		
		
		turnoRivalP1.setVisible(false);
		turnoRivalP2.setVisible(false);
		turnoRivalP3.setVisible(false);
		background2.setVisible(false);
		
		turnoRivalP3.stopAnimation(0);
		turnoRivalP2.stopAnimation(0);
		turnoRivalP1.stopAnimation(0);
		turnoRivalP3.setInitialPosition();
		turnoRivalP2.setInitialPosition();
		turnoRivalP1.setInitialPosition();
		
		if(preferences.getPreference("animations").equals("0")){

			tuTurnoP1.setVisible(false);
			tuTurnoP2.setVisible(false);
			tuTurnoP3.setVisible(false);	

			Musica.play("vientoTurnos", false);
			Musica.play("maderaTurnos", false);
			// Each part's end handler hides that part, starts the next one and then makes it
			// visible. The last handler hides and rewinds every part, hides the dim rectangle and
			// stops the turn sounds. It therefore does the same cleanup as tapping the overlay.
			tuTurnoP1.animate(BattleShip.getGestor().getLongArray(framesTurnos7),0,6, 0,new IAnimationListener() {					
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					tuTurnoP1.setVisible(false);
					tuTurnoP2.animate(BattleShip.getGestor().getLongArray(framesTurnos8),0,7, 0,new IAnimationListener() {					
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							tuTurnoP2.setVisible(false);
							tuTurnoP3.animate(BattleShip.getGestor().getLongArray(framesTurnos7),0,6, 0,new IAnimationListener() {					
								@Override
								public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
									tuTurnoP3.setVisible(false);
									tuTurnoP1.setVisible(false);
									tuTurnoP2.setVisible(false);
									background1.setVisible(false);	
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
							tuTurnoP3.setVisible(true);						
						}
					});
					tuTurnoP2.setVisible(true);
				}
			});

			
			
			
			// The dim rectangle and part 1 become visible only after the chain is set up, so
			// nothing shows when the preference skips the animation.
			background1.setVisible(true);
			tuTurnoP1.setVisible(true);
		}
	}
	
	
	/**
	 * Marks phase 4, shows this device's own board, where the rival's shots land, and plays the
	 * "rival's turn" banner.
	 */
	private void faseTurnoRival(){
		fasesPartida(4);
		BattleShip.getGestor().currentScene= escenas.TABLERO_JUGADOR_BLUETOOTH;
		BattleShip.getGestor().getEngine().setScene(escenaTableroJugador);
		activarAnimacionRival();
	}
	
	/**
	 * The mirror of activarAnimacionJugador. It clears any "your turn" banner, then plays the
	 * three rival-turn parts over background2 when the "animations" preference equals "0".
	 */
	public void activarAnimacionRival(){
		
		tuTurnoP1.setVisible(false);
		tuTurnoP2.setVisible(false);
		tuTurnoP3.setVisible(false);
		background1.setVisible(false);
		
		tuTurnoP3.stopAnimation(0);
		tuTurnoP2.stopAnimation(0);
		tuTurnoP1.stopAnimation(0);
		tuTurnoP3.setInitialPosition();
		tuTurnoP2.setInitialPosition();
		tuTurnoP1.setInitialPosition();
		if(preferences.getPreference("animations").equals("0")){
			turnoRivalP1.setVisible(false);
			turnoRivalP2.setVisible(false);
			turnoRivalP3.setVisible(false);
			

			Musica.play("vientoTurnos", false);
			Musica.play("maderaTurnos", false);
			turnoRivalP1.animate(BattleShip.getGestor().getLongArray(framesTurnos7),0,6, 0,new IAnimationListener() {					
				@Override
				public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
					turnoRivalP1.setVisible(false);
					turnoRivalP2.animate(BattleShip.getGestor().getLongArray(framesTurnos8),0,7, 0,new IAnimationListener() {					
						@Override
						public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
							turnoRivalP2.setVisible(false);
							turnoRivalP3.animate(BattleShip.getGestor().getLongArray(framesTurnos7),0,6, 0,new IAnimationListener() {					
								@Override
								public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
									turnoRivalP3.setVisible(false);
									turnoRivalP1.setVisible(false);
									turnoRivalP2.setVisible(false);
									background2.setVisible(false);	
									turnoRivalP3.stopAnimation(0);
									turnoRivalP2.stopAnimation(0);
									turnoRivalP1.stopAnimation(0);
									turnoRivalP3.setInitialPosition();
									turnoRivalP2.setInitialPosition();
									turnoRivalP1.setInitialPosition();
									Musica.pararSonidosTirada();
									Musica.stop("vientoTurnos");
									Musica.stop("maderaTurnos");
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
		}
	}
	
	/**
	 * Returns 2, 3 or 4 for the first of the three pressed-button flags that is true, checked in
	 * that order, or 0 when none is.
	 */
	@Override
	public int getSizeBarco() {
		if(botonPulsadoAddBarcos2Pos)
			return 2;
		if(botonPulsadoAddBarcos3Pos)
			return 3;
		if(botonPulsadoAddBarcos4Pos)
			return 4;
		return 0;
	}

	@Override
	public int getFaseJuego() {
		return this.fase;
	}
	/**
	 * Shows a loading overlay on the waiting scene, then blocks the calling thread for 10 seconds
	 * before entering phase 0. If the sleep is interrupted, the stack trace is printed and the
	 * phase is not changed. iniciarPartidaCliente does the same on the search overlay.
	 */
	public void iniciarPartidaServidor(){
		
		try {
			Loading.pintarLoadingWithBackground(esperaServidor,1, 1, 1, 1,10);
			Thread.sleep(10000);
			fasesPartida(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	public void iniciarPartidaCliente(){
		
		try {
			Loading.pintarLoadingWithBackground(busquedaCliente,1, 1, 1, 1,10);
			Thread.sleep(10000);
			fasesPartida(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean getHV(){
		return elegirHV;
	}
	
	/**
	 * True while at least one ship of that length is left, since counter - 1 >= 0 means counter >=
	 * 1. For example, numeroBarcos4 = 1 gives true; after that ship is placed it is 0 and gives
	 * false. Lengths other than 2, 3 and 4 always give false.
	 */
	@Override
	public boolean quedanBarcos(int numberTiles){
		switch(numberTiles){
		case 2:
			if(numeroBarcos2-1>=0)
				return true;
			break;
		case 3:
			if(numeroBarcos3-1>=0)
				return true;
			break;
		case 4:
			if(numeroBarcos4-1>=0)
				return true;
			break;
		}
			
		return false;
	}
	/**
	 * Returns one ship of the given length to the stock and rewrites its label. The confirm button
	 * is hidden because the fleet is no longer complete. When the counters are back to the
	 * starting 1, 2 and 3, the random button is reset to tile 0 and full colour.
	 */
	@Override
	public  void sumarBarco(int numberTiles){
		
		switch(numberTiles){
		case 2:
			numeroBarcos2++;
			numeroBarcos2TXT.setText(numeroBarcos2+ " x ");
			break;
		case 3:
			numeroBarcos3++;
			numeroBarcos3TXT.setText(numeroBarcos3+ " x ");
			break;
		case 4:
			numeroBarcos4++;
			numeroBarcos4TXT.setText(numeroBarcos4+ " x ");
			break;
			
		}
		
		botonCheck.setVisible(false);
		// This is the starting stock: one ship of length 4, two of length 3 and three of length 2.
		if(numeroBarcos4==1 && numeroBarcos3==2 && numeroBarcos2==3){
			
					botonRandom.setColor(1,1,1);
					botonRandom.setCurrentTileIndex(0);
					
					
					botonCheck.setVisible(false);
				
		}
		
		
	}
	
	/**
	 * Takes one ship of the given length from the stock and rewrites its label. Confirm appears
	 * only when all three counters are zero; for example, placing the last length-2 ship when the
	 * other counters are already 0. A length other than 2, 3 or 4 changes no counter but still
	 * runs the zero check.
	 */
	@Override
	public void restarBarco(int numero){
		switch(numero){
		case 2:
			
				numeroBarcos2--;
				numeroBarcos2TXT.setText(numeroBarcos2+ " x ");
				break;
			
		case 3:
			numeroBarcos3--;
			numeroBarcos3TXT.setText(numeroBarcos3+ " x ");
			break;
		case 4:
			numeroBarcos4--;
			numeroBarcos4TXT.setText(numeroBarcos4+ " x ");
			break;
			
		}
		
		if(numeroBarcos4==0 && numeroBarcos3==0 && numeroBarcos2==0)
			botonCheck.setVisible(true);
		
	}

	@Override
	public int getNumeroBarcos2(){
		return numeroBarcos2;
	}

	@Override
	public int getNumeroBarcos3(){
		return numeroBarcos3;
	}

	@Override
	public int getNumeroBarcos4(){
		return numeroBarcos4;
	}

	/**
	 * When this side lost, the end-of-game message is sent and this side's own link is stopped
	 * before the taunt plays. When this side won, nothing is sent or stopped here. Either way the
	 * pirate animation is drawn on the given board's scene with this game and the name
	 * "pirataFinPartida".
	 */
	@Override
	public void finalizarPartida(Tablero tablero, boolean perdida) {
		if(perdida){
			if(cliente==null){
				servidor.getProtocolo().mandarPartidaFinalizada();
				detenerServidor();
			}
			else{
				cliente.getProtocolo().mandarPartidaFinalizada();
				detenerCliente();
			}
			
			
			String[] frases={"JAJAJA","¡Qué paquete!","LMFAO","NOOB!"};
			Musica.play("partidaPerdida",true);
			AnimacionPirata.pintarPirata(tablero.getEscena(),frases,true,this,"pirataFinPartida");
		}else{
			String[] frases={"%$!&%$#!","¡Fue Suerte carahlo!"};
			Musica.play("partidaGanada",true);
			AnimacionPirata.pintarPirata(tablero.getEscena(),frases,true,this,"pirataFinPartida");
		}
		
	}
	
	
	
	/**
	 * Resolves a rival shot on this device's board. The targeted square is enlarged and the board
	 * is asked what was there. A one-element list sends "hit" when its value is 1 and "water"
	 * otherwise. A four-element list sends "sunk" with those four values. Other sizes send
	 * nothing. The calling thread then sleeps one second, the square is restored, and either the
	 * lost game is ended or this device's turn begins.
	 */
	public void comprobarFilaColumna(int fila, int columna){
		
		
		tableroJugador.getCasilla(fila, columna).getCuadrado().setScale(1.5f);
		ArrayList<Integer> informacion = tableroJugador.comprobarFilaColumna(fila,columna);
		switch (informacion.size()){
		case 1:
			if(informacion.get(0)==1)
				if(cliente==null){
					servidor.mandarTocado(fila, columna);
				}
				else{
					cliente.mandarTocado(fila, columna);
				}
			else{
				if(cliente==null){
					servidor.mandarAgua(fila, columna);
				}
				else{
					cliente.mandarAgua(fila, columna);
				}
			}
			break;
		case 4:
			
				if(cliente==null){
					servidor.mandarHundido(informacion.get(0), informacion.get(1), informacion.get(2),informacion.get(3));
				}
				else{
					cliente.mandarHundido(informacion.get(0), informacion.get(1), informacion.get(2),informacion.get(3));
				}
			break;
		}

		try {
			Thread.sleep(1000);
			// The enlarged square is only shrunk back after the one-second pause, so the shot
			// stays highlighted while the thread sleeps.
			tableroJugador.getCasilla(fila, columna).getCuadrado().setScale(1.0f);
			if(tableroJugador.isPartidaFinalizada()){
				finalizarPartida(tableroJugador, true);
			}else{
				fasesPartida(3);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the host's waiting overlay: a dark layer at 80% opacity, a centred title and message,
	 * a back button and a loading indicator. The overlay is attached and the server thread is
	 * created and started only when the menu has no child scene yet.
	 */
	private void crearMenuSceneServidor(){
		
		esperaServidor = new MenuScene(BattleShip.getGestor().mCamera);
		esperaServidor.setOnAreaTouchTraversalFrontToBack();
		esperaServidor.attachChild(new Entity());
		esperaServidor.attachChild(new Entity());
		esperaServidor.attachChild(new Entity());
		
		Rectangle rectangle = new Rectangle(0,0,BattleShip.CAMERA_WIDTH,BattleShip.CAMERA_HEIGHT);
		
		rectangle.setColor(0.0f, 0.0f, 0.0f);
		rectangle.setAlpha(0.8f);
		
		ChangeableText serverText = new ChangeableText(0,0,BattleShip.getGestor().mFontWhiteLarge,"Partida Creada","Partida Creada".length());
		
		// Horizontal centring. For example, a 200-wide text on a 480-wide camera gets x = 240 -
		// 100 = 140.
		serverText.setPosition(BattleShip.CAMERA_WIDTH/2-serverText.getWidth()/2, 20);
		
		ChangeableText textoEspera = new ChangeableText(0,0,BattleShip.getGestor().mFontWhiteMedium,"Esperando a que otro jugador se una a la partida","Esperando a que otro jugador se una a la partida".length());
		textoEspera.setPosition(BattleShip.CAMERA_WIDTH/2-textoEspera.getWidth()/2, 60);
		
		
		
		quitButtonEsperaServidor = new Sprite(0,0,BattleShip.getGestor().mMenuBackTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					Musica.play("buttonPress",false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){

					cerrarMenuSceneServidor();

				}

				return true;
			}
		};

		
		quitButtonEsperaServidor.setScale(0.6f);
		// The bottom edge of the button's unscaled height is placed 10 pixels above the bottom of
		// the screen.
		quitButtonEsperaServidor.setPosition(BattleShip.CAMERA_WIDTH/2-quitButtonEsperaServidor.getWidth()/2, (BattleShip.CAMERA_HEIGHT-(10+quitButtonEsperaServidor.getHeight())));
		
		esperaServidor.getChild(BattleShip.FIRST_LAYER).attachChild(rectangle);
		esperaServidor.getChild(BattleShip.SECOND_LAYER).attachChild(serverText);
		esperaServidor.getChild(BattleShip.SECOND_LAYER).attachChild(textoEspera);
		esperaServidor.getChild(BattleShip.SECOND_LAYER).attachChild(quitButtonEsperaServidor);


		esperaServidor.registerTouchArea(quitButtonEsperaServidor);

		esperaServidor.setBackgroundEnabled(false);

		Loading.pintarLoading(esperaServidor,1, 1, 1, 1,-1);
		
		
		
		
		// The child scene is attached with modal update and modal touch, so while the overlay is
		// open the menu buttons beneath it do not receive touches.
		if (!escenaMenuClienteServidor.hasChildScene()){
			
			escenaMenuClienteServidor.setChildScene(esperaServidor, false, true, true);
			crearServidor();
			servidor.start();

		}
	}
	
	/**
	 * Closes the waiting overlay if one is attached. It then tells a still-running server thread
	 * to finish and interrupts it.
	 */
	public void cerrarMenuSceneServidor(){
		
		if (escenaMenuClienteServidor.hasChildScene()){
			
			
			esperaServidor.back();
			
			if(servidor.isAlive()){
				
				servidor.muerete();
				servidor.interrupt();
			}

			
	
		}
	}
	
	/**
	 * Clears the device list and builds the search overlay with its title, dark layer, back button
	 * and loading indicator. abrirMenuSceneCliente attaches it separately.
	 */
	private void crearMenuSceneCliente(){
		
		deviceArray.clear();
		busquedaCliente = new MenuScene(BattleShip.getGestor().mCamera);
		busquedaCliente.setOnAreaTouchTraversalFrontToBack();
		busquedaCliente.attachChild(new Entity());
		busquedaCliente.attachChild(new Entity());
		busquedaCliente.attachChild(new Entity());
		ChangeableText serverText = new ChangeableText(0, 0, BattleShip.getGestor().mFontWhiteLarge, "Buscando posibles partidas ...", "Buscando posibles partidas ...".length());
		serverText.setPosition(BattleShip.CAMERA_WIDTH/2-serverText.getWidth()/2, 40);
		
		Rectangle rectangle = new Rectangle(0,0,BattleShip.CAMERA_WIDTH,BattleShip.CAMERA_HEIGHT);
		
		rectangle.setColor(0.0f, 0.0f, 0.0f);
		rectangle.setAlpha(0.8f);
		Sprite quitButtonEsperaCliente = new Sprite(0,0,BattleShip.getGestor().mMenuBackTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					Musica.play("buttonPress",false);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){

					cerrarMenuSceneCliente();

				}

				return true;
			}
		};
		
		quitButtonEsperaCliente.setScale(0.6f);
		// Unlike the server overlay, the back button's unscaled bottom edge sits right at the
		// bottom of the screen.
		quitButtonEsperaCliente.setPosition(BattleShip.CAMERA_WIDTH/2-quitButtonEsperaCliente.getWidth()/2, (BattleShip.CAMERA_HEIGHT-(quitButtonEsperaCliente.getHeight())));
		
		
		busquedaCliente.getChild(BattleShip.FIRST_LAYER).attachChild(rectangle);
		busquedaCliente.getChild(BattleShip.SECOND_LAYER).attachChild(serverText);
		busquedaCliente.getChild(BattleShip.SECOND_LAYER).attachChild(quitButtonEsperaCliente);

		
		busquedaCliente.registerTouchArea(quitButtonEsperaCliente);

		
		busquedaCliente.setBackgroundEnabled(false);

		
		
		Loading.pintarLoading(busquedaCliente,1, 1, 1, 1,-1);
	}
	
	/**
	 * When an overlay is attached, closes it, empties the device list and cancels discovery.
	 */
	public void cerrarMenuSceneCliente(){
		
		if (escenaMenuClienteServidor.hasChildScene()){
			busquedaCliente.back();
			deviceArray.clear();
			detenerDiscovery();
		}
	}
	
	/**
	 * Called on the update thread when discovery finishes. It removes the loading indicator, then
	 * lists the found devices one row each with a tinted rectangle behind every name. When none
	 * were found, a red message is shown instead.
	 */
	private void mostrarDispositivosMenuSceneCliente(ArrayList<BluetoothDevice> deviceArray){
		
		Loading.deleteLoading(busquedaCliente);
		
		final int size = deviceArray.size();
		if(size>0){
			// at most 8 devices fit on screen
			final int mostrados =(size>8)?8:size;
			for(int i=0;i<mostrados;i++){

				final BluetoothDevice unidad = deviceArray.get(i);

				// A device whose name is not known yet is listed by its address.
				final String nombre = unidad.getName() != null ? unidad.getName() : unidad.getAddress();
				final ChangeableText matchText = new ChangeableText(0,0,BattleShip.getGestor().mFontWhiteMedium,nombre,nombre.length());
				final float x = BattleShip.CAMERA_WIDTH/2-matchText.getWidth()/2;
				// Rows are spaced by line height plus 10. For example, with a 20-pixel line height
				// the rows sit at y 85, 115, 145 and so on.
				final float y = 85+(BattleShip.getGestor().mFontWhiteMedium.getLineHeight()+10)*i;

				matchText.setPosition(x,y);
				
				// The highlight is 20 pixels wider and 3 pixels taller than the text. It is
				// shifted 7 pixels left, so it extends 7 pixels before the name and 13 after it.
				Rectangle matchRect = new Rectangle(0,0,matchText.getWidth()+20, BattleShip.getGestor().mFontWhiteMedium.getLineHeight()+3){

					

					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY) {

						if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN ) {
							this.setAlpha(0.8f);
						}
						// Releasing on an entry connects to that device by creating and starting
						// the client thread, unless a connection attempt is still running.
						if( pSceneTouchEvent.getAction() == MotionEvent.ACTION_UP ) {
							this.setAlpha(0.4f);
							if(cliente == null || !cliente.isAlive()){
								crearCliente(unidad);
								cliente.start();
							}
						}
						
						return true;
					}
					
					
					
				};

				matchRect.setPosition(x-7,y);
				matchRect.setColor(0.7f, 1f, 0.7f);
				matchRect.setAlpha(0.4f);
				busquedaCliente.registerTouchArea(matchRect);

				busquedaCliente.getChild(BattleShip.SECOND_LAYER).attachChild(matchRect);
				busquedaCliente.getChild(BattleShip.THIRD_LAYER).attachChild(matchText);

			}

		}else{

			ChangeableText text = new ChangeableText(40,140,BattleShip.getGestor().mFontWhiteLarge,"No se encontraron partidas.","No se encontraron partidas.".length());
			text.setColor(1,0,0);
			busquedaCliente.getChild(BattleShip.THIRD_LAYER).attachChild(text);

		}

	}
	
	/**
	 * Only attaches the search overlay when no other overlay is attached.
	 */
	private void abrirMenuSceneCliente(){
		
		if (!escenaMenuClienteServidor.hasChildScene()){
			escenaMenuClienteServidor.setChildScene(busquedaCliente, false, true, true);
		}
	}
	
	public void crearServidor(){
		servidor=new ServidorBluetooth(this,mBluetoothAdapter);
	}
	public void crearCliente(BluetoothDevice device){
		cliente=new ClienteBluetooth(device,this);
	}
	
	
	/**
	 * Registers a receiver for found devices and for the end of discovery. Each found device is
	 * appended to deviceArray. When discovery finishes, the list is drawn on the update thread and
	 * the receiver is unregistered; unregistering removes both of its filter registrations at
	 * once.
	 */
	public void iniciarDiscovery(){
		
		
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				
				String action = intent.getAction();
				
				if (BluetoothDevice.ACTION_FOUND.equals(action))
				{
					
					device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					deviceArray.add(device);

				}
				else if(action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
				{
					
					// The list is added to the scene on the update thread.
					BattleShip.getGestor().runOnUpdateThread(new Runnable() {
						public void run() {
							mostrarDispositivosMenuSceneCliente(deviceArray);
						}
					});
					
					BattleShip.getGestor().unregisterReceiver(mReceiver);

				}

			}

		};

		mBluetoothAdapter.startDiscovery();

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		
		BattleShip.getGestor().registerReceiver(mReceiver, filter2);			
		BattleShip.getGestor().registerReceiver(mReceiver, filter);
	}
	
	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is no longer
	 * registered, as after discovery has already finished. The catch covers that case.
	 */
	public void detenerDiscovery(){
		try{
			mBluetoothAdapter.cancelDiscovery();
			BattleShip.getGestor().unregisterReceiver(mReceiver);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Acts only while the server thread is alive. It closes the socket, stops the listener, tells
	 * the thread to finish and interrupts it. detenerCliente does the same for the client, without
	 * the finish call.
	 */
	public void detenerServidor(){
		if(servidor.isAlive()){
			servidor.cerrarSocket();
			servidor.detenerEscuchador();
			servidor.muerete();
			servidor.interrupt();
			
		}
	}
	
	public void detenerCliente(){
		if(cliente.isAlive()){
			cliente.cerrarSocket();
			cliente.detenerEscuchador();
			cliente.interrupt();
			
		}
	}
	
	
	



	/**
	 * Starts the battle on both devices. Both fade out the placement music, start a random game
	 * song, remove the placement controls, add the HUD and build the turn overlays. initTurnos
	 * must run before the phase change, because the banner methods use the overlays it creates.
	 * The host then shows the rival board and takes the first turn through phase 3; the client
	 * goes through phase 9 and waits on its own board.
	 */
	public void recibirOK() {
		
		Musica.stopSoft("faseAddBarcos");
		Musica.play(Musica.getRandomGameSong(),true,Musica.volumenMedio);
		if(cliente==null){
			
			
			limpiarPantalla();
			addBotones();
			initTurnos();
			BattleShip.getGestor().currentScene= escenas.TABLERO_VACIO_BLUETOOTH;
			BattleShip.getGestor().getEngine().setScene(escenaTableroRival);
			fasesPartida(3);
		}else{
			
			limpiarPantalla();
			addBotones();
			initTurnos();
			
			fasesPartida(9);
		}
	
		
	}


	/**
	 * Returns the current server, which is null until crearServidor runs.
	 */
	public ServidorBluetooth getServidor(){
		try{
			return servidor;
		}
		catch (Exception e){
			BattleShip.getGestor().toast("[Error]: Ha habido un problema iniciando la conexión (Servidor)");
			return new ServidorBluetooth();
		}
	}
	

	public void setServidor(ServidorBluetooth servidor) {
		this.servidor = servidor;
	}

	public ClienteBluetooth getCliente() {
		try{
			return cliente;
		}
		catch(Exception e){
			BattleShip.getGestor().toast("[Error]: Ha habido un problema iniciando la conexión (Cliente)");
			return new ClienteBluetooth();
		}
	}


	public void setCliente(ClienteBluetooth cliente) {
		this.cliente = cliente;
	}


	public Scene getEscenaMenuClienteServidor() {
		return escenaMenuClienteServidor;
	}


	public void setEscenaMenuClienteServidor(Scene escenaMenuClienteServidor) {
		this.escenaMenuClienteServidor = escenaMenuClienteServidor;
	}
	
	
	public MenuScene getEsperaServidor() {
		return esperaServidor;
	}


	public void setEsperaServidor(MenuScene esperaServidor) {
		this.esperaServidor = esperaServidor;
	}


	public MenuScene getBusquedaCliente() {
		return busquedaCliente;
	}


	public void setBusquedaCliente(MenuScene busquedaCliente) {
		this.busquedaCliente = busquedaCliente;
	}
	
	/**
	 * Null until placement is confirmed and crearTableroRival runs.
	 */
	public Tablero getTableroRival() {
		return tableroRival;
	}


	public void setTableroRival(Tablero tableroRival) {
		this.tableroRival = tableroRival;
	}


	public Tablero getTableroJugador() {
		return tableroJugador;
	}


	public void setTableroJugador(Tablero tableroJugador) {
		this.tableroJugador = tableroJugador;
	}


	/**
	 * Returns to the main menu scene with the menu music, then lets BattleShip release this match.
	 */
	@Override
	public void pirataFinPartida() {
		BattleShip.getGestor().currentScene= escenas.MENU_PRINCIPAL;
		Musica.stopAll();
		Musica.play("menuPrincipal", true);
		BattleShip.getGestor().getEngine().setScene(BattleShip.getGestor().menuP.getScene());
		BattleShip.liberarMemoriaPartida(this);
	}
	

	
}
