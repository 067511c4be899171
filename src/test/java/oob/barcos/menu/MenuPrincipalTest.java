/*
 * Tests the main menu, whose three buttons stay hidden and ignore touches until a touch on the
 * background reveals them together with the doubloon counter. After that, each button switches to
 * its own menu and scene. Touches use screen points taken from the button layout.
 */
package oob.barcos.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import oob.barcos.BattleShip;
import oob.barcos.Juego;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Menú principal: un toque en el fondo muestra los botones y los doblones; cada botón abre su menú. */
@RunWith(RobolectricTestRunner.class)
public class MenuPrincipalTest extends Juego {

	// Botones de 224x96 a escala 0.8 en (245, 0), (245, 100) y (245, 200): centros en x 357.
	static final float X = 357, UN_JUGADOR = 48, DOS_JUGADORES = 148, OPCIONES = 248;

	/**
	 * Before the reveal, a touch where the single-player button sits leaves the scene unchanged.
	 * After it, all three buttons are visible, and the counter's text matches Puntuacion and is
	 * drawn on THIRD_LAYER.
	 */
	@Test
	public void unToqueEnElFondoMuestraLosTresBotonesYLosDoblones() {
		AnimatedSprite boton = campo(juego.menuP, "unJugadorBoton");
		assertFalse(boton.isVisible());
		tocar(X, UN_JUGADOR); // los botones aún no atienden: nada cambia de escena
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);

		tocar(100, 160);

		for (String nombre : new String[] {"unJugadorBoton", "dosJugadoresBoton", "opcionesBoton"})
			assertTrue(nombre, ((AnimatedSprite) campo(juego.menuP, nombre)).isVisible());
		ChangeableText doblones = campo(campo(juego.menuP, "puntuacion"), "puntuacion");
		assertEquals("" + Puntuacion.getDoblones(), campo(doblones, "mText"));
		assertSame(juego.menuP.getScene().getChild(BattleShip.THIRD_LAYER), campo(doblones, "mParent"));
	}

	/**
	 * Press and release are sent as separate events: the scene is still the main menu after
	 * ACTION_DOWN and changes only after ACTION_UP.
	 */
	@Test
	public void unJugadorAbreElMenuDeDificultadAlSoltar() {
		tocar(100, 160);
		evento(MotionEvent.ACTION_DOWN, X, UN_JUGADOR);
		avanzar(100);
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		evento(MotionEvent.ACTION_UP, X, UN_JUGADOR);
		avanzar(100);

		assertEquals(BattleShip.escenas.MENU_DIFICULTAD, juego.currentScene);
		assertSame(campo((MenuDificultad) juego.menuP.getMenu(), "escenaDificultad"), juego.getEngine().getScene());
	}

	/**
	 * The current menu becomes a Menu2Jugadores, and its scene is the one the engine shows.
	 */
	@Test
	public void dosJugadoresAbreSuMenu() {
		tocar(100, 160);
		tocar(X, DOS_JUGADORES);

		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
		assertSame(((Menu2Jugadores) juego.menuP.getMenu()).getEscena(), juego.getEngine().getScene());
	}

	/**
	 * The engine shows the options scene held in the menuOptions field.
	 */
	@Test
	public void opcionesAbreSuMenu() {
		tocar(100, 160);
		tocar(X, OPCIONES);

		assertEquals(BattleShip.escenas.MENU_OPCIONES, juego.currentScene);
		assertSame(((MenuOpciones) juego.menuP.getMenu()).menuOpciones, juego.getEngine().getScene());
	}
}
