package oob.barcos.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import oob.barcos.BattleShip;
import oob.barcos.utils.EstadoPartida;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** El juego como servidor: una partida entera que gana, y el rival que se va. */
@RunWith(RobolectricTestRunner.class)
public class ServidorBluetoothTest extends JuegoBluetooth {

	/** Barcos de los dos sentidos y de 2, 3 y 4 casillas, algunos acabando en la fila o la columna 8. */
	private final Flota rival = new Flota(new int[] {0, 5, 4, 1}, new int[] {6, 0, 3, 0}, new int[] {8, 4, 3, 1},
			new int[] {7, 8, 2, 0}, new int[] {2, 2, 2, 1}, new int[] {4, 4, 2, 0});

	@Test
	public void partidaEnteraComoServidorQueGana() throws IOException {
		vigilarHilos();
		abrirBluetooth();
		conectarComoServidor();
		enviar(1, 9); // el rival está listo antes: en la colocación solo se apunta
		esperarColocacion();
		assertEquals(0, pb.getFaseJuego());
		tocarYa(345, 36); // barcos al azar
		tocarYa(370, 249); // listo: 01 09 y, con el rival ya listo, empieza con el turno de la app
		recibir(1, 9);
		assertEquals(7, pb.getFaseJuego());
		assertEquals(BattleShip.escenas.TABLERO_VACIO_BLUETOOTH, juego.currentScene);

		List<int[][]> suyos = tirosContraLaApp(true); // agua y luego 15 de sus 16 casillas
		List<int[]> mios = rival.disparos(6, 4, 0);
		for (int k = 0; k < mios.size(); k++) {
			if (k == 1) {
				tocarCasilla(4, 0); // casilla ya marcada: no se dispara
				assertEquals(0, disponibles());
			}
			disparar(rival, mios.get(k));
			if (k < mios.size() - 1)
				recibirDisparo(suyos.get(k), 7);
		}
		enviar(9);
		assertEquals(Arrays.asList("%$!&%$#!", "¡Fue Suerte carahlo!"), lineasDelPirata());
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
		assertEquals(5, hundidos((EstadoPartida) campo(pb, "estadoJugador")));
		assertTrue(fallos.toString(), fallos.isEmpty());
	}

	@Test
	public void elRivalQueSaleMuestraElAvisoYElMenuYOtraBusquedaNoRompeLaCuentaAtras() throws Exception {
		vigilarHilos();
		abrirBluetooth();
		conectarComoServidor();
		// tramas de 3 y 5 bytes y un código de 4 desconocido se ignoran; seis bytes sin 09 se tiran
		enviar(7, 1, 9, 1, 2, 3, 4, 9, 6, 1, 2, 9, 1, 2, 3, 4, 5, 6, 5, 9);
		esperarHilos(() -> juego.currentScene == BattleShip.escenas.MENU_PRINCIPAL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("El jugador contrario ha interrumpido la partida.", ShadowToast.getTextOfLatestToast());
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());

		// enseguida, otra partida buscando: la búsqueda acaba mientras la cuenta atrás de 10 s de la
		// primera sigue en marcha, y esta no debe fallar
		abrirBluetooth();
		buscar();
		Thread.sleep(2000);
		assertTrue(fallos.toString(), fallos.isEmpty());
	}
}
