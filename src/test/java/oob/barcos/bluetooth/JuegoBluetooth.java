package oob.barcos.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import oob.barcos.BattleShip;
import oob.barcos.Juego;
import oob.barcos.core.Barco;
import oob.barcos.core.Casilla;
import oob.barcos.core.Tablero;
import oob.barcos.menu.Menu2Jugadores;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.EstadoPartida;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.text.ChangeableText;
import org.junit.After;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * Lo común a las pruebas de Bluetooth: llegar al menú Bluetooth tocando la pantalla y hacer de
 * otro dispositivo por los flujos del socket conectado (la parte del anfitrión: sus sombras).
 */
public abstract class JuegoBluetooth extends Juego {
	protected BluetoothAdapter adaptador;
	protected PartidaBluetooth pb;
	/** Lo que la app lee del otro dispositivo y lo que le escribe. */
	protected PipedOutputStream aLaApp;
	protected PipedInputStream deLaApp;
	/** Fallos no capturados de los hilos del juego (la cuenta atrás, el Escuchador...). */
	protected final List<Throwable> fallos = Collections.synchronizedList(new ArrayList<Throwable>());

	private final Thread.UncaughtExceptionHandler manejador = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void soltar() throws IOException {
		Thread.setDefaultUncaughtExceptionHandler(manejador);
		if (aLaApp != null)
			aLaApp.close();
	}

	protected void vigilarHilos() {
		Thread.setDefaultUncaughtExceptionHandler((hilo, e) -> fallos.add(e));
	}

	/** Menú principal → "2 jugadores" (sin tocar aún "Bluetooth"). */
	protected void dosJugadores() {
		tocarYa(100, 160);
		tocarYa(357, 148);
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
	}

