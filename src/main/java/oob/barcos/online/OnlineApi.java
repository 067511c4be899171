package oob.barcos.online;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import oob.barcos.BattleShip;
import oob.barcos.R;
import oob.barcos.core.Barco;
import oob.barcos.core.Casilla;
import oob.barcos.menu.Menu2Jugadores;
import oob.barcos.utils.BackgroundService;
import oob.barcos.utils.InputFilterMinMax;
import oob.barcos.utils.Puntuacion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cliente del servidor online. Cada petición es un objeto JSON ("control":"control", "op" y sus
 * datos) enviado por POST, desde un hilo propio, a la dirección del recurso servidor_online. La
 * respuesta trae "ok" y, si es false, "error". Las respuestas correctas llegan a los menús en el
 * hilo de actualización del motor; los fallos se muestran con un toast "[ERROR] ... - 0xNN", donde
 * NN es el código de la petición (7 y 14 son los que usa MenuOnline).
 */
public class OnlineApi {

	/**
	 * Lo que se hace con una respuesta. Corre en el hilo de actualización del motor.
	 */
	private interface Respuesta {
		void recibir(JSONObject respuesta) throws JSONException;
	}

	/**
	 * Lo que se hace con los campos de un formulario al aceptarlo. Corre en el hilo de la interfaz.
	 */
	private interface Formulario {
		void aceptar(String[] valores);
	}

	/**
	 * Crear, buscar o aceptar un duelo: se cobra la apuesta que devuelve el servidor y se recarga
	 * la lista.
	 */
	private static final Respuesta COBRAR_APUESTA = r -> {
		Puntuacion.remDoblones(r.getInt("apuesta"));
		BattleShip.getGestor().menuP.updateDoblones();
		menu().getMenuOnline().getPartidas();
	};

	private static final Respuesta RECARGAR = r -> menu().getMenuOnline().getPartidas();

	public static void showFormLogin() {
		formulario("Iniciar sesión online", new String[]{"E-mail", "Contraseña"},
				new int[]{InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD},
				new InputFilter[2], valores -> {
			BattleShip.preferences.setPreference("email", valores[0]);
			BattleShip.preferences.setPreference("password", valores[1]);
			login();
		});
	}

	public static void login() {
		enviar(peticion("login", "email", BattleShip.preferences.getPreference("email"), "password", BattleShip.preferences.getPreference("password")), 1, r -> {
			BattleShip.preferences.setPreference("idJugador", String.valueOf(r.getInt("idJugador")));
			menu().crearMenuOnline();
		}, r -> {
			// Un login rechazado por el servidor vuelve a pedir los datos.
			if (r != null) showFormLogin();
		});
	}

	public static void actualizarNick() {
		formulario("Cambiar nick", new String[]{"Nick"}, new int[]{InputType.TYPE_CLASS_TEXT}, new InputFilter[1], valores ->
			enviar(peticion("setNick", "idJugador", id(), "nick", valores[0]), 3, r -> menu().setTitleMenuOnline(r.getString("nick")), null));
	}

	/**
	 * Las listas llegan como texto JSON en el orden de MenuOnline.pintarPartidasJugador.
	 */
	public static void getPartidas() {
		enviar(peticion("getGames", "idJugador", id()), 2, r -> menu().pintarPartidasJugador(r.getString("partidasActivas"), r.getString("partidasSolicitadas"),
				r.getString("partidasCanceladas"), r.getString("partidasExpiradas"), r.getString("datosJugador")), null);
	}

	public static void buscarJugador() {
		formulario("Buscar jugador", new String[]{"Nick del rival", "Apuesta (doblones)"}, new int[]{InputType.TYPE_CLASS_TEXT, InputType.TYPE_CLASS_NUMBER},
				new InputFilter[]{null, new InputFilterMinMax(1, Puntuacion.getDoblones())}, valores -> {
			int apuesta = valores[1].isEmpty() ? 0 : Integer.parseInt(valores[1]);
			if (apuesta > Puntuacion.getDoblones()) {
				menu().getMenuOnline().mostrarAlertaApuesta();
			} else {
				enviar(peticion("createGame", "idJugador", id(), "nick", valores[0], "apuesta", apuesta), 4, COBRAR_APUESTA, null);
			}
		});
	}

