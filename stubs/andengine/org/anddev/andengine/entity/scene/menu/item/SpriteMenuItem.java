// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.scene.menu.item;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/** A sprite with an id, placed and made touchable by the MenuScene it is added to. */
public class SpriteMenuItem extends Sprite {
	private final int mID;

	public SpriteMenuItem(final int pID, final TextureRegion pTextureRegion) {
		super(0, 0, pTextureRegion);
		this.mID = pID;
	}
}
