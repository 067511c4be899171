/*
 * Checks when the notification service starts, stops and polls: on leaving and returning to the
 * game, on the boot broadcast, and on repeated start commands. avisos works through the options
 * screen by tap coordinates and answers the notifications dialog; that answer is the setting the
 * other steps depend on. The ShadowApplication keeps the service intents that were started and
 * stopped, and the tests read them in order. sondeos finds the service's polling threads from live
 * stack traces.
 */
package oob.barcos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oob.barcos.Juego;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** El servicio de avisos: al salir y volver, al encender el teléfono, y su sondeo tras cada arranque. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest extends Juego {

	/**
	 * Records every service start and stop made through the application.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/** Opciones, aviso de notificaciones (56x56 a 0.8 en (370,5)) y uno de sus botones. */
	private void avisos(int boton) {
		if (juego.currentScene != oob.barcos.BattleShip.escenas.MENU_OPCIONES) {
			tocar(100, 160);
			tocar(357, 248);
		}
		// 398,33 is the middle of the 56x56 button at (370,5): 370 + 28 and 5 + 28. Scaling by 0.8
		// around its middle leaves that point on the button.
		tocar(398, 33);
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		// Runs the work that the dialog click posts to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String nombre(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Los hilos del servicio dormidos dentro de su bucle de sondeo. */
	private static List<Thread> sondeos() {
		List<Thread> hilos = new ArrayList<Thread>();
		// A thread counts when one of its frames belongs to BackgroundService$1 and it is in
		// TIMED_WAITING, that is, asleep between polls.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement paso : e.getValue())
				if (paso.getClassName().equals(BackgroundService.class.getName() + "$1")
						&& e.getKey().getState() == Thread.State.TIMED_WAITING)
					hilos.add(e.getKey());
		return hilos;
	}

	@Test
	public void alSalirArrancaElServicioYAlVolverLoParaYReanudaLaMusica() {
		avisos(AlertDialog.BUTTON_POSITIVE);
		// Clear the starts caused by the dialog, so the next one read is the start caused by
		// pausing.
		app.clearStartedServices();
		assertEquals(true, suena("menuPrincipal"));

		controlador.pause();
		assertEquals(BackgroundService.class.getName(), nombre(app.getNextStartedService()));
		assertEquals(false, suena("menuPrincipal"));

		ActivityManager.RunningServiceInfo corriendo = new ActivityManager.RunningServiceInfo();
		corriendo.service = new ComponentName(juego, BackgroundService.class);
		// Resume stops the service only when the system lists it as running, so the shadow must
		// report it.
		shadowOf((ActivityManager) juego.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(corriendo)); // el sistema lo tiene en marcha
		controlador.resume();
		assertEquals(BackgroundService.class.getName(), nombre(app.getNextStoppedService()));
		assertEquals(true, suena("menuPrincipal"));
	}

	@Test
	public void alEncenderElTelefonoLoArrancaSoloSiEstaActivado() {
		// Notifications are not yet enabled, so booting starts nothing.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(app.getNextStartedService());

		avisos(AlertDialog.BUTTON_POSITIVE);
		app.clearStartedServices();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(), nombre(app.getNextStartedService()));
	}

	@Test
	public void trasPararloUnNuevoArranqueVuelveASondear() throws InterruptedException {
		avisos(AlertDialog.BUTTON_NEGATIVE);
		avisos(AlertDialog.BUTTON_POSITIVE);
		// Turning notifications off and then on leaves the start intent from turning them on.
		Intent arranque = app.getNextStartedService();

		ServiceController<BackgroundService> servicio = Robolectric.buildService(BackgroundService.class, arranque).create().startCommand(0, 1);

		// Polls for up to 40 × 50 ms, that is 2 s, until the polling thread is asleep.
		for (int i = 0; i < 40 && sondeos().isEmpty(); i++)
			Thread.sleep(50);
		assertEquals("el servicio no sondea", 1, sondeos().size());

		// Arrancado otra vez (el receptor y la app, o tras destruirse): sigue un solo sondeo
		servicio.startCommand(0, 2);
		Thread.sleep(500);
		assertEquals(1, sondeos().size());
		// Interrupting the sleeping poller stops it outliving the test.
		sondeos().get(0).interrupt();
	}
}
