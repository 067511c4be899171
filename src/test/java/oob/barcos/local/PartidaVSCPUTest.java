/*
 * Plays a whole game against the CPU through touches on the engine, the way a player would:
 * placing the fleet, taking turns, reaching the end and using the pause menu. Each test reaches a
 * PartidaVSCPU from the difficulty menu, through facil for the easy level or medio for the medium
 * one. Later steps read its private fields with campo and drive it with tocar, arrastrar and the
 * helpers inherited from ContraCPU. Doubloons and preferences are shared game state, so the tests
 * read them or set them first and then check the change.
 */
package oob.barcos.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.List;

import oob.barcos.BattleShip;
import oob.barcos.core.Barco;
import oob.barcos.core.Casilla;
import oob.barcos.core.Tablero;
import oob.barcos.menu.MenuDificultad;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** La partida contra la CPU tal como la juega un jugador: colocación, turnos, final y pausa. */
@RunWith(RobolectricTestRunner.class)
public class PartidaVSCPUTest extends ContraCPU {

	/**
	 * RGB triples compared with zero tolerance against cell and icon colours. AZUL is a shot into
	 * water, AMARILLO a hit on a ship still afloat, ROJO the cells of a sunk ship, and NEGRO a
	 * darkened status icon.
	 */
	private static final float[] AZUL = {0.3f, 0.3f, 1f}, AMARILLO = {0.5f, 0.5f, 0f}, ROJO = {1f, 0f, 0f}, NEGRO = {0f, 0f, 0f};

	/**
	 * Touches the easy button and hands the menu to empieza with a 10000 limit; the game it
	 * returns has dificultad 1.
	 */
	private PartidaVSCPU facil() {
		MenuDificultad menu = menuDificultad();
		tocar(menu, "nivelFacilBoton");
		return empieza(menu, 10000);
	}

	/**
	 * Preferences come back as strings, so the tests compare against "1" or "0".
	 */
	private String preferencia(String clave) {
		return BattleShip.preferences.getPreference(clave);
	}

	/** Arrastra la ranura del barco hasta que su esquina cae en la casilla (f,c) del jugador y la suelta. */
	private void soltarEn(PartidaVSCPU p, String ranura, int f, int c) {
		// The drag starts at the slot's centre and ends at the cell's origin, plus an offset of
		// (20, 4), plus half the ship's extent. When getHV is false, width and height are swapped
		// to follow the rotated ship. For example, a slot of 100x30 dropped on a cell at (x, y)
		// ends at (x+70, y+19) when horizontal and at (x+35, y+54) when vertical.
		Shape s = campo(p, ranura);
		Entity casilla = jugador(p).getCasilla(f, c).getCuadrado();
		float ancho = p.getHV() ? s.getWidth() : s.getHeight(), alto = p.getHV() ? s.getHeight() : s.getWidth();
		arrastrar((float) campo(s, "mX") + s.getWidth() / 2, (float) campo(s, "mY") + s.getHeight() / 2,
				(float) campo(casilla, "mX") + 20 + ancho / 2, (float) campo(casilla, "mY") + 4 + alto / 2);
	}

	/**
	 * Builds the field name from the size, so 2 reads numeroBarcos2TXT; its text has the form "N x
	 * ".
	 */
	private String contador(PartidaVSCPU p, int tam) {
		return texto((ChangeableText) campo(p, "numeroBarcos" + tam + "TXT"));
	}

