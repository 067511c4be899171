package oob.barcos.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import oob.barcos.BattleShip;
import oob.barcos.Juego;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Los doblones: se leen de "puntuacion" al cargar, se suman, se restan sin bajar de 0 y se guardan. */
@RunWith(RobolectricTestRunner.class)
public class PuntuacionTest extends Juego {

	/** Doblones guardados por una partida anterior, antes de arrancar el juego. */
	@Before
	@Override
	public void arrancar() {
		RuntimeEnvironment.getApplication().getSharedPreferences("oob.barcos", Context.MODE_PRIVATE)
				.edit().putString("puntuacion", "7").commit();
		super.arrancar();
	}

	@Test
	public void seLeenSeSumanYSeRestanSinBajarDeCero() {
		assertEquals(7, Puntuacion.getDoblones());

		Puntuacion.addDoblones(3);
		assertEquals(10, Puntuacion.getDoblones());
		assertEquals("10", BattleShip.preferences.getPreference("puntuacion"));

		Puntuacion.remDoblones(4);
		assertEquals(6, Puntuacion.getDoblones());
		Puntuacion.remDoblones(25);
		assertEquals(0, Puntuacion.getDoblones());
		assertEquals("0", BattleShip.preferences.getPreference("puntuacion"));
	}
}
