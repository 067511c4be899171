/*
 * Plays whole online games against the test server. This device is one player, and the rival acts
 * only through server requests. The helpers build a game step by step. abrirPartidaNueva
 * challenges Rival and opens the accepted game in ship placement. empezarPartida also sends the
 * rival's fleet and places this player's ships at random until phase 9, which is this player's
 * turn. disparar and recibir each exchange one shot and wait until the cell is marked. The fields
 * p and idPartida hold the game under test, and p is replaced whenever a row is opened again.
 * Boards are 9x9: tableroJ1 holds this player's ships and tableroJ2 is the rival's board.
 */
package oob.barcos.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oob.barcos.BattleShip;
import oob.barcos.core.Barco;
import oob.barcos.core.Tablero;
import oob.barcos.utils.BackgroundService;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Una partida online desde su fila hasta el final, contra el rival jugado por el servidor de prueba. */
@RunWith(RobolectricTestRunner.class)
public class PartidaOnlineTest extends JuegoOnline {

	/** La flota del rival: {fila, columna, longitud, 1 si horizontal}. */
	private static final int[][] FLOTA = {{0, 5, 4, 1}, {6, 0, 3, 0}, {8, 4, 3, 1}, {7, 8, 2, 0}, {2, 2, 2, 1}, {4, 4, 2, 0}};
	/**
	 * The game object currently on screen; it is replaced each time a row is opened again.
	 */
	private PartidaOnline p;
	/**
	 * The server id of the game, sent with every rival request.
	 */
	private int idPartida;

	/** Un duelo que este jugador pide y el rival acepta; su fila abre la partida en la colocación. */
	private void abrirPartidaNueva(int apuesta) throws Exception {
		entrar();
		tocarYa(campo(menuOnline(), "buscarJugadorBoton"));
		formulario("Rival", String.valueOf(apuesta));
		esperarHilos(() -> fila(" - Ap. " + apuesta) != null);
		// Index 0 is the right request because this is the only one in this test.
		idPartida = rival("getGames").getJSONArray("partidasSolicitadas").getJSONObject(0).getInt("id");
		rival("acceptGame", "idPartida", idPartida);
		recargar();
		tocarFila(" - Ap. " + apuesta + " - PONER BARCOS");
		p = menuOnline().getPartida();
		// Wait up to 10 s for the placement screen to build its random button; before that, campo
		// returns null.
		esperar(() -> campo(p, "botonRandom") != null, 10000);
		assertEquals(BattleShip.escenas.TABLERO_JUGADOR1_ONLINE, juego.currentScene);
	}

	/** El rival ya ha colocado; este jugador coloca al azar y empieza con su turno. */
	private void empezarPartida(int apuesta) throws Exception {
		abrirPartidaNueva(apuesta);
		JSONArray barcos = new JSONArray();
		for (int[] b : FLOTA)
			barcos.put(new JSONObject().put("fila", b[0]).put("columna", b[1]).put("longitud", b[2]).put("hv", b[3]));
		// The rival places its ships first, so confirming this player's placement starts the game
		// straight away.
		rival("putShips", "idPartida", idPartida, "barcos", barcos);
		colocar();
		// Phase 9 is this player's turn; after a shot the phase becomes 10 while the rival plays.
		esperarHilos(() -> p.getFaseJuego() == 9);
	}

	private void colocar() {
		tocarYa(campo(p, "botonRandom"));
		// The confirm button only becomes visible once a placement exists.
		assertTrue(((Entity) campo(p, "botonCheck")).isVisible());
		tocarYa(campo(p, "botonCheck"));
	}

	private Tablero tablero(int j) {
		return campo(p, "tableroJ" + j);
	}

