package oob.barcos.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import oob.barcos.BattleShip.escenas;
import oob.barcos.Juego;
import oob.barcos.core.Barco;
import oob.barcos.core.Casilla;
import oob.barcos.core.Tablero;
import oob.barcos.menu.Menu2Jugadores;
import oob.barcos.utils.AnimacionPirata;
import oob.barcos.utils.EstadoPartida;
import oob.barcos.utils.Puntuacion;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** La partida local de dos jugadores en un mismo dispositivo, desde el menú principal. */
@RunWith(RobolectricTestRunner.class)
public class Partida2JugadoresTest extends Juego {
	private static final float LADO = 31.15f;
	private Partida2Jugadores p;

	/** Menú principal, "2 jugadores", "Local", y espera a que el J1 pueda colocar sus barcos. */
	private void empezar() {
		tocar(100, 160);
		tocar(357, 148);
		tocar(93, 214);
		p = (Partida2Jugadores) ((Menu2Jugadores) juego.menuP.getMenu()).getPartida();
		esperar(() -> campo(p, "botonPausa") != null, 5000);
	}

	/** Confirma el tablero; tras el del J1, espera a que el J2 pueda colocar. */
	private void confirmar() {
		Object pausa = campo(p, "botonPausa");
		tocar(370, 249);
		if (juego.currentScene == escenas.TABLERO_JUGADOR2) {
			esperar(() -> campo(p, "botonPausa") != pausa, 5000);
		}
	}

	private void alAzarYConfirmar() {
		tocar(345, 36);
		confirmar();
	}

	/** Toca el centro de la casilla (f,c) del tablero que se muestra y deja pasar el segundo del disparo. */
	private void disparar(int f, int c) {
		tocar(35 + c * LADO, 31 + f * LADO);
		avanzar(1000);
	}

	private Tablero tablero(String nombre) {
		return campo(p, nombre);
	}

	private int hundidos(String estado) {
		int n = 0;
		for (Object barco : (List<?>) campo((EstadoPartida) campo(p, estado), "items")) {
			n += (Boolean) campo(barco, "disabled") ? 1 : 0;
		}
		return n;
	}

	private static String texto(Object txt) {
		return campo(txt, "mText");
	}

	@Test
	public void elJ1ColocaConLosControlesYPasaElTableroAlJ2() {
		empezar();
		assertEquals(escenas.TABLERO_JUGADOR1, juego.currentScene);
		Tablero t1 = tablero("tableroPartidaJugador1");

		// Barco de 2 (hueco en 355,75; 61x30) a la casilla (0,0), en horizontal.
		arrastrar(385, 90, 20 + 32, 16 + 15);
		assertTrue(t1.getCasilla(0, 0).tieneBarco() && t1.getCasilla(0, 1).tieneBarco());
		assertEquals("2 x ", texto(campo(p, "numeroBarcos2TXT")));

		// La botella pasa a vertical; barco de 3 (355,125; 92x30) a la casilla (2,0).
		tocar(394, 28);
		arrastrar(401, 140, 20 + 15, 16 + 2 * LADO + 47);
		assertTrue(t1.getCasilla(2, 0).tieneBarco() && t1.getCasilla(4, 0).tieneBarco());
		assertFalse(t1.getCasilla(2, 1).tieneBarco());

		// Botón de borrar del barco de 2: 46x46 a escala 0,25, al final del barco.
		tocar(2 * LADO - 10 + 23, -5 + 23);
		assertFalse(t1.getCasilla(0, 0).tieneBarco());
		assertEquals("3 x ", texto(campo(p, "numeroBarcos2TXT")));

		// Con barcos, el botón al azar vacía el tablero; vacío, lo llena y aparece el de confirmar.
		tocar(345, 36);
		assertFalse(t1.quedanBarcos());
		tocar(345, 36);
		assertEquals(6, ((List<?>) campo(t1, "barcos")).size());
		assertTrue(((Entity) campo(p, "botonCheck")).isVisible());

		confirmar();
		assertEquals(escenas.TABLERO_JUGADOR2, juego.currentScene);
		assertSame(p.getEscenaPartidaJugador2(), juego.getEngine().getScene());
		assertEquals("3 x ", texto(campo(p, "numeroBarcos2TXT")));
		alAzarYConfirmar();
		assertEquals(6, ((List<?>) campo(tablero("tableroPartidaJugador2"), "barcos")).size());
		assertEquals(escenas.TABLERO_PINCHA_J1, juego.currentScene);
	}