	/** ... → "Bluetooth" con el adaptador encendido y visible: el menú servidor/cliente. */
	protected void abrirBluetooth() {
		adaptador = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adaptador).setEnabled(true);
		shadowOf(adaptador).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		dosJugadores();
		tocarYa(241, 214);
		pb = (PartidaBluetooth) ((Menu2Jugadores) juego.menuP.getMenu()).getPartida();
		assertEquals(BattleShip.escenas.MENU_BLUETOOTH, juego.currentScene);
	}

	/** "Servidor" y un dispositivo que se conecta a la escucha. */
	protected void conectarComoServidor() {
		tocarYa(110, 50);
		BluetoothServerSocket escucha = campo(pb.getServidor(), "mmServerSocket");
		enlazar(shadowOf(escucha).deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
	}

	/** "Cliente": busca, y los dispositivos encontrados hasta que acaba la búsqueda (null: aún sin nombre). */
	protected void buscar(String... nombres) {
		tocarYa(320, 210);
		for (String nombre : nombres) {
			BluetoothDevice dispositivo = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0" + (nombre == null ? 0 : nombre.length()));
			shadowOf(dispositivo).setName(nombre);
			juego.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dispositivo));
		}
		juego.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		shadowOf(Looper.getMainLooper()).idle();
		ciclo(); // la lista se pinta en el hilo del motor
		ciclo(); // y la espera se quita en el ciclo siguiente
	}

	/** Un toque en la fila i conecta con ese dispositivo. */
	protected void unirse(int fila) {
		tocarFila(fila);
		esperarHilos(() -> pb.getCliente() != null && pb.getCliente().getProtocolo() != null);
		enlazar(campo(pb.getCliente(), "mmSocket"));
	}

	/** Las filas empiezan en y=85, una línea y 10 px más abajo cada una; su rectángulo se centra en x=243. */
	protected void tocarFila(int i) {
		int linea = juego.mFontWhiteMedium.getLineHeight();
		tocarYa(243, 85 + (linea + 10) * i + (linea + 3) / 2f);
	}

	protected void enlazar(BluetoothSocket socket) {
		aLaApp = shadowOf(socket).getInputStreamFeeder();
		deLaApp = shadowOf(socket).getOutputStreamSink();
	}

	/** La cuenta atrás de 10 s y las animaciones del mapa, hasta los controles de colocación. */
	protected void esperarColocacion() {
		esperarHilos(() -> juego.currentScene == BattleShip.escenas.TABLERO_JUGADOR_BLUETOOTH);
		esperar(() -> campo(pb, "botonRandom") != null, 10000);
		assertEquals(BattleShip.escenas.TABLERO_JUGADOR_BLUETOOTH, juego.currentScene);
	}

	protected void enviar(int... bytes) throws IOException {
		for (int b : bytes)
			aLaApp.write(b);
		aLaApp.flush();
	}

	protected void recibir(int... trama) throws IOException {
		esperarHilos(() -> disponibles() >= trama.length);
		int[] leido = new int[trama.length];
		for (int i = 0; i < trama.length; i++)
			leido[i] = deLaApp.read();
		assertArrayEquals(trama, leido);
	}

	protected int disponibles() {
		try {
			return deLaApp.available();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	protected void tocarCasilla(int f, int c) {
		tocarYa(35 + c * 31.15f, 31 + f * 31.15f);
	}



	protected static int hundidos(EstadoPartida estado) {
		int n = 0;
		for (Object item : (List<?>) campo(estado, "items"))
			if ((Boolean) campo(item, "disabled"))
				n++;
		return n;
	}

	/** La casilla i de un barco {fila, columna, longitud, 1 si horizontal}. */
	protected static int[] casilla(int[] b, int i) {
		return new int[] {b[0] + (b[3] == 1 ? 0 : i), b[1] + (b[3] == 1 ? i : 0)};
	}

	protected static boolean marcadas(Tablero t, int[] barco) {
		for (int i = 0; i < barco[2]; i++)
			if (!t.estaMarcada(casilla(barco, i)[0], casilla(barco, i)[1]))
				return false;
		return true;
	}

	protected static List<String> textos(Entity capa) {
		List<String> textos = new ArrayList<String>();
		for (Object hijo : (List<?>) campo(capa, "mChildren"))
			if (hijo instanceof ChangeableText)
				textos.add(campo(hijo, "mText"));
		return textos;
	}

	/** Las líneas del pirata, una por toque, hasta que el último toque lo cierra. */
	protected List<String> lineasDelPirata() {
		List<String> lineas = new ArrayList<String>();
		esperarHilos(() -> (Boolean) campo(AnimacionPirata.class, "pintandoMensaje"));
		while (lineas.size() < 8 && juego.currentScene != BattleShip.escenas.MENU_PRINCIPAL) {
			esperarHilos(() -> !(Boolean) campo(AnimacionPirata.class, "pintandoMensaje"));
			List<?> dialogo = campo(AnimacionPirata.class, "textosDialogo");
			lineas.add(campo(dialogo.get(dialogo.size() - 1), "mText"));
			tocarYa(240, 160);
		}
		return lineas;
	}

	/** Un disparo de la app (fase 7 u 8): 02 f c 09, la respuesta pintada y, 1 s después, su propio tablero. */
	protected void disparar(Flota rival, int[] d) throws IOException {
		tocarCasilla(d[0], d[1]);
		recibir(2, d[0], d[1], 9);
		assertEquals(4, pb.getFaseJuego());
		tocarCasilla(d[0] == 0 ? 1 : 0, d[1]); // en fase 4 no se dispara
		assertEquals(0, disponibles());
		EstadoPartida estado = campo(pb, "estadoRival");
		int antes = hundidos(estado);
		int[] r = rival.respuesta(d[0], d[1]);
		enviar(r);
		esperarHilos(() -> juego.currentScene == BattleShip.escenas.TABLERO_JUGADOR_BLUETOOTH);
		assertEquals(4, pb.getFaseJuego());
		assertTrue(pb.getTableroRival().estaMarcada(d[0], d[1]));
		if (r[0] == 5) {
			assertTrue(marcadas(pb.getTableroRival(), rival.barco(d[0], d[1])));
			assertEquals(antes + 1, hundidos(estado));
		}
	}

	/** Un disparo del rival: la respuesta de este tablero y, 1 s después, el turno (fase 7 u 8, o 0 si acaba). */
	protected void recibirDisparo(int[][] tiro, int turno) throws IOException {
		EstadoPartida estado = campo(pb, "estadoJugador");
		int antes = hundidos(estado);
		enviar(2, tiro[0][0], tiro[0][1], 9);
		recibir(tiro[1]);
		assertEquals(tiro[1][0] == 5 ? antes + 1 : antes, hundidos(estado));
		if (turno > 0)
			esperarHilos(() -> pb.getFaseJuego() == turno && juego.currentScene == BattleShip.escenas.TABLERO_VACIO_BLUETOOTH);
	}

	/** Los disparos del rival a la flota de la app, con la respuesta esperada (03, 04, o 05 al acabar un barco). */
	protected List<int[][]> tirosContraLaApp(boolean agua) {
		Tablero t = pb.getTableroJugador();
		List<int[][]> tiros = new ArrayList<int[][]>();
		for (int f = 0; agua && f < 9; f++)
			for (int c = 0; agua && c < 9; c++)
				if (!t.getCasilla(f, c).tieneBarco()) {
					tiros.add(new int[][] {{f, c}, {3, f, c, 9}});
					agua = false;
				}
		for (Barco b : t.getBarcos()) {
			List<Casilla> cs = b.getCasillasOcupadas();
			List<Integer> p = b.getPropiedades();
			for (int i = 0; i < cs.size(); i++) {
				int f = cs.get(i).getFila(), c = cs.get(i).getColumna();
				tiros.add(new int[][] {{f, c}, i < cs.size() - 1 ? new int[] {4, f, c, 9} : new int[] {5, p.get(0), p.get(1), p.get(2), p.get(3), 9}});
			}
		}
		return tiros;
	}

	/**
	 * El tablero del otro dispositivo: barcos {fila, columna, longitud, 1 si horizontal}, y la
	 * respuesta que da a cada disparo (03 agua, 04 tocado, 05 hundido con su primera casilla).
	 */
	protected static class Flota {
		final int[][] barcos;
		final List<String> tocadas = new ArrayList<String>();

		Flota(int[]... barcos) {
			this.barcos = barcos;
		}

		/** Un disparo al agua y luego todas las casillas de los n primeros barcos. */
		List<int[]> disparos(int n, int f, int c) {
			List<int[]> ds = new ArrayList<int[]>();
			ds.add(new int[] {f, c});
			for (int k = 0; k < n; k++)
				for (int i = 0; i < barcos[k][2]; i++)
					ds.add(casilla(barcos[k], i));
			return ds;
		}

		int[] barco(int f, int c) {
			for (int[] b : barcos)
				for (int i = 0; i < b[2]; i++)
					if (Arrays.equals(casilla(b, i), new int[] {f, c}))
						return b;
			return null;
		}

		int[] respuesta(int f, int c) {
			int[] b = barco(f, c);
			if (b == null)
				return new int[] {3, f, c, 9};
			tocadas.add(Arrays.toString(new int[] {f, c}));
			for (int i = 0; i < b[2]; i++)
				if (!tocadas.contains(Arrays.toString(casilla(b, i))))
					return new int[] {4, f, c, 9};
			return new int[] {5, b[0], b[1], b[2], b[3], 9};
		}
	}
}