	/** Mi disparo, en mi turno: la casilla se pinta y el turno pasa al rival. */
	private void disparar(int[] casilla) {
		// A shot is only possible in phase 9 with the rival's board on screen.
		esperarHilos(() -> p.getFaseJuego() == 9 && juego.currentScene == BattleShip.escenas.TABLERO_JUGADOR2_ONLINE);
		tocarYa(tablero(2).getCasilla(casilla[0], casilla[1]).getCuadrado());
		esperarHilos(() -> tablero(2).estaMarcada(casilla[0], casilla[1]));
	}

	/** El disparo del rival, que la partida va a buscar sola mientras espera. */
	private void recibir(int[] casilla) {
		// The rival shoots through the server; the game polls for the shot by itself, so the test
		// only waits for the mark on its own board.
		rival("shoot", "idPartida", idPartida, "fila", casilla[0], "columna", casilla[1]);
		esperarHilos(() -> tablero(1).estaMarcada(casilla[0], casilla[1]));
	}

	private static List<int[]> casillasDe(int[][] barcos) {
		List<int[]> cs = new ArrayList<int[]>();
		// A horizontal ship (b[3] == 1) advances the column and any other advances the row; for
		// example, {0, 5, 4, 1} gives cells 0,5 to 0,8.
		for (int[] b : barcos)
			for (int i = 0; i < b[2]; i++)
				cs.add(new int[] {b[0] + (b[3] == 1 ? 0 : i), b[1] + (b[3] == 1 ? i : 0)});
		return cs;
	}

	/** Las casillas de mis barcos, o las de agua si no. */
	private List<int[]> misCasillas(boolean conBarco) {
		List<int[]> cs = new ArrayList<int[]>();
		// Scans all 81 cells of this player's board, row by row.
		for (int f = 0; f < 9; f++)
			for (int c = 0; c < 9; c++)
				if (tablero(1).getCasilla(f, c).tieneBarco() == conBarco)
					cs.add(new int[] {f, c});
		return cs;
	}

	private List<List<Integer>> propiedades(Tablero t) {
		List<List<Integer>> ps = new ArrayList<List<Integer>>();
		// Fleets are compared by their property lists, so a rebuilt board can be checked against
		// the earlier one by value.
		for (Barco b : t.getBarcos())
			ps.add(b.getPropiedades());
		return ps;
	}

	private List<String> marcadas(Tablero t) {
		List<String> cs = new ArrayList<String>();
		// Marked cells are listed as "f,c" strings in row-major order, so a single list equality
		// checks both which cells are marked and how many.
		for (int f = 0; f < 9; f++)
			for (int c = 0; c < 9; c++)
				if (t.estaMarcada(f, c))
					cs.add(f + "," + c);
		return cs;
	}

	/** Pausa y "salir al menú": de vuelta al menú online, con sus listas ya pintadas de nuevo. */
	private void salir() {
		// Keep the current title object; a different one proves the menu was rebuilt.
		Object titulo = campo(menuOnline(), "tituloMenuOnline");
		// The pause button has a different field on the rival-board scene.
		tocarYa(campo(p, juego.currentScene == BattleShip.escenas.TABLERO_JUGADOR2_ONLINE ? "botonPausa2" : "botonPausa"));
		// Taps the "salir al menú" option of the pause screen.
		tocarYa(240, 190);
		assertEquals(BattleShip.escenas.MENU_ONLINE, juego.currentScene);
		esperarHilos(() -> campo(menuOnline(), "tituloMenuOnline") != titulo);
		ciclo();
	}

