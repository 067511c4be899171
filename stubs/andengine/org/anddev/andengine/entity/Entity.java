// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A node of the scene tree. Children keep their attach order. Position is the top-left corner in
 * the parent's units; scale and rotation (degrees, clockwise on screen) turn about their centres.
 * Every member may be called from any thread.
 */
public class Entity {
	private final CopyOnWriteArrayList<Entity> mChildren = new CopyOnWriteArrayList<Entity>();
	private volatile Entity mParent;
	private volatile boolean mVisible = true;
	private volatile float mX, mY;
	private volatile float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	private volatile float mScale = 1, mRotation = 0;
	protected volatile float mScaleCenterX, mScaleCenterY, mRotationCenterX, mRotationCenterY;

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public boolean isVisible() { return this.mVisible; }
	public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	public void setAlpha(final float pAlpha) { this.mAlpha = pAlpha; }
	public void setScale(final float pScale) { this.mScale = pScale; }
	public void setRotation(final float pRotation) { this.mRotation = pRotation; }

	/** Centre of rotation in local units, from the top-left corner. */
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public Entity getChild(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	/** Appends the entity after the existing children, taking it from its old parent if any. */
	public void attachChild(final Entity pEntity) {
		final Entity oldParent = pEntity.mParent;
		if (oldParent != null) {
			oldParent.mChildren.remove(pEntity);
		}
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	/** Detaches a child and calls its onDetached() at once; anything else is ignored. */
	public boolean detachChild(final Entity pEntity) {
		if (pEntity == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.mParent = null;
		pEntity.onDetached();
		return true;
	}

	public void detachChildren() {
		for (final Entity child : this.mChildren) {
			this.detachChild(child);
		}
	}

	/** Detaches this entity from its parent; without a parent it does nothing. */
	public boolean detachSelf() {
		final Entity parent = this.mParent;
		return parent != null && parent.detachChild(this);
	}

	/** Called right after this entity was detached from its parent. */
	public void onDetached() {
	}

	/** One engine tick: the children in attach order, whether visible or not. */
	public void onUpdate(final long pMillisElapsed) {
		for (final Entity child : this.mChildren) {
			child.onUpdate(pMillisElapsed);
		}
	}

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] point = { pX, pY };
		for (Entity entity = this; entity != null; entity = entity.mParent) {
			entity.localToParent(point);
		}
		return point;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final ArrayList<Entity> chain = new ArrayList<Entity>();
		for (Entity entity = this; entity != null; entity = entity.mParent) {
			chain.add(entity);
		}
		final float[] point = { pX, pY };
		for (int i = chain.size() - 1; i >= 0; i--) {
			chain.get(i).parentToLocal(point);
		}
		return point;
	}

	/** Scale about the scale centre, rotate about the rotation centre, then move to the position. */
	private void localToParent(final float[] pPoint) {
		final float scale = this.mScale;
		float x = this.mScaleCenterX + (pPoint[0] - this.mScaleCenterX) * scale;
		float y = this.mScaleCenterY + (pPoint[1] - this.mScaleCenterY) * scale;
		final double angle = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		final float dx = x - this.mRotationCenterX, dy = y - this.mRotationCenterY;
		x = this.mRotationCenterX + dx * cos - dy * sin;
		y = this.mRotationCenterY + dx * sin + dy * cos;
		pPoint[0] = x + this.mX;
		pPoint[1] = y + this.mY;
	}

	private void parentToLocal(final float[] pPoint) {
		final double angle = Math.toRadians(this.mRotation);
		final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		final float dx = pPoint[0] - this.mX - this.mRotationCenterX, dy = pPoint[1] - this.mY - this.mRotationCenterY;
		final float x = this.mRotationCenterX + dx * cos + dy * sin;
		final float y = this.mRotationCenterY - dx * sin + dy * cos;
		final float scale = this.mScale;
		pPoint[0] = this.mScaleCenterX + (x - this.mScaleCenterX) / scale;
		pPoint[1] = this.mScaleCenterY + (y - this.mScaleCenterY) / scale;
	}
}
