// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.scene.background;

/** A parallax background whose offset would move by a fixed amount per second. */
public class AutoParallaxBackground extends ParallaxBackground {
	private final float mParallaxChangePerSecond;

	public AutoParallaxBackground(final float pRed, final float pGreen, final float pBlue, final float pParallaxChangePerSecond) {
		super(pRed, pGreen, pBlue);
		this.mParallaxChangePerSecond = pParallaxChangePerSecond;
	}
}
