/*
 * Plays the CPU opponent at levels 1 to 4 against boards built in bare scenes. Each move runs on a
 * daemon thread with a 5 s limit, so a move that never returns fails the test instead of hanging
 * it. The checks are: every move hits an unmarked cell until the fleet sinks, a run of hits
 * against the right edge is followed down column 8, and level 2 raises priorities around an unsunk
 * ship.
 */
package oob.barcos.local;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import oob.barcos.Juego;
import oob.barcos.core.Casilla;
import oob.barcos.core.Tablero;
import oob.barcos.utils.EstadoPartida;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** La CPU de cada nivel contra tableros del jugador. */
@RunWith(RobolectricTestRunner.class)
public class IATest extends Juego {

	/** Un tablero con sus casillas, en una escena propia, de una partida contra la CPU. */
	static Tablero tablero(PartidaVSCPU partida) {
		Scene escena = new Scene();
		for (int i = 0; i < 3; i++)
			escena.attachChild(new Entity());
		Tablero t = new Tablero(escena, partida);
		t.setClickable(true);
		t.pintarTablero();
		t.setEstado(new EstadoPartida());
		return t;
	}

	/** Lo que da la tarea en un hilo aparte, o null si no acaba en 5 s. */
	@SuppressWarnings("unchecked")
	static <T> T aTiempo(Callable<T> tarea) throws Throwable {
		// r[0] holds the result and r[1] any throwable, so a failure inside the task is rethrown
		// on the test thread.
		Object[] r = new Object[2];
		Thread t = new Thread(() -> {
			try {
				r[0] = tarea.call();
			} catch (Throwable e) {
				r[1] = e;
			}
		});
		// As a daemon, a stuck task cannot keep the JVM alive after join gives up; r[0] then stays
		// null, which the caller reports as "sin respuesta".
		t.setDaemon(true);
		t.start();
		t.join(5000);
		if (r[1] != null)
			throw (Throwable) r[1];
		return (T) r[0];
	}

	private static Casilla mover(IA ia, int nivel) throws Throwable {
		// Level 1 goes through getMovimientoFacil, and levels 2 to 4 go through getMovimiento with
		// the level.
		return aTiempo(() -> nivel == 1 ? ia.getMovimientoFacil(0, 0) : ia.getMovimiento(0, 0, nivel));
	}

	@Test
	public void cadaNivelTiraSiempreAUnaCasillaSinMarcarHastaHundirLaFlota() throws Throwable {
		PartidaVSCPU partida = new PartidaVSCPU(1);
		for (int nivel = 1; nivel <= 4; nivel++) {
			// 150 random boards per level, which makes 600 full games in total.
			for (int n = 0; n < 150; n++) {
				Tablero t = tablero(partida);
				t.addRandomBarcos();
				IA ia = new IA(t);
				ia.rellenarSecuencia();
				for (int tiros = 0; t.quedanBarcos(); tiros++) {
					Casilla c = mover(ia, nivel);
					String donde = "nivel " + nivel + ", tablero " + n + ", tiro " + tiros;
					if (c == null)
						throw new AssertionError(donde + ": sin respuesta");
					if (c.isMarcada())
						throw new AssertionError(donde + ": ya marcada " + c.getFila() + "," + c.getColumna());
					// Marking the chosen cell is what lets a repeated choice fail on a later move.
					c.tiradaInicial();
				}
			}
		}
	}

	@Test
	public void unaRachaDeTocadosContraElBordeDerechoSeSigueColumnaAbajo() throws Throwable {
		// En la fila f: agua en (f,6) y encima de (f,8); tocados (f,7) de un barco vertical y (f,8), (f+1,8) de otro
		for (int f : new int[] {0, 2}) {
			Tablero t = tablero(new PartidaVSCPU(2));
			t.addBarco(f, 7, 2, false, false);
			t.addBarco(f, 8, 3, false, false);
			// For f = 0 the shot above is row -1, so the guard skips it. The expected move is
			// (f+2,8), the next cell below the hits in column 8: for f = 2 that is 4,8.
			for (int[] tiro : new int[][] {{f, 6}, {f - 1, 8}, {f, 7}, {f, 8}, {f + 1, 8}})
				if (tiro[0] >= 0)
					t.getCasilla(tiro[0], tiro[1]).tiradaInicial();
			IA ia = new IA(t);
			ia.rellenarSecuencia();
			Casilla c = mover(ia, 2);
			assertEquals("fila " + f, (f + 2) + ",8", c.getFila() + "," + c.getColumna());
		}
	}

	@Test
	public void enNivelMedioSubenTresLasCasillasDeUnBarcoSinHundirYSusVecinas() {
		Tablero t = tablero(new PartidaVSCPU(2));
		t.addBarco(4, 4, 2, true, false);
		IA ia = new IA(t);
		// buscarHuecos runs before the snapshot, so the difference isolates what
		// subirPrioridades(2) adds.
		ia.buscarHuecos();
		int[][] antes = new int[9][9];
		for (Casilla c : t.getCasillas())
			antes[c.getFila()][c.getColumna()] = c.sumarPrioridades();
		ia.subirPrioridades(2);
		for (Casilla c : t.getCasillas()) {
			int f = c.getFila(), k = c.getColumna();
			// The ship covers (4,4) and (4,5). Nearby means its row neighbours (4,3) and (4,6) and
			// the cells directly above and below it, and each of these must gain exactly 9.
			boolean cerca = f == 4 && k >= 3 && k <= 6 || (f == 3 || f == 5) && (k == 4 || k == 5);
			assertEquals(f + "," + k, cerca ? 9 : 0, c.sumarPrioridades() - antes[f][k]);
		}
	}
}
