package oob.barcos.local;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import oob.barcos.BattleShip;
import oob.barcos.Juego;
import oob.barcos.core.Casilla;
import oob.barcos.core.Tablero;
import oob.barcos.menu.MenuDificultad;
import oob.barcos.utils.AnimacionPirata;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.text.ChangeableText;

/** Lo que hace un jugador en la partida contra la CPU: tocar los controles donde están y pasar los diálogos. */
public abstract class ContraCPU extends Juego {

	/** Toca el punto del control a esa fracción de su ancho y alto. */
	protected void tocar(Entity control, float fx, float fy) {
		Shape s = (Shape) control;
		float x = campo(control, "mX"), y = campo(control, "mY");
		tocar(x + s.getWidth() * fx, y + s.getHeight() * fy);
	}

	protected void tocar(Entity control) {
		tocar(control, 0.5f, 0.5f);
	}

	protected void tocar(Object dueno, String control) {
		tocar((Entity) campo(dueno, control));
	}

	protected static String texto(ChangeableText t) {
		return campo(t, "mText");
	}

	protected static float[] color(Entity e) {
		return new float[] {campo(e, "mRed"), campo(e, "mGreen"), campo(e, "mBlue")};
	}

	protected static boolean unido(Entity e) {
		return campo(e, "mParent") != null;
	}

	protected static String doblonesDelMenuPrincipal() {
		return texto(campo(campo(BattleShip.getGestor().menuP, "puntuacion"), "puntuacion"));
	}

	/** Del menú principal al de dificultad. */
	protected MenuDificultad menuDificultad() {
		tocar(100, 160);
		tocar(juego.menuP, "unJugadorBoton");
		assertEquals(BattleShip.escenas.MENU_DIFICULTAD, juego.currentScene);
		return (MenuDificultad) juego.menuP.getMenu();
	}

	/** Espera a que la partida empiece tras la intro del mapa. */
	protected PartidaVSCPU empieza(MenuDificultad menu, long plazo) {
		esperar(() -> menu.getPartida() != null && campo(menu.getPartida(), "inteligencia") != null, plazo);
		avanzar(100);
		return menu.getPartida();
	}

	/** Toca la flecha del tutorial abierto hasta cerrarlo. */
	protected void pasarTutorial(Object partida) {
		for (int i = 0; i < 3; i++)
			tocar(partida, "flechaContinuar");
	}

	protected static boolean escribiendo() {
		return campo(AnimacionPirata.class, "pintandoMensaje");
	}

	/** Toca el diálogo del pirata tras cada frase hasta que se cumple la condición; da las frases que mostró. */
	protected List<String> pasarPirata(BooleanSupplier hasta) {
		List<String> frases = new ArrayList<String>();
		while (!hasta.getAsBoolean()) {
			esperar(() -> !escribiendo(), 600000);
			for (ChangeableText t : new ArrayList<ChangeableText>(campo(AnimacionPirata.class, "textosDialogo")))
				if (!frases.contains(texto(t)))
					frases.add(texto(t));
			tocar(240, 160);
		}
		return frases;
	}

	protected static Tablero maquina(PartidaVSCPU p) {
		return campo(p, "tableroPartidaMaquina");
	}

	protected static Tablero jugador(PartidaVSCPU p) {
		return campo(p, "tableroPartidaJugador");
	}

	protected static int marcadas(Tablero t) {
		int n = 0;
		for (Casilla c : t.getCasillas())
			n += c.isMarcada() ? 1 : 0;
		return n;
	}

	/** Flota al azar, botón de empezar, tutorial de disparo y reto del pirata: queda el turno del jugador. */
	protected void hastaElPrimerTurno(PartidaVSCPU p) {
		pasarTutorial(p);
		tocar(p, "botonRandom");
		tocar(p, "botonCheck");
		pasarTutorial(p);
		pasarPirata(() -> p.getFaseJuego() == 2);
	}

	/** El jugador dispara a esa casilla de la CPU y espera a que vuelva a ser su turno o acabe la partida. */
	protected void disparar(PartidaVSCPU p, Casilla c) {
		tocar(c.getCuadrado());
		avanzar(1000); // el disparo se ve un segundo antes del turno de la CPU
		esperar(() -> p.getFaseJuego() == 4 || p.getFaseJuego() == 2 && juego.currentScene == BattleShip.escenas.TABLERO_MAQUINA, 600000);
	}

	/** Hunde la flota de la CPU casilla a casilla: el jugador gana. */
	protected void ganar(PartidaVSCPU p) {
		while (!maquina(p).getBarcos().isEmpty())
			for (Casilla c : maquina(p).getBarcos().get(0).getCasillasOcupadas())
				if (!c.isMarcada()) {
					disparar(p, c);
					break;
				}
	}
}