	@Test
	public void abrirUnaPartidaPintaMisTiradasYLasDelRivalEnSuTablero() throws Exception {
		empezarPartida(3);
		List<List<Integer>> misBarcos = propiedades(tablero(1));
		int[] suya = misCasillas(true).get(0);
		disparar(new int[] {0, 6});
		recibir(suya);
		esperarHilos(() -> p.getFaseJuego() == 9);
		salir();

		PartidaOnline antes = p;
		tocarFila(" - Ap. 3 - TU TURNO");
		p = menuOnline().getPartida();
		// Opening the row again builds a new game object, which must rebuild everything from the
		// server: this player's ships, the rival's 6 ships, the hit at 0,6 and the rival's single
		// shot.
		assertNotSame(antes, p);
		esperar(() -> p.getFaseJuego() == 9, 10000);
		assertEquals(misBarcos, propiedades(tablero(1)));
		assertEquals(6, tablero(2).getBarcos().size());
		assertEquals(Arrays.asList("0,6"), marcadas(tablero(2)));
		assertTrue(tablero(2).getCasilla(0, 6).isTocado());
		assertEquals(Arrays.asList(suya[0] + "," + suya[1]), marcadas(tablero(1)));
	}

	@Test
	public void colocarAntesQueElRivalLeHaceEsperarYAlVolverSeVenLosBarcos() throws Exception {
		abrirPartidaNueva(2);
		colocar();
		// Placing first shows the waiting message and hides the random button.
		assertEquals("El jugador contrario aún no ha colocado sus barcos. ¡Espérate zagal!", pirata());
		assertFalse(((Entity) campo(p, "botonRandom")).isVisible());
		List<List<Integer>> misBarcos = propiedades(tablero(1));
		assertEquals(6, misBarcos.size());
		// The server already holds this player's 6 ships under barcosJ2; the length check assumes
		// both lists keep the same order.
		JSONArray enviados = rival("getGame", "idPartida", idPartida).getJSONArray("barcosJ2");
		assertEquals(6, enviados.length());
		assertEquals(misBarcos.get(0).get(2).intValue(), enviados.getJSONObject(0).getInt("longitud"));

		cerrarPirata();
		salir();
		tocarFila(" - Ap. 2 - PONER BARCOS");
		p = menuOnline().getPartida();
		esperar(() -> hayPirata(), 10000);
		assertEquals("El jugador contrario aún no ha colocado sus barcos. ¡Espérate zagal!", pirata());
		assertEquals(misBarcos, propiedades(tablero(1)));
		// Reopened, the game skips placement entirely: there is no random button, the phase is 1,
		// the same fleet is shown, and the same waiting message appears.
		assertNull(campo(p, "botonRandom"));
		assertEquals(1, p.getFaseJuego());
	}

	@Test
	public void partidaEnteraHastaGanar() throws Exception {
		empezarPartida(4);
		int doblones = Puntuacion.getDoblones();
		// This player fires at every rival ship cell, while the rival fires only at this player's
		// water cells, so this player always wins.
		List<int[]> mios = casillasDe(FLOTA);
		List<int[]> suyos = misCasillas(false);
		for (int k = 0; k < mios.size(); k++) {
			disparar(mios.get(k));
			// After the last hit there is no rival turn, so the loop stops before waiting for
			// phase 10.
			if (k == mios.size() - 1)
				break;
			esperarHilos(() -> p.getFaseJuego() == 10);
			assertTrue(((Entity) campo(p, "mensajeTurnoContrario1")).isVisible()); // "No es tu turno"
			recibir(suyos.get(k));
		}
		List<String> lineas = new ArrayList<String>();
		// Collects the chain of end-of-game dialogs, with at most 5 as a bound; exactly three are
		// expected.
		while (lineas.size() < 5 && (lineas.isEmpty() || hayPirata())) {
			lineas.add(pirata());
			cerrarPirata();
		}
		assertEquals(Arrays.asList("Enhorabuena", "le diste un buen repaso", "Aquí tienes tus doblones"), lineas);
		// Winning a 4-doblón bet adds 8, counted from after the bet was paid.
		assertEquals(doblones + 8, Puntuacion.getDoblones());
		esperarHilos(() -> campo(p, "contoneoDoblon") != null);
		tocarYa(campo(p, "contoneoDoblon"));
		// Tapping the doblón and advancing 700 ms lets its animation finish and return to the
		// online menu.
		avanzar(700);
		esperarHilos(() -> juego.currentScene == BattleShip.escenas.MENU_ONLINE);
		assertSame(menuOnline().getScene(), juego.getEngine().getScene());
		esperarHilos(() -> "Victorias: 1 Derrotas: 0".equals(texto(campo(menuOnline(), "victoriasDerrotas"))));
		// The rival's record on the server shows one defeat.
		assertEquals(1, rival("getGames").getJSONObject("datosJugador").getInt("derrotas"));
	}

