package oob.barcos.local;

import java.util.ArrayList;
import java.util.Random;

import oob.barcos.core.Casilla;
import oob.barcos.core.Tablero;

public class IA {
	
	private Casilla casillaAux;
	private ArrayList <Integer> resultados;

	private Tablero tablero;
	private Random numeroAleatorio;

	/**
	 * Row and column of the previous random shot; new random shots keep at least 3 rows or columns
	 * away from it while such a cell is left. Starts at 0,0.
	 */
	private int filaAux;
	private int columnaAux;
	
	//Secuencia de casillas a tirar (en damero)
	private ArrayList <Casilla> secuenciaTiradas;

	/**
	 * The sequence starts empty, so rellenarSecuencia must run before the first move. The
	 * first-shot checks compare its size with 41, and an empty list makes nextInt throw.
	 */
	public IA(Tablero tablero) {
		this.tablero = tablero;

		numeroAleatorio = new Random();

		//Movimiento auxiliar anterior
		filaAux = 0;
		columnaAux = 0;

		secuenciaTiradas = new ArrayList <Casilla> ();
	}

	//Añade a la secuencia una casilla de cada dos, alternando el inicio en cada fila
	public void rellenarSecuencia() {
		// Keeps cells where i+j is even, so a ship lying along a row or column over two or more
		// cells always covers one of them. Calling this twice appends duplicates, and the size
		// checks against 41 stop matching.
		int inicio = 0;
		for (int i = 0; i < Tablero.getSizeTablero(); i++) {
			if (i % 2 == 0)
				inicio = 0;
			else
				inicio = 1;
			for (int j = inicio; j < Tablero.getSizeTablero(); j = j + 2) {
				secuenciaTiradas.add(tablero.getCasilla(i, j));
			}
		}
	}

	//Movimiento para el modo FÁCIL
	public Casilla getMovimientoFacil(int ultimaFila, int ultimaColumna) {
		// hayTocado yields a hit cell of an unsunk ship, or null. Neighbours are tried up, left,
		// down, right. When all are marked, the search moves along the ship to the right or
		// downward and starts again.
		casillaAux = tablero.hayTocado(ultimaFila, ultimaColumna);

		//Si existe un barco tocado y no hundido en el tablero
		if (casillaAux != null) {
			filaAux = casillaAux.getFila();
			columnaAux = casillaAux.getColumna();

			//Se miran las casillas de alrededor que no estén marcadas
			if (filaAux - 1 >= 0 && !tablero.getCasilla(filaAux-1, columnaAux).isMarcada())
				return tablero.getCasilla(filaAux-1, columnaAux);

			if (columnaAux - 1 >= 0 && !tablero.getCasilla(filaAux, columnaAux-1).isMarcada())
				return tablero.getCasilla(filaAux, columnaAux-1);

			if (filaAux + 1 < Tablero.getSizeTablero() && !tablero.getCasilla(filaAux+1, columnaAux).isMarcada())
				return tablero.getCasilla(filaAux+1, columnaAux);

			if (columnaAux + 1 < Tablero.getSizeTablero() && !tablero.getCasilla(filaAux, columnaAux+1).isMarcada())
				return tablero.getCasilla(filaAux, columnaAux+1);

			//Si a la derecha está tocado, se comprueba de nuevo desde ahí:
			if (columnaAux + 1 < Tablero.getSizeTablero() && tablero.getCasilla(filaAux, columnaAux+1).isTocado())
				return getMovimientoFacil(filaAux,columnaAux+1);

			//Si abajo está tocado, se comprueba de nuevo desde ahí:
			if (filaAux + 1 < Tablero.getSizeTablero() && tablero.getCasilla(filaAux+1, columnaAux).isTocado())
				return getMovimientoFacil(filaAux+1,columnaAux);
		}

		else {
			//Primera tirada: casilla al azar de la secuencia
			if (secuenciaTiradas.size()==41) {
				// A size of 41 is read as "no sequence cell used yet". That count matches a 9x9
				// board, whose checkerboard has 5·5 + 4·4 = 41 cells. It also holds only if
				// rellenarSecuencia ran exactly once.
				casillaAux = secuenciaTiradas.get(numeroAleatorio.nextInt(secuenciaTiradas.size()));
				filaAux = casillaAux.getFila();
				columnaAux = casillaAux.getColumna();
				secuenciaTiradas.remove(casillaAux);

				return casillaAux;
			}

			//Se busca al azar una casilla sin marcar a 3 o más casillas de la anterior
			int sizeInicial = secuenciaTiradas.size();
			boolean lejos = false;
			for (Casilla c : secuenciaTiradas)
				lejos = lejos || (!c.isMarcada() && (Math.abs(c.getFila() - filaAux) >= 3 || Math.abs(c.getColumna() - columnaAux) >= 3));
			// The loop ends only when a cell is removed, so the change in list size is the exit
			// signal. A pick that is marked, or within 2 rows and 2 columns of the previous shot,
			// is drawn again; when no unmarked cell lies that far away, any unmarked one is taken.
			do {
				casillaAux = secuenciaTiradas.get(numeroAleatorio.nextInt(secuenciaTiradas.size()));
				// Neighbour shots in easy mode stay in the sequence, so a random pick may already
				// be marked and must be checked.
				if (!casillaAux.isMarcada() && (!lejos || Math.abs(casillaAux.getFila() - filaAux) >= 3 || Math.abs(casillaAux.getColumna() - columnaAux) >= 3)) {
					secuenciaTiradas.remove(casillaAux);
					filaAux = casillaAux.getFila();
					columnaAux = casillaAux.getColumna();
				}
			} while (sizeInicial == secuenciaTiradas.size());
		}
		
		return casillaAux;
	}

