package oob.barcos.core;

import java.util.ArrayList;
import java.util.Random;

import oob.barcos.BattleShip;
import oob.barcos.local.Partida2Jugadores;
import oob.barcos.local.PartidaVSCPU;
import oob.barcos.utils.EstadoPartida;
import oob.barcos.utils.Musica;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.AutoParallaxBackground;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Representa el tablero de juego de cada jugador
 * 
 */
public class Tablero {

	private EstadoPartida estado;
	/* Barcos pendientes de colocar por tamaño */
	private int numeroBarcos2, numeroBarcos3, numeroBarcos4;

	private ArrayList<Sprite> botonesQuitarBarcos;

	/**
	 * size is static, so every board shares it; it is read through getSizeTablero.
	 */
	private static int size = 9;

	private Casilla[][] casillas;

	private boolean clickable;

	private ArrayList<Barco> barcos;

	/** Escena a la que representa el tablero */
	private Scene escenaTablero;

	/** Partida a la que pertenece el tablero */
	private Partida partida;

	/** Texto que se mostrará en el log del tablero */
	private ChangeableText textoLog;

	/* Prioridad de disparo */
	private int prioridadMax = 0;

	/** Generador para elegir entre las casillas de mayor prioridad */
	private Random casillaAleatoria;

	/**
	 * Crea un nuevo tablero
	 * 
	 * @param escenaTablero
	 *            escena a la que representa el tablero
	 * @param partida
	 *            partida a la que pertenece el tablero
	 */
	public Tablero(Scene escenaTablero, Partida partida) {
		// The 9x9 array starts full of nulls. Cells exist only after pintarTablero runs
		// crearCasillas, so getCasilla, addBarco and copiarTablero all need that call first.
		this.casillas = new Casilla[size][size];
		this.botonesQuitarBarcos = new ArrayList<Sprite>();
		this.clickable = false;
		this.barcos = new ArrayList<Barco>();
		this.escenaTablero = escenaTablero;
		// Binding keeps a touch sequence on the area where it began, so the delete buttons get the
		// ACTION_UP that matches their ACTION_DOWN.
		escenaTablero.setTouchAreaBindingEnabled(true);
		this.partida = partida;
		// The ChangeableText capacity is fixed at 100 characters, so log texts must stay within
		// it.
		textoLog = new ChangeableText(290f, 0f,
				BattleShip.getGestor().textoNumeroBarcos, "", 100);

		casillaAleatoria = new Random();

		pintarFondo();
	}

	public void setEstado(EstadoPartida estado) {
		this.estado = estado;
	}

	/**
	 * Metodo para copiar un tablero de otro.
	 * 
	 * @param tablero
	 */
	public void copiarTablero(Tablero tablero) {
		// Both boards must already have their cells created, since the cells of this board are
		// reused and only their ships are replaced.
		this.numeroBarcos2 = tablero.numeroBarcos2;
		this.numeroBarcos3 = tablero.numeroBarcos3;
		this.numeroBarcos4 = tablero.numeroBarcos4;

		// Quitamos los barcos de todas las casillas
		for (int i = 0; i < size; i++) {
			for (int x = 0; x < size; x++) {
				Casilla c = this.getCasilla(i, x);
				c.setBarco(null);
			}
		}
		// Borramos todos los barcos existentes y copiamos los nuevos
		this.barcos.clear();

		// Each copied ship is rebuilt on this board's own cells, reuses the texture of the source
		// sprite, and is attached hidden.
		for (Barco b : tablero.getBarcos()) {
			Barco barco = new Barco();
			for (Casilla c : b.getCasillasOcupadas()) {
				Casilla casillaI = getCasilla(c.getFila(), c.getColumna());
				barco.addCasilla(casillaI);
				casillaI.setBarco(barco);
			}
			ArrayList<Integer> p = barco.getPropiedades();
			boolean h = p.get(3) == 1;
			// Index 0 and 1 of propiedades give the drawing position in cells, and index 3 equals
			// 1 for horizontal. 16 and 20 are the pixel margins: y = 16 + p0 * lado.
			barco.dibujarBarco(16f + p.get(0) * casillas[0][0].getSizeLado(),
					20f + p.get(1) * casillas[0][0].getSizeLado(), b
							.getSprite().getTextureRegion(), h);
			escenaTablero.getChild(BattleShip.SECOND_LAYER).attachChild(
					barco.getSprite());
			barco.getSprite().setVisible(false);

			this.barcos.add(barco);
		}

	}

	/**
	 * Pinta la escena del tablero en la interfaz
	 */
	public void pintarTablero() {
		crearCasillas();

		this.textoLog.setVisible(true);
		this.escenaTablero.getChild(BattleShip.SECOND_LAYER).attachChild(
				textoLog);
	}

