// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** A sprite showing one tile of its region; it is the size of one tile. */
public class TiledSprite extends Sprite {
	private volatile int mCurrentTileIndex;

	public TiledSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		this.setSize(pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight());
	}

	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) this.mTextureRegion;
	}

	/** Shows a tile; an index past the strip shows its last tile. */
	public synchronized void setCurrentTileIndex(final int pTileIndex) {
		this.mCurrentTileIndex = Math.max(0, Math.min(pTileIndex, this.getTextureRegion().getTileCount() - 1));
	}

	/** Swaps the strip, resizing to its tiles and keeping the tile index inside it. */
	protected synchronized void setTiledTextureRegion(final TiledTextureRegion pTiledTextureRegion) {
		this.mTextureRegion = pTiledTextureRegion;
		this.setSize(pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight());
		this.setCurrentTileIndex(this.mCurrentTileIndex);
	}
}
