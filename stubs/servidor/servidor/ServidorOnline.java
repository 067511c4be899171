package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in del servidor online del juego, solo para probar en esta máquina (escucha en la
 * dirección de loopback). Guarda jugadores y partidas en memoria y contesta cada petición de
 * oob.barcos.online.OnlineApi a partir de ese estado: un POST con un objeto JSON
 * ("control":"control", "op" y sus datos) y una respuesta JSON con "ok" y, si es false, "error".
 * Fases de una partida: 1 colocando barcos, 2 jugando, 3 terminada. Una partida caduca si quien
 * debe mover (aceptar, colocar o tirar) no lo hace en el periodo de expiración.
 *
 * Uso: java servidor.ServidorOnline [puerto] [expiración en ms], o -Dpuerto / -Dexpira.
 */
public class ServidorOnline implements HttpHandler {

	static class Jugador {
		int id, victorias, derrotas;
		String email, password, nick;
	}

	static class Partida {
		int id, apuesta, turno, fase = 1, culpable;
		long expira;
		boolean aceptada, cancelada, expirada;
		/** 0 el retador, 1 el retado. */
		Jugador[] jugadores = new Jugador[2];
		JSONArray[] barcos = new JSONArray[2];
		JSONArray[] tiradas = {new JSONArray(), new JSONArray()};
		/** El lado ya no ve la partida en sus listas (fin o aviso ya entregado). */
		boolean[] vista = new boolean[2];

		int lado(Jugador j) {
			return jugadores[0] == j ? 0 : jugadores[1] == j ? 1 : -1;
		}
	}

	private final HttpServer servidor;
	private final long periodoExpira;
	private final List<Jugador> jugadores = new ArrayList<Jugador>();
	private final Map<Integer, Partida> partidas = new LinkedHashMap<Integer, Partida>();
	private final Random azar = new Random();

	public ServidorOnline(int puerto, long periodoExpira) throws IOException {
		this.periodoExpira = periodoExpira;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.createContext("/", this);
	}

	public void start() {
		servidor.start();
	}

