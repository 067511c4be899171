package oob.barcos.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import oob.barcos.BattleShip;
import oob.barcos.Juego;
import oob.barcos.menu.Menu2Jugadores;
import oob.barcos.menu.MenuOnline;
import oob.barcos.utils.AnimacionPirata;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.ChangeableText;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import servidor.ServidorOnline;

/**
 * Lo común a las pruebas online: el servidor de prueba en esta máquina, el rival jugado con las
 * peticiones que mandaría su dispositivo, y el jugador que entra desde el botón "Online".
 */
public abstract class JuegoOnline extends Juego {
	protected ServidorOnline servidor;
	protected int idRival;
	private AlertDialog ultimoDialogo;

	/** Doblones que dejó una partida anterior; después, el servidor y el rival dado de alta. */
	@Before
	@Override
	public void arrancar() {
		RuntimeEnvironment.getApplication().getSharedPreferences("oob.barcos", Context.MODE_PRIVATE)
				.edit().putString("puntuacion", "60").commit();
		super.arrancar();
		arrancarServidor(3 * 24 * 3600 * 1000L);
	}

	@After
	public void pararServidor() {
		// el bucle de la partida abierta no debe seguir preguntando durante la prueba siguiente
		if (juego.menuP.getMenu() instanceof Menu2Jugadores && menuOnline() != null && menuOnline().getPartida() != null) {
			ReflectionHelpers.setField(menuOnline().getPartida(), "stopService", true);
			Thread bucle = campo(menuOnline().getPartida(), "refreshService");
			if (bucle != null)
				bucle.interrupt();
		}
		servidor.stop();
	}

