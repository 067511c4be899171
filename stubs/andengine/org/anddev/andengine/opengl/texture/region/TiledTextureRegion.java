// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** A region split into columns x rows equal tiles, numbered row by row. */
public class TiledTextureRegion extends TextureRegion {
	private final int mTileColumns, mTileRows;

	public TiledTextureRegion(final BitmapTextureAtlas pAtlas, final int pX, final int pY, final int pWidth,
			final int pHeight, final int pTileColumns, final int pTileRows) {
		super(pAtlas, pX, pY, pWidth, pHeight);
		this.mTileColumns = Math.max(1, pTileColumns);
		this.mTileRows = Math.max(1, pTileRows);
	}

	public int getTileWidth() { return this.getWidth() / this.mTileColumns; }
	public int getTileHeight() { return this.getHeight() / this.mTileRows; }
	public int getTileCount() { return this.mTileColumns * this.mTileRows; }
}
