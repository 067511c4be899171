/*
 * Drives the menus with taps and key events. BACK from the difficulty and two-player menus returns
 * to the main menu. In options, MENU is handled and BACK with the credits open only closes them. A
 * cancelled Bluetooth enable request lands back on the two-player menu.
 */
package oob.barcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import oob.barcos.menu.Menu2Jugadores;
import oob.barcos.menu.MenuOpciones;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Las teclas ATRÁS y MENÚ en los menús, y la vuelta de una petición de Bluetooth cancelada. */
@RunWith(RobolectricTestRunner.class)
public class TeclasTest extends Juego {

	private boolean tecla(int codigo) {
		// Returns whether the activity handled the key, which the options test asserts for MENU
		// and BACK.
		return juego.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, codigo));
	}

	/** Espera en tiempo real (el fundido de Musica.stopSoft corre en su propio hilo) a que calle un sonido. */
	private static boolean calla(String sonido) throws InterruptedException {
		// Polls up to 100 times at 50 ms, about 5 s of real time, without moving the Robolectric
		// clock.
		for (int i = 0; i < 100 && suena(sonido); i++)
			Thread.sleep(50);
		return !suena(sonido);
	}

	private void enElMenuPrincipal() {
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		// Also requires the engine to be showing the main menu's scene, not only currentScene to
		// say so.
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
	}

	@Test
	public void atrasEnDificultadYEnDosJugadoresVuelveAlMenuPrincipal() {
		tocar(100, 160);
		tocar(357, 48);
		assertEquals(BattleShip.escenas.MENU_DIFICULTAD, juego.currentScene);
		tecla(KeyEvent.KEYCODE_BACK);
		enElMenuPrincipal();

		tocar(357, 148);
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
		tecla(KeyEvent.KEYCODE_BACK);
		enElMenuPrincipal();
	}

	@Test
	public void atrasEnOpcionesCierraLosCreditosYLuegoVuelveAlMenu() throws InterruptedException {
		tocar(100, 160);
		tocar(357, 248);
		MenuOpciones menu = (MenuOpciones) juego.menuP.getMenu();
		assertTrue(tecla(KeyEvent.KEYCODE_MENU));
		assertEquals(BattleShip.escenas.MENU_OPCIONES, juego.currentScene);
		tocar(58, 257);
		// The credits open as a child scene of the options scene, and the main menu music must
		// fade out.
		assertTrue(menu.menuOpciones.hasChildScene());
		assertTrue(calla("menuPrincipal"));

		// The first BACK only closes the credits: the scene stays MENU_OPCIONES, the menu music
		// plays again and the credits music stops.
		assertTrue(tecla(KeyEvent.KEYCODE_BACK));
		assertFalse(menu.menuOpciones.hasChildScene());
		assertEquals(BattleShip.escenas.MENU_OPCIONES, juego.currentScene);
		assertTrue(suena("menuPrincipal"));
		assertTrue(calla("creditos"));

		tecla(KeyEvent.KEYCODE_BACK);
		enElMenuPrincipal();
	}

	@Test
	public void cancelarLaPeticionDeBluetoothVuelveAlMenuDeDosJugadores() {
		tocar(100, 160);
		tocar(357, 148);
		tocar(241, 214); // botón Bluetooth: 256x128 a 0.5 en (113,150)
		ShadowActivity.IntentForResult peticion = shadowOf(juego).getNextStartedActivityForResult();
		// The Bluetooth button starts an activity for result with REQUEST_ENABLE_BT and leaves the
		// two-player menu while it waits.
		assertEquals(juego.REQUEST_ENABLE_BT, peticion.requestCode);
		assertNotEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);

		// Delivering RESULT_CANCELED must restore the two-player menu and make its scene the
		// engine's current one.
		shadowOf(juego).receiveResult(peticion.intent, Activity.RESULT_CANCELED, null);

		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
		assertSame(((Menu2Jugadores) juego.menuP.getMenu()).getEscena(), juego.getEngine().getScene());
	}
}
