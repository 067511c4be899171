/*
 * Builds and shows the two-player menu scene, and starts a local, Bluetooth or online game from
 * it. The constructor makes three empty layers, the scrolling background, the animated title and
 * three buttons. pintarMenu2Jugadores must run after that, because it attaches those objects and
 * hands the scene to the engine. On release, the buttons store a new Partida in the shared field p
 * or open the online login. crearMenuOnline must run before the forwarding methods, because they
 * all call into the MenuOnline it creates.
 */
package oob.barcos.menu;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import oob.barcos.BattleShip;
import oob.barcos.bluetooth.PartidaBluetooth;
import oob.barcos.core.Partida;
import oob.barcos.local.Partida2Jugadores;
import oob.barcos.online.OnlineApi;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.utils.Musica;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.json.JSONArray;

public class Menu2Jugadores {
	/**
	 * Partida
	 */
	private Partida p;
	/**
	 * MenuOnline
	 */
	private MenuOnline menuOnline = null;
	/**
	 * Escenas
	 */
	private Scene escena2Jugadores = new Scene();
	/**
	 * Sprites
	 */
	private Sprite rolloIzquierdo, rolloDerecho;
	private AutoParallaxBackground autoParallaxBackground;
	private AnimatedSprite tituloMenu2Jugadores;
	/**
	 * Botones
	 */
	private Sprite localBoton, bluetoothBoton, onlineBoton;
	
	
	/**
	 * Package-private, so only classes in oob.barcos.menu can build this menu.
	 */
	Menu2Jugadores(){
		// Creo tres capas.
		this.escena2Jugadores.attachChild(new Entity());
		// pintarMenu2Jugadores later looks these children up by layer index, so they must exist
		// before it is called.
		this.escena2Jugadores.attachChild(new Entity());
		this.escena2Jugadores.attachChild(new Entity());
		
		// Necesario para que aparezca el touch en los botones 
		this.escena2Jugadores.setTouchAreaBindingEnabled(true);
		
		// Incializo el rollo izquierdo
		rolloIzquierdo = new Sprite(0,0, BattleShip.getGestor().rolloIzquierdo);

		// Incializo el rollo derecho
		rolloDerecho = new Sprite(0,0, BattleShip.getGestor().rolloDerecho);
						
		// Inicializo el autoparallax
		autoParallaxBackground = new AutoParallaxBackground(0, 0, 0, 5);
		// The background advances by 5 per second and this entity multiplies that by -5, so the
		// image keeps scrolling in the opposite direction to the offset.
		autoParallaxBackground.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-5.0f, new Sprite(0, 0, BattleShip.getGestor().backgroundMenu2Jugadores)));

		// Incializo el titulo del menú
		int posicionWidth = BattleShip.CAMERA_WIDTH / 2 - (int)BattleShip.getGestor().tituloMenu2Jugadores.getWidth() / 2;
		tituloMenu2Jugadores = new AnimatedSprite(posicionWidth,20, BattleShip.getGestor().tituloMenu2Jugadores);
		
		// Botones:
		localBoton = new Sprite(-35, 150, BattleShip.getGestor().botonLocal2Jugadores){ 

			// Press feedback: ACTION_DOWN grows the button from its base 0.5 to 0.6, greys it and
			// plays a click, and ACTION_UP restores it before acting. Returning true consumes
			// every touch, including moves.
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					this.setScale(0.6f);
					this.setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress",false,Musica.volumenAlto);
				}
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setScale(0.5f);
					this.setColor(1f, 1f, 1f);
					// COMENZAR LOCAL.
					p = new Partida2Jugadores();
					((Partida2Jugadores)p).iniciarPartida();
				}
				return true;
			}
			
		};
		
		// Sets the base scale that the touch handlers return to on release.
		localBoton.setScale(0.5f);
		

		// All buttons sit at y 150; each x is offset by the heights of the buttons to its left,
		// not by their widths.
		bluetoothBoton = new Sprite(-15 + localBoton.getHeight(), 150, BattleShip.getGestor().botonBluetooth){ 

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					this.setScale(0.6f);
					this.setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress",false,Musica.volumenAlto);
				}
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setScale(0.5f);
					this.setColor(1f, 1f, 1f);
					// COMENZAR BLUETOOTH.
					BluetoothAdapter mBluetoothAdapter = activarBluetooth();
					// A null adapter means the device has no Bluetooth; activarBluetooth has
					// already shown a toast, so the scene and game are left unchanged.
					if(mBluetoothAdapter != null){
						BattleShip.getGestor().currentScene = BattleShip.escenas.TABLERO_JUGADOR_BLUETOOTH;
						p = new PartidaBluetooth(mBluetoothAdapter);	
					}
				}
				return true;
			}
			
		};
		bluetoothBoton.setScale(0.5f);
		
		
		onlineBoton = new Sprite(10 + localBoton.getHeight() + bluetoothBoton.getHeight(), 150, BattleShip.getGestor().botonOnline){ 

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					this.setScale(0.6f);
					this.setColor(0.9f, 0.9f, 0.9f);
					Musica.play("buttonPress",false,Musica.volumenAlto);
				}
				
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					this.setScale(0.5f);
					// COMENZAR ONLINE.
					if(!BattleShip.getGestor().isNetworkAvailable()){
						BattleShip.getGestor().toast("[ERROR] No dispones de conexión a internet. Revisa tu conexión.");
						return true;
					} else {
						// El resultado de comprobar los niveles no se usa.
						if (   comprobarNivel("muy Dificil") && comprobarNivel("dificil") && comprobarNivel("medio")  ){
						}
						// ENTRAR EN ONLINE.
						this.setColor(1f, 1f, 1f);
						String email = BattleShip.preferences.getPreference("email");
						String password = BattleShip.preferences.getPreference("password");
						// The login form appears only when both stored values are empty; if either
						// is set, login() runs with what is stored.
						if (email.isEmpty() && password.isEmpty()) {
							OnlineApi.showFormLogin();
						} else {
							OnlineApi.login();
						}	
					}
					
				}
				return true;
			}
			
		};
		onlineBoton.setScale(0.5f);
		
		// El resultado de comprobar los niveles no se usa.
		if(   comprobarNivel("muy Dificil") && comprobarNivel("dificil") && comprobarNivel("medio")  ){
		}
	}
	
	/**
	 * Returns the default adapter, or null when the device has none. If Bluetooth is off or not
	 * connectable-discoverable, it launches the discoverable request, which also turns Bluetooth
	 * on. The user's answer arrives later through REQUEST_ENABLE_BT, so the adapter is returned
	 * before that answer is known.
	 */
	public BluetoothAdapter activarBluetooth(){ 
		// Obtenemos el adaptador bluetooth
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			BattleShip.getGestor().toast("Bluetooth No Soportado");
		} else {
		    // Activamos el bluetooth si no está activado.
			if (!mBluetoothAdapter.isEnabled() || (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE)) {
			    Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			    discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
			    BattleShip.getGestor().startActivityForResult(discoverableIntent, BattleShip.getGestor().REQUEST_ENABLE_BT);
			    // This branch stops every track, while the already-enabled branch only fades out
			    // the main menu music; both then loop the Bluetooth menu music.
			    Musica.stopAll();
			    
			    Musica.play("menuBluetooth", true);
			} else { // El bluetooth ya estaba activado.
				Musica.stopSoft("menuPrincipal");
				Musica.play("menuBluetooth", true);
			}	
		}
		return mBluetoothAdapter;
	}
	
	
	/**
	 * Este método registra las diferentes capas, las areas 
	 * táctiles y lo incializa
	 */
	public void pintarMenu2Jugadores(){
		this.escena2Jugadores.setBackground(autoParallaxBackground);
		this.escena2Jugadores.setBackgroundEnabled(true);
		
		this.escena2Jugadores.getChild(BattleShip.FIRST_LAYER).attachChild(this.rolloIzquierdo);
		this.escena2Jugadores.getChild(BattleShip.FIRST_LAYER).attachChild(this.rolloDerecho);
		
		// Loops frames 0 to 7 with eight durations; seven at 110 ms plus one at 70 ms make an 840
		// ms cycle.
		tituloMenu2Jugadores.animate(new long[]{110, 110, 110, 110, 110, 110, 110, 70}, 0, 7, true);
		this.escena2Jugadores.getChild(BattleShip.SECOND_LAYER).attachChild(this.tituloMenu2Jugadores);
		
		// Registering the touch area is what routes touches to onAreaTouched; attaching the sprite
		// alone only draws it.
		this.escena2Jugadores.registerTouchArea(this.localBoton);
		this.escena2Jugadores.getChild(BattleShip.SECOND_LAYER).attachChild(this.localBoton);
		
		this.escena2Jugadores.registerTouchArea(this.bluetoothBoton);
		this.escena2Jugadores.getChild(BattleShip.SECOND_LAYER).attachChild(this.bluetoothBoton);
		
		this.escena2Jugadores.registerTouchArea(this.onlineBoton);
		this.escena2Jugadores.getChild(BattleShip.SECOND_LAYER).attachChild(this.onlineBoton);
		
		// Updates the scene enum, the engine's scene and the gestor's scene reference together, so
		// all three agree on the menu now shown.
		BattleShip.getGestor().currentScene = BattleShip.escenas.MENU_2JUGADORES;
		BattleShip.getGestor().getEngine().setScene(this.escena2Jugadores);
		BattleShip.getGestor().setCurrentScene(this.escena2Jugadores);
	} 
	
	/**
	 * Getters y setters
	 */
	public Scene getEscena() {
		return escena2Jugadores;
	}

	/**
	 * A replacement scene needs children at the layer indices that pintarMenu2Jugadores uses.
	 */
	public void setEscena(Scene escena2Jugadores) {
		this.escena2Jugadores = escena2Jugadores;
	}
	
	public Partida getPartida() {
		return p;
	}

	public void setPartida(Partida p) {
		this.p = p;
	}
	
	
	/**
	 * Each call replaces any earlier MenuOnline, so the forwarding methods below reach only the
	 * newest one.
	 */
	public void crearMenuOnline(){
		this.menuOnline = new MenuOnline();
		this.menuOnline.pintarMenuOnline();
	}

	public MenuOnline getMenuOnline() {
		return menuOnline;
	}
	
	/**
	 * Like the other forwarding methods below, this hands the server's reply straight to
	 * menuOnline with the same arguments.
	 */
	public void respuestaGetLastShoot(int fila, int columna, int fase) {
		this.menuOnline.respuestaGetLastShoot(fila, columna, fase);
	}

	public void pintarPartidasJugador(String partidasActivas, String partidasSolicitadas, String partidasCanceladas, String partidasExpiradas, String datosJugador) {
		this.menuOnline.pintarPartidasJugador(partidasActivas, partidasSolicitadas, partidasCanceladas, partidasExpiradas, datosJugador);
	}

	public void crearPartidaJugador(String casillasJ1, String casillasJ2, String barcosJ1, String barcosJ2) {
		this.menuOnline.crearPartidaJugador(casillasJ1, casillasJ2, barcosJ1, barcosJ2);
	}

	public void respuestaPonerBarcos(boolean ready, JSONArray barcos) {
		this.menuOnline.respuestaPonerBarcos(ready, barcos);
	}

	public void respuestaEnviarTirada(int fila,  int columna) {
		this.menuOnline.respuestaEnviarTirada(fila,  columna);
	}

	public void respuestaFinPartida() {
		this.menuOnline.respuestaFinPartida();
	}
	
	public void respuestaCerrarPartida() {
		this.menuOnline.respuestaCerrarPartida();
	}

	public void setTitleMenuOnline(String titulo) {
        this.menuOnline.setTitleMenuOnline(titulo);
	}
	
	public void mensajePartidaCancelada(String nombreRival, String cantidadDoblones){
		this.menuOnline.mensajePartidaCancelada(nombreRival,cantidadDoblones);
	}
	
	public void mensajePartidaExpirada(String nombreRival, String cantidadDoblones){
		this.menuOnline.mensajePartidaExpirada(nombreRival,cantidadDoblones);
	}
	
	/**
	 * Indica si el nivel está desbloqueado.
	 * @param nivel nombre del nivel
	 * @return false si la preferencia "<nivel>Unlock" vale "0"
	 */
	private boolean comprobarNivel(String nivel){ 
		// The key is the level name plus "Unlock", for example "medioUnlock". Any stored value
		// other than "0", such as "1", counts as unlocked.
		String contador = BattleShip.preferences.getPreference(nivel + "Unlock");
		if(contador.equals("0"))
			return false;
		else 
			return true;
	}
	
}