	public void stop() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws Exception {
		int puerto = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("puerto", "8765"));
		long expira = Long.parseLong(args.length > 1 ? args[1] : System.getProperty("expira", "259200000"));
		new ServidorOnline(puerto, expira).start();
		System.out.println("Servidor online en http://127.0.0.1:" + puerto + "/ (las partidas caducan a los " + expira + " ms)");
		Thread.currentThread().join();
	}

	@Override
	public void handle(HttpExchange he) throws IOException {
		JSONObject respuesta;
		try {
			JSONObject peticion = new JSONObject(new String(he.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (!"control".equals(peticion.optString("control"))) throw new IllegalArgumentException("Petición incorrecta");
			synchronized (this) {
				caducar();
				respuesta = atender(peticion.getString("op"), peticion);
			}
			respuesta.put("ok", true);
		} catch (JSONException e) {
			respuesta = error("Petición incorrecta");
		} catch (IllegalArgumentException e) {
			respuesta = error(e.getMessage());
		}
		byte[] cuerpo = respuesta.toString().getBytes(StandardCharsets.UTF_8);
		he.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		he.sendResponseHeaders(200, cuerpo.length);
		OutputStream salida = he.getResponseBody();
		salida.write(cuerpo);
		salida.close();
	}

	private JSONObject atender(String op, JSONObject p) throws JSONException {
		if (op.equals("login")) return login(p.getString("email").trim(), p.getString("password"));
		Jugador yo = null;
		for (Jugador j : jugadores) if (j.id == p.getInt("idJugador")) yo = j;
		if (yo == null) throw new IllegalArgumentException("Jugador desconocido");

		switch (op) {
		case "setNick":
			String nick = p.getString("nick").trim();
			if (nick.isEmpty() || (porNick(nick) != null && porNick(nick) != yo)) throw new IllegalArgumentException("Nick vacío o ya en uso");
			yo.nick = nick;
			return new JSONObject().put("nick", nick);
		case "getGames":
			return listas(yo);
		case "createGame":
			return retar(yo, porNick(p.getString("nick").trim()), p.getInt("apuesta"));
		case "randomGame":
			List<Jugador> otros = new ArrayList<Jugador>(jugadores);
			otros.remove(yo);
			if (otros.isEmpty()) throw new IllegalArgumentException("No hay otros jugadores");
			return retar(yo, otros.get(azar.nextInt(otros.size())), p.getInt("apuesta"));
		case "anyShoots":
			int n = 0;
			for (Partida pa : partidas.values()) {
				if (pa.lado(yo) >= 0 && activa(pa, pa.lado(yo)) && pa.fase >= 2 && pa.turno == yo.id) n++;
			}
			return new JSONObject().put("partidas", n);
		}

		Partida pa = partidas.get(p.getInt("idPartida"));
		int k = pa == null ? -1 : pa.lado(yo);
		if (k < 0) throw new IllegalArgumentException("Partida desconocida");
		Jugador rival = pa.jugadores[1 - k];

		switch (op) {
		case "acceptGame":
		case "rejectGame":
			if (k != 1 || pa.aceptada || pa.cancelada || pa.expirada) throw new IllegalArgumentException("El duelo ya no está pendiente");
			if (op.equals("acceptGame")) {
				pa.aceptada = true;
				pa.turno = rival.id;
				pa.expira = System.currentTimeMillis() + periodoExpira;
				return new JSONObject().put("apuesta", pa.apuesta);
			}
			pa.cancelada = true;
			pa.vista[1] = true;
			return new JSONObject();
		case "cancelledSeen":
		case "expiredSeen":
			// Cada aviso se entrega una sola vez: lo que se devuelve es lo que hay en juego.
			boolean cancelada = op.equals("cancelledSeen");
			if (pa.vista[k] || (cancelada ? !pa.cancelada || k != 0 : !pa.expirada || pa.culpable == yo.id)) throw new IllegalArgumentException("No hay nada que avisar");
			pa.vista[k] = true;
			return new JSONObject().put("nombreJugadorContrario", rival.nick).put("doblones", cancelada || !pa.aceptada ? pa.apuesta : 2 * pa.apuesta);
		case "getGame":
			return new JSONObject().put("casillasJ1", pa.tiradas[k]).put("casillasJ2", pa.tiradas[1 - k])
					.put("barcosJ1", pa.barcos[k] == null ? new JSONArray() : pa.barcos[k]).put("barcosJ2", pa.barcos[1 - k] == null ? new JSONArray() : pa.barcos[1 - k]);
		case "getLastShoot":
			JSONObject ultima = new JSONObject().put("fase", pa.fase);
			JSONArray suyas = pa.tiradas[1 - k];
			if (suyas.length() > 0) {
				ultima.put("fila", suyas.getJSONObject(suyas.length() - 1).getInt("fila")).put("columna", suyas.getJSONObject(suyas.length() - 1).getInt("columna"));
			}
			return ultima;
		case "endGame":
		case "closeGame":
			// El ganador (endGame) y el perdedor (closeGame) dan la partida por vista.
			if (pa.fase != 3) throw new IllegalArgumentException("La partida no ha terminado");
			pa.vista[k] = true;
			return new JSONObject();
		}

		if (!pa.aceptada || pa.cancelada || pa.expirada) throw new IllegalArgumentException("La partida no está en juego");
		switch (op) {
		case "putShips":
			if (pa.fase != 1 || pa.barcos[k] != null) throw new IllegalArgumentException("Ya has colocado tus barcos");
			pa.barcos[k] = p.getJSONArray("barcos");
			boolean listo = pa.barcos[1 - k] != null;
			if (listo) pa.fase = 2;
			pa.expira = System.currentTimeMillis() + periodoExpira;
			return new JSONObject().put("ready", listo).put("barcos", listo ? pa.barcos[1 - k] : new JSONArray());
		case "shoot":
			if (pa.fase != 2 || pa.turno != yo.id) throw new IllegalArgumentException("No es tu turno");
			pa.tiradas[k].put(new JSONObject().put("fila", p.getInt("fila")).put("columna", p.getInt("columna")));
			pa.turno = rival.id;
			pa.expira = System.currentTimeMillis() + periodoExpira;
			if (hundidos(pa.barcos[1 - k], pa.tiradas[k])) {
				// El turno se queda en el perdedor: al abrir la partida en fase 3 cierra él.
				pa.fase = 3;
				yo.victorias++;
				rival.derrotas++;
			}
			return new JSONObject();
		}
		throw new IllegalArgumentException("Operación desconocida");
	}

	private JSONObject login(String email, String password) throws JSONException {
		if (email.isEmpty() || password.isEmpty()) throw new IllegalArgumentException("Rellena el e-mail y la contraseña");
		Jugador yo = null;
		for (Jugador j : jugadores) if (j.email.equalsIgnoreCase(email)) yo = j;
		if (yo == null) {
			// Un e-mail nuevo da de alta al jugador.
			yo = new Jugador();
			yo.id = jugadores.size() + 1;
			yo.email = email;
			yo.password = password;
			yo.nick = "Jugador" + yo.id;
			jugadores.add(yo);
		} else if (!yo.password.equals(password)) {
			throw new IllegalArgumentException("E-mail o contraseña incorrectos");
		}
		return new JSONObject().put("idJugador", yo.id).put("nick", yo.nick);
	}

	private Jugador porNick(String nick) {
		for (Jugador j : jugadores) if (j.nick.equalsIgnoreCase(nick)) return j;
		return null;
	}

	private JSONObject retar(Jugador yo, Jugador rival, int apuesta) throws JSONException {
		if (rival == null || rival == yo) throw new IllegalArgumentException("No existe ese rival");
		if (apuesta < 1) throw new IllegalArgumentException("La apuesta mínima es 1 doblón");
		Partida pa = new Partida();
		pa.id = partidas.size() + 1;
		pa.apuesta = apuesta;
		pa.jugadores[0] = yo;
		pa.jugadores[1] = rival;
		pa.expira = System.currentTimeMillis() + periodoExpira;
		partidas.put(pa.id, pa);
		return new JSONObject().put("idPartida", pa.id).put("apuesta", apuesta).put("nombreJugadorContrario", rival.nick);
	}

	private boolean activa(Partida pa, int k) {
		return pa.aceptada && !pa.cancelada && !pa.expirada && !pa.vista[k];
	}

	/**
	 * Las filas llevan las claves que lee MenuOnline. Un duelo pendiente no tiene turno.
	 */
	private JSONObject listas(Jugador yo) throws JSONException {
		JSONArray activas = new JSONArray(), solicitadas = new JSONArray(), canceladas = new JSONArray(), expiradas = new JSONArray();
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM HH:mm");
		for (Partida pa : partidas.values()) {
			int k = pa.lado(yo);
			if (k < 0 || pa.vista[k]) continue;
			if (pa.cancelada) {
				canceladas.put(new JSONObject().put("id", pa.id));
			} else if (pa.expirada) {
				expiradas.put(new JSONObject().put("id", pa.id).put("idJugador", pa.culpable));
				// Quien la dejó caducar no recibe aviso: la ve una sola vez.
				if (pa.culpable == yo.id) pa.vista[k] = true;
			} else {
				JSONObject fila = new JSONObject().put("id", pa.id).put("fase", String.valueOf(pa.fase))
						.put("nombreJugadorContrario", pa.jugadores[1 - k].nick).put("expira", formato.format(new Date(pa.expira)))
						.put("apuesta", String.valueOf(pa.apuesta)).put("puedeAceptar", !pa.aceptada && k == 1 ? "1" : "0");
				if (pa.aceptada) activas.put(fila.put("turno", pa.turno));
				else solicitadas.put(fila);
			}
		}
		return new JSONObject().put("partidasActivas", activas).put("partidasSolicitadas", solicitadas).put("partidasCanceladas", canceladas)
				.put("partidasExpiradas", expiradas)
				.put("datosJugador", new JSONObject().put("nick", yo.nick).put("victorias", yo.victorias).put("derrotas", yo.derrotas));
	}

	/**
	 * Caduca las partidas sin terminar cuyo plazo ha pasado. Culpable es quien debía mover: el
	 * retado si no aceptó, quien no ha colocado barcos, o el del turno. Si el duelo estaba aceptado
	 * cuenta como victoria del otro.
	 */
	private void caducar() {
		for (Partida pa : partidas.values()) {
			if (pa.cancelada || pa.expirada || pa.fase == 3 || System.currentTimeMillis() < pa.expira) continue;
			Jugador culpable = pa.jugadores[1];
			if (pa.aceptada) {
				int t = pa.jugadores[0].id == pa.turno ? 0 : 1;
				culpable = pa.fase == 1 && pa.barcos[t] != null ? pa.jugadores[1 - t] : pa.jugadores[t];
				culpable.derrotas++;
				pa.jugadores[1 - pa.lado(culpable)].victorias++;
			}
			pa.expirada = true;
			pa.culpable = culpable.id;
		}
	}

	/**
	 * Todas las casillas de los barcos (fila, columna, longitud, hv 1 = horizontal) están en las tiradas.
	 */
	private static boolean hundidos(JSONArray barcos, JSONArray tiradas) throws JSONException {
		for (int i = 0; i < barcos.length(); i++) {
			JSONObject b = barcos.getJSONObject(i);
			boolean horizontal = b.getString("hv").equals("1");
			for (int c = 0; c < b.getInt("longitud"); c++) {
				int f = b.getInt("fila") + (horizontal ? 0 : c), col = b.getInt("columna") + (horizontal ? c : 0);
				boolean tocada = false;
				for (int t = 0; t < tiradas.length(); t++) {
					if (tiradas.getJSONObject(t).getInt("fila") == f && tiradas.getJSONObject(t).getInt("columna") == col) tocada = true;
				}
				if (!tocada) return false;
			}
		}
		return true;
	}

	private static JSONObject error(String mensaje) {
		try {
			return new JSONObject().put("ok", false).put("error", mensaje);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