	/**
	 * Duelo contra un rival al azar por 5 doblones; MenuOnline ya ha comprobado que los tiene.
	 */
	public static void buscarPartida() {
		enviar(peticion("randomGame", "idJugador", id(), "apuesta", 5), 5, COBRAR_APUESTA, null);
	}

	/**
	 * Aceptar (7) o rechazar (14) un duelo con el JSON que construye MenuOnline.
	 */
	public static void post(JSONObject json, int codigo) {
		enviar(json, codigo, codigo == 7 ? COBRAR_APUESTA : RECARGAR, null);
	}

	public static void enviarPartidaCancelada(int idPartida) {
		enviar(peticion("cancelledSeen", "idJugador", id(), "idPartida", idPartida), 6,
				r -> menu().mensajePartidaCancelada(r.getString("nombreJugadorContrario"), r.getString("doblones")), null);
	}

	public static void enviarPartidaExpirada(int idPartida) {
		enviar(peticion("expiredSeen", "idJugador", id(), "idPartida", idPartida), 8,
				r -> menu().mensajePartidaExpirada(r.getString("nombreJugadorContrario"), r.getString("doblones")), null);
	}

	/**
	 * J1 es este jugador: sus tiradas, las del rival, sus barcos y los del rival.
	 */
	public static void getPartida(int idPartida) {
		enviar(peticion("getGame", "idJugador", id(), "idPartida", idPartida), 9, r -> menu().crearPartidaJugador(r.getString("casillasJ1"),
				r.getString("casillasJ2"), r.getString("barcosJ1"), r.getString("barcosJ2")), null);
	}

	public static void enviarBarcosPartida(int idPartida, int idJugador, ArrayList<Barco> barcos) {
		// La lista se copia aquí porque es la del tablero.
		ArrayList<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();
		for (Barco barco : barcos) {
			ArrayList<Integer> p = barco.getPropiedades();
			lista.add(datos("fila", p.get(0), "columna", p.get(1), "longitud", p.get(2), "hv", p.get(3)));
		}
		enviar(peticion("putShips", "idJugador", idJugador, "idPartida", idPartida, "barcos", lista), 10,
				r -> menu().respuestaPonerBarcos(r.getBoolean("ready"), r.getJSONArray("barcos")), null);
	}

	public static void enviarTirada(int idPartida, int idJugador, final Casilla casilla) {
		enviar(peticion("shoot", "idJugador", idJugador, "idPartida", idPartida, "fila", casilla.getFila(), "columna", casilla.getColumna()), 11,
				r -> menu().respuestaEnviarTirada(casilla.getFila(), casilla.getColumna()),
				r -> casilla.getTablero().setClickable(true));
	}

	public static void notificarFinPartida(int idPartida, int idJugador) {
		enviar(peticion("endGame", "idJugador", idJugador, "idPartida", idPartida), 12, r -> menu().respuestaFinPartida(), null);
	}

	public static void notificarCerrarPartida(int idPartida, int idJugador) {
		enviar(peticion("closeGame", "idJugador", idJugador, "idPartida", idPartida), 13, r -> menu().respuestaCerrarPartida(), null);
	}

	/**
	 * La última tirada del rival, si ha tirado alguna, con la fase de la partida (3 = terminada).
	 */
	public static void getLastShoot(int idPartida, int idJugador) {
		enviar(peticion("getLastShoot", "idJugador", idJugador, "idPartida", idPartida), 15, r -> {
			if (r.has("fila")) menu().respuestaGetLastShoot(r.getInt("fila"), r.getInt("columna"), r.getInt("fase"));
		}, null);
	}

