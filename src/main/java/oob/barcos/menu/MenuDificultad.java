/*
 * Builds and runs the screen where the player picks a difficulty level against the CPU. The
 * constructor lays out three layer entities and creates every sprite and the four level buttons.
 * pintarMenuDificultad then attaches them, starts the pirate intro animation and makes this scene
 * the engine's current one. A locked level is bought through comprobarNivel, which asks
 * AnimacionPirata for a confirmation. That confirmation calls back pirataComprarNivel, which reads
 * the price that comprobarNivel stored in doblonesTmp. Tapping an unlocked level calls
 * crearPartida, which keeps the new PartidaVSCPU for getPartida.
 */
package oob.barcos.menu;

import oob.barcos.BattleShip;
import oob.barcos.local.PartidaVSCPU;
import oob.barcos.overloaded.AnimatedSprite;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.Musica;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class MenuDificultad implements AnimacionPirata.PirataEvent{

	/**
	 * Each of these pairs is passed to the manager's getLongArray, and the result becomes the
	 * timing array for an animate call. This pair also drives the eyes, the palm trees and the
	 * pirate's exit, not only the clouds.
	 */
	private int[] values_nubes = {11, 70};

	private int[] values_bocaRisa = {2, 200};
	private int[] values_boca = {10, 70};
	private int[] values_entradaPirata = {11, 110};
	private int[] values_escoge = {6, 120};
	private int[] values_dificultad = {10, 120};

	/**
	 * The scene is created with the object, so the constructor can attach its layers and register
	 * touch binding before anything is drawn.
	 */
	private Scene escenaDificultad = new Scene();
	private Puntuacion puntuacion;
	private Sprite background;
	private AnimatedSprite ojos;
	private AnimatedSprite nubes;
	private AnimatedSprite palmeras;
	private Sprite detallesArena;
	private Sprite maleza;
	private AnimatedSprite boca;
	private AnimatedSprite bocaRisa;
	private AnimatedSprite entradaPirata;
	private AnimatedSprite escogeLetra;
	private AnimatedSprite dificultadLetra;

	private Sprite nivelFacilBoton;
	private Sprite nivelMedioBoton;
	private Sprite nivelDificilBoton;
	private Sprite nivelMuyDificilBoton;

	/**
	 * Set by crearPartida; it stays null until a level is started or setPartida is called.
	 */
	private PartidaVSCPU partida;
	/**
	 * Holds the price of the level offered in the last confirmation, so pirataComprarNivel charges
	 * that amount. It is only valid after comprobarNivel has taken its purchase branch.
	 */
	private int doblonesTmp;
	
	
	MenuDificultad(){
		// The three empty entities are attached in this order so that later layers draw above
		// earlier ones. Buttons and the pirate go into the third layer and therefore cover the
		// background and scenery.
		escenaDificultad.attachChild(new Entity()); //FIRST_LAYER - BACKGROUND
		escenaDificultad.attachChild(new Entity()); //SECOND_LAYER - DECORADO
		escenaDificultad.attachChild(new Entity()); //THIRD_LAYER - BOTONES Y PIRATA
		// Touch binding keeps a button receiving move and up events after a down on it, so the
		// ACTION_UP branch can fire even if the finger drifts.
		escenaDificultad.setTouchAreaBindingEnabled(true);

		puntuacion = new Puntuacion(escenaDificultad);
		
		// Centres the background on the camera, and every scenery sprite shares this origin so the
		// frames line up. For example, a 480-wide camera and a 400-wide texture give x = 40.
		int x = (BattleShip.CAMERA_WIDTH - BattleShip.getGestor().backgroundMenuDificultad.getWidth()) / 2;
		int y = (BattleShip.CAMERA_HEIGHT - BattleShip.getGestor().backgroundMenuDificultad.getHeight()) / 2;
		background = new Sprite(x, y, BattleShip.getGestor().backgroundMenuDificultad);
		ojos = new AnimatedSprite(x, y, BattleShip.getGestor().ojosMenuDificultad);
		nubes = new AnimatedSprite(x, y, BattleShip.getGestor().nubesMenuDificultad);
		palmeras = new AnimatedSprite(x, y, BattleShip.getGestor().palmerasMenuDificultad);
		detallesArena = new Sprite(x, y, BattleShip.getGestor().detallesArenaMenuDificultad);
		maleza = new Sprite(x, y, BattleShip.getGestor().malezaMenuDificultad);
		boca = new AnimatedSprite(x, y, BattleShip.getGestor().bocaMenuDificultad);
		bocaRisa = new AnimatedSprite(x, y, BattleShip.getGestor().bocaRisaMenuDificultad);
		entradaPirata = new AnimatedSprite(x, y, BattleShip.getGestor().entradaPirataMenuDificultad);
		// The "escoge" and "dificultad" titles sit 55 right of and 40 above the background origin.
		escogeLetra = new AnimatedSprite(x + 55, y - 40, BattleShip.getGestor().escogeMenuDificultad);
		dificultadLetra = new AnimatedSprite(x + 55, y - 40, BattleShip.getGestor().dificultadMenuDificultad);
		

		// Each button is placed from the left edge at half the camera height, offset by its own
		// height and a fixed amount. The easy level is never locked, so its release starts level 1
		// directly.
		nivelFacilBoton = new Sprite(5, (BattleShip.CAMERA_HEIGHT / 2 - BattleShip.getGestor().botonDificultadFacil.getHeight() / 2) + 30, BattleShip.getGestor().botonDificultadFacil){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					setColor(0.9f,0.9f,0.9f);
					Musica.play("buttonPress", false, Musica.volumenAlto);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(0.7f);
					setColor(1f,1f,1f);
					crearPartida(1);
				}
				return true;
			}
		};

		nivelMedioBoton = new Sprite(5, (BattleShip.CAMERA_HEIGHT / 2 - BattleShip.getGestor().botonDificultadMedio.getHeight() / 2) + 90, BattleShip.getGestor().botonDificultadMedio){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					Musica.play("buttonPress", false, Musica.volumenAlto);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(0.7f);
					// The medium level costs 5 doblones. While it is locked, the tap only opens
					// the pirate dialog and no match starts.
					if(comprobarNivel("medio", 5))
						crearPartida(2);
				}
				return true;
			}
		};
		// A stored "0" under "medioUnlock" means locked, shown by greying the button.
		// pirataComprarNivel restores full colour after a purchase.
		if(BattleShip.preferences.getPreference("medioUnlock").equals("0"))
			nivelMedioBoton.setColor(0.5f, 0.5f, 0.5f);

		nivelDificilBoton = new Sprite(310, (BattleShip.CAMERA_HEIGHT / 2 - BattleShip.getGestor().botonDificultadDificil.getHeight() / 2) + 55, BattleShip.getGestor().botonDificultadDificil){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					Musica.play("buttonPress", false, Musica.volumenAlto);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(0.7f);
					// For example, with 30 doblones a tap on this locked level shows the "not
					// enough" message. With 50, it offers the unlock for 40.
					if(comprobarNivel("dificil", 40))
						crearPartida(3);
				}
				return true;
			}
		};
		if(BattleShip.preferences.getPreference("dificilUnlock").equals("0"))
			nivelDificilBoton.setColor(0.5f, 0.5f, 0.5f);

		nivelMuyDificilBoton = new Sprite(300, (BattleShip.CAMERA_HEIGHT / 2 - BattleShip.getGestor().botonDificultadMuyDificil.getHeight() / 2) + 105, BattleShip.getGestor().botonDificultadMuyDificil){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
					setScale(1.15f);
					Musica.play("buttonPress", false, Musica.volumenAlto);
				}
				if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
					setScale(0.7f);
					// Level 4 costs 100 doblones and starts with an animation instead of at once.
					// Clearing the touch areas stops further taps from starting a second match
					// during it.
					if(comprobarNivel("muy Dificil", 100)){ //Quitar los botones de la escena para vaciar el touch area
						escenaDificultad.clearTouchAreas();
						ojos.setVisible(true);
						boca.setVisible(true);
						ojos.animate(BattleShip.getGestor().getLongArray(values_nubes), 0, 10, false);
						// When the mouth animation ends, the laughing mouth takes its place and
						// loops. The match is then started from that callback.
						boca.animate(BattleShip.getGestor().getLongArray(values_boca), 0, 9, 0, new AnimatedSprite.IAnimationListener() {
							@Override
							public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
								boca.setVisible(false);
								bocaRisa.setVisible(true);
								bocaRisa.animate(BattleShip.getGestor().getLongArray(values_bocaRisa), 0, 1, true);
								//Crear partida después de unos segundos
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// The match starts two seconds after the laugh begins,
											// on the update thread.
											Thread.sleep(2000);
											BattleShip.getGestor().runOnUpdateThread(new Runnable() {
												public void run() {
													crearPartida(4);
												}
											});
											finalize();
										} catch (Throwable e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						});
					}
				}
				return true;
			}
		};
		// The key "muy Dificil" + "Unlock" matches the one comprobarNivel builds for this button.
		if(BattleShip.preferences.getPreference("muy DificilUnlock").equals("0"))
			nivelMuyDificilBoton.setColor(0.5f, 0.5f, 0.5f);
	}

	/**
	 * Attaches every sprite to its layer, sets each button's tilt and size, and registers the
	 * buttons as touch areas. It then runs the intro and switches the engine to this scene.
	 */
	public void pintarMenuDificultad(){
		escenaDificultad.getChild(BattleShip.FIRST_LAYER).attachChild(background);

		escenaDificultad.getChild(BattleShip.SECOND_LAYER).attachChild(nubes);
		escenaDificultad.getChild(BattleShip.SECOND_LAYER).attachChild(maleza);
		escenaDificultad.getChild(BattleShip.SECOND_LAYER).attachChild(palmeras);
		escenaDificultad.getChild(BattleShip.SECOND_LAYER).attachChild(detallesArena);

		nivelFacilBoton.setRotation(5);
		nivelFacilBoton.setScale(0.75f);
		escenaDificultad.registerTouchArea(nivelFacilBoton);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(nivelFacilBoton);
		nivelMedioBoton.setRotation(-5);
		nivelMedioBoton.setScale(0.75f);
		escenaDificultad.registerTouchArea(nivelMedioBoton);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(nivelMedioBoton);
		nivelDificilBoton.setRotation(45);
		nivelDificilBoton.setScale(0.75f);
		escenaDificultad.registerTouchArea(nivelDificilBoton);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(nivelDificilBoton);
		nivelMuyDificilBoton.setRotation(15);
		nivelMuyDificilBoton.setScale(0.7f);
		escenaDificultad.registerTouchArea(nivelMuyDificilBoton);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(nivelMuyDificilBoton);

		// The pirate sprites go into the third layer after the buttons, so they draw on top of
		// them.
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(ojos);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(boca);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(bocaRisa);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(entradaPirata);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(escogeLetra);
		escenaDificultad.getChild(BattleShip.THIRD_LAYER).attachChild(dificultadLetra);
		// The titles and the level-4 face start hidden. Each is shown only by the animation
		// callbacks below.
		escogeLetra.setVisible(false);
		escogeLetra.setScale(0.75f);
		dificultadLetra.setScale(0.75f);
		dificultadLetra.setVisible(false);
		ojos.setVisible(false);
		boca.setVisible(false);
		bocaRisa.setVisible(false);

		palmeras.animate(BattleShip.getGestor().getLongArray(values_nubes), 0, 10, true);
		nubes.setCurrentTileIndex(0);

		// Plays the pirate entrance once, then swaps in the exit texture and plays that once.
		// After the exit, it reveals and loops the two titles and plays the clouds once.
		entradaPirata.animate(BattleShip.getGestor().getLongArray(values_entradaPirata), 0, 10, 0, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
				entradaPirata.setTextureRegion(BattleShip.getGestor().salidaPirataMenuDificultad);
				entradaPirata.animate(BattleShip.getGestor().getLongArray(values_nubes), 0, 10, 0, new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
						escogeLetra.setVisible(true);
						dificultadLetra.setVisible(true);
						escogeLetra.animate(BattleShip.getGestor().getLongArray(values_escoge), 0, 5, true);
						dificultadLetra.animate(BattleShip.getGestor().getLongArray(values_dificultad), 0, 9, true);
						nubes.animate(BattleShip.getGestor().getLongArray(values_nubes), 0, 10, false);
					}
				});
			}
		});

		puntuacion.drawDoblones();

		// Records the current scene in the manager before handing the scene to the engine.
		BattleShip.getGestor().currentScene = BattleShip.escenas.MENU_DIFICULTAD;
		BattleShip.getGestor().getEngine().setScene(escenaDificultad);
	}
	
	public PartidaVSCPU getPartida() {
		return partida;
	}

	public void setPartida(PartidaVSCPU partida) {
		this.partida = partida;
	}

	/**
	 * Removes the doblones display from this scene before building the match for the chosen level,
	 * which runs from 1 for easy to 4 for very hard.
	 */
	private void crearPartida(final int nivel){
		puntuacion.destroy();
		partida = new PartidaVSCPU(nivel);
	}
	
	/**
	 * Returns true only when the stored preference for nivel + "Unlock" is not "0". A locked level
	 * always returns false, even when a purchase is offered, so after buying, the player must tap
	 * the button again to play.
	 */
	private boolean comprobarNivel(String nivel, int doblones){
		if(BattleShip.preferences.getPreference(nivel+"Unlock").equals("0")){
			if(Puntuacion.getDoblones() < doblones){
				AnimacionPirata.pintarPirata(escenaDificultad, "No tienes doblones suficientes. Necesitas "+doblones+" doblones para acceder.");
			} else {
				doblonesTmp = doblones;
				// Passes the level name as the callback's argument. AnimacionPirata invokes
				// pirataComprarNivel by that method name if the player accepts.
				AnimacionPirata.pintarPirataConfirmacion(escenaDificultad, "¿Quieres desbloquear el acceso al nivel por "+doblones+" doblones?", this, "pirataComprarNivel", new String[]{nivel}, null, null);
			}
			return false;
		}
		return true;
	}

	@Override
	public void pirataComprarNivel(String nivel) {
		Musica.play("compraHecha", false, Musica.volumenAlto);
		Puntuacion.remDoblones(doblonesTmp);
		BattleShip.getGestor().menuP.updateDoblones();
		
		BattleShip.preferences.setPreference(nivel+"Unlock", "1");
		BattleShip.getGestor().toast("¡Ya puedes jugar en nivel "+nivel+"!");
		if(nivel == "medio")
			nivelMedioBoton.setColor(1, 1, 1);
		if(nivel == "dificil")
			nivelDificilBoton.setColor(1, 1, 1);
		if(nivel == "muy Dificil")
			nivelMuyDificilBoton.setColor(1, 1, 1);
		puntuacion.updateDoblones();
	}

	/**
	 * This menu only reacts to the purchase confirmation, so the remaining pirate events do
	 * nothing here.
	 */
	@Override
	public void pirataAceptarDuelo(String rival, String apuesta) {}
	@Override
	public void pirataRechazarDuelo(String rival) {}
	@Override
	public void pirataRefreshMenu() {}
	@Override
	public void pirataInicioPartida() {}
	@Override
	public void pirataFinPartida() {}

}