	@Test
	public void partidaEnteraHastaPerder() throws Exception {
		empezarPartida(5);
		List<int[]> mios = new ArrayList<int[]>(); // agua en el tablero del rival
		for (int f = 0; f < 9; f++)
			for (int c = 0; c < 9; c++)
				mios.add(new int[] {f, c});
		// Keeps only the rival's water cells, in row-major order, so every shot by this player
		// misses.
		mios.removeIf(a -> casillasDe(FLOTA).stream().anyMatch(b -> Arrays.equals(a, b)));
		List<int[]> suyos = new ArrayList<int[]>();
		// The rival aims at every cell of this player's ships, ending the game on the rival's last
		// shot.
		for (Barco b : tablero(1).getBarcos())
			for (oob.barcos.core.Casilla c : b.getCasillasOcupadas())
				suyos.add(new int[] {c.getFila(), c.getColumna()});
		for (int k = 0; k < suyos.size(); k++) {
			disparar(mios.get(k));
			recibir(suyos.get(k));
		}
		assertEquals("Ouch!! perdiste", pirata());
		assertTrue(suena("partidaPerdida"));
		assertFalse(tablero(1).quedanBarcos());
		assertEquals(1, rival("getGames").getJSONObject("datosJugador").getInt("victorias"));
		// This player's own record, read with its stored id, shows the loss, and no active game
		// remains on this side.
		JSONObject mias = peticion("getGames", "idJugador", BattleShip.preferences.getPreference("idJugador"));
		assertEquals(1, mias.getJSONObject("datosJugador").getInt("derrotas"));
		assertEquals(0, mias.getJSONArray("partidasActivas").length()); // cerrada por este lado
	}

	@Test
	public void elAvisoDeTurnoSaleCuandoElRivalHaTirado() throws Exception {
		empezarPartida(1);
		BackgroundService servicio = Robolectric.buildService(BackgroundService.class).create().get();
		NotificationManager avisos = (NotificationManager) servicio.getSystemService(Context.NOTIFICATION_SERVICE);
		String yo = BattleShip.preferences.getPreference("idJugador");
		disparar(new int[] {3, 3});
		// Right after this player's own shot it is the rival's turn, so polling must not post
		// notification 69.
		OnlineApi.isThereAnyShoots(yo, servicio);
		assertNull(shadowOf(avisos).getNotification(69));

		recibir(misCasillas(false).get(0));
		esperarHilos(() -> p.getFaseJuego() == 9);
		// como al arrancar el servicio con el teléfono: sin actividad ni sus preferencias
		Object gestor = campo(BattleShip.class, "gestor"), preferencias = BattleShip.preferences;
		// Clears the activity's static gestor and preferences, as when the service runs without
		// the game open; the finally block restores them so later tests are not affected.
		ReflectionHelpers.setStaticField(BattleShip.class, "gestor", null);
		BattleShip.preferences = null;
		try {
			OnlineApi.isThereAnyShoots(yo, servicio);
		} finally {
			ReflectionHelpers.setStaticField(BattleShip.class, "gestor", gestor);
			BattleShip.preferences = (oob.barcos.utils.Preferences) preferencias;
		}
		// Once the rival has shot, polling posts notification 69, and tapping it opens BattleShip.
		Notification aviso = shadowOf(avisos).getNotification(69);
		assertNotNull("sin aviso", aviso);
		assertEquals("¡Hay nuevas tiradas disponibles!", aviso.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(BattleShip.class.getName(), shadowOf(aviso.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
