package oob.barcos.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import oob.barcos.BattleShip;
import oob.barcos.utils.EstadoPartida;
import oob.barcos.utils.Loading;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** El juego como cliente: una partida entera que pierde, y la salida por la pausa. */
@RunWith(RobolectricTestRunner.class)
public class ClienteBluetoothTest extends JuegoBluetooth {

	/** Un barco de 4 vertical hasta (8,8), y los de 2 y 3 en los dos sentidos. */
	private final Flota rival = new Flota(new int[] {5, 8, 4, 0}, new int[] {8, 0, 3, 1}, new int[] {0, 0, 2, 0},
			new int[] {3, 7, 2, 1}, new int[] {1, 4, 3, 0}, new int[] {5, 2, 2, 1});

	@Test
	public void partidaEnteraComoClienteQuePierde() throws IOException {
		vigilarHilos();
		abrirBluetooth();
		buscar("Barco A", null); // el segundo aún sin nombre: sale su dirección
		assertTrue(adaptador.isDiscovering());
		assertEquals(Arrays.asList("Barco A", "00:11:22:33:44:00"), textos(pb.getBusquedaCliente().getChild(BattleShip.THIRD_LAYER)));
		assertFalse(Loading.hasScene());
		unirse(1);
		esperarColocacion();
		tocarYa(345, 36);
		tocarYa(370, 249); // listo antes que el rival: espera
		recibir(1, 9);
		assertEquals(2, pb.getFaseJuego());
		enviar(1, 9);
		esperarHilos(() -> pb.getFaseJuego() == 4 && campo(pb, "switchScreen1") != null);
		assertEquals(BattleShip.escenas.TABLERO_JUGADOR_BLUETOOTH, juego.currentScene);

		List<int[][]> suyos = tirosContraLaApp(false); // el rival dispara primero y hunde sus 16 casillas
		List<int[]> mios = rival.disparos(5, 4, 6);
		for (int k = 0; k < suyos.size(); k++) {
			recibirDisparo(suyos.get(k), k < mios.size() ? 8 : 0);
			if (k < mios.size())
				disparar(rival, mios.get(k));
		}
		recibir(9);
		assertEquals(Arrays.asList("JAJAJA", "¡Qué paquete!", "LMFAO", "NOOB!"), lineasDelPirata());
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
		assertEquals(6, hundidos((EstadoPartida) campo(pb, "estadoJugador")));
		assertTrue(fallos.toString(), fallos.isEmpty());
	}

	@Test
	public void salirPorLaPausaEnvia0509YVuelveAlMenu() throws IOException {
		abrirBluetooth();
		buscar("Rival");
		// Mientras se conecta, otro toque en la fila no abre una segunda conexión
		BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:05").createRfcommSocketToServiceRecord(UUID.randomUUID());
		shadowOf(socket).blockConnect();
		tocarFila(0);
		esperarHilos(() -> pb.getCliente() != null);
		ClienteBluetooth cliente = pb.getCliente();
		tocarFila(0);
		assertSame(cliente, pb.getCliente());
		shadowOf(socket).unblockConnect();
		esperarHilos(() -> pb.getCliente().getProtocolo() != null);
		enlazar(socket);
		esperarColocacion();
		tocarYa(456, 296); // pausa: su animación y, la primera vez, su ayuda
		esperar(() -> pb.flechaContinuar != null, 10000);
		tocarYa(444, 280);
		tocarYa(444, 280);
		assertTrue(((Entity) campo(pb, "volverAlMenuMenuItem")).isVisible());
		tocarYa(240, 190); // "salir al menú"
		recibir(5, 9);
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
	}
}
