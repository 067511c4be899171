/*
 * Exercises the online entry and the online menu against a running test server. It checks both
 * what this player sees (toasts, the title, the game rows and the doblones) and what the server
 * has stored, which it reads through requests made as the rival. Most tests log in, press menu
 * buttons or fill dialogs, and then poll until background threads reach an expected state. The
 * stored preferences and Puntuacion's doblones persist between steps: bets take doblones out, and
 * rejections or expiries give them back.
 */
package oob.barcos.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import oob.barcos.BattleShip;
import oob.barcos.menu.MenuOnline;
import oob.barcos.utils.Puntuacion;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** La entrada online y su menú: el formulario, el nick, buscar rival, aceptar o rechazar, caducar y recargar. */
@RunWith(RobolectricTestRunner.class)
public class MenuOnlineTest extends JuegoOnline {

	@Test
	public void sinRedAvisaYConElFormularioEntraYDespuesEntraSolo() {
		ConnectivityManager cm = (ConnectivityManager) juego.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		online();
		esperarToast("[ERROR] No dispones de conexión a internet. Revisa tu conexión.");
		// A failed entry leaves the game on the two-player menu rather than half inside the online
		// menu.
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);

		shadowOf(cm).setActiveNetworkInfo(red);
		online();
		// A wrong password gets the error toast and then the same login form again; it does not
		// end the attempt.
		assertEquals("Iniciar sesión online", formulario("rival@barcos.es", "mala"));
		esperarToast("[ERROR] E-mail o contraseña incorrectos - 0x01");
		assertEquals("Iniciar sesión online", formulario("yo@barcos.es", "clave")); // el formulario, otra vez
		esperarMenu();
		assertEquals("Jugador/a: Jugador2", titulo());
		assertEquals("Victorias: 0 Derrotas: 0", texto(campo(menuOnline(), "victoriasDerrotas")));
		// The number shown comes from the text nested inside the menu's puntuacion field, and it
		// must equal the local doblones.
		assertEquals(String.valueOf(Puntuacion.getDoblones()), texto(campo(campo(menuOnline(), "puntuacion"), "puntuacion")));
		assertSame(menuOnline().getScene(), juego.getEngine().getScene());
		assertEquals("2", BattleShip.preferences.getPreference("idJugador"));

