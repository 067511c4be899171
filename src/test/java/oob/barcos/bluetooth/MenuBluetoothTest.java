/*
 * Drives the Bluetooth button of the two-player menu with the touch and key helpers inherited from
 * JuegoBluetooth. With no adapter it only shows a toast. A canceled discoverability request leads
 * back to the two-player menu. The server choice opens a waiting child scene whose listening
 * thread stops on its button or on back. The client search ends with no games found and closes.
 */
package oob.barcos.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.UUID;

import oob.barcos.BattleShip;
import oob.barcos.menu.Menu2Jugadores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** El botón Bluetooth, la espera del servidor y la búsqueda del cliente, con sus salidas. */
@RunWith(RobolectricTestRunner.class)
public class MenuBluetoothTest extends JuegoBluetooth {

	@Test
	public void sinAdaptadorSoloAvisa() {
		// Support is switched off before the menu opens, so the Bluetooth touch finds no adapter
		// and the scene stays on MENU_2JUGADORES.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		dosJugadores();
		tocarYa(241, 214);
		// The toast is posted through the main looper, so it has to be idled before the latest
		// toast text can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Bluetooth No Soportado", ShadowToast.getTextOfLatestToast());
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
	}

	@Test
	public void sinVisibilidadPideSerVisibleYAlCancelarVuelveAlMenu() {
		dosJugadores();
		tocarYa(241, 214);
		IntentForResult peticion = shadowOf(juego).peekNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, peticion.intent.getAction());
		// The default of -1 tells a missing extra apart from the requested duration of 0.
		assertEquals(0, peticion.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, -1));
		PartidaBluetooth partida = (PartidaBluetooth) ((Menu2Jugadores) juego.menuP.getMenu()).getPartida();
		// The Bluetooth menu is already showing while the request waits for its result.
		assertEquals(BattleShip.escenas.MENU_BLUETOOTH, juego.currentScene); // el menú se abre igualmente
		assertSame(partida.getEscenaMenuClienteServidor(), juego.getEngine().getScene());
		// Delivering RESULT_CANCELED is what sends the game back to the two-player menu and its
		// scene.
		shadowOf(juego).receiveResult(peticion.intent, Activity.RESULT_CANCELED, null);
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
		assertSame(((Menu2Jugadores) juego.menuP.getMenu()).getEscena(), juego.getEngine().getScene());
	}

	@Test
	public void elServidorEscuchaYSeCierraConSuBotonOConAtras() {
		abrirBluetooth();
		tocarYa(110, 50); // "Servidor"
		assertSame(pb.getEsperaServidor(), pb.getEscenaMenuClienteServidor().getChildScene());
		BluetoothServerSocket escucha = campo(pb.getServidor(), "mmServerSocket");
		// Goes through the server socket's inner fields to reach the UUID it listens on.
		ParcelUuid uuid = ReflectionHelpers.getField(ReflectionHelpers.getField(escucha, "mSocket"), "mUuid");
		assertEquals(UUID.fromString("ee8dd401-9f7c-4629-899f-04ebdedf1c60"), uuid.getUuid());
		// Waits for the thread to start; otherwise the later check that it stopped could pass
		// before it ever ran.
		esperarHilos(() -> pb.getServidor().isAlive());
		tocarYa(240, 280); // su botón de volver
		assertFalse(pb.getEscenaMenuClienteServidor().hasChildScene());
		esperarHilos(() -> !pb.getServidor().isAlive());

		// Offset from the ship's corner at 20,150, so the ship itself is hit rather than the text
		// button.
		tocarYa(20 + 100, 150 + 60); // el barco "Servidor"
		assertSame(pb.getEsperaServidor(), pb.getEscenaMenuClienteServidor().getChildScene());
		atras();
		assertFalse(pb.getEscenaMenuClienteServidor().hasChildScene());
		// The first back closes only the child scene, and the second leaves the Bluetooth menu.
		atras();
		assertEquals(BattleShip.escenas.MENU_2JUGADORES, juego.currentScene);
	}

	@Test
	public void elClienteBuscaSinEncontrarYSeCierra() {
		abrirBluetooth();
		buscar();
		assertEquals(Arrays.asList("No se encontraron partidas."), textos(pb.getBusquedaCliente().getChild(BattleShip.THIRD_LAYER)));
		assertSame(pb.getBusquedaCliente(), pb.getEscenaMenuClienteServidor().getChildScene());
		tocarYa(240, 290); // su botón de volver
		assertFalse(pb.getEscenaMenuClienteServidor().hasChildScene());
		// Closing the search screen also has to stop the adapter's discovery.
		assertFalse(adaptador.isDiscovering());
	}

	private void atras() {
		// avanzar(100) gives the engine time to handle the key before the caller checks the
		// scenes.
		juego.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		avanzar(100);
	}
}
