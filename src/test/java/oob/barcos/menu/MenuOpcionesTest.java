/*
 * Tests the options menu by touching fixed screen points. It covers the sound and animation
 * toggles, clearing session data through a confirmation dialog, starting and stopping the
 * background service, the credits with their music, and settings kept across a restart. Results
 * are read from preferences, textures, toasts and the shadow MediaPlayer volumes.
 */
package oob.barcos.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.Map;

import oob.barcos.BattleShip;
import oob.barcos.Juego;
import oob.barcos.utils.BackgroundService;
import oob.barcos.utils.Musica;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Menú de opciones: sonido, animaciones, datos de sesión, servicio de avisos y créditos. */
@RunWith(RobolectricTestRunner.class)
public class MenuOpcionesTest extends Juego {

	// Centros: bocina 60x60 a 0.7 en (20,125); pirata 64x128 a 0.5 en (60,90); borrar sesión y
	// avisos 56x56 a 0.8 en (425,5) y (370,5); créditos 96x96 en (10,209); ruleta 480x320 en (0,0).
	static final float[] BOCINA = {50, 155}, PIRATA = {92, 154}, SESION = {453, 33}, AVISOS = {398, 33},
			CREDITOS = {58, 257}, RULETA = {240, 160};

	/**
	 * The touch on the background reveals the main buttons; the second touch hits the options
	 * button, whose centre is at (357, 248).
	 */
	private MenuOpciones abrir() {
		tocar(100, 160);
		tocar(357, 248);
		return (MenuOpciones) juego.menuP.getMenu();
	}

	private void tocar(float[] p) {
		tocar(p[0], p[1]);
	}

	/** Toca un icono que abre un aviso y pulsa uno de sus botones. */
	private void aviso(float[] icono, int boton) {
		// The main looper is idled after the click, so work posted by the dialog's button runs
		// before the caller's assertions.
		tocar(icono);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		dialogo.getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String pref(String clave) {
		return BattleShip.preferences.getPreference(clave);
	}

	/**
	 * Reads the left channel volume of the named sound's shadow MediaPlayer; 0 means muted.
	 */
	private static float volumen(String sonido) {
		Map<String, Music> sonidos = campo(Musica.class, "sounds");
		return shadowOf(sonidos.get(sonido).getMediaPlayer()).getLeftVolume();
	}

	/** Espera en tiempo real (el fundido de Musica.stopSoft corre en su propio hilo) a que calle un sonido. */
	private static boolean calla(String sonido) throws InterruptedException {
		// Polls up to 100 times at 50 ms, giving at most about 5 seconds for the fade to finish.
		for (int i = 0; i < 100 && suena(sonido); i++)
			Thread.sleep(50);
		return !suena(sonido);
	}

	/**
	 * Muting stores "0", swaps in the stopped horn texture and silences the menu music. Unmuting
	 * restores "1", the normal texture and Musica.volumenMedio.
	 */
	@Test
	public void laBocinaApagaYEnciendeElSonido() {
		MenuOpciones menu = abrir();
		AnimatedSprite bocina = campo(menu, "bocina");
		assertSame(juego.botonBocina, bocina.getTextureRegion());

		tocar(BOCINA);
		assertEquals("0", pref("sound"));
		assertSame(juego.botonBocinaParada, bocina.getTextureRegion());
		assertEquals("Sonido deshabilitado", ShadowToast.getTextOfLatestToast());
		assertEquals(0f, volumen("menuPrincipal"), 0);

		tocar(BOCINA);
		assertEquals("1", pref("sound"));
		assertSame(juego.botonBocina, bocina.getTextureRegion());
		assertEquals("Sonido habilitado", ShadowToast.getTextOfLatestToast());
		assertEquals(Musica.volumenMedio, volumen("menuPrincipal"), 1e-6);
	}

	/**
	 * The texture follows the preference the opposite way from its name: "0" shows the moving
	 * pirate.
	 */
	@Test
	public void elPirataEnciendeYApagaLasAnimaciones() {
		MenuOpciones menu = abrir();
		AnimatedSprite pirata = campo(menu, "pirataPararAnimacion");
		assertSame(juego.miniPirataParado, pirata.getTextureRegion()); // "1" = apagadas al empezar

		tocar(PIRATA);
		assertEquals("0", pref("animations"));
		assertSame(juego.miniPirata, pirata.getTextureRegion());
		assertEquals("Animaciones habilitadas", ShadowToast.getTextOfLatestToast());

		tocar(PIRATA);
		assertEquals("1", pref("animations"));
		assertSame(juego.miniPirataParado, pirata.getTextureRegion());
		assertEquals("Animaciones deshabilitades", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * "No" leaves both stored values as they were; only "yes" empties them to "".
	 */
	@Test
	public void borrarLosDatosDeSesionSoloConSi() {
		BattleShip.preferences.setPreference("email", "a@b.es");
		BattleShip.preferences.setPreference("password", "clave");
		abrir();

		aviso(SESION, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("a@b.es", pref("email"));
		assertEquals("clave", pref("password"));

		aviso(SESION, AlertDialog.BUTTON_POSITIVE);
		assertEquals("", pref("email"));
		assertEquals("", pref("password"));
	}

	/**
	 * Accepting stores "1" and starts BackgroundService. Declining clears the preference to "",
	 * stops the service and sets its static stopService flag.
	 */
	@Test
	public void elAvisoDeNotificacionesActivaYDesactivaElServicio() {
		abrir();

		aviso(AVISOS, AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", pref("backgroundService"));
		assertEquals(BackgroundService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("¡Servicio activado correctamente!", ShadowToast.getTextOfLatestToast());

		aviso(AVISOS, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", pref("backgroundService"));
		assertEquals(BackgroundService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue((Boolean) campo(BackgroundService.class, "stopService"));
	}

	/**
	 * The credits open as a child scene of the options scene and swap the menu music for their
	 * own. A touch on the full-screen roulette closes them and swaps the music back.
	 */
	@Test
	public void losCreditosSuenanConSuMusicaYLaRuletaLosCierra() throws InterruptedException {
		MenuOpciones menu = abrir();

		tocar(CREDITOS);
		assertTrue(menu.menuOpciones.hasChildScene());
		assertTrue(suena("creditos"));
		assertTrue(calla("menuPrincipal"));

		tocar(RULETA);
		assertFalse(menu.menuOpciones.hasChildScene());
		assertTrue(suena("menuPrincipal"));
		assertTrue(calla("creditos"));
	}

	/**
	 * The sound and animation settings are changed, then the app is closed and started again.
	 * Because the master volume was reset first, a 0 volume after the restart can only come from
	 * the stored "sound" preference.
	 */
	@Test
	public void losAjustesSobrevivenAUnReinicio() {
		abrir();
		tocar(BOCINA);
		tocar(PIRATA);
		Musica.unmuteSound(); // un proceso nuevo empieza con el volumen maestro a 1

		cerrar();
		arrancar();

		assertEquals(0f, volumen("menuPrincipal"), 0);
		MenuOpciones menu = abrir();
		assertSame(juego.botonBocinaParada, ((AnimatedSprite) campo(menu, "bocina")).getTextureRegion());
		assertSame(juego.miniPirata, ((AnimatedSprite) campo(menu, "pirataPararAnimacion")).getTextureRegion());
	}
}
