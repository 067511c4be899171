// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

/** An entity with a size: it can be hit by touches and collide with another shape. */
public abstract class Shape extends Entity implements Scene.ITouchArea {
	private volatile float mWidth, mHeight;
	private volatile boolean mRotationCenterSet;

	protected Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.setSize(pWidth, pHeight);
	}

	/** Unscaled size; the scale centre (and the rotation centre unless one was set) follow it. */
	protected void setSize(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mScaleCenterX = pWidth / 2;
		this.mScaleCenterY = pHeight / 2;
		if (!this.mRotationCenterSet) {
			this.mRotationCenterX = pWidth / 2;
			this.mRotationCenterY = pHeight / 2;
		}
	}

	@Override
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterSet = true;
		super.setRotationCenter(pRotationCenterX, pRotationCenterY);
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public float getBaseWidth() { return this.mWidth; }
	public float getBaseHeight() { return this.mHeight; }

	/** Whether the scene point lies on the shape as it is moved, scaled and rotated. */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Whether the axis-aligned boxes around both transformed shapes overlap. */
	public boolean collidesWith(final Shape pOtherShape) {
		final float[] a = this.getSceneBounds(), b = pOtherShape.getSceneBounds();
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	/** {minX, minY, maxX, maxY} of the four corners in scene coordinates. */
	private float[] getSceneBounds() {
		final float w = this.mWidth, h = this.mHeight;
		final float[] bounds = { Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE };
		for (final float[] corner : new float[][] { { 0, 0 }, { w, 0 }, { 0, h }, { w, h } }) {
			final float[] p = this.convertLocalToSceneCoordinates(corner[0], corner[1]);
			bounds[0] = Math.min(bounds[0], p[0]);
			bounds[1] = Math.min(bounds[1], p[1]);
			bounds[2] = Math.max(bounds[2], p[0]);
			bounds[3] = Math.max(bounds[3], p[1]);
		}
		return bounds;
	}
}
