package oob.barcos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Base de las pruebas: arranca BattleShip bajo Robolectric como lo hace Android, deja pasar el
 * tiempo y toca la pantalla en coordenadas de la cámara (480x320). Lo único que pone la prueba es
 * la parte del anfitrión: la información de los sonidos que daría un dispositivo al decodificarlos.
 */
public abstract class Juego {
	/** Plazo, en ms reales, de las esperas a los hilos del juego. */
	protected static final long PLAZO = 30000;

	protected ActivityController<BattleShip> controlador;
	protected BattleShip juego;

	@Before
	public void arrancar() {
		// El juego no espera al final de ningún sonido. Con una duración larga el MediaPlayer
		// simulado no reinicia bucles en el hilo principal mientras los hilos del juego lo tocan.
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controlador = Robolectric.buildActivity(BattleShip.class).setup();
		juego = controlador.get();
		esperar(() -> juego.currentScene == BattleShip.escenas.MENU_PRINCIPAL, 10000);
	}

	@After
	public void cerrar() {
		controlador.pause().stop().destroy();
	}

	/** Deja pasar ms de reloj en pasos de 50 ms; tras cada paso espera un ciclo del motor. */
	protected void avanzar(long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			ciclo();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Avanza el reloj hasta que se cumple la condición, o falla pasado el plazo (ms de juego). */
	protected void esperar(BooleanSupplier condicion, long plazo) {
		for (long t = 0; !condicion.getAsBoolean(); t += 50) {
			assertTrue("no se cumplió la condición a tiempo", t < plazo);
			avanzar(50);
		}
	}

	/** Espera a que el hilo de actualización del motor complete un ciclo. */
	protected void ciclo() {
		CountDownLatch hecho = new CountDownLatch(1);
		juego.runOnUpdateThread(hecho::countDown);
		try {
			assertTrue("el motor no avanza", hecho.await(60, TimeUnit.SECONDS));
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	protected void tocar(float x, float y) {
		evento(MotionEvent.ACTION_DOWN, x, y);
		evento(MotionEvent.ACTION_UP, x, y);
		avanzar(100);
	}

	/**
	 * Un toque que el motor atiende sin mover el reloj de Robolectric: con los hilos del juego
	 * tocando sonidos, procesar a la vez la cola principal (la de ShadowMediaPlayer) la corrompe.
	 */
	protected void tocarYa(float x, float y) {
		evento(MotionEvent.ACTION_DOWN, x, y);
		evento(MotionEvent.ACTION_UP, x, y);
		ciclo();
		ciclo();
	}

	/** Espera en tiempo real, sin mover el reloj, a que los hilos del juego cumplan la condición. */
	protected static void esperarHilos(BooleanSupplier condicion) {
		long fin = System.currentTimeMillis() + PLAZO;
		while (!condicion.getAsBoolean()) {
			assertTrue("no se cumplió la condición a tiempo", System.currentTimeMillis() < fin);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void arrastrar(float x0, float y0, float x1, float y1) {
		evento(MotionEvent.ACTION_DOWN, x0, y0);
		evento(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		evento(MotionEvent.ACTION_MOVE, x1, y1);
		evento(MotionEvent.ACTION_UP, x1, y1);
		avanzar(100);
	}

	/** Si suena el sonido de ese nombre en Musica. */
	protected static boolean suena(String nombre) {
		return oob.barcos.utils.Musica.estaSonando(nombre);
	}

	/** Un toque en la vista del juego, pasando de la cámara a la vista con bandas negras. */
	protected void evento(int accion, float x, float y) {
		View vista = ((ViewGroup) juego.findViewById(android.R.id.content)).getChildAt(0);
		float escala = Math.min(vista.getWidth() / 480f, vista.getHeight() / 320f);
		float vx = (vista.getWidth() - 480 * escala) / 2 + x * escala;
		float vy = (vista.getHeight() - 320 * escala) / 2 + y * escala;
		long ahora = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(ahora, ahora, accion, vx, vy, 0);
		vista.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Lee un campo privado del juego (estático si se da su clase), para comprobar lo que muestra. */
	@SuppressWarnings("unchecked")
	protected static <T> T campo(Object objeto, String nombre) {
		boolean estatico = objeto instanceof Class;
		for (Class<?> c = estatico ? (Class<?>) objeto : objeto.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nombre);
				f.setAccessible(true);
				return (T) f.get(estatico ? null : objeto);
			} catch (NoSuchFieldException e) {
				// sigue en la superclase
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("sin campo " + nombre);
	}
}
