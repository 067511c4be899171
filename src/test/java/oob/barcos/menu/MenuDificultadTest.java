/*
 * Tests the difficulty menu: locked levels drawn in grey, buying them with doubloons through the
 * pirate's yes/no dialog, starting a game once a level is open, and how Puntuacion clamps the
 * balance. The pirate's text is read from static fields of AnimacionPirata.
 */
package oob.barcos.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oob.barcos.BattleShip;
import oob.barcos.local.ContraCPU;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** El menú de dificultad: niveles bloqueados que se compran con doblones, y los doblones mismos. */
@RunWith(RobolectricTestRunner.class)
public class MenuDificultadTest extends ContraCPU {

	/**
	 * Grey marks a locked level button; white marks an unlocked one.
	 */
	private static final float[] GRIS = {0.5f, 0.5f, 0.5f}, BLANCO = {1f, 1f, 1f};

	/**
	 * Joins every line the pirate writes until its background is detached, then collapses runs of
	 * spaces so the sentence compares as a single string.
	 */
	private String pirata() {
		return String.join(" ", pasarPirata(() -> !unido(campo(AnimacionPirata.class, "fondo")))).replaceAll(" +", " ").trim();
	}

	/**
	 * Reads the question without waiting for the dialog to close, so the yes button is still there
	 * to touch afterwards.
	 */
	private String preguntaDelPirata() {
		esperar(() -> !escribiendo(), 600000);
		List<String> lineas = new ArrayList<String>();
		for (ChangeableText t : new ArrayList<ChangeableText>(campo(AnimacionPirata.class, "textosDialogo")))
			lineas.add(texto(t));
		return String.join(" ", lineas).replaceAll(" +", " ").trim();
	}

	/**
	 * With 5 doubloons the difficult level, at 40, is refused and no game starts. The medium level
	 * costs exactly 5, so "yes" leaves the balance at 0, stores medioUnlock, turns the button
	 * white and updates the counters in both menus, yet only the next touch starts the game.
	 */
	@Test
	public void unNivelBloqueadoSeCompraConSusDoblonesYDespuesSeJuega() {
		Puntuacion.setDoblones(5);
		MenuDificultad menu = menuDificultad();
		Entity medio = campo(menu, "nivelMedioBoton");
		assertArrayEquals(GRIS, color(medio), 0);

		// Sin doblones bastantes el pirata lo dice y no hay partida
		tocar(menu, "nivelDificilBoton");
		assertEquals("No tienes doblones suficientes. Necesitas 40 doblones para acceder.", pirata());
		assertNull(menu.getPartida());
		assertEquals(BattleShip.escenas.MENU_DIFICULTAD, juego.currentScene);

		// Con ellos pregunta; "Sí" cobra, desbloquea, quita el gris y pone al día los doblones
		tocar(medio);
		assertEquals("¿Quieres desbloquear el acceso al nivel por 5 doblones?", preguntaDelPirata());
		tocar((Entity) campo(AnimacionPirata.class, "yesButton"));
		assertTrue(suena("compraHecha"));
		assertEquals(0, Puntuacion.getDoblones());
		assertEquals("1", BattleShip.preferences.getPreference("medioUnlock"));
		assertArrayEquals(BLANCO, color(medio), 0);
		assertEquals("0", texto(campo(campo(menu, "puntuacion"), "puntuacion")));
		assertEquals("0", doblonesDelMenuPrincipal());
		assertEquals("¡Ya puedes jugar en nivel medio!", ShadowToast.getTextOfLatestToast());
		assertNull(menu.getPartida());

		tocar(medio);
		assertEquals(2, (int) campo(empieza(menu, 10000), "dificultad"));
	}

	/**
	 * Costs 100, and its unlock key really contains a space. After the purchase a touch shows the
	 * laughing mouth first, with no game yet; empieza is then given 600000 before the game at
	 * dificultad 4 appears.
	 */
	@Test
	public void muyDificilSeCompraConCienDoblonesYEmpiezaTrasLaRisa() {
		Puntuacion.setDoblones(100);
		MenuDificultad menu = menuDificultad();
		tocar(menu, "nivelMuyDificilBoton");
		preguntaDelPirata();
		tocar((Entity) campo(AnimacionPirata.class, "yesButton"));
		assertEquals("1", BattleShip.preferences.getPreference("muy DificilUnlock"));
		assertArrayEquals(BLANCO, color(campo(menu, "nivelMuyDificilBoton")), 0);

		tocar(menu, "nivelMuyDificilBoton");
		esperar(() -> ((Entity) campo(menu, "bocaRisa")).isVisible(), 5000);
		assertNull(menu.getPartida());
		assertEquals(4, (int) campo(empieza(menu, 600000), "dificultad"));
		assertEquals(0, Puntuacion.getDoblones());
	}

	/**
	 * remDoblones stops at zero, so 3 minus 5 stores 0 and not -2. Every change is also written to
	 * the "puntuacion" preference as a string.
	 */
	@Test
	public void quitarMasDoblonesDeLosQueHayDejaCero() {
		Puntuacion.setDoblones(3);
		Puntuacion.remDoblones(5);
		assertEquals(0, Puntuacion.getDoblones());
		assertEquals("0", BattleShip.preferences.getPreference("puntuacion"));
		Puntuacion.addDoblones(2);
		assertEquals(2, Puntuacion.getDoblones());
		assertEquals("2", BattleShip.preferences.getPreference("puntuacion"));
	}
}
