// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;

/** A filled quad in its colour; nothing is drawn. */
public class Rectangle extends Shape {
	public Rectangle(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setWidth(final float pWidth) { this.setSize(pWidth, this.getHeight()); }
	public void setHeight(final float pHeight) { this.setSize(this.getWidth(), pHeight); }
}
