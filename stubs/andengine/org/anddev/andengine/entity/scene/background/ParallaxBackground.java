// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.scene.background;

import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.shape.Shape;

/** A background colour with shapes repeated behind the scene; stored only, nothing scrolls. */
public class ParallaxBackground {
	private final float mRed, mGreen, mBlue;
	private final CopyOnWriteArrayList<ParallaxEntity> mParallaxEntities = new CopyOnWriteArrayList<ParallaxEntity>();

	public ParallaxBackground(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	public void attachParallaxEntity(final ParallaxEntity pParallaxEntity) {
		this.mParallaxEntities.add(pParallaxEntity);
	}

	public static class ParallaxEntity {
		private final float mParallaxFactor;
		private final Shape mShape;

		public ParallaxEntity(final float pParallaxFactor, final Shape pShape) {
			this.mParallaxFactor = pParallaxFactor;
			this.mShape = pShape;
		}
	}
}
