/*
 * Checks that a second BACK on the main menu ends the game. A security manager blocks System.exit
 * so the test JVM survives. The test then asserts exit status 0, that BackgroundService was
 * started, that Musica's sound map is empty and that the activity is finishing. Before that it
 * turns notifications on through options and its dialog, and a first BACK brings it back to the
 * main menu.
 */
package oob.barcos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import java.security.Permission;
import java.util.Map;

import oob.barcos.utils.BackgroundService;
import oob.barcos.utils.Musica;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** ATRÁS en el menú principal cierra el juego (a solas: libera los sonidos y llama a System.exit). */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("removal")
public class SalirTest extends Juego {

	/** Rechaza System.exit para que la JVM de la prueba siga viva; guarda el estado pedido. */
	static class SinSalida extends SecurityManager {
		/**
		 * Status passed to System.exit, stored by checkExit; it stays null if exit was never
		 * attempted.
		 */
		Integer estado;

		@Override
		public void checkPermission(Permission permiso) {
		}

		@Override
		public void checkExit(int status) {
			estado = status;
			// Throwing aborts System.exit, and the test catches this SecurityException as proof
			// that exit was requested.
			throw new SecurityException("exit");
		}
	}

	@Test
	public void atrasEnElMenuPrincipalArrancaElServicioLiberaLaMusicaYTermina() {
		tocar(100, 160);
		tocar(357, 248); // opciones, aviso de notificaciones (56x56 a 0.8 en (370,5)), "Activar"
		tocar(398, 33);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		juego.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BattleShip.escenas.MENU_PRINCIPAL, juego.currentScene);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Earlier steps may already have started services, so the list is cleared and the next
		// started service must come from the exit path.
		app.clearStartedServices();

		SinSalida guardia = new SinSalida();
		System.setSecurityManager(guardia);
		try {
			juego.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fail("no llamó a System.exit");
		} catch (SecurityException e) {
			assertEquals(Integer.valueOf(0), guardia.estado);
		} finally {
			// Removed in finally so that later tests run without the guard, even after a failed
			// assertion.
			System.setSecurityManager(null);
		}
		assertEquals(BackgroundService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		assertTrue(((Map<?, ?>) campo(Musica.class, "sounds")).isEmpty());
		assertTrue(juego.isFinishing());
	}
}