	/**
	 * Corre en el hilo del servicio, quizá sin actividad: no usa el gestor ni sus preferencias y
	 * espera la respuesta en el mismo hilo.
	 */
	public static void isThereAnyShoots(String idJugador, BackgroundService bg) {
		try {
			if (llamar(bg.getString(R.string.servidor_online), peticion("anyShoots", "idJugador", idJugador)).optInt("partidas") > 0) {
				bg.createNotification();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Menu2Jugadores menu() {
		return (Menu2Jugadores) BattleShip.getGestor().menuP.getMenu();
	}

	private static String id() {
		return BattleShip.preferences.getPreference("idJugador");
	}

	private static Map<String, Object> datos(Object... pares) {
		Map<String, Object> datos = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pares.length; i += 2) datos.put((String) pares[i], pares[i + 1]);
		return datos;
	}

	private static JSONObject peticion(String op, Object... pares) {
		Map<String, Object> json = datos("control", "control", "op", op);
		json.putAll(datos(pares));
		return new JSONObject(json);
	}

	/**
	 * Envía la petición en un hilo nuevo. Con "ok" corre respuesta; si no, muestra el error y corre
	 * fallo (si lo hay) con la respuesta del servidor, o con null si no se pudo conectar.
	 */
	private static void enviar(final JSONObject peticion, final int codigo, final Respuesta respuesta, final Respuesta fallo) {
		final String servidor = BattleShip.getGestor().getString(R.string.servidor_online);
		new Thread(() -> {
			JSONObject r = null;
			try {
				r = llamar(servidor, peticion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final JSONObject contestacion = r;
			final boolean ok = r != null && r.optBoolean("ok");
			if (!ok) {
				BattleShip.getGestor().toast("[ERROR] " + (r == null ? "No se ha podido conectar con el servidor" : r.optString("error")) + " - 0x" + String.format("%02d", codigo));
			}
			if (ok || fallo != null) {
				BattleShip.getGestor().runOnUpdateThread(() -> {
					try {
						(ok ? respuesta : fallo).recibir(contestacion);
					} catch (JSONException e) {
						BattleShip.getGestor().toast("[ERROR] Respuesta del servidor incorrecta - 0x" + String.format("%02d", codigo));
						e.printStackTrace();
					}
				});
			}
		}).start();
	}

	private static JSONObject llamar(String servidor, JSONObject peticion) throws IOException, JSONException {
		HttpURLConnection conexion = (HttpURLConnection) new URL(servidor).openConnection();
		try {
			conexion.setRequestMethod("POST");
			conexion.setConnectTimeout(10000);
			conexion.setReadTimeout(10000);
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream salida = conexion.getOutputStream();
			salida.write(peticion.toString().getBytes(StandardCharsets.UTF_8));
			salida.close();
			return new JSONObject(new String(conexion.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			conexion.disconnect();
		}
	}

	/**
	 * Un diálogo con un texto y un campo por cada valor, hecho en el hilo de la interfaz como los
	 * de MenuOpciones.
	 */
	private static void formulario(final String titulo, final String[] textos, final int[] tipos, final InputFilter[] filtros, final Formulario formulario) {
		BattleShip.getGestor().runOnUiThread(() -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(BattleShip.getGestor());
			ScrollView scrollView = new ScrollView(BattleShip.getGestor());
			LinearLayout layout = new LinearLayout(BattleShip.getGestor());
			layout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(layout);

			final EditText[] campos = new EditText[textos.length];
			for (int i = 0; i < textos.length; i++) {
				TextView texto = new TextView(BattleShip.getGestor());
				texto.setText(textos[i]);
				campos[i] = new EditText(BattleShip.getGestor());
				campos[i].setInputType(tipos[i]);
				if (filtros[i] != null) campos[i].setFilters(new InputFilter[]{ filtros[i] });
				layout.addView(texto);
				layout.addView(campos[i]);
			}

			builder.setTitle(titulo);
			builder.setView(scrollView);
			builder.setPositiveButton("Aceptar", (dialog, id) -> {
				String[] valores = new String[campos.length];
				for (int i = 0; i < campos.length; i++) valores[i] = campos[i].getText().toString().trim();
				formulario.aceptar(valores);
			});
			builder.setNegativeButton("Cancelar", (dialog, id) -> dialog.cancel());
			builder.create().show();
		});
	}
}