	@Test
	public void losTurnosAlternanYUnHundidoSeApagaEnLosPaneles() {
		empezar();
		alAzarYConfirmar();
		alAzarYConfirmar();
		assertEquals(escenas.TABLERO_PINCHA_J1, juego.currentScene);
		assertSame(p.getEscenaPartidaDondePinchaJugador1(), juego.getEngine().getScene());
		Tablero t1 = tablero("tableroPartidaJugador1"), t2 = tablero("tableroPartidaJugador2");
		Barco barco = null;
		for (Barco b : (List<Barco>) campo(t2, "barcos")) {
			if (b.getSize() == 2) barco = b;
		}
		List<Casilla> casillas = new ArrayList<>(barco.getCasillasOcupadas());

		// El disparo se ve un segundo en el tablero de tiro del J1, que entretanto no toma otro
		Casilla otra = tablero("tableroDondePinchaJugador1").getCasilla(casillas.get(0).getFila() == 0 ? 1 : 0, casillas.get(0).getColumna());
		tocar(35 + casillas.get(0).getColumna() * LADO, 31 + casillas.get(0).getFila() * LADO);
		assertEquals(escenas.TABLERO_PINCHA_J1, juego.currentScene);
		tocar(35 + otra.getColumna() * LADO, 31 + otra.getFila() * LADO);
		assertFalse(otra.isMarcada());
		avanzar(1000);
		assertTrue(casillas.get(0).isTocado());
		assertTrue(tablero("tableroDondePinchaJugador1").getCasilla(casillas.get(0).getFila(), casillas.get(0).getColumna()).isTocado());
		assertEquals(escenas.TABLERO_PINCHA_J2, juego.currentScene);
		assertSame(p.getEscenaPartidaDondePinchaJugador2(), juego.getEngine().getScene());

		// El J2 mira su propio tablero y vuelve al de tiro.
		tocar(375, 245);
		assertEquals(escenas.TABLERO_JUGADOR2, juego.currentScene);
		assertSame(p.getEscenaPartidaJugador2(), juego.getEngine().getScene());
		tocar(375, 245);
		assertEquals(escenas.TABLERO_PINCHA_J2, juego.currentScene);

		Casilla blanco = ((List<Barco>) campo(t1, "barcos")).get(0).getCasillasOcupadas().get(0);
		disparar(blanco.getFila(), blanco.getColumna());
		assertTrue(blanco.isTocado());
		assertTrue(tablero("tableroDondePinchaJugador2").getCasilla(blanco.getFila(), blanco.getColumna()).isTocado());
		assertEquals(escenas.TABLERO_PINCHA_J1, juego.currentScene);

		assertEquals(0, hundidos("estadoJ2_1"));
		disparar(casillas.get(1).getFila(), casillas.get(1).getColumna());
		assertEquals(1, hundidos("estadoJ2_1"));
		assertEquals(1, hundidos("estadoJ1_2"));
		assertEquals(5, ((List<?>) campo(t2, "barcos")).size());
	}