		// con los datos guardados, "Online" entra sin formulario; sin servidor, solo avisa
		MenuOnline primero = menuOnline();
		// Going back leaves the online menu but keeps the saved login.
		juego.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With the server stopped, the automatic login fails with a connection error and no login
		// form is opened.
		servidor.stop();
		online();
		esperarToast("[ERROR] No se ha podido conectar con el servidor - 0x01");
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
		// The server is started again with the same long 60000 setting that the expiry test
		// shortens to 2000, so nothing expires during this test.
		arrancarServidor(60000);
		online();
		// Wait for a new MenuOnline instance, so the checks that follow cannot pass on the one
		// built before the player went back.
		esperarHilos(() -> menuOnline() != primero);
		esperarMenu();
		// Run the pending main-looper tasks so that any dialog has had its chance to open; none
		// showing proves the saved login skipped the form.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("Jugador/a: Jugador2", titulo());
	}

	@Test
	public void elNuevoNickSaleEnElTitulo() throws Exception {
		entrar();
		// The nick change is made through the menu's own button, and the title is updated later by
		// a background thread, hence the poll.
		tocarYa(campo(menuOnline(), "setNickBoton"));
		assertEquals("Cambiar nick", formulario("Pirata"));
		esperarHilos(() -> "Jugador/a: Pirata".equals(titulo()));
		// The rival can only challenge by this nick if the server stored the new name.
		rival("createGame", "nick", "Pirata", "apuesta", 1); // el servidor lo conoce así
	}

	@Test
	public void buscarRivalPorNickOAlAzarYSiRechazaSeDevuelveLaApuestaUnaVez() throws Exception {
		entrar();
		int doblones = Puntuacion.getDoblones();
		tocarYa(campo(menuOnline(), "buscarPartidaBoton")); // al azar, por 5: el único rival
		// Both conditions must hold together: 5 doblones are taken and a row ending in " - Ap. 5"
		// exists.
		esperarHilos(() -> Puntuacion.getDoblones() == doblones - 5 && fila(" - Ap. 5") != null);
		// From the rival's side, this request is one they are allowed to accept, and it names this
		// player as the opponent.
		JSONObject suya = rival("getGames").getJSONArray("partidasSolicitadas").getJSONObject(0);
		assertEquals("1", suya.getString("puedeAceptar"));
		assertEquals("Jugador2", suya.getString("nombreJugadorContrario"));
		tocarFila(" - Ap. 5"); // la mía, pendiente: no se abre
		esperarToast("El jugador contrario debe aceptar la partida. ¡Por favor espera!");
		assertNull(menuOnline().getPartida());

		// la apuesta se comprueba tal como queda escrita: un 1 delante del 9 da 19, y 3 en lugar de 19 da 3
		tocarYa(campo(menuOnline(), "buscarJugadorBoton"));
		// Field 1 of the search dialog is the bet; the edits below check the value as it is
		// finally written, not keystroke by keystroke.
		EditText apuesta = campos().get(1);
		apuesta.setText("9");
		apuesta.getText().insert(0, "1");
		assertEquals("19", apuesta.getText().toString());
		apuesta.getText().replace(0, 2, "3");
		assertEquals("3", apuesta.getText().toString());
		// Cancel closes the dialog without sending anything.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// por nick, todo lo que queda: ya no hay para más
		int resto = doblones - 5;
		// resto is what is left after the 5-doblón bet, so betting it all brings the doblones to
		// exactly 0.
		tocarYa(campo(menuOnline(), "buscarJugadorBoton"));
		assertEquals("Buscar jugador", formulario("Rival", String.valueOf(resto)));
		esperarHilos(() -> Puntuacion.getDoblones() == 0 && fila(" - Ap. " + resto) != null);
		JSONArray suyas = rival("getGames").getJSONArray("partidasSolicitadas");
		// Index 1 is this bet because the random request was created first and sits at index 0.
		assertEquals(String.valueOf(resto), suyas.getJSONObject(1).getString("apuesta"));
		assertEquals("1", suyas.getJSONObject(1).getString("puedeAceptar"));

		tocarYa(campo(menuOnline(), "buscarJugadorBoton"));
		formulario("Rival", "1");
		// With 0 doblones, a bet of 1 is refused on the device, and the random search is refused
		// with a message naming its minimum of 5.
		esperarToast("¡No tienes suficientes doblones!");
		tocarYa(campo(menuOnline(), "buscarPartidaBoton"));
		esperarToast("[ERROR] No tienes suficientes doblones. Mínimo: 5 doblones.");
		// Neither refused attempt reached the server: the rival still sees only the two earlier
		// requests.
		assertEquals(2, rival("getGames").getJSONArray("partidasSolicitadas").length());

		// el rival rechaza la de todo: se avisa una vez y vuelve la apuesta
		rival("rejectGame", "idPartida", suyas.getJSONObject(1).getInt("id"));
		// After the rival rejects the all-in game, the next reload shows the notice and refunds
		// resto.
		recargar();
		assertEquals("El jugador Rival ha rechazado el duelo.", pirata());
		esperarHilos(() -> Puntuacion.getDoblones() == resto);
		cerrarPirata();
		esperarHilos(() -> fila(" - Ap. 5") != null);
		// A second reload must neither show the notice again nor refund a second time, and the
		// still-pending 5-doblón game stays.
		recargar();
		assertNull(fila(" - Ap. " + resto));
		assertEquals(resto, Puntuacion.getDoblones());
	}

	@Test
	public void aceptarCobraLaApuestaYRechazarAvisaAlRetador() throws Exception {
		entrar();
		int doblones = Puntuacion.getDoblones();
		// The rival challenges Jugador2 twice, with bets of 3 and 2; both ids are kept so the
		// server side can be checked after each answer.
		int aceptado = rival("createGame", "nick", "Jugador2", "apuesta", 3).getInt("idPartida");
		int rechazado = rival("createGame", "nick", "Jugador2", "apuesta", 2).getInt("idPartida");
		recargar();

		tocarFila(" - Ap. 3");
		// Accepting charges the 3-doblón bet, moves the game to the server's active list, and
		// turns the row's status to PONER BARCOS.
		responderPirata(true);
		esperarHilos(() -> Puntuacion.getDoblones() == doblones - 3 && fila(" - Ap. 3 - PONER BARCOS") != null);
		assertEquals(aceptado, rival("getGames").getJSONArray("partidasActivas").getJSONObject(0).getInt("id"));

		tocarFila(" - Ap. 2");
		// Rejecting removes the row and charges nothing.
		responderPirata(false);
		esperarHilos(() -> fila(" - Ap. 2") == null);
		assertEquals(rechazado, rival("getGames").getJSONArray("partidasCanceladas").getJSONObject(0).getInt("id"));
		// The challenger's notice names who rejected and the 2 doblones returned; asking for the
		// same notice again gets ok false.
		JSONObject aviso = rival("cancelledSeen", "idPartida", rechazado);
		assertEquals("Jugador2", aviso.getString("nombreJugadorContrario"));
		assertEquals(2, aviso.getInt("doblones"));
		assertFalse(peticion("cancelledSeen", "idPartida", rechazado).getBoolean("ok"));
		// Only the accepted bet has been charged.
		assertEquals(doblones - 3, Puntuacion.getDoblones());
	}

	@Test
	public void unaPartidaCaducadaSeAvisaUnaVezComoGanada() throws Exception {
		// With a 2000 setting, the 2500 ms sleep below lets this request expire before the rival
		// answers.
		arrancarServidor(2000);
		entrar();
		int doblones = Puntuacion.getDoblones();
		tocarYa(campo(menuOnline(), "buscarJugadorBoton"));
		formulario("Rival", "4");
		esperarHilos(() -> Puntuacion.getDoblones() == doblones - 4);
		Thread.sleep(2500); // el rival no contesta a tiempo

		recargar();
		// An expired request counts as a win for the challenger; the refund brings the doblones
		// back to the starting value, not to more.
		assertEquals("La partida contra Rival ha expirado. Has ganado.", pirata());
		esperarHilos(() -> Puntuacion.getDoblones() == doblones);
		cerrarPirata();
		// Two more reloads show no notice and make no second refund.
		recargar();
		recargar();
		assertFalse(hayPirata());
		assertEquals(doblones, Puntuacion.getDoblones());
	}

	@Test
	public void recargarTraeLasPartidasNuevas() throws Exception {
		entrar();
		// A game created by the rival appears only after a reload.
		assertNull(fila(" - Ap. 7"));
		rival("createGame", "nick", "Jugador2", "apuesta", 7);
		recargar();
		assertNotNull(fila(" - Ap. 7"));
	}
}