	protected void arrancarServidor(long expira) {
		if (servidor != null)
			servidor.stop();
		try {
			servidor = new ServidorOnline(8765, expira);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		servidor.start();
		idRival = rival("login", "email", "rival@barcos.es", "password", "ron").optInt("idJugador");
		rival("setNick", "nick", "Rival");
	}

	/** Una petición del dispositivo del rival; su respuesta, que debe ser correcta. */
	protected JSONObject rival(String op, Object... pares) {
		try {
			JSONObject r = peticion(op, pares);
			assertTrue(r.toString(), r.getBoolean("ok"));
			return r;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected JSONObject peticion(String op, Object... pares) throws Exception {
		JSONObject p = new JSONObject().put("control", "control").put("op", op).put("idJugador", idRival);
		for (int i = 0; i < pares.length; i += 2)
			p.put((String) pares[i], pares[i + 1]);
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream salida = c.getOutputStream()) {
			salida.write(p.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Menú principal → "2 jugadores" → "Online". */
	protected void online() {
		if (juego.currentScene == BattleShip.escenas.MENU_PRINCIPAL) {
			tocarYa(100, 160);
			tocarYa(campo(juego.menuP, "dosJugadoresBoton"));
		}
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
		tocarYa(campo(juego.menuP.getMenu(), "onlineBoton"));
	}

	/** Entra con el formulario (una cuenta nueva) y espera el menú online con sus listas. */
	protected void entrar() {
		online();
		formulario("yo@barcos.es", "clave");
		esperarMenu();
	}

	protected void esperarMenu() {
		esperarHilos(() -> juego.currentScene == BattleShip.escenas.MENU_ONLINE && menuOnline() != null
				&& titulo().startsWith("Jugador/a: "));
	}

	protected MenuOnline menuOnline() {
		return ((Menu2Jugadores) juego.menuP.getMenu()).getMenuOnline();
	}

	/** Los campos del siguiente formulario que se abre. */
	protected List<EditText> campos() {
		esperarHilos(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d != ultimoDialogo && d.isShowing();
		});
		ultimoDialogo = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> campos = new ArrayList<EditText>();
		camposDe(shadowOf(ultimoDialogo).getView(), campos);
		return campos;
	}

	/** El siguiente formulario que se abre, rellenado campo a campo y aceptado; devuelve su título. */
	protected String formulario(String... valores) {
		List<EditText> campos = campos();
		assertEquals(valores.length, campos.size());
		for (int i = 0; i < valores.length; i++)
			campos.get(i).setText(valores[i]);
		ultimoDialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ultimoDialogo).getTitle().toString();
	}

	private static void camposDe(View v, List<EditText> campos) {
		if (v instanceof EditText)
			campos.add((EditText) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				camposDe(((ViewGroup) v).getChildAt(i), campos);
	}

	protected void esperarToast(String texto) {
		esperarHilos(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return texto.equals(ShadowToast.getTextOfLatestToast());
		});
	}

	/** Los textos de las listas del menú online (capa 3), en orden. */
	protected List<String> filas() {
		List<String> textos = new ArrayList<String>();
		for (Entity e : (List<Entity>) campo(menuOnline().getScene().getChild(BattleShip.THIRD_LAYER), "mChildren"))
			if (e instanceof ChangeableText)
				textos.add(texto((ChangeableText) e));
		return textos;
	}

	/** La fila de una partida contra el rival cuyo texto acaba así (" - Ap. 3", " - Ap. 3 - TU TURNO"...). */
	protected String fila(String fin) {
		for (String f : filas())
			if (f.startsWith("Rival - Exp. ") && f.endsWith(fin))
				return f;
		return null;
	}

	/** Toca esa fila (su rectángulo está debajo del texto). */
	protected void tocarFila(String fin) {
		esperarHilos(() -> fila(fin) != null);
		for (Entity e : (List<Entity>) campo(menuOnline().getScene().getChild(BattleShip.THIRD_LAYER), "mChildren"))
			if (e instanceof ChangeableText && texto((ChangeableText) e).equals(fila(fin))) {
				tocarYa(e);
				return;
			}
	}

	protected String titulo() {
		return texto(campo(menuOnline(), "tituloMenuOnline"));
	}

	/** El botón de recargar, hasta que las listas se han vuelto a pintar. */
	protected void recargar() {
		Object antes = campo(menuOnline(), "tituloMenuOnline");
		tocarYa(campo(menuOnline(), "recargarBoton"));
		esperarHilos(() -> campo(menuOnline(), "tituloMenuOnline") != antes);
		ciclo();
	}

	/** La pregunta del pirata: un toque acelera la escritura, luego "Sí" o "No". */
	protected void responderPirata(boolean si) {
		esperarHilos(() -> campo(AnimacionPirata.class, "yesButton") != null);
		if ((Boolean) campo(AnimacionPirata.class, "pintandoMensaje"))
			tocarYa(240, 100);
		esperarHilos(() -> !(Boolean) campo(AnimacionPirata.class, "pintandoMensaje")
				&& ((Entity) campo(AnimacionPirata.class, "yesButton")).isVisible());
		tocarYa(campo(AnimacionPirata.class, si ? "yesButton" : "noButton"));
	}

	/** El mensaje del pirata que está en pantalla, cuando acaba de escribirlo. */
	protected String pirata() {
		esperarHilos(() -> hayPirata() && !(Boolean) campo(AnimacionPirata.class, "pintandoMensaje")
				&& !((List<?>) campo(AnimacionPirata.class, "textosDialogo")).isEmpty());
		StringBuilder texto = new StringBuilder();
		for (ChangeableText t : (List<ChangeableText>) campo(AnimacionPirata.class, "textosDialogo"))
			texto.append(' ').append(texto(t).trim());
		return texto.toString().trim();
	}

	/** Si el diálogo del pirata está en la escena que se ve (el de otra prueba puede seguir en la suya). */
	protected boolean hayPirata() {
		Object fondo = campo(AnimacionPirata.class, "fondo");
		return fondo != null && campo(fondo, "mParent") == juego.getEngine().getScene();
	}

	/** Un toque en el diálogo del pirata, que lo cierra cuando ha acabado de escribir. */
	protected void cerrarPirata() {
		tocarYa(campo(AnimacionPirata.class, "fondo"));
	}

	protected static String texto(ChangeableText t) {
		return campo(t, "mText");
	}

	/** Toca el centro de un control. */
	protected void tocarYa(Object control) {
		Shape s = (Shape) control;
		float[] centro = s.convertLocalToSceneCoordinates(s.getWidth() / 2, s.getHeight() / 2);
		tocarYa(centro[0], centro[1]);
	}


}
