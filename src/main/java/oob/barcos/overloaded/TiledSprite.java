package oob.barcos.overloaded;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Sprite de varios estados (un frame por estado) para los botones del juego.
 */
public class TiledSprite extends org.anddev.andengine.entity.sprite.TiledSprite {

	public TiledSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}
}
