// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A tiled sprite that steps through tiles first..last, each shown for its duration in engine
 * milliseconds. It only advances while its scene is updated.
 */
public class AnimatedSprite extends TiledSprite {
	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private static final int LOOP_FOREVER = -1;

	private long[] mDurations;
	private int mFirstTile, mFrameCount, mFrame, mLoopsLeft;
	private long mFrameElapsed;
	private boolean mAnimationRunning;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	/** Loops for ever when pLoop, otherwise plays once and stays on the last tile. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoop ? LOOP_FOREVER : 0, null);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final int pLoopCount) {
		this.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount, null);
	}

	/** Plays pLoopCount + 1 times, then calls the listener (if any) on the update thread. */
	public synchronized void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
			final int pLoopCount, final IAnimationListener pAnimationListener) {
		this.mDurations = pFrameDurations.clone();
		this.mFirstTile = pFirstTileIndex;
		this.mFrameCount = Math.max(1, pLastTileIndex - pFirstTileIndex + 1);
		this.mFrame = 0;
		this.mFrameElapsed = 0;
		this.mLoopsLeft = pLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(pFirstTileIndex);
	}

	/** Stops on the tile shown now. */
	public synchronized void stopAnimation() {
		this.mAnimationRunning = false;
		this.mAnimationListener = null;
	}

	public synchronized void stopAnimation(final int pTileIndex) {
		this.stopAnimation();
		this.setCurrentTileIndex(pTileIndex);
	}

	@Override
	public void onUpdate(final long pMillisElapsed) {
		IAnimationListener finished = null;
		synchronized (this) {
			if (this.mAnimationRunning) {
				this.mFrameElapsed += pMillisElapsed;
				long duration;
				while (this.mAnimationRunning && this.mFrameElapsed >= (duration = this.getFrameDuration(this.mFrame))) {
					this.mFrameElapsed -= duration;
					if (this.mFrame + 1 < this.mFrameCount) {
						this.mFrame++;
					} else if (this.mLoopsLeft != 0) {
						if (this.mLoopsLeft > 0) {
							this.mLoopsLeft--;
						}
						this.mFrame = 0;
					} else {
						// Marked finished before the listener runs, so it may start a new animation.
						this.mAnimationRunning = false;
						finished = this.mAnimationListener;
						this.mAnimationListener = null;
					}
				}
				this.setCurrentTileIndex(this.mFirstTile + this.mFrame);
			}
		}
		if (finished != null) {
			finished.onAnimationEnd(this);
		}
		super.onUpdate(pMillisElapsed);
	}

	private long getFrameDuration(final int pFrame) {
		if (this.mDurations.length == 0) {
			return 1;
		}
		return Math.max(1, this.mDurations[Math.min(pFrame, this.mDurations.length - 1)]);
	}
}
