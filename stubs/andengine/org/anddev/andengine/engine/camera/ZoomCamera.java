// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.engine.camera;

/** The visible area of the scene, in scene units. Nothing is zoomed or drawn. */
public class ZoomCamera {
	private final float mMinX, mMinY, mWidth, mHeight;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mMinX = pX;
		this.mMinY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public float getMinX() { return this.mMinX; }
	public float getMinY() { return this.mMinY; }
	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
}