	/**
	 * Placement test: the first-time tutorial, random fill and clear, dragging each slot, deleting
	 * a ship, and confirming with botonCheck. After the three tutorial steps the help background
	 * is detached and the preference is set to "1", so later tests see the tutorial as done.
	 */
	@Test
	public void elJugadorColocaSuFlotaYEmpiezaLaPartida() {
		PartidaVSCPU p = facil();
		assertEquals(1, (int) campo(p, "dificultad"));
		Tablero t = jugador(p);

		// Tutorial de la primera vez, paso a paso con la flecha
		for (int paso = 1; paso <= 3; paso++) {
			assertTrue(((Entity) campo(p, "tutorialFaseAddBarcos" + paso)).isVisible());
			tocar(p, "flechaContinuar");
		}
		assertFalse(unido(campo(p, "fondoTutorialAyuda")));
		assertEquals("1", preferencia("tutorialFaseAddBarcos"));

		// Al azar llena el tablero; otra vez lo vacía
		tocar(p, "botonRandom");
		assertEquals(6, t.getBarcos().size());
		assertTrue(((Entity) campo(p, "botonCheck")).isVisible());
		tocar(p, "botonRandom");
		assertTrue(t.getBarcos().isEmpty());
		assertEquals(0, casillasConBarco(t));
		assertEquals("3 x ", contador(p, 2));
		assertFalse(((Entity) campo(p, "botonCheck")).isVisible());

		// Arrastrar cada ranura: el barco cae en la casilla que toca y baja su contador
		soltarEn(p, "botonBarco4Posiciones", 0, 0);
		assertTrue(suena("shipDragEnd"));
		assertTrue(t.getCasilla(0, 3).tieneBarco() && !t.getCasilla(0, 4).tieneBarco() && !t.getCasilla(1, 0).tieneBarco());
		assertEquals("0 x ", contador(p, 4));
		// After botonHV, getHV is false and ships go down the column. The ship of size 3 dropped
		// on (2,0) fills rows 2 to 4 and stops before (5,0).
		tocar(p, "botonHV");
		assertFalse(p.getHV());
		soltarEn(p, "botonBarco3Posiciones", 2, 0);
		assertTrue(t.getCasilla(4, 0).tieneBarco() && !t.getCasilla(2, 1).tieneBarco() && !t.getCasilla(5, 0).tieneBarco());
		assertEquals("1 x ", contador(p, 3));

		// Su botón de borrar lo quita
		List<Entity> borrar = campo(t, "botonesQuitarBarcos");
		tocar(borrar.get(1));
		assertEquals("2 x ", contador(p, 3));
		assertFalse(t.getCasilla(3, 0).tieneBarco());
		assertEquals(1, t.getBarcos().size());

		// Two vertical ships of size 3 in columns 0 and 2, then ships of size 2 in columns 4, 6
		// and 8. The check button stays hidden until the sixth ship is placed, and the occupied
		// cell (3,8) confirms that the last ship is vertical.
		soltarEn(p, "botonBarco3Posiciones", 2, 0);
		soltarEn(p, "botonBarco3Posiciones", 2, 2);
		for (int c = 4; c <= 8; c += 2) {
			assertFalse(((Entity) campo(p, "botonCheck")).isVisible());
			soltarEn(p, "botonBarco2Posiciones", 2, c);
		}
		assertEquals("0 x ", contador(p, 2));
		assertEquals(6, t.getBarcos().size());
		assertTrue(t.getCasilla(3, 8).tieneBarco());
		assertTrue(((Entity) campo(p, "botonCheck")).isVisible());

		// El botón de información repite el tutorial
		tocar(p, "botonInfo");
		assertTrue(((Entity) campo(p, "tutorialFaseAddBarcos1")).isVisible());
		pasarTutorial(p);
		assertFalse(unido(campo(p, "fondoTutorialAyuda")));

		// Confirming the fleet moves the game to phase 1 and shows the CPU's board as the engine's
		// scene.
		tocar(p, "botonCheck");
		assertEquals(1, p.getFaseJuego());
		assertEquals(BattleShip.escenas.TABLERO_MAQUINA, juego.currentScene);
		assertSame(p.getEscenaPartidaMaquina(), juego.getEngine().getScene());
	}

	/**
	 * Counts the occupied cells, so a cleared board is proven empty on the grid itself and not
	 * only in the ship list.
	 */
	private static int casillasConBarco(Tablero t) {
		int n = 0;
		for (Casilla c : t.getCasillas())
			n += c.tieneBarco() ? 1 : 0;
		return n;
	}