	/** Juegan por turnos desde el J1: el ganador hunde cada barco del perdedor, que tira al agua. */
	private void jugarHastaElFinal(boolean ganaJ1) {
		int doblones = Puntuacion.getDoblones();
		empezar();
		alAzarYConfirmar();
		alAzarYConfirmar();
		Tablero perdedor = tablero(ganaJ1 ? "tableroPartidaJugador2" : "tableroPartidaJugador1");
		Tablero ganador = tablero(ganaJ1 ? "tableroPartidaJugador1" : "tableroPartidaJugador2");
		List<Casilla> blancos = new ArrayList<>(), agua = new ArrayList<>();
		for (Barco b : (List<Barco>) campo(perdedor, "barcos")) blancos.addAll(b.getCasillasOcupadas());
		for (int i = 0; i < 81; i++) {
			if (!ganador.getCasilla(i / 9, i % 9).tieneBarco()) agua.add(ganador.getCasilla(i / 9, i % 9));
		}
		for (int k = 0, b = 0, a = 0; perdedor.quedanBarcos(); k++) {
			Casilla c = (k % 2 == 0) == ganaJ1 ? blancos.get(b++) : agua.get(a++);
			disparar(c.getFila(), c.getColumna());
		}
		assertEquals(ganaJ1 ? escenas.TABLERO_PINCHA_J1 : escenas.TABLERO_PINCHA_J2, juego.currentScene);
		assertTrue(suena("partidaPerdida"));
		List<?> hijos = campo(juego.getEngine().getScene(), "mChildren");
		assertTrue(hijos.contains(campo(AnimacionPirata.class, "fondo")));

		esperar(() -> !(Boolean) campo(AnimacionPirata.class, "pintandoMensaje"), 60000);
		assertEquals("JAJAJA", texto(((List<?>) campo(AnimacionPirata.class, "textosDialogo")).get(0)));
		tocar(240, 160);
		esperar(() -> !(Boolean) campo(AnimacionPirata.class, "pintandoMensaje"), 60000);
		assertEquals("¡Qué paquete " + (ganaJ1 ? "J2!" : "J1!"),
				texto(((List<?>) campo(AnimacionPirata.class, "textosDialogo")).get(0)));
		tocar(240, 160);
		assertEquals(escenas.MENU_PRINCIPAL, juego.currentScene);
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
		assertTrue(suena("menuPrincipal"));
		assertEquals(doblones, Puntuacion.getDoblones());
	}

	@Test
	public void siGanaElJ1ElPirataSaleEnSuTableroYSeVuelveAlMenuSinDoblones() {
		jugarHastaElFinal(true);
	}

	@Test
	public void siGanaElJ2ElPirataSaleEnSuTableroYSeVuelveAlMenuSinDoblones() {
		jugarHastaElFinal(false);
	}

	@Test
	public void laPausaSeAbreConTeclasYBotonVuelveAlJuegoOSaleAlMenu() {
		empezar();
		Scene escena = p.getEscenaPartidaJugador1();
		juego.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertSame(p.getMenuPausa(), escena.getChildScene());
		avanzar(1300);
		assertTrue(suena("menuPausa"));
		// La primera pausa trae un tutorial de dos páginas; luego "volver" (el primer elemento).
		tocar(444, 280);
		tocar(444, 280);
		tocar(240, 130);
		avanzar(1300);
		assertFalse(escena.hasChildScene());
		assertFalse(suena("menuPausa"));

		alAzarYConfirmar();
		escena = p.getEscenaPartidaJugador2();
		juego.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(escena.hasChildScene());
		avanzar(1300);
		juego.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		avanzar(1300);
		assertFalse(escena.hasChildScene());

		alAzarYConfirmar();
		escena = p.getEscenaPartidaDondePinchaJugador1();
		// El botón de pausa del tablero de tiro, y "salir" (el segundo elemento).
		tocar(456, 296);
		assertSame(p.getMenuPausa(), escena.getChildScene());
		avanzar(1300);
		tocar(240, 190);
		assertEquals(escenas.MENU_PRINCIPAL, juego.currentScene);
		assertSame(juego.menuP.getScene(), juego.getEngine().getScene());
		assertTrue(suena("menuPrincipal"));
	}
}
