/*
 * Checks that startup, after the Juego base has already waited for the main menu scene, leaves
 * that menu's music playing, and that one tap makes its three button sprites visible, read through
 * the private fields named in the loop.
 */
package oob.barcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** El arranque del juego: splash, carga de recursos y menú principal; un toque muestra sus botones. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest extends Juego {

	@Test
	public void arrancaHastaElMenuPrincipalYUnToqueMuestraLosBotones() {
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		assertTrue(suena("menuPrincipal"));
		System.out.println("Escena alcanzada: " + juego.currentScene);

		// tocar sends a down and an up at camera point (100,160), then advances 100 ms so the
		// engine handles the touch.
		tocar(100, 160);

		for (String boton : new String[] {"unJugadorBoton", "dosJugadoresBoton", "opcionesBoton"}) {
			AnimatedSprite sprite = campo(juego.menuP, boton);
			assertTrue(boton, sprite.isVisible());
		}
		System.out.println("Botones del menú principal a la vista");
	}
}
