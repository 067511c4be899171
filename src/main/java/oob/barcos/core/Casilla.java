/*
 * One square of a board: it holds its grid position, its shot-at and hit flags, the ship on it,
 * targeting priority values and the touch-sensitive sprite drawn for it. The constructor places
 * the sprite on the board scene and handles each release on it by the board's game phase: placing
 * a ship, resolving a shot locally, or sending the shot online or over Bluetooth. tirada resolves
 * a shot against this square. It repaints the square and the ship, removes a sunk ship from the
 * board and hands the turn over a second later.
 */
package oob.barcos.core;

import oob.barcos.BattleShip;
import oob.barcos.bluetooth.PartidaBluetooth;
import oob.barcos.local.Partida2Jugadores;
import oob.barcos.online.OnlineApi;
import oob.barcos.online.PartidaOnline;
import oob.barcos.utils.Musica;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class Casilla {

	/**
	 * Side of a square in pixels, shared by all squares; the constructor uses it as the grid
	 * spacing.
	 */
	private static float lado = 31.15f;

	private int fila;
	private int columna;

	private AnimatedSprite cuadrado;
	/**
	 * Eleven durations of 80 ms, one for each animation frame 0 to 10.
	 */
	private long duracionFrames[] = { 80, 80, 80, 80, 80, 80, 80, 80, 80, 80, 80 };
	private Tablero tablero;
	/**
	 * Priority counters for ships of 2, 3 and 4 cells; they start at 0 and sumarPrioridades adds
	 * them.
	 */
	private int prioridadB2, prioridadB3, prioridadB4, prioridadTotal;
	/**
	 * marcada: the square has been shot at; tocado: a shot hit a ship here.
	 */
	private boolean marcada, tocado;
	private Barco barco = null;

	Casilla() {
	}

	Casilla(Tablero t, int fila, int columna) {
		this.tablero = t;
		this.fila = fila;
		this.columna = columna;
		setPrioridadB2(0);
		setPrioridadB3(0);
		setPrioridadB4(0);
		marcada = false;
		tocado = false;

		// The position comes from the grid: column 2, row 1 gives x = 20 + 2*31.15 = 82.3 and y =
		// 16 + 31.15 = 47.15.
		cuadrado = new AnimatedSprite(20 + columna * lado, 16 + fila * lado,
				BattleShip.getGestor().casillaNormal) {

			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// Pressing enlarges the square as feedback; the release below restores the size
				// and acts.
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
					this.setScale(1.15f);
				}

				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP) {
					this.setScale(1);
					switch (tablero.getFaseJuego()) {
					case 0:
						// colocacion manual de barcos
						int tam = tablero.getSizeBarco();

						// A size of 0 means no ship is selected for placement; otherwise the game
						// must still have a ship of that size left.
						if (tam != 0) {
							if (tablero.getPartida().quedanBarcos(tam)) {
								tablero.addBarco(fila, columna, tam, true, false);
							}
						}
						break;
					case 2:
						if (tablero.getClickable()) {
							// A square already shot at is ignored, so each square takes one shot.
							if (!marcada) {
								tirada(true);
								// The board takes no other shot during the second before phase 3.
								tablero.setClickable(false);
								trasUnSegundo(new Runnable() {
									public void run() {
										tablero.setClickable(true);
										tablero.getPartida().fasesPartida(3);
									}
								});
							}
						}
						break;

					// The shot is not resolved here: this square goes to OnlineApi with the game
					// and player ids, and the board is locked against further shots.
					case 9:
						if (tablero.getClickable()) {
							if (!marcada) {
								tablero.setClickable(false);
								this.setScale(1.15f);
								OnlineApi.enviarTirada(
										((PartidaOnline) tablero.getPartida())
												.getIdPartida(),
										((PartidaOnline) tablero.getPartida())
												.getIdJugador(), Casilla.this);
							}
						}
						break;
					// Resolves the shot on this board, then one second later calls tiradaJugador2
					// with the same row and column and moves to phase 5; case 5 mirrors it with
					// tiradaJugador1 and phase 6.
					case 6:
						if (!marcada) {
							tirada(true);
							// Phase 4 takes no shot during the second before the hand-over.
							tablero.getPartida().fasesPartida(4);
							trasUnSegundo(new Runnable() {
								public void run() {
									((Partida2Jugadores) tablero.getPartida()).tiradaJugador2(fila, columna);
									tablero.getPartida().fasesPartida(5);
								}
							});
						}
						break;
					case 5:
						if (!marcada) {
							tirada(true);
							tablero.getPartida().fasesPartida(4);
							trasUnSegundo(new Runnable() {
								public void run() {
									((Partida2Jugadores) tablero.getPartida()).tiradaJugador1(fila, columna);
									tablero.getPartida().fasesPartida(6);
								}
							});
						}

						break;

					// Bluetooth shot: phase 4 is set first, then only the coordinates are sent,
					// through the client's protocol here and the server's in case 7.
					case 8:
						if (tablero.getClickable()) {
							if (!marcada) {
								tablero.getPartida().fasesPartida(4);
								((PartidaBluetooth) tablero.getPartida()).getCliente().getProtocolo()
										.enviarTirada(fila, columna);
								this.setScale(1.5f);
							}
						}
						break;
					case 7:
						if (tablero.getClickable()) {
							if (!marcada) {
								tablero.getPartida().fasesPartida(4);
								((PartidaBluetooth) tablero.getPartida()).getServidor().getProtocolo()
										.enviarTirada(fila, columna);
								this.setScale(1.5f);
							}
						}
						break;
					}
				}
				return true;

			};

		};
		// Squares start faint at 40% opacity; some pintar states raise the alpha.
		cuadrado.setAlpha(0.4f);

		// The square is attached to the second layer of the board's scene, so that scene must
		// exist before any square is built.
		t.getEscena().getChild(BattleShip.SECOND_LAYER)
				.attachChild(cuadrado);
		cuadrado.animate(duracionFrames, 0, 10, true);
	}

	/**
	 * Runs the action on the update thread one second of engine time from now, without holding
	 * that thread meanwhile, so the shot is drawn and the game goes on.
	 */
	private static void trasUnSegundo(final Runnable accion) {
		BattleShip.getGestor().getEngine().registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {
			public void onTimePassed(TimerHandler pTimerHandler) {
				BattleShip.getGestor().getEngine().unregisterUpdateHandler(pTimerHandler);
				accion.run();
			}
		}));
	}

	/**
	 * turno chooses whether sounds play. A miss paints the square as marked. A hit paints the
	 * square and the ship, and once every cell of that ship is hit the ship is sunk and removed
	 * from the board. A separate thread then waits one second, restores the scale and calls
	 * cambiarTurno.
	 */
	public void tirada(boolean turno) {
		cuadrado.setScale(1.5f);
		marcada = true;

		if (turno)
			Musica.play("cannon", false, Musica.volumenAlto);

		if (barco == null) {
			this.pintarMarcado(turno);
		} else {
			this.pintarTocado(turno);
			if (barco.estasHundido()) {
				barco.hundirBarco(turno);
				tablero.quitarBarco(barco);
			}
		}

		Thread hilo = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
					cuadrado.setScale(1f);
					tablero.getPartida().cambiarTurno();
					this.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		hilo.start();
	}

	/**
	 * Works like tirada(false), except that it never changes the turn.
	 */
	public void tiradaInicial() {
		cuadrado.setScale(1.5f);
		marcada = true;

		if (barco == null) {
			this.pintarMarcado(false);
		} else {
			this.pintarTocado(false);
			if (barco.estasHundido()) {
				barco.hundirBarco(false);
				tablero.quitarBarco(barco);
			}
		}

		Thread hilo = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(1000);
					cuadrado.setScale(1f);
					this.finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		hilo.start();
	}

	/**
	 * Maps a state code to a colour: 0 black, 1 dark blue, 2 light blue at 70%, 3 opaque white, 4
	 * dark yellow at 70%, 5 opaque red, anything else blue. Codes 0, 1 and the default keep the
	 * current alpha.
	 */
	private void pintar(int tipo) {

		switch (tipo) {
		case 0:
			cuadrado.setColor(0f, 0f, 0f);
			break;
		case 1:
			cuadrado.setColor(0f, 0f, 0.4f);
			break;
		case 2:
			cuadrado.setColor(0.3f, 0.3f, 1f);
			cuadrado.setAlpha(0.7f);
			break;
		case 3:
			cuadrado.setColor(1f, 1f, 1f);
			cuadrado.setAlpha(1f);
			break;
		case 4:
			cuadrado.setColor(0.5f, 0.5f, 0f);
			cuadrado.setAlpha(0.7f);
			break;
		case 5:
			cuadrado.setColor(1f, 0f, 0f);
			cuadrado.setAlpha(1f);
			break;
		default:
			cuadrado.setColor(0f, 0f, 1f);
		}
	}

	public void pintarAgua() {

		pintar(1);
	}

	/**
	 * Needs a ship attached, because barco is dereferenced.
	 */
	public void pintarTocado(boolean turno) {
		tocado = true;

		pintar(4);
		if (turno)
			Musica.play("tocado", false, Musica.volumenAlto);
		barco.pintarTocado();

	}

	/**
	 * Marks a hit without calling a ship, so it works when barco is null.
	 */
	public void pintarTocadoSinBarco(boolean turno) {
		tocado = true;
		marcada = true;
		if (turno)
			Musica.play("tocado", false, Musica.volumenAlto);
		pintar(4);

	}

	/**
	 * turno only decides whether the sunk sound plays.
	 */
	public void pintarHundido(boolean turno) {
		tocado = false;
		if (turno)
			Musica.play("hundido", false, Musica.volumenAlto);
		pintar(5);
	}

	/**
	 * A miss: shot at but not hit.
	 */
	public void pintarMarcado(boolean turno) {
		marcada = true;

		pintar(2);
		
		if (turno)
			Musica.play("shipDragEnd", false, Musica.volumenAlto);
	}

	public int getFila() {
		return fila;
	}

	public int getColumna() {
		return columna;
	}

	public float getSizeLado() {
		return lado;
	}

	public boolean isMarcada() {
		return marcada;
	}

	public boolean isTocado() {
		return tocado;
	}

	public Tablero getTablero() {
		return tablero;
	}

	public void tocado() {
		tocado = true;
	}

	public void setBarco(Barco b) {
		this.barco = b;
	}

	public boolean tieneBarco() {
		return (barco != null);
	}

	/**
	 * Adds the three size priorities; prioridadTotal is set separately and is not updated here.
	 */
	public int sumarPrioridades() {
		return getPrioridadB2() + getPrioridadB3() + getPrioridadB4();
	}

	public int getPrioridadB2() {
		return prioridadB2;
	}

	public void setPrioridadB2(int prioridadB2) {
		this.prioridadB2 = prioridadB2;
	}

	public int getPrioridadB3() {
		return prioridadB3;
	}

	public void setPrioridadB3(int prioridadB3) {
		this.prioridadB3 = prioridadB3;
	}

	public int getPrioridadB4() {
		return prioridadB4;
	}

	public void setPrioridadB4(int prioridadB4) {
		this.prioridadB4 = prioridadB4;
	}

	public boolean getMarcada() {
		return marcada;
	}

	/**
	 * Sets the same flag that getMarcada and isMarcada read.
	 */
	public void setMarcada(boolean tacha) {
		this.marcada = tacha;
	}

	public int getPrioridadTotal() {
		return prioridadTotal;
	}

	public void setPrioridadTotal(int prioridadTotal) {
		this.prioridadTotal = prioridadTotal;
	}

	public Barco getBarco() {
		return barco;
	}

	public AnimatedSprite getCuadrado() {
		return cuadrado;
	}

	public void setCuadrado(AnimatedSprite cuadrado) {
		this.cuadrado = cuadrado;
	}

}
