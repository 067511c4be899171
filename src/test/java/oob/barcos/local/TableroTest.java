/*
 * Checks the board rules straight on Tablero, with no touches, using boards that IATest.tablero
 * gives for a new PartidaVSCPU. addBarco takes row, first column, size and a flag that is true for
 * horizontal, on a board of 9x9 cells. The tests cover where a ship fits, whether random fleets
 * are complete and never touch, and how water, hits and sinking change the cells, the ship list
 * and the status icons.
 */
package oob.barcos.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import oob.barcos.BattleShip;
import oob.barcos.Juego;
import oob.barcos.core.Barco;
import oob.barcos.core.Casilla;
import oob.barcos.core.Tablero;
import oob.barcos.utils.EstadoPartida;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Las reglas del tablero: dónde cabe un barco, las flotas al azar, y agua, tocado y hundido. */
@RunWith(RobolectricTestRunner.class)
public class TableroTest extends Juego {

	/** Barcos de 2, 3 y 4 casillas en el tablero. */
	private static String flota(Tablero t) {
		// Slots are indexed by size 0 to 4, and only 2, 3 and 4 are reported: "3/2/1" means three
		// ships of size 2, two of size 3 and one of size 4.
		int[] n = new int[5];
		for (Barco b : t.getBarcos())
			n[b.getSize()]++;
		return n[2] + "/" + n[3] + "/" + n[4];
	}

	/**
	 * A horizontal ship of size 4 from column 6 would need column 9, which is off the board; from
	 * column 5 it ends at column 8. The same holds vertically from row 6.
	 */
	@Test
	public void unBarcoCabeSiNoSaleDelTableroNiPisaOtroAunqueLoToque() {
		Tablero t = IATest.tablero(new PartidaVSCPU(1));
		assertFalse(t.addBarco(0, 6, 4, true, false));
		assertFalse(t.addBarco(6, 0, 4, false, false));
		assertTrue(t.addBarco(0, 5, 4, true, false));
		assertTrue(t.addBarco(5, 0, 4, false, false));
		// Row 1 from column 5 lies beside the ship in row 0, and touching is allowed.
		assertTrue(t.addBarco(1, 5, 3, true, false));
		// Su última casilla pisa (1,5): ninguna de las otras se queda con el barco
		assertFalse(t.addBarco(1, 3, 3, true, false));
		assertFalse(t.getCasilla(1, 3).tieneBarco());
		assertFalse(t.getCasilla(1, 4).tieneBarco());
		assertEquals(3, t.getBarcos().size());
		assertSame(t.getBarcos().get(2), t.getCasilla(1, 7).getBarco());
	}

	/**
	 * addRandomBarcos must produce the full fleet. Then 2000 boards from
	 * addRandomBarcosConEspacios must each finish within the time limit of IATest.aTiempo, where a
	 * null result means it never ended, and must each hold the whole fleet with no two ships side
	 * by side.
	 */
	@Test
	public void lasFlotasAlAzarSonCompletasYLaDeEspaciosNoJuntaBarcosYSiempreAcaba() throws Throwable {
		PartidaVSCPU partida = new PartidaVSCPU(2);
		Tablero junta = IATest.tablero(partida);
		junta.addRandomBarcos();
		assertEquals("3/2/1", flota(junta));
		for (int n = 0; n < 2000; n++) {
			Tablero t = IATest.tablero(partida);
			assertNotNull("tablero " + n + ": no acaba", IATest.aTiempo(() -> {
				t.addRandomBarcosConEspacios();
				return true;
			}));
			assertEquals("3/2/1", flota(t));
			// Only the neighbours to the right and below are checked, because every pair of
			// side-by-side cells is seen once from its upper or left cell. The bound below 9 keeps
			// the lookup on the board.
			for (Casilla c : t.getCasillas())
				for (int[] d : new int[][] {{0, 1}, {1, 0}})
					if (c.tieneBarco() && c.getFila() + d[0] < 9 && c.getColumna() + d[1] < 9) {
						Barco vecino = t.getCasilla(c.getFila() + d[0], c.getColumna() + d[1]).getBarco();
						assertTrue("tablero " + n + ": barcos juntos en " + c.getFila() + "," + c.getColumna(), vecino == null || vecino == c.getBarco());
					}
		}
	}

	/**
	 * Two horizontal ships of size 2 in rows 2 and 3, each with its own status icon. A shot into
	 * water marks the cell without a hit, and hayTocado then returns the damaged cell.
	 */
	@Test
	public void elUltimoTocadoHundeElBarcoLoQuitaYOscureceSuIcono() {
		Tablero t = IATest.tablero(new PartidaVSCPU(1));
		EstadoPartida estado = new EstadoPartida();
		Sprite icono1 = new Sprite(0, 0, BattleShip.getGestor().barco2Posiciones), icono2 = new Sprite(0, 0, BattleShip.getGestor().barco2Posiciones);
		estado.addItem(2, icono1);
		estado.addItem(2, icono2);
		t.setEstado(estado);
		t.addBarco(2, 2, 2, true, false);
		t.addBarco(3, 2, 2, true, false);
		Barco primero = t.getCasilla(2, 2).getBarco();

		t.getCasilla(0, 0).tirada(false);
		assertTrue(t.getCasilla(0, 0).isMarcada());
		assertFalse(t.getCasilla(0, 0).isTocado());
		t.getCasilla(2, 3).tirada(false);
		assertTrue(t.getCasilla(2, 3).isTocado());
		assertSame(t.getCasilla(2, 3), t.hayTocado(0, 0));
		assertEquals(2, t.getBarcos().size());

		// Sinking clears the ship from its cells and from the list, clears the hit flag, shows the
		// sprite, and darkens only the first size-2 icon, whose green becomes 0.
		t.getCasilla(2, 2).tirada(false);
		assertFalse(t.getBarcos().contains(primero));
		assertNull(t.getCasilla(2, 2).getBarco());
		assertFalse(t.getCasilla(2, 3).isTocado());
		assertNull(t.hayTocado(0, 0));
		assertTrue(primero.getSprite().isVisible());
		assertEquals(0f, (float) campo(icono1, "mGreen"), 0);
		assertEquals(1f, (float) campo(icono2, "mGreen"), 0);

		// Sinking the second ship darkens the other icon and ends the game. disableItem(2) then
		// returns false, because both size-2 icons are already disabled.
		t.getCasilla(3, 2).tirada(false);
		t.getCasilla(3, 3).tirada(false);
		assertEquals(0f, (float) campo(icono2, "mGreen"), 0);
		assertTrue(t.isPartidaFinalizada());
		assertFalse(estado.disableItem(2));
	}
}
