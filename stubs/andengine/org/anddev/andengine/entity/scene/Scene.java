// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * The root of an entity tree, with its touch areas and an optional child scene shown over it.
 * Touch areas are tried in registration order (last registered first after
 * setOnAreaTouchTraversalFrontToBack()), visible or not; the first that returns true ends the walk.
 */
public class Scene extends Entity {
	public interface ITouchArea {
		boolean contains(float pX, float pY);

		float[] convertSceneToLocalCoordinates(float pX, float pY);

		boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}

	private final CopyOnWriteArrayList<ITouchArea> mTouchAreas = new CopyOnWriteArrayList<ITouchArea>();
	private volatile boolean mOnAreaTouchTraversalFrontToBack;
	private volatile boolean mTouchAreaBindingEnabled;
	private volatile ITouchArea mBoundTouchArea;

	private volatile ParallaxBackground mBackground;
	private volatile boolean mBackgroundEnabled = true;

	private volatile Scene mParentScene;
	private volatile Scene mChildScene;
	private volatile boolean mChildSceneModalDraw, mChildSceneModalUpdate, mChildSceneModalTouch;

	public void setBackground(final ParallaxBackground pBackground) { this.mBackground = pBackground; }
	public void setBackgroundEnabled(final boolean pEnabled) { this.mBackgroundEnabled = pEnabled; }

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
	}

	/** When enabled, the area that took a DOWN also gets the MOVEs and the UP that follow. */
	public void setTouchAreaBindingEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingEnabled = pEnabled;
		if (!pEnabled) {
			this.mBoundTouchArea = null;
		}
	}

	public void setOnAreaTouchTraversalFrontToBack() {
		this.mOnAreaTouchTraversalFrontToBack = true;
	}

	/** Opens a scene over this one. A modal update stops this scene's own entities; a modal touch keeps every touch from it. */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		pChildScene.mParentScene = this;
		this.mChildSceneModalDraw = pModalDraw;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
		this.mChildScene = pChildScene;
	}

	public boolean hasChildScene() { return this.mChildScene != null; }
	public Scene getChildScene() { return this.mChildScene; }

	/** Closes this scene when it is open as a child scene. */
	public void back() {
		final Scene parent = this.mParentScene;
		this.mParentScene = null;
		if (parent != null && parent.mChildScene == this) {
			parent.mChildScene = null;
		}
	}

	@Override
	public void onUpdate(final long pMillisElapsed) {
		final Scene child = this.mChildScene;
		if (child == null || !this.mChildSceneModalUpdate) {
			super.onUpdate(pMillisElapsed);
		}
		if (child != null) {
			child.onUpdate(pMillisElapsed);
		}
	}

	/** Hands a touch (scene coordinates) to the open child scene first, then to the touch areas. */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene child = this.mChildScene;
		if (child != null) {
			final boolean modalTouch = this.mChildSceneModalTouch;
			if (child.onSceneTouchEvent(pSceneTouchEvent) || modalTouch) {
				return true;
			}
		}
		final int action = pSceneTouchEvent.getAction();
		if (action == TouchEvent.ACTION_DOWN) {
			this.mBoundTouchArea = null;
		} else if (this.mTouchAreaBindingEnabled) {
			final ITouchArea bound = this.mBoundTouchArea;
			if (action != TouchEvent.ACTION_MOVE) {
				this.mBoundTouchArea = null;
			}
			if (bound != null && this.mTouchAreas.contains(bound)) {
				return this.touch(bound, pSceneTouchEvent);
			}
		}
		final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(this.mTouchAreas);
		if (this.mOnAreaTouchTraversalFrontToBack) {
			Collections.reverse(areas);
		}
		for (final ITouchArea area : areas) {
			if (area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY()) && this.touch(area, pSceneTouchEvent)) {
				if (action == TouchEvent.ACTION_DOWN && this.mTouchAreaBindingEnabled) {
					this.mBoundTouchArea = area;
				}
				return true;
			}
		}
		return false;
	}

	private boolean touch(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