	/**
	 * Turn test. After confirmation, tutorial steps 6 to 8 appear, and the pirate's challenge
	 * names a prize of 1 doubloon at the easy level before phase 2 starts.
	 */
	@Test
	public void elJugadorDisparaYLaCpuLeResponde() {
		PartidaVSCPU p = facil();
		pasarTutorial(p);
		tocar(p, "botonRandom");
		tocar(p, "botonCheck");
		for (int paso = 6; paso <= 8; paso++) {
			assertTrue(((Entity) campo(p, "tutorialFaseAddBarcos" + paso)).isVisible());
			tocar(p, "flechaContinuar");
		}
		assertEquals("1", preferencia("tutorialFasePartida"));
		List<String> reto = pasarPirata(() -> p.getFaseJuego() == 2);
		assertTrue(reto.toString(), reto.contains("te daré 1 doblón de oro"));
		assertEquals(BattleShip.escenas.TABLERO_MAQUINA, juego.currentScene);

		Tablero m = maquina(p);
		// Ends with agua as the last empty cell in iteration order and otra as the empty cell
		// found just before it.
		Casilla agua = null, otra = null;
		for (Casilla c : m.getCasillas())
			if (!c.tieneBarco()) {
				otra = agua;
				agua = c;
			}
		// El disparo se ve un segundo en el tablero de la CPU, que entretanto no toma otro
		tocar(agua.getCuadrado());
		assertTrue(agua.isMarcada());
		assertEquals(2, p.getFaseJuego());
		assertEquals(BattleShip.escenas.TABLERO_MAQUINA, juego.currentScene);
		tocar(otra.getCuadrado());
		assertFalse(otra.isMarcada());
		// Waits up to 600000 for phase 2 to return on the CPU's board, which means the CPU has
		// answered. Its one reply leaves exactly one marked cell on the player's board.
		avanzar(1000);
		esperar(() -> p.getFaseJuego() == 2 && juego.currentScene == BattleShip.escenas.TABLERO_MAQUINA, 600000);
		assertArrayEquals(AZUL, color(agua.getCuadrado()), 0);
		assertEquals(1, marcadas(jugador(p)));

		// Takes the first ship of size 2 and fires on both of its cells.
		Barco barco = null;
		for (Barco b : m.getBarcos())
			if (barco == null && b.getSize() == 2)
				barco = b;
		Casilla a = barco.getCasillasOcupadas().get(0), b = barco.getCasillasOcupadas().get(1);
		// The first hit turns yellow and leaves the ship in the list. The second turns both cells
		// red, shows the ship's sprite and removes the ship.
		disparar(p, a);
		assertArrayEquals(AMARILLO, color(a.getCuadrado()), 0);
		assertTrue(m.getBarcos().contains(barco));
		disparar(p, b);
		assertArrayEquals(ROJO, color(a.getCuadrado()), 0);
		assertArrayEquals(ROJO, color(b.getCuadrado()), 0);
		assertTrue(barco.getSprite().isVisible());
		assertFalse(m.getBarcos().contains(barco));
		// Counts the type-2 icons in the CPU status bar that are now black; only the sunk ship's
		// icon should be.
		List<Object> iconos = campo(campo(p, "estadoCPU"), "items");
		int negros = 0;
		for (Object i : iconos)
			if ((int) campo(i, "type") == 2 && java.util.Arrays.equals(NEGRO, color(campo(i, "view"))))
				negros++;
		assertEquals(1, negros);
		// Three marks on the player's board, one for each of the player's three shots.
		assertEquals(3, marcadas(jugador(p)));

		// Cambio de vista: al tablero propio y de vuelta
		tocar(campo(p, "switchScreen2"), 0.1f, 0.2f);
		assertEquals(BattleShip.escenas.TABLERO_JUGADOR, juego.currentScene);
		assertSame(p.getEscenaPartidaJugador(), juego.getEngine().getScene());
		tocar(campo(p, "switchScreen1"), 0.1f, 0.2f);
		assertEquals(BattleShip.escenas.TABLERO_MAQUINA, juego.currentScene);
	}

	/**
	 * Reads the balance before the game, because doubloons persist between tests. An easy win
	 * reaches phase 4 and adds 1 doubloon, and a touch at the screen centre returns to the main
	 * menu, which shows the new total.
	 */
	@Test
	public void alHundirLaFlotaDeLaCpuElJugadorCobraYVuelveAlMenu() {
		int antes = Puntuacion.getDoblones();
		PartidaVSCPU p = facil();
		hastaElPrimerTurno(p);
		ganar(p);
		assertEquals(4, p.getFaseJuego());
		assertEquals(antes + 1, Puntuacion.getDoblones());
		pasarPirata(() -> campo(p, "contoneoDoblon") != null);
		tocar(240, 160);
		esperar(() -> juego.currentScene == BattleShip.escenas.MENU_PRINCIPAL, 600000);
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
		assertEquals("" + (antes + 1), doblonesDelMenuPrincipal());
	}