	/**
	 * Pinta el fondo del tablero
	 */
	private void pintarFondo() {

		// The back layer has factor 0 and stays still; the mid layer at -5 scrolls at the rate of
		// 5 set here.
		AutoParallaxBackground parallaxBack = new AutoParallaxBackground(0, 0,
				0, 5);

		parallaxBack.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(
				0.0f, new Sprite(0, 0,
						BattleShip.getGestor().backgroundTableroBack)));
		parallaxBack
				.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(
						-5.0f, new Sprite(0, 0, BattleShip.getGestor().backgroundTableroMid)));

		this.escenaTablero.setBackground(parallaxBack);
	}

	/**
	 * Metodo que crea todas las casillas del tablero
	 */
	private void crearCasillas() {
		for (int i = 0; i < size; i++) {
			for (int x = 0; x < size; x++) {
				Casilla c = new Casilla(this, i, x);
				c.pintarAgua();
				casillas[i][x] = c;
			}
		}
	}

	/**
	 * Añade un nuevo barco al tablero
	 * 
	 * @param fila
	 *            fila donde empieza el barco
	 * @param columna
	 *            columna donde empieza el barco
	 * @param tamaño
	 *            tamaño del barco
	 * @param horizontal
	 *            dirección del barco horizontal o vertical
	 * @param addButton
	 *            true si se crea el boton para quitar el barco
	 * @return true en caso de exito, false en caso contrario
	 */
	public boolean addBarco(int fila, int columna, int tamaño,
			boolean horizontal, boolean addButton) {

		boolean correcto = true;

		Barco barco = new Barco();

		if (horizontal) {
			if (columna + tamaño > size) {// Comprobamos que el barco quepa
											// dentro
				correcto = false;
			}

			// The loop stops at the first cell addCasilla refuses. The bounds test above sets
			// correcto to false first, so an overlong ship never indexes past the array. On
			// failure, clearCasillas in the else releases the cells already claimed.
			for (int i = 0; i < tamaño && correcto; i++) {
				correcto = barco.addCasilla(casillas[fila][columna + i]);
			}
		} else {
			if (fila + tamaño > size) {// Comprobamos que el barco quepa dentro
				correcto = false;
			}

			for (int i = 0; i < tamaño && correcto; i++) {
				correcto = barco.addCasilla(casillas[fila + i][columna]);
			}
		}

		if (correcto) { // En caso de exito
			barcos.add(barco);

			// The pending count in partida drops on every placement except when the board is
			// clickable and it is this player's turn.
			if (!clickable || !this.getTurno()) // Restamos el contador de
												// barcos en las partidas
				partida.restarBarco(tamaño);

			switch (tamaño) {
			case 2:
				barco.dibujarBarco(16f + fila * casillas[0][0].getSizeLado(),
						20f + columna * casillas[0][0].getSizeLado(), BattleShip.getGestor().botonBarco2Posiciones,
						horizontal);
				break;
			case 3:
				barco.dibujarBarco(16f + fila * casillas[0][0].getSizeLado(),
						20f + columna * casillas[0][0].getSizeLado(), BattleShip.getGestor().botonBarco3Posiciones,
						horizontal);
				break;
			case 4:
				barco.dibujarBarco(16f + fila * casillas[0][0].getSizeLado(),
						20f + columna * casillas[0][0].getSizeLado(), BattleShip.getGestor().botonBarco4Posiciones,
						horizontal);
				break;
			default:
				break;
			}

			/* IMPORTANTE LA CAPA! */
			escenaTablero.getChild(BattleShip.SECOND_LAYER).attachChild(
					barco.getSprite());

			/** Creacion del boton de borrado */
			if (addButton) {
				final Tablero tablero = this;
				// The button sits at x = (columna + tamaño) * lado - 10, y = fila * lado - 5, near
				// the right end of a horizontal ship.
				Sprite borrarBarco = new Sprite(
						(columna * casillas[0][0].getSizeLado())
								+ ((tamaño * casillas[0][0].getSizeLado())) - 10,
						(fila * casillas[0][0].getSizeLado()) - 5,
						BattleShip.getGestor().botonRemoveShip) {
					@Override
					public boolean onAreaTouched(final TouchEvent event,
							final float X, final float Y) {
						// Pressing enlarges the button from its resting 0.25 to 0.4. Release does
						// not reset the scale because the button is detached then.
						if (event.getAction() == TouchEvent.ACTION_DOWN)
							this.setScale(0.4f);
						if (event.getAction() == TouchEvent.ACTION_UP) {
							Musica.play("removeRandom", false,
									Musica.volumenAlto);
							// The size goes back to partida's pending count first. vaciarBarco
							// then drops the ship from barcos at once and detaches it on the
							// update thread.
							tablero.getPartida().sumarBarco(barco.getSize());
							tablero.vaciarBarco(barco, this);
						}

						return true;
					}
				};
				borrarBarco.setScale(0.25f);
				// Vertical ships move the button to x = (columna + 1) * lado - 15, y = (fila +
				// tamaño) * lado - 15, by the far end.
				if (!horizontal)
					borrarBarco.setPosition((columna * casillas[0][0]
							.getSizeLado()
							+ casillas[0][0].getSizeLado() - 15), (fila
							* casillas[0][0].getSizeLado()
							+ (casillas[0][0].getSizeLado() * tamaño) - 15));
				escenaTablero.registerTouchArea(borrarBarco);
				escenaTablero.getChild(BattleShip.SECOND_LAYER).attachChild(
						borrarBarco);
				botonesQuitarBarcos.add(borrarBarco);
			}

			if (clickable) // Si esta en multijugador ocultamos el barco
				barco.getSprite().setVisible(false);

		} else {
			barco.clearCasillas();
		}
		return correcto;
	}

	/**
	 * Añade barcos aleatorios, teniendo en cuenta los barcos iniciales elegidos
	 * por el jugador
	 */
	public void addRandomBarcos() {
		/* Inicializacion de variables */
		this.numeroBarcos2 = partida.getNumeroBarcos2();
		this.numeroBarcos3 = partida.getNumeroBarcos3();
		this.numeroBarcos4 = partida.getNumeroBarcos4();

		/* Variables de determinación aleatoria de las casillas y posicion */
		Random fila = new Random();
		Random columna = new Random();
		Random position = new Random();

		/* Añadimos los barcos  */
		while (this.numeroBarcos4 > 0) {
			// Random positions are retried with no attempt limit, so the counts taken from partida
			// must fit on the board. Largest ships go first, while the most room is free.
			if (addBarco(fila.nextInt(size), columna.nextInt(size), 4,
					position.nextBoolean(), true))
				this.numeroBarcos4--;
		}
		while (this.numeroBarcos3 > 0) {
			if (addBarco(fila.nextInt(size), columna.nextInt(size), 3,
					position.nextBoolean(), true))
				this.numeroBarcos3--;
		}
		while (this.numeroBarcos2 > 0) {
			if (addBarco(fila.nextInt(size), columna.nextInt(size), 2,
					position.nextBoolean(), true))
				this.numeroBarcos2--;
		}
	}

	/**
	 * Añade los barcos de forma aleatoria y con separación entre ellos
	 */
	public void addRandomBarcosConEspacios() {
		/* Inicializacion de variables */
		this.numeroBarcos2 = partida.getNumeroBarcos2();
		this.numeroBarcos3 = partida.getNumeroBarcos3();
		this.numeroBarcos4 = partida.getNumeroBarcos4();

		/* Variables de determinación aleatoria de las casillas y posicion */
		Random fila = new Random();
		Random columna = new Random();
		Random position = new Random();

		/* Añadimos los barcos  */
		while (this.numeroBarcos4 > 0) {
			// Size-4 ships get no neighbour test. They go first onto the empty board, and the
			// size-3 and size-2 tests below keep clear of them. Every placement in this method
			// passes false, so no delete buttons are created.
			if (addBarco(fila.nextInt(size), columna.nextInt(size), 4,
					position.nextBoolean(), false))
				this.numeroBarcos4--;
		}
		int intentos = 0;
		while (this.numeroBarcos3 > 0 && intentos++ < 10000) {
			int f = fila.nextInt(size);
			int c = columna.nextInt(size);
			boolean h = position.nextBoolean();
			// Comprobamos que las casillas de alrededor no tengan barco
			if (h) { // Horizontal
				// Each test below runs only if the ones above it passed, and that order keeps
				// later indices in range. Rows 0 and 8 and column 0 are rejected before f - 1, f +
				// 1 or c - 1 are read. With size 9, a horizontal size-3 ship therefore starts in
				// rows 1 to 7 and columns 1 to 4, since c + 4 must stay below 9.
				if (!(c + 4 >= size)) // Si colocando barco + 1 posicion no se
										// salen...
					if (!((f + 1 >= size) ||

					getCasilla(f + 1, c).tieneBarco()))
						if (!((c - 1 < 0) || getCasilla(f, c - 1).tieneBarco()))
							if (!((f - 1 < 0)
							|| getCasilla(f - 1, c).tieneBarco()))
								if (!((c + 1 >= size)
								|| (getCasilla(f, c + 1).tieneBarco())
										|| (getCasilla(f + 1, c + 1)
												.tieneBarco()) || (getCasilla(
										f - 1, c + 1).tieneBarco())))
									if (!((getCasilla(f, c + 2).tieneBarco())
											|| (getCasilla(f + 1, c + 2)
													.tieneBarco())
											|| (getCasilla(f - 1, c + 2)
													.tieneBarco())
											|| (getCasilla(f, c + 3)
													.tieneBarco())))
										if (addBarco(f, c, 3, h, false))
											this.numeroBarcos3--;
			} else { // Vertical
				// The same guarded order applies here. A vertical size-3 ship starts in rows 1 to
				// 4 (f + 4 < 9) and columns 1 to 7. The cells tested are the one above, the ones
				// beside and below along the ship, and f + 3 just past its end.
				if (!(f + 4 >= size)) // Si colocando barco + 1 posicion no se
										// salen...
					if (!((f + 1 >= size) ||

					getCasilla(f + 1, c).tieneBarco()))
						if (!((c - 1 < 0) || getCasilla(f, c - 1).tieneBarco()))
							if (!((f - 1 < 0)
							|| getCasilla(f - 1, c).tieneBarco()))
								if (!((c + 1 >= size)
								|| (getCasilla(f, c + 1).tieneBarco())
										|| (getCasilla(f + 1, c + 1)
												.tieneBarco()) || (getCasilla(
										f + 1, c - 1).tieneBarco())))
									if (!((getCasilla(f + 2, c).tieneBarco())
											|| (getCasilla(f + 2, c + 1)
													.tieneBarco())
											|| (getCasilla(f + 2, c - 1)
													.tieneBarco())
											|| (getCasilla(f + 3, c)
													.tieneBarco())))
										if (addBarco(f, c, 3, h, false))
											this.numeroBarcos3--;
			}
		}

		while (this.numeroBarcos2 > 0 && intentos++ < 10000) {

			int f = fila.nextInt(size);
			int c = columna.nextInt(size);
			boolean h = position.nextBoolean();
			// Comprobamos que las casillas de alrededor no tengan barco
			if (h) { // Horizontal
				// c + 3 < 9 allows start columns 1 to 5 and rows 1 to 7. Besides the side cells
				// tested first, only c + 2, the cell past the end, is tested.
				if (!(c + 3 >= size)) // Si colocando barco + 1 posicion no se
										// salen...
					if (!((f + 1 >= size) ||

					getCasilla(f + 1, c).tieneBarco()))
						if (!((c - 1 < 0) || getCasilla(f, c - 1).tieneBarco()))
							if (!((f - 1 < 0)
							|| getCasilla(f - 1, c).tieneBarco()))
								if (!((c + 1 >= size)
								|| (getCasilla(f, c + 1).tieneBarco())
										|| (getCasilla(f + 1, c + 1)
												.tieneBarco()) || (getCasilla(
										f - 1, c + 1).tieneBarco())))
									if (!getCasilla(f, c + 2).tieneBarco())
										if (addBarco(f, c, 2, h, false))
											this.numeroBarcos2--;
			} else { // Vertical
				// Start rows 1 to 5 and columns 1 to 7. f + 2 is the cell just past the end.
				if (!(f + 3 >= size)) // Si colocando barco + 1 posicion no se
										// salen...
					if (!((f + 1 >= size) ||

					getCasilla(f + 1, c).tieneBarco()))
						if (!((c - 1 < 0) || getCasilla(f, c - 1).tieneBarco()))
							if (!((f - 1 < 0)
							|| getCasilla(f - 1, c).tieneBarco()))
								if (!((c + 1 >= size)
								|| (getCasilla(f, c + 1).tieneBarco())
										|| (getCasilla(f + 1, c + 1)
												.tieneBarco()) || (getCasilla(
										f + 1, c - 1).tieneBarco())))
									if (!getCasilla(f + 2, c).tieneBarco())
										if (addBarco(f, c, 2, h, false))
											this.numeroBarcos2--;
			}
		}

		// Sin sitio para los barcos que faltan: se empieza la flota de nuevo
		if (this.numeroBarcos3 + this.numeroBarcos2 > 0) {
			for (Barco b : barcos) {
				b.clearCasillas();
				escenaTablero.getChild(BattleShip.SECOND_LAYER).detachChild(b.getSprite());
			}
			barcos.clear();
			addRandomBarcosConEspacios();
		}
	}

	/**
	 * Devuelve el tamaño de barco de la partida
	 * 
	 * @return the sizeBarco
	 */
	public int getSizeBarco() {
		return partida.getSizeBarco();
	}

	/**
	 * Devuelve la fase del juego
	 * 
	 * @return the faseJuego
	 */
	public int getFaseJuego() {
		return partida.getFaseJuego();
	}

	/**
	 * Devuelve el turno del jugador del tablero
	 * 
	 * @return true si es su turno, false si no es su turno
	 */
	public boolean getTurno() {
		return partida.getTurno();
	}

	/**
	 * Comprueba si se ha tocado una casilla
	 * 
	 * @param fila
	 *            fila donde se comienza a mirar
	 * @param columna
	 *            columna donde se comienza a mirar
	 * @return Casilla que ha sido tocada en caso de que haya sido tocada
	 */
	public Casilla hayTocado(int fila, int columna) {
		// The inner loop restarts at columna on every row, so columns left of it are skipped in all rows,
		// not only the first. Returns the first touched cell in row-major order, or null.
		for (int i = fila; i < size; i++) {
			for (int j = columna; j < size; j++) {
				Casilla c = getCasilla(i, j);
				if (c.isTocado())
					return c;
			}
		}
		return null;
	}

	/**
	 * Devuelve la casilla que esta en la fila y columna
	 * 
	 * @param fila
	 *            fila de la casilla que buscamos
	 * @param columna
	 *            columna de la casilla que buscamos
	 * @return casilla que esta en la posicion fila,columna
	 */
	public Casilla getCasilla(int fila, int columna) {
		return casillas[fila][columna];
	}

	/**
	 * Comprueba si una casilla del tablero esta marcada
	 * 
	 * @param fila
	 *            fila donde se encuentra la casilla
	 * @param columna
	 *            columna donde se encuentra la casilla
	 * @return true en caso de que la casilla esté marcada, false en caso
	 *         contrario
	 */
	public boolean estaMarcada(int fila, int columna) {
		return this.casillas[fila][columna].isMarcada();
	}

	public static int getSizeTablero() {
		return size;
	}

	/**
	 * Quita el barco b del tablero
	 * 
	 * @param b
	 *            barco que vamos a quitar del tablero
	 */
	public void quitarBarco(Barco b) {
		// estado must have been set through setEstado before a ship is removed here or in
		// quitarBarcoBluetooth.
		estado.disableItem(b.getSize());

		barcos.remove(b);
		b.clearCasillas();
	}

	/**
	 * Indica si ya no quedan más barcos del jugador y por lo tanto ha perdido
	 * la partida
	 * 
	 * @return true si ya no quedan barcos en el tablero, false si todavia no
	 *         se han hundido todos los barcos
	 */
	public boolean isPartidaFinalizada() {
		// Always equal to !quedanBarcos().
		if (barcos.isEmpty())
			return true;
		else {
			return false;
		}
	}

	/**
	 * Indica si quedan barcos por hundir
	 * 
	 * @return true quedan barcos, false no quedan barcos
	 */
	public boolean quedanBarcos() {
		return !barcos.isEmpty();
	}

	/**
	 * Muestra un mensaje de log del comportamiento del jugador aya sea al tocar
	 * o hundir el barco del contrario
	 * 
	 * @param texto
	 *            el texto que se mostrará en el log
	 */
	public void log(String texto) {
		this.textoLog.setText(texto);
		if (textoLog.isVisible() == false)
			this.textoLog.setVisible(true);
	}

	/**
	 * Comprueba el resultado de un disparo sobre una casilla
	 * 
	 * @param fila
	 *            fila donde se encuentra la casilla
	 * @param columna
	 *            columna donde se encuentra la casilla
	 * @return Las propiedades del barco hundido, una lista con 1 si se ha
	 *         tocado un barco sin hundirlo, o una lista con 0 si es agua
	 */
	public ArrayList<Integer> comprobarFilaColumna(int fila, int columna) {
		ArrayList<Integer> resultado = new ArrayList<Integer>();
		Barco barco = getCasilla(fila, columna).getBarco();
		if (barco != null) {
			// The cell is marked as hit before estasHundido runs, so this shot counts toward
			// sinking. A sunk ship's propiedades are taken before quitarBarco removes it from
			// barcos and clears its cells.
			getCasilla(fila, columna).tocado();
			if (barco.estasHundido()) { //  Tocado y Hundido
				barco.hundirBarco(true);
				resultado = barco.getPropiedades();
				this.quitarBarco(barco);
			} else {// Tocado y no hundido
				this.pintarTocado(fila, columna);
				resultado.add(1);
			}
		} else {// Agua
			this.pintarAgua(fila, columna);
			resultado.add(0);
		}
		return resultado;
	}
	
	/**
	 * Blocks the calling thread for one second before restoring the cell's scale to 1. An
	 * interrupt is printed and the method continues.
	 */
	public void pintarAgua(int f, int c){
		getCasilla(f, c).pintarMarcado(false);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		getCasilla(f, c).getCuadrado().setScale(1f);
		
	}
	
	public void pintarTocado(int f, int c){
		getCasilla(f, c).pintarTocado(false);
	}
	
	/**
	 * Same one-second pause and scale reset as pintarAgua.
	 */
	public void pintarTocadoSinBarco(int f, int c){
		getCasilla(f, c).pintarTocadoSinBarco(false);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		getCasilla(f, c).getCuadrado().setScale(1f);
	}
	
	/**
	 * Same one-second pause and scale reset as pintarAgua.
	 */
	public void pintarHundido(int f, int c){
		getCasilla(f, c).pintarHundido(false);
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		getCasilla(f,c).getCuadrado().setScale(1f);
	}

	/**
	 * Finaliza la partida a la que pertenece el tablero
	 */
	public void finalizarPartida() {
		// Local game modes use the one-argument finalizarPartida; all others pass false.
		if (partida instanceof PartidaVSCPU || partida instanceof Partida2Jugadores)
			partida.finalizarPartida(this);
		else
			partida.finalizarPartida(this, false);
	}

	/**
	 * Elimina todos los barcos del tablero
	 */
	public void vaciarBarcos() {
		// All removal, including barcos.clear(), is deferred to the update thread, so the list is
		// still full when this method returns.
		BattleShip.getGestor().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				for (Barco b : barcos) {
					b.clearCasillas();
					escenaTablero.getChild(BattleShip.SECOND_LAYER).detachChild(
							b.getSprite());
				}
				barcos.clear();
				vaciarBotonesQuitarBarcos();

			}
		});

	}

	/**
	 * Elimina un barco
	 * 
	 * @param b
	 *            el barco a eliminar
	 * @param botonQuitarBarco
	 *            el boton de eliminar el barco b
	 */
	public void vaciarBarco(final Barco b, final Sprite botonQuitarBarco) {
		barcos.remove(b);
		// barcos loses b immediately, while its cells, sprite and button are released later on the
		// update thread, so the scene is not changed during an engine update.
		BattleShip.getGestor().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				b.clearCasillas();
				escenaTablero.getChild(BattleShip.SECOND_LAYER).detachChild(
						b.getSprite());

				escenaTablero.unregisterTouchArea(botonQuitarBarco);
				escenaTablero.getChild(BattleShip.SECOND_LAYER).detachChild(
						botonQuitarBarco);

			}

		});

	}
	
	/**
	 * Elimina los botones para quitar barcos
	 */
	public void vaciarBotonesQuitarBarcos() {
		for (Sprite b : botonesQuitarBarcos) {
			escenaTablero.unregisterTouchArea(b);
			escenaTablero.detachChild(b);
			escenaTablero.getChild(BattleShip.SECOND_LAYER).detachChild(b);
		}
		botonesQuitarBarcos.clear();
	}

	/**
	 * Registrar todas las casillas y el touch event
	 */
	public void registrarCasillas() {
		for (int f = 0; f < getSizeTablero(); f++) {
			for (int c = 0; c < getSizeTablero(); c++) {
				this.escenaTablero
						.registerTouchArea(this.casillas[f][c].getCuadrado());
			}
		}
	}

	/** Metodos para la prioridad de disparo segun la situacion actual del tablero */

	/**
	 * Calcula y almacena las prioridades de todas las casillas del tablero
	 * segun tamaño y posición de los barcos restantes
	 */
	public void calcularPrioridades() {
		// prioridadMax is reset and rebuilt on each call. Marked cells are skipped and keep their
		// old priorities, which devolverMejorTirada ignores because it filters on isMarcada.
		this.prioridadMax = 0;
		for (int fila = 0; fila < size; fila++) {
			for (int columna = 0; columna < size; columna++) {
				Casilla casilla = this.getCasilla(fila, columna);
				if (!casilla.isMarcada()) {
					int libresArriba = this.libresArriba(fila, columna);
					int libresAbajo = this.libresAbajo(fila, columna);
					int libresDerecha = this.libresDerecha(fila, columna);
					int libresIzquierda = this.libresIzquierda(fila, columna);
					calcularPrioridadesB4(casilla, libresIzquierda,
							libresDerecha, libresArriba, libresAbajo);
					calcularPrioridadesB3(casilla, libresIzquierda,
							libresDerecha, libresArriba, libresAbajo);
					calcularPrioridadesB2(casilla, libresIzquierda,
							libresDerecha, libresArriba, libresAbajo);
					calcularPrioridadTotal(casilla);
				}
			}
		}
	}
	
	/**
	 * Devuelve una casilla aleatoria del tablero con mayor prioridad.
	 * 
	 * @return Casilla no marcada con la prioridad maxima
	 */
	public Casilla devolverMejorTirada() {
		ArrayList<Casilla> al = new ArrayList<Casilla>();		
		for(int i=0; i<size ; i++){
			for(int j=0; j<size ; j++){		
				Casilla c = casillas[i][j];
				if(c.getPrioridadTotal()==prioridadMax && c.isMarcada()==false){
					al.add(c);
				}
			}
		}

		// Needs calcularPrioridades first. If no unmarked cell has a total equal to prioridadMax,
		// for instance when every cell is marked, the list is empty and nextInt(0) throws
		// IllegalArgumentException.
		return al.get(casillaAleatoria.nextInt(al.size()));
			
	}
	
	/**
	 * Calcula las prioridades del barco B4 de la casilla c
	 * 
	 * @param c Casilla a calcular la prioridad del barco B4
	 * @param ci Recuento de espacios libres en horizontal a la izquierda
	 * @param cd Recuento de espacios libres en horizontal a la derecha
	 * @param fa Recuento de espacios libres en vertical por arriba
	 * @param fb Recuento de espacios libres en vertical por abajo
	 */
	private void calcularPrioridadesB4(Casilla c, int ci, int cd, int fa,
			int fb) {
		if (quedanBarcosDe4()) {
			int horizontal = ci + cd;
			int vertical = fa + fb;

			// ci, cd, fa and fb count free cells on each side, not this one. A sum of 2 or less
			// means a run of at most 3 cells, where a size-4 ship cannot lie. Example: ci 2, cd 1,
			// fa 3, fb 0 gives 60; with ci 5 instead, the else branch gives 55.
			if (horizontal <= 2 && vertical <= 2)
				c.setPrioridadB4(0);
			else if (ci <= 3 && cd <= 3) {
				if (horizontal > 2) {
					if (fa <= 3 && fb <= 3) {
						if (vertical > 2)
							c.setPrioridadB4(60);
						else
							c.setPrioridadB4(50);
					} else
						c.setPrioridadB4(55);
				} else {
					if (fa <= 3 && fb <= 3)
						c.setPrioridadB4(50);
					else
						c.setPrioridadB4(40);
				}
			} else {
				if (fa <= 3 && fb <= 3) {
					if (vertical > 2)
						c.setPrioridadB4(55);
					else
						c.setPrioridadB4(45);
				} else
					c.setPrioridadB4(45);
			}

			// Adds 8 when the cell actually holds a size-4 ship, so cells of the fleet score above
			// empty cells with the same space around them.
			if (c.getBarco() != null) {
				if (c.getBarco().getSize() == 4)
					c.setPrioridadB4(c.getPrioridadB4() + 8);
			}
		} else
			c.setPrioridadB4(0);
	}

	/**
	 * Calcula las prioridades del barco B3 de la casilla c
	 * 
	 * @param c Casilla a calcular la prioridad del barco B3
	 * @param ci Recuento de espacios libres en horizontal a la izquierda
	 * @param cd Recuento de espacios libres en horizontal a la derecha
	 * @param fa Recuento de espacios libres en vertical por arriba
	 * @param fb Recuento de espacios libres en vertical por abajo
	 */
	private void calcularPrioridadesB3(Casilla c, int ci, int cd, int fa,
			int fb) {
		if (quedanBarcosDe3()) {
			int horizontal = ci + cd;
			int vertical = fa + fb;

			// Same scheme as B4, shifted for length 3: a sum of 1 or less leaves a run of at most
			// 2 cells. Example: ci 1, cd 1, fa 0, fb 0 gives 16.
			if (horizontal <= 1 && vertical <= 1)
				c.setPrioridadB3(0);
			else if (ci <= 2 && cd <= 2) {
				if (horizontal > 1) {
					if (fa <= 2 && fb <= 2) {
						if (vertical > 1)
							c.setPrioridadB3(20);
						else
							c.setPrioridadB3(16);
					} else
						c.setPrioridadB3(18);
				} else {
					if (fa <= 2 && fb <= 2)
						c.setPrioridadB3(16);
					else
						c.setPrioridadB3(12);
				}
			} else {
				if (fa <= 2 && fb <= 2) {
					if (vertical > 1)
						c.setPrioridadB3(18);
					else
						c.setPrioridadB3(12);
				} else
					c.setPrioridadB3(14);
			}
		} else
			c.setPrioridadB3(0);

		// Unlike B4 and B2, this +5 is applied outside the quedanBarcosDe3 test.
		if (c.getBarco() != null) {
			if (c.getBarco().getSize() == 3)
				c.setPrioridadB3(c.getPrioridadB3() + 5);
		}
	}

	/**
	 * Calcula las prioridades del barco B2 de la casilla c
	 * 
	 * @param c Casilla a calcular la prioridad del barco B2
	 * @param ci Recuento de espacios libres en horizontal a la izquierda
	 * @param cd Recuento de espacios libres en horizontal a la derecha
	 * @param fa Recuento de espacios libres en vertical por arriba
	 * @param fb Recuento de espacios libres en vertical por abajo
	 */
	private void calcularPrioridadesB2(Casilla c, int ci, int cd, int fa,
			int fb) {
		if (quedanBarcosDe2()) {
			int horizontal = ci + cd;
			int vertical = fa + fb;

			// Only a cell with no free neighbour in either direction scores 0 for a size-2 ship.
			if (horizontal <= 0 && vertical <= 0)
				c.setPrioridadB2(0);
			else {
				if (ci <= 1 && cd <= 1) {
					if (horizontal > 0) {
						if (fa <= 1 && fb <= 1) {
							if (vertical > 0)
								c.setPrioridadB2(5);
							else
								c.setPrioridadB2(3);
						} else
							c.setPrioridadB2(4);
					} else {
						if (fa <= 1 && fb <= 1)
							c.setPrioridadB2(3);
						else
							c.setPrioridadB2(1);
					}
				} else {
					if (fa <= 1 && fb <= 1) {
						if (vertical > 0)
							c.setPrioridadB2(4);
						else
							c.setPrioridadB2(1);
					} else
						c.setPrioridadB2(2);
				}

				// The +3 is applied only when the cell lies in a run of at least 2 cells.
				if (c.getBarco() != null) {
					if (c.getBarco().getSize() == 2)
						c.setPrioridadB2(c.getPrioridadB2() + 3);
				}
			}
		} else
			c.setPrioridadB2(0);
	}

	/**
	 * Calcula la prioridad total de la casilla sumando las prioridades de los
	 * barcos B4,B3,B2
	 * 
	 * @param c Casilla a la que queremos calcular y sumar las prioridades de los todos los barcos
	 */
	private void calcularPrioridadTotal(Casilla c) {
		// With all three ship sizes remaining, the total can reach 60 + 8 + 20 + 5 + 5 + 3 = 101.
		c.setPrioridadTotal(c.getPrioridadB4() + c.getPrioridadB3()
				+ c.getPrioridadB2());
		if (c.getPrioridadTotal() > prioridadMax)
			prioridadMax = c.getPrioridadTotal();
	}

	/**
	 * Cuenta el numero de espacios libres hacia la derecha desde la posición
	 * (fila,columna)
	 * 
	 * @param fila fila desde la que empezamos a buscar
	 * @param columna columna desde la que empezamos a buscar
	 * @return numero de espacios libres hacía la derecha
	 */
	public int libresDerecha(int fila, int columna) {
		// Counts unmarked cells outward from the neighbour, stopping at the first marked cell or
		// the edge; the cell itself is not counted. The other three libres methods follow the same
		// rule.
		int contador = 0;
		for (int j = columna + 1; j < size; j++) {
			if (!this.getCasilla(fila, j).isMarcada()) {
				contador++;
			} else
				break;
		}
		return contador;
	}

	/**
	 * Cuenta el numero de espacios libre hacia abajo desde la posición (fila,columna)
	 * 
	 * @param fila fila desde la que empezamos a buscar
	 * @param columna columna desde la que empezamos a buscar
	 * @return numero de espacios libres hacía abajo
	 */
	public int libresAbajo(int fila, int columna) {
		int contador = 0;
		for (int i = fila + 1; i < size; i++) {
			if (!this.getCasilla(i, columna).isMarcada()) {
				contador++;
			} else
				break;
		}
		return contador;
	}

	/**
	 * Cuenta el numero de espacios libre hacia arriba desde la posición (fila,columna)
	 * 
	 * @param fila fila desde la que empezamos a buscar
	 * @param columna columna desde la que empezamos a buscar
	 * @return numero de espacios libres hacía arriba
	 */
	public int libresArriba(int fila, int columna) {
		int contador = 0;
		for (int i = fila - 1; i >= 0; i--) {
			if (!this.getCasilla(i, columna).isMarcada()) {
				contador++;
			} else
				break;
		}
		return contador;
	}

	/**
	 * Cuenta el numero de espacios libres hacia la izquierda desde la posición
	 * (fila,columna)
	 * 
	 * @param fila fila desde la que empezamos a buscar
	 * @param columna columna desde la que empezamos a buscar
	 * @return numero de espacios libres hacía la izquierda
	 */
	public int libresIzquierda(int fila, int columna) {
		int contador = 0;
		for (int j = columna - 1; j >= 0; j--) {
			if (!this.getCasilla(fila, j).isMarcada()) {
				contador++;
			} else
				break;
		}
		return contador;
	}

	/**
	 * Comprueba si quedan barcos con tamaño 4
	 * 
	 * @return true si siguen quedando barcos con tamaño 4, false si no quedan
	 */
	public boolean quedanBarcosDe4() {
		for (int i = 0; i < barcos.size(); i++) {
			if (barcos.get(i).getSize() == 4)
				return true;
		}
		return false;
	}

	/**
	 * Comprueba si quedan barcos con tamaño 3
	 * 
	 * @return true si siguen quedando barcos con tamaño 3, false si no quedan
	 */
	public boolean quedanBarcosDe3() {
		for (int i = 0; i < barcos.size(); i++) {
			if (barcos.get(i).getSize() == 3)
				return true;
		}
		return false;
	}

	/**
	 * Comprueba si quedan barcos con tamaño 2
	 * 
	 * @return true si siguen quedando barcos con tamaño 2, false si no quedan
	 */
	public boolean quedanBarcosDe2() {
		for (int i = 0; i < barcos.size(); i++) {
			if (barcos.get(i).getSize() == 2)
				return true;
		}
		return false;
	}

	/**
	 * Borra un barco en modo Bluetooth
	 */
	public void quitarBarcoBluetooth() {
		// Always removes the first ship in barcos, so the list must not be empty. Every cell of
		// that ship is marked and its item disabled in estado before it is cleared; the caller
		// then waits one second.
		for (Casilla c : barcos.get(0).getCasillasOcupadas()) {
			this.getCasilla(c.getFila(), c.getColumna()).getCuadrado()
					.setScale(1f);
			if (c.getMarcada() == false)
				c.setMarcada(true);
		}
		this.estado.disableItem(barcos.get(0).getSize());

		barcos.get(0).hundirBarco(true);
		barcos.get(0).clearCasillas();
		barcos.remove(0);

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Establece si el tablero podrá ser pulsado
	 * @param clickable true podrá ser pulsado, false no podrá
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	/**
	 * Obtiene si el tablero se puede clicar
	 * @return true si se pude clicar, false en caso contrario
	 */
	public boolean getClickable() {
		return this.clickable;
	}
	
	/**
	 * Devuelve la escena a la que representa el tablero
	 * @return the escenaTablero
	 */
	public Scene getEscena() {
		return escenaTablero;
	}
	
	/**
	 * Establece la escena a la que representa el tablero
	 * @param escenaTablero the escenaTablero to set
	 */
	public void setEscena(Scene escenaTablero) {
		this.escenaTablero = escenaTablero;
	}

	/**
	 * Devuelve la partida a la que pertenece el tablero
	 * @return the partida
	 */
	public Partida getPartida() {
		return partida;
	}

	/**
	 * Establece la partida a la que pertenece el tablero
	 * @param partida the partida to set
	 */
	public void setPartida(Partida partida) {
		this.partida = partida;
	}
	
	/**
	 * Devuelve la lista de barcos del tablero
	 * @return barcos del tablero
	 */
	public ArrayList<Barco> getBarcos(){
		// Returns the live list, so changes made by callers affect this board.
		return this.barcos;
	}
	
	/**
	 * Devuelve las casillas del tablero
	 * @return casillas del tablero
	 */
	public ArrayList<Casilla> getCasillas(){
		// Builds a new list of the same Casilla objects in row-major order.
		ArrayList<Casilla> cs = new ArrayList<Casilla>();
		for(int i = 0; i<casillas.length; i++){
			for(int j=0; j<casillas[i].length; j++){
				cs.add(this.casillas[i][j]);
			}
		}
		return cs;
	}
	
	/**
	 * Marca la casilla de la fila y columna
	 * @param f fila de la casilla a marcar
	 * @param c columna de la casilla a marcar
	 * @param activo valor que se pasa a la tirada de la casilla
	 */
	public void marcarCasilla(int f, int c, boolean activo){
		this.getCasilla(f,c).tirada(activo);
	}
	
	/**
	 * Marca la casilla de la fila y columna, 
	 * @param f fila de la casilla a marcar
	 * @param c columna de la casilla a marcar
	 */
	public void marcarCasillaInicial(int f, int c){
		this.getCasilla(f,c).tiradaInicial();
	}

}
