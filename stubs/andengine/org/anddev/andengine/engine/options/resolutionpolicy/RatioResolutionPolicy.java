// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.engine.options.resolutionpolicy;

/** Keeps the width:height ratio of the camera and letterboxes the rest of the view. */
public class RatioResolutionPolicy {
	private final float mRatio;

	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
		this.mRatio = pWidthRatio / pHeightRatio;
	}

	/** The largest centred rectangle of the ratio inside a view: {left, top, width, height}. */
	public float[] getSurfaceBounds(final float pViewWidth, final float pViewHeight) {
		float w = pViewWidth, h = pViewHeight;
		if (w / h > this.mRatio) {
			w = h * this.mRatio;
		} else {
			h = w / this.mRatio;
		}
		return new float[] { (pViewWidth - w) / 2, (pViewHeight - h) / 2, w, h };
	}
}