	//Movimiento general
	public Casilla getMovimiento(int ultimaFila, int ultimaColumna,
			int opcion) {
		casillaAux = tablero.hayTocado(ultimaFila, ultimaColumna);

		//Si existe un barco tocado y no hundido en el tablero
		if (casillaAux != null) {
			filaAux = casillaAux.getFila();
			columnaAux = casillaAux.getColumna();

			//Se mira si existen barcos tocados alrededor
			if (columnaAux + 1 < Tablero.getSizeTablero() && tablero.getCasilla(filaAux, columnaAux+1).isTocado()) {
				if (columnaAux - 1 >= 0) {
					if (tablero.getCasilla(filaAux, columnaAux-1).isMarcada())
						return getMovimiento(filaAux,columnaAux+1,opcion);

					//Se borra de la secuencia de tiradas
					if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux-1)))
						secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux-1));
					return tablero.getCasilla(filaAux, columnaAux-1);
				}
				return getMovimiento(filaAux,columnaAux+1,opcion);
			}

			if (columnaAux - 1 >= 0 && tablero.getCasilla(filaAux, columnaAux-1).isTocado()) {
				if (columnaAux + 1 < Tablero.getSizeTablero()) {
					if (!tablero.getCasilla(filaAux, columnaAux+1).isMarcada()) {

						if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux+1)))
							secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux+1));

						return tablero.getCasilla(filaAux, columnaAux+1);}
					if (filaAux - 1 >= 0) {
						if (!tablero.getCasilla(filaAux-1, columnaAux).isMarcada()) {

							if (secuenciaTiradas.contains(tablero.getCasilla(filaAux-1, columnaAux)))
								secuenciaTiradas.remove(tablero.getCasilla(filaAux-1, columnaAux));

							return tablero.getCasilla(filaAux-1, columnaAux);
							}
						if (filaAux + 1 < Tablero.getSizeTablero()) {
							if (!tablero.getCasilla(filaAux+1, columnaAux).isMarcada()){
								if (secuenciaTiradas.contains(tablero.getCasilla(filaAux+1, columnaAux)))
									secuenciaTiradas.remove(tablero.getCasilla(filaAux+1, columnaAux));
								return tablero.getCasilla(filaAux+1, columnaAux);}
							if (tablero.getCasilla(filaAux+1, columnaAux).isTocado()) {
								return getMovimiento(filaAux+1,columnaAux,opcion);}
						}
						}
					else {
						if (!tablero.getCasilla(filaAux+1, columnaAux).isMarcada()) {
							return tablero.getCasilla(filaAux+1, columnaAux);
							}
						if (tablero.getCasilla(filaAux+1, columnaAux).isTocado()) {
							return getMovimiento(filaAux+1,columnaAux,opcion);
							}
						}
					}
				else if (filaAux - 1 >= 0) {
					if (!tablero.getCasilla(filaAux-1, columnaAux).isMarcada()) {

						if (secuenciaTiradas.contains(tablero.getCasilla(filaAux-1, columnaAux)))
							secuenciaTiradas.remove(tablero.getCasilla(filaAux-1, columnaAux));

						return tablero.getCasilla(filaAux-1, columnaAux);
						}
					if (filaAux + 1 < Tablero.getSizeTablero()) {
						if (!tablero.getCasilla(filaAux+1, columnaAux).isMarcada()){
							if (secuenciaTiradas.contains(tablero.getCasilla(filaAux+1, columnaAux)))
								secuenciaTiradas.remove(tablero.getCasilla(filaAux+1, columnaAux));
							return tablero.getCasilla(filaAux+1, columnaAux);}
						if (tablero.getCasilla(filaAux+1, columnaAux).isTocado()) {
							return getMovimiento(filaAux+1,columnaAux,opcion);}
					}
					}
				else {
					if (!tablero.getCasilla(filaAux+1, columnaAux).isMarcada()) {
						return tablero.getCasilla(filaAux+1, columnaAux);
						}
					if (tablero.getCasilla(filaAux+1, columnaAux).isTocado()) {
						return getMovimiento(filaAux+1,columnaAux,opcion);
						}
					}
				}
			else {
				// Vertical version of the horizontal case. With down hit, shoot up, or walk down
				// when up is marked, off the board or itself hit.
				if (filaAux + 1 < Tablero.getSizeTablero() && tablero.getCasilla(filaAux+1, columnaAux).isTocado()) {
					if (filaAux - 1 >= 0 && tablero.getCasilla(filaAux-1, columnaAux).isTocado()) {
						return getMovimiento(filaAux+1,columnaAux,opcion);
						}
					if (filaAux - 1 >= 0) {
						if (tablero.getCasilla(filaAux-1, columnaAux).isMarcada())
							return getMovimiento(filaAux+1,columnaAux,opcion);

						if (secuenciaTiradas.contains(tablero.getCasilla(filaAux-1, columnaAux)))
							secuenciaTiradas.remove(tablero.getCasilla(filaAux-1, columnaAux));

						return tablero.getCasilla(filaAux-1, columnaAux);
					}
					return getMovimiento(filaAux+1,columnaAux, opcion);
				}

				// Reached with right, left and down not hit. When up isn't hit either, the hit is
				// isolated and any unmarked neighbour is picked at random.
				if (filaAux - 1 < 0 || !tablero.getCasilla(filaAux-1, columnaAux).isTocado()) {
					//Sin tocados alrededor: casilla libre al azar entre las vecinas
					ArrayList <Casilla> siguientes = new ArrayList <Casilla>();
					if (filaAux-1 >= 0 && !tablero.getCasilla(filaAux-1, columnaAux).isMarcada())
						siguientes.add(tablero.getCasilla(filaAux-1, columnaAux));
					if (columnaAux+1 < Tablero.getSizeTablero() && !tablero.getCasilla(filaAux, columnaAux+1).isMarcada())
						siguientes.add(tablero.getCasilla(filaAux, columnaAux+1));
					if (filaAux+1 < Tablero.getSizeTablero() && !tablero.getCasilla(filaAux+1, columnaAux).isMarcada())
						siguientes.add(tablero.getCasilla(filaAux+1, columnaAux));
					if (columnaAux-1 >= 0 && !tablero.getCasilla(filaAux, columnaAux-1).isMarcada())
						siguientes.add(tablero.getCasilla(filaAux, columnaAux-1));
					if (siguientes.size()==1) {
						if (secuenciaTiradas.contains(siguientes.get(0)))
							secuenciaTiradas.remove(siguientes.get(0));

						return siguientes.get(0);
						}
					int generar = numeroAleatorio.nextInt(siguientes.size());
					if (secuenciaTiradas.contains(siguientes.get(generar)))
						secuenciaTiradas.remove(siguientes.get(generar));

					return siguientes.get(generar);
				}

				//Arriba está tocado: se prueba abajo, a la derecha y a la izquierda
				if (filaAux + 1 < Tablero.getSizeTablero()) {
					// Up is hit here, so the ship may extend downward; down is tried before the
					// sides.
					if (!tablero.getCasilla(filaAux+1, columnaAux).isMarcada()) {
						if (secuenciaTiradas.contains(tablero.getCasilla(filaAux+1, columnaAux)))
							secuenciaTiradas.remove(tablero.getCasilla(filaAux+1, columnaAux));
						return tablero.getCasilla(filaAux+1, columnaAux);
					}
					if (columnaAux + 1 < Tablero.getSizeTablero()) {
						if (!tablero.getCasilla(filaAux, columnaAux+1).isMarcada()) {
							if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux+1)))
								secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux+1));
							return tablero.getCasilla(filaAux, columnaAux+1);
						}
						if (columnaAux - 1 >= 0 && !tablero.getCasilla(filaAux, columnaAux-1).isMarcada()) {
							if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux-1)))
								secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux-1));
							return tablero.getCasilla(filaAux, columnaAux-1);
						}
					}
					else if (columnaAux - 1 >= 0 && !tablero.getCasilla(filaAux, columnaAux-1).isMarcada()) {
						if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux-1)))
							secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux-1));
						return tablero.getCasilla(filaAux, columnaAux-1);
					}
				}
				else if (columnaAux + 1 < Tablero.getSizeTablero()) {
					if (!tablero.getCasilla(filaAux, columnaAux+1).isMarcada()) {
						if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux+1)))
							secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux+1));
						return tablero.getCasilla(filaAux, columnaAux+1);
					}
					if (columnaAux - 1 >= 0 && !tablero.getCasilla(filaAux, columnaAux-1).isMarcada()) {
						if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux-1)))
							secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux-1));
						return tablero.getCasilla(filaAux, columnaAux-1);
					}
				}
				else if (columnaAux - 1 >= 0 && !tablero.getCasilla(filaAux, columnaAux-1).isMarcada()) {
					if (secuenciaTiradas.contains(tablero.getCasilla(filaAux, columnaAux-1)))
						secuenciaTiradas.remove(tablero.getCasilla(filaAux, columnaAux-1));
					return tablero.getCasilla(filaAux, columnaAux-1);
				}
			}
			// Sin salida desde esta casilla: la primera casilla sin marcar junto a una tocada
			for (Casilla c : tablero.getCasillas()) {
				int fila = c.getFila(), columna = c.getColumna();
				if (!c.isMarcada() && ((fila - 1 >= 0 && tablero.getCasilla(fila-1, columna).isTocado()) || (columna - 1 >= 0 && tablero.getCasilla(fila, columna-1).isTocado())
						|| (fila + 1 < Tablero.getSizeTablero() && tablero.getCasilla(fila+1, columna).isTocado()) || (columna + 1 < Tablero.getSizeTablero() && tablero.getCasilla(fila, columna+1).isTocado()))) {
					secuenciaTiradas.remove(c);
					return c;
				}
			}
			}
			else {
				//Primera tirada: casilla al azar de la secuencia
				if (secuenciaTiradas.size()==41) {
					casillaAux = secuenciaTiradas.get(numeroAleatorio.nextInt(secuenciaTiradas.size()));
					filaAux = casillaAux.getFila();
					columnaAux = casillaAux.getColumna();
					secuenciaTiradas.remove(casillaAux);
					
					return casillaAux;
				}
				if (secuenciaTiradas.size()>31) { 
				//Se busca al azar una casilla sin marcar a 3 o más casillas de la anterior
				int sizeInicial = secuenciaTiradas.size();
				// Spread-out random shots last while more than 31 sequence cells remain. Removals
				// of neighbour shots count too, so after ten cells are gone (41 → 31) the move
				// comes from priority scores instead.
				do {
					casillaAux = secuenciaTiradas.get(numeroAleatorio.nextInt(secuenciaTiradas.size()));
					if (!casillaAux.isMarcada() && (Math.abs(casillaAux.getFila() - filaAux) >= 3 || Math.abs(casillaAux.getColumna() - columnaAux) >= 3)){
						filaAux = casillaAux.getFila();
						columnaAux = casillaAux.getColumna();
						secuenciaTiradas.remove(casillaAux);
					}
				} while (sizeInicial == secuenciaTiradas.size());

				}
				else {
					//Subimos prioridades
					subirPrioridades(opcion);

					// opcion must be 2, 3 or 4 here. Any other value leaves listaFinal empty, and
					// get(0) below throws.
					ArrayList<Casilla>listaFinal=buscarCasillaPrioridadAlta(opcion);
					
					if (listaFinal.size()>1) {
						casillaAux = listaFinal.get(numeroAleatorio.nextInt(listaFinal.size()));
						if (secuenciaTiradas.contains(casillaAux))
							secuenciaTiradas.remove(casillaAux);
					}

					else {
						casillaAux = listaFinal.get(0);
						if (secuenciaTiradas.contains(casillaAux))
							secuenciaTiradas.remove(casillaAux);
					}
				
				}
			}
		return casillaAux;
	}

	public void subirPrioridades(int opcion) {

		switch (opcion) {

		// Both scoring modes call buscarHuecos first because it writes absolute scores; the
		// bonuses below are added on top of them.
		case 2:

			//Puntuación general (a medio camino entre aleatorio y modo medio)
			buscarHuecos();
			//Subida de puntuación para casillas con barco o con un barco sin hundir arriba, abajo, a la izquierda o a la derecha
			for (int i = 0 ; i<Tablero.getSizeTablero() ; i++) {
				for (int j = 0 ; j<Tablero.getSizeTablero() ; j++) {
					if (!tablero.getCasilla(i, j).tieneBarco()) {
						if (j + 1 >= Tablero.getSizeTablero() || !tablero.getCasilla(i, j + 1).tieneBarco() || tablero.getCasilla(i, j + 1).getBarco().estasHundido()) {
							if (j - 1 < 0 || !tablero.getCasilla(i, j - 1).tieneBarco() || tablero.getCasilla(i, j - 1).getBarco().estasHundido()) {
								if (i + 1 >= Tablero.getSizeTablero() || !tablero.getCasilla(i + 1, j).tieneBarco() || tablero.getCasilla(i + 1, j).getBarco().estasHundido()) {
									if (i - 1 < 0 || !tablero.getCasilla(i - 1, j).tieneBarco() || tablero.getCasilla(i - 1, j).getBarco().estasHundido()) {
										continue;
									}
								}
							}
						}
					}

					// Reached for any cell that holds a ship or touches a cell of an unsunk ship
					// orthogonally. Each of the three scores gets +3.
					tablero.getCasilla(i, j).setPrioridadB2(tablero.getCasilla(i, j).getPrioridadB2() + 3);
					tablero.getCasilla(i, j).setPrioridadB3(tablero.getCasilla(i, j).getPrioridadB3() + 3);
					tablero.getCasilla(i, j).setPrioridadB4(tablero.getCasilla(i, j).getPrioridadB4() + 3);
				}	
			}
			
			break;
			
		case 3:

			//Puntuación general (a medio camino entre aleatorio y modo medio)
			buscarHuecos();
			//Subida de puntuación para casillas que tienen barco
			for (int i = 0 ; i<Tablero.getSizeTablero() ; i++) {
				for (int j = 0 ; j<Tablero.getSizeTablero() ; j++) {
					if (tablero.getCasilla(i, j).tieneBarco()) {

						// Ship cells get more weight for longer ships: B2 +5, B3 +8, B4 +10.
						tablero.getCasilla(i, j).setPrioridadB2(tablero.getCasilla(i, j).getPrioridadB2() + 5);
						tablero.getCasilla(i, j).setPrioridadB3(tablero.getCasilla(i, j).getPrioridadB3() + 8);
						tablero.getCasilla(i, j).setPrioridadB4(tablero.getCasilla(i, j).getPrioridadB4() + 10);
					}
				}
			}
			break;


		case 4:
			tablero.calcularPrioridades();
			break;
		}
	}

	/**
	 * total is the free-run length used. peso is the weighting: 10 when only one direction is open,
	 * 4 when two are open, 0 when three are. bonoB2/bonoB3/bonoB4 are 10, 20 and 30 while ships of 2, 3 and
	 * 4 remain, else 0. Example: total 2, peso 10, all ships left gives B2 10+5+10=25, B3 20+20=40,
	 * B4 30.
	 */
	public void setPrioridades(Casilla c, int total, int peso, int bonoB2, int bonoB3, int bonoB4) {

	    if (peso == 10 || peso == 4) {
	        switch (total) {
	        case 1:
	            c.setPrioridadB2(bonoB2 + peso + peso);
	            c.setPrioridadB3(bonoB3 + 0);
	            c.setPrioridadB4(bonoB4 + 0);
	            break;
	        case 2:
	            c.setPrioridadB2(bonoB2 + peso / 2 + peso);
	            c.setPrioridadB3(bonoB3 + peso + peso);
	            c.setPrioridadB4(bonoB4 + 0);
	            break;
	        case 3:
	            c.setPrioridadB2(bonoB2 + peso);
	            c.setPrioridadB3(bonoB3 + peso / 2 + peso);
	            c.setPrioridadB4(bonoB4 + peso + peso);
	            break;
	        case 4:
	            c.setPrioridadB2(bonoB2 + 0);
	            c.setPrioridadB3(bonoB3 + peso);
	            c.setPrioridadB4(bonoB4 + peso + peso / 2);
	            break;
	        case 5:
	            c.setPrioridadB2(bonoB2 + 0);
	            c.setPrioridadB3(bonoB3 + 0);
	            c.setPrioridadB4(bonoB4 + peso);
	            break;
	        // A total of 0 or above 5 zeroes all three scores, dropping the remaining-ship bonuses
	        // too.
	        default:
	            c.setPrioridadB2(0);
	            c.setPrioridadB3(0);
	            c.setPrioridadB4(0);
	            break;
	        }
	    } else {
	        // The peso 0 path uses fixed small steps; for example, total 3 gives B2 1+bonoB2, B3
	        // 3+bonoB3, B4 4+bonoB4.
	        switch (total) {
	        case 1:
	            c.setPrioridadB2(4 + bonoB2);
	            c.setPrioridadB3(bonoB3 + 0);
	            c.setPrioridadB4(bonoB4 + 0);
	            break;
	        case 2:
	            c.setPrioridadB2(3 + bonoB2);
	            c.setPrioridadB3(4 + bonoB3);
	            c.setPrioridadB4(bonoB4 + 0);
	            break;
	        case 3:
	            c.setPrioridadB2(1 + bonoB2);
	            c.setPrioridadB3(3 + bonoB3);
	            c.setPrioridadB4(4 + bonoB4);
	            break;
	        case 4:
	            c.setPrioridadB2(0 + bonoB2);
	            c.setPrioridadB3(1 + bonoB3);
	            c.setPrioridadB4(3 + bonoB4);
	            break;
	        case 5:
	            c.setPrioridadB2(bonoB2 + 0);
	            c.setPrioridadB3(0 + bonoB3);
	            c.setPrioridadB4(1 + bonoB4);
	            break;
	        default:
	            c.setPrioridadB2(0);
	            c.setPrioridadB3(0);
	            c.setPrioridadB4(0);
	            break;
	        }
	    }
	}

	/**
	 * Rebuilds B2/B3/B4 for every cell from the free runs around it, and marked cells score 0.
	 * Only some run patterns call setPrioridades; other combinations leave the cell's previous
	 * scores as they were.
	 */
	public void buscarHuecos () {

		int bonoB2 = 0;
		int bonoB3 = 0;
		int bonoB4 = 0;

		if (tablero.quedanBarcosDe4())
			bonoB4 = 30;
		if (tablero.quedanBarcosDe3())
			bonoB3 = 20;
		if (tablero.quedanBarcosDe2())
			bonoB2 = 10;

		Casilla c;

		for (int i = 0; i < Tablero.getSizeTablero(); i++) {
			for (int j = 0; j < Tablero.getSizeTablero(); j++) {

				c = tablero.getCasilla(i, j);

				if (c.isMarcada()) {
					c.setPrioridadB2(0);
					c.setPrioridadB3(0);
					c.setPrioridadB4(0);
				} else {

					cuentaLibres(i, j);

					if (resultados.isEmpty()) {
						c.setPrioridadB4(0);
						c.setPrioridadB3(0);
						c.setPrioridadB2(0);
					}

					else if (resultados.get(0) >= 1) {

						// Right is open here. If only right is open, use peso 10 with the right
						// run. If left is also open, and down and up are closed, use peso 4 with
						// the shorter horizontal run. If right, left and down are open, use peso 0
						// with the shortest, with ties going to the down run. If all four are
						// open, the scores are zeroed.
						if (resultados.get(1) == 0) {
							if (resultados.get(2) == 0 && resultados.get(3) == 0)
								setPrioridades(c,resultados.get(0), 10, bonoB2, bonoB3, bonoB4);

						} else if (resultados.get(2) == 0) {
							if (resultados.get(3) == 0) {
								if (resultados.get(1) < resultados.get(0))
									setPrioridades(c,resultados.get(1), 4,bonoB2, bonoB3, bonoB4);
								else
									setPrioridades(c,resultados.get(0), 4,bonoB2, bonoB3, bonoB4);
							}

						} else if (resultados.get(3) == 0) {

							if (resultados.get(0) < resultados.get(1) && resultados.get(0) < resultados.get(2))
								setPrioridades(c,resultados.get(0), 0,bonoB2, bonoB3, bonoB4);
							else if (resultados.get(1) < resultados.get(0) && resultados.get(1) < resultados.get(2))
								setPrioridades(c,resultados.get(1), 0,bonoB2, bonoB3, bonoB4);
							else
								setPrioridades(c,resultados.get(2), 0,bonoB2, bonoB3, bonoB4);

						} else {

							c.setPrioridadB2(0);
							c.setPrioridadB3(0);
							c.setPrioridadB4(0);
						}
					}

					else if (resultados.get(1) >= 1) {

						if (resultados.get(2) == 0) {
							if (resultados.get(3) == 0)
								setPrioridades(c,resultados.get(1), 10, bonoB2, bonoB3, bonoB4);

						} else if (resultados.get(3) == 0) {
							if (resultados.get(1) < resultados.get(2))
								setPrioridades(c,resultados.get(1), 4,bonoB2, bonoB3, bonoB4);
							else
								setPrioridades(c,resultados.get(2), 4,bonoB2, bonoB3, bonoB4);

						} else if (resultados.get(1) < resultados.get(2) && resultados.get(1) < resultados.get(3)) {
							setPrioridades(c,resultados.get(1), 0,bonoB2, bonoB3, bonoB4);

						} else {
							if (resultados.get(2) < resultados.get(1) && resultados.get(2) < resultados.get(3))
								setPrioridades(c,resultados.get(2), 0,bonoB2, bonoB3, bonoB4);
							else
								setPrioridades(c,resultados.get(3), 0,bonoB2, bonoB3, bonoB4);
						}

					}

					else if (resultados.get(2) >= 1) {

						if (resultados.get(3) == 0)
							setPrioridades(c,resultados.get(2), 10, bonoB2, bonoB3, bonoB4);
						else if (resultados.get(2) < resultados.get(3))
							setPrioridades(c,resultados.get(2), 4,bonoB2, bonoB3, bonoB4);
						else
							setPrioridades(c,resultados.get(3), 4,bonoB2, bonoB3, bonoB4);
					}

					else if (resultados.get(3) >= 1)
						setPrioridades(c,resultados.get(3), 10, bonoB2, bonoB3, bonoB4);

					else {

						c.setPrioridadB2(0);
						c.setPrioridadB3(0);
						c.setPrioridadB4(0);
					}
				}
				
			}
		}
	}

	//Cuenta las casillas libres seguidas a la derecha, izquierda, abajo y arriba
	public void cuentaLibres(int i, int j) {
		// buscarHuecos reads the entries by index: 0 right, 1 left, 2 down, 3 up. Each counts
		// consecutive unmarked cells starting next to (i,j), not (i,j) itself. For example, j=2
		// with columns 3 and 4 free and 5 marked gives right = 2. There are always four entries,
		// each 0 when the first neighbour is marked or off the board.
		resultados = new ArrayList<Integer>();

		int libresDerecha = 0;
		if (j + 1 < Tablero.getSizeTablero() && !tablero.getCasilla(i, j + 1).isMarcada()) {
			libresDerecha = 1;
			boolean continuar = true;
			int k = 2;
			do {
				if (j + k < Tablero.getSizeTablero() && !tablero.getCasilla(i, j + k).isMarcada()) {
					libresDerecha++;
					k++;
				} else
					continuar = false;
			} while (continuar);
		}

		resultados.add(libresDerecha);

		int libresIzquierda = 0;
		if (j - 1 >= 0 && !tablero.getCasilla(i, j - 1).isMarcada()) {
			libresIzquierda = 1;
			boolean continuar = true;
			int k = 2;
			do {
				if (j - k >= 0 && !tablero.getCasilla(i, j - k).isMarcada()) {
					libresIzquierda++;
					k++;
				} else
					continuar = false;

			} while (continuar);

		}

		resultados.add(libresIzquierda);

		int libresAbajo = 0;
		if (i + 1 < Tablero.getSizeTablero() && !tablero.getCasilla(i + 1, j).isMarcada()) {
			libresAbajo = 1;
			int k = 2;
			boolean continuar = true;
			do {
				if (i + k < Tablero.getSizeTablero() && !tablero.getCasilla(i + k, j).isMarcada()) {
					libresAbajo++;
					k++;
				} else
					continuar = false;
			} while (continuar);
		}

		resultados.add(libresAbajo);

		int libresArriba = 0;
		if (i - 1 >= 0 && !tablero.getCasilla(i - 1, j).isMarcada()) {
			libresArriba = 1;
			int k = 2;
			boolean continuar = true;
			do {
				if (i - k >= 0 && !tablero.getCasilla(i - k, j).isMarcada()) {
					libresArriba++;
					k++;
				} else
					continuar = false;
			} while (continuar);

		}

		resultados.add(libresArriba);

	}

	//Devuelve las casillas con la suma de prioridades más alta
	public ArrayList <Casilla> buscarCasillaPrioridadAlta(int opcion) {
		ArrayList<Casilla> devolver = new ArrayList<Casilla>();

		switch (opcion) {

		case 2: case 3:

			int resultado = 0;

			for (int i = 0 ; i<Tablero.getSizeTablero() ; i++) {
				for (int j = 0 ; j<Tablero.getSizeTablero() ; j++) {
					int suma = tablero.getCasilla(i, j).sumarPrioridades();

					// Starting at 0 with <= keeps every tie, and a strictly higher sum clears the
					// list. If every sum is 0, every cell is returned, marked ones included.
					if (resultado <= suma) {
						if (resultado != suma) {
							devolver.clear();
							devolver.add(tablero.getCasilla(i, j));
							resultado = suma;
						}
						
						else
							devolver.add(tablero.getCasilla(i,j));
					}
				}
			}

			break;

		case 4:

			// Mode 4 takes the single best cell chosen by the board's own scoring.
			devolver.add(tablero.devolverMejorTirada());

			break;
		default:
			break;
		}

		return devolver;

	}
	
}
