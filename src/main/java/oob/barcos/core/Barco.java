/*
 * Groups the board cells one ship occupies and the animated sprite that draws it. Cells join
 * through addCasilla, which also links each cell back to this ship. The ship counts as sunk once
 * every cell reports a hit, and hundirBarco then repaints its cells and sprite. The size is the
 * number of cells, and it also picks the animation speed in dibujarBarco.
 */
package oob.barcos.core;

import java.util.ArrayList;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Barco {

	private AnimatedSprite barco;
	private ArrayList<Casilla> casillasOcupadas;

	Barco() {
		casillasOcupadas = new ArrayList<Casilla>();
	}

	/**
	 * Claims the cell only if no ship holds it yet, so two ships never share a cell; otherwise it
	 * returns false and changes neither the cell nor this ship.
	 */
	public boolean addCasilla(Casilla c) {
		if (c.getBarco() == null) {
			casillasOcupadas.add(c);
			c.setBarco(this);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Releases each cell by nulling its ship link so it can take another ship; the list itself
	 * keeps its entries.
	 */
	public void clearCasillas() {
		for (int i = 0; i < casillasOcupadas.size(); i++) {
			casillasOcupadas.get(i).setBarco(null);
		}
	}

	/**
	 * A ship with no cells counts as sunk, since the loop finds no unhit cell.
	 */
	public boolean estasHundido() {
		for (int i = 0; i < casillasOcupadas.size(); i++) {
			if (!casillasOcupadas.get(i).isTocado())
				return false;
		}
		return true;
	}

	/**
	 * Needs dibujarBarco to have created the sprite first. anuncio is passed on to each cell,
	 * where it decides whether the sunk sound plays.
	 */
	public void hundirBarco(boolean anuncio) {
		for (int i = 0; i < casillasOcupadas.size(); i++) {
			casillasOcupadas.get(i).pintarHundido(anuncio);
		}
		barco.setColor(1f, 0f, 0f);
		barco.setVisible(true);
	}

	/**
	 * Note the y, x parameter order. A vertical ship is turned 90 degrees about point (15,15) of
	 * the sprite. Sizes 2, 3 and 4 loop frames 0 to 10 at 100, 110 and 115 ms per frame, and any
	 * other size gets no animation.
	 */
	public void dibujarBarco(float y, float x,
			TiledTextureRegion tiledTextureRegion, boolean horizontal) {
		barco = new AnimatedSprite(x, y, tiledTextureRegion);
		if (!horizontal) {
			barco.setRotationCenter(15, 15);
			barco.setRotation(90);
		}
		switch (getSize()) {
		case 2:
			barco.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100,
					100, 100, 100 }, 0, 10, true);
			break;
		case 3:
			barco.animate(new long[] { 110, 110, 110, 110, 110, 110, 110, 110,
					110, 110, 110 }, 0, 10, true);
			break;
		case 4:
			barco.animate(new long[] { 115, 115, 115, 115, 115, 115, 115, 115,
					115, 115, 115 }, 0, 10, true);
			break;
		}
	}

	public AnimatedSprite getSprite() {
		return barco;
	}

	public ArrayList<Casilla> getCasillasOcupadas() {
		return casillasOcupadas;
	}

	public void pintarTocado() {
		barco.setColor(0.7f, 0.7f, 0f);
	}

	public int getSize() {
		return casillasOcupadas.size();
	}

	/**
	 * Returns [first cell row, first cell column, size, 1 if horizontal else 0], where horizontal
	 * means the second cell shares the first cell's row; needs at least two cells. Example: cells
	 * (3,4),(3,5) give [3,4,2,1].
	 */
	public ArrayList<Integer> getPropiedades() {
		ArrayList<Integer> prop = new ArrayList<Integer>();
		prop.add(casillasOcupadas.get(0).getFila());
		prop.add(casillasOcupadas.get(0).getColumna());
		prop.add(casillasOcupadas.size());
		if (prop.get(0) == casillasOcupadas.get(1).getFila()) {
			prop.add(1);
		} else {
			prop.add(0);
		}
		return prop;
	}

}