	/** Con los doblones justos se compra el nivel medio y se juega. */
	private PartidaVSCPU medio() {
		Puntuacion.setDoblones(5);
		MenuDificultad menu = menuDificultad();
		tocar(menu, "nivelMedioBoton");
		esperar(() -> !escribiendo(), 600000);
		tocar(campo(oob.barcos.utils.AnimacionPirata.class, "yesButton"));
		tocar(menu, "nivelMedioBoton");
		PartidaVSCPU p = empieza(menu, 10000);
		assertEquals(2, (int) campo(p, "dificultad"));
		hastaElPrimerTurno(p);
		return p;
	}

	/**
	 * The purchase leaves the balance at 0, so the 5 shown after winning is the medium prize
	 * alone.
	 */
	@Test
	public void aNivelMedioLaVictoriaDaCincoDoblones() {
		PartidaVSCPU p = medio();
		assertEquals(0, Puntuacion.getDoblones());
		ganar(p);
		pasarPirata(() -> campo(p, "contoneoDoblon") != null);
		tocar(240, 160);
		esperar(() -> juego.currentScene == BattleShip.escenas.MENU_PRINCIPAL, 600000);
		assertEquals("5", doblonesDelMenuPrincipal());
	}

	/**
	 * Fires only at empty cells of the CPU's board, so the CPU never loses a ship while its
	 * replies sink the player's fleet. The guard stops the loop once phase 4 is reached. The
	 * pirate then opens with "JAJAJA", and the balance stays at 0.
	 */
	@Test
	public void siLaCpuHundeLaFlotaDelJugadorElPirataSeRieYVuelveAlMenuSinPremio() {
		PartidaVSCPU p = medio();
		for (Casilla c : maquina(p).getCasillas())
			if (p.getFaseJuego() != 4 && !c.tieneBarco())
				disparar(p, c);
		assertTrue(jugador(p).getBarcos().isEmpty());
		assertFalse(maquina(p).getBarcos().isEmpty());
		List<String> frases = pasarPirata(() -> juego.currentScene == BattleShip.escenas.MENU_PRINCIPAL);
		assertEquals("JAJAJA", frases.get(0));
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
		assertEquals(0, Puntuacion.getDoblones());
		assertEquals("0", doblonesDelMenuPrincipal());
	}

	/**
	 * Sends only ACTION_DOWN, then advances 1500 so the resulting transition has time to finish.
	 */
	private void tecla(int codigo) {
		juego.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, codigo));
		avanzar(1500);
	}

	/**
	 * The pause menu is attached as a child scene of the board and starts the "menuPausa" music.
	 */
	@Test
	public void laPausaSeAbreSobreElTableroVuelveAlJuegoYSaleAlMenu() {
		PartidaVSCPU p = facil();
		pasarTutorial(p);
		Scene tablero = juego.getEngine().getScene();

		tocar(p, "botonPausa");
		assertSame(p.getMenuPausa(), tablero.getChildScene());
		assertTrue(suena("menuPausa"));
		avanzar(1500);
		pasarTutorialDePausa(p);

		// Bocina: sonido fuera y dentro; pirata: animaciones dentro y fuera
		tocar(p, "bocina");
		assertEquals("0", preferencia("sound"));
		assertEquals(0f, (float) campo(campo(oob.barcos.utils.Musica.class, "musicManager"), "mMasterVolume"), 0);
		tocar(p, "bocina");
		assertEquals("1", preferencia("sound"));
		tocar(p, "pirataPararAnimacion");
		assertEquals("0", preferencia("animations"));
		tocar(p, "pirataPararAnimacion");
		assertEquals("1", preferencia("animations"));

		tocar(p, "volverAlJuegoMenuItem");
		avanzar(1500);
		assertNull(tablero.getChildScene());
		assertFalse(suena("menuPausa"));

		// BACK la abre y MENU la cierra
		tecla(KeyEvent.KEYCODE_BACK);
		assertTrue(p.isMenuPausaActivo());
		tecla(KeyEvent.KEYCODE_MENU);
		assertNull(tablero.getChildScene());

		tecla(KeyEvent.KEYCODE_MENU);
		tocar(p, "volverAlMenuMenuItem");
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
		assertTrue(suena("menuPrincipal"));
	}

	/**
	 * The pause tutorial hides volverAlJuegoMenuItem until the arrow has been touched twice.
	 */
	private void pasarTutorialDePausa(PartidaVSCPU p) {
		Entity volver = campo(p, "volverAlJuegoMenuItem");
		assertFalse(volver.isVisible());
		tocar(p, "flechaContinuar");
		tocar(p, "flechaContinuar");
		assertTrue(volver.isVisible());
	}
}
