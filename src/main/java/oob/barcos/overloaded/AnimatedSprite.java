package oob.barcos.overloaded;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Sprite animado del juego: recuerda su posición inicial, permite cambiar su tira de frames en
 * marcha y avisa al terminar una animación con el propio sprite del juego.
 */
public class AnimatedSprite extends org.anddev.andengine.entity.sprite.AnimatedSprite {

	/**
	 * Se llama en el hilo de actualización del motor cuando termina la animación, con la
	 * animación ya marcada como terminada, así que puede lanzar otra sobre el mismo sprite.
	 */
	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private final float initialX;
	private final float initialY;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		this.initialX = pX;
		this.initialY = pY;
	}

	/**
	 * Reproduce los frames pFirstTileIndex..pLastTileIndex pLoopCount + 1 veces y después llama
	 * al listener (si no es null) con este sprite.
	 */
	public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, int pLoopCount,
			final IAnimationListener pAnimationListener) {
		super.animate(pFrameDurations, pFirstTileIndex, pLastTileIndex, pLoopCount,
				pAnimationListener == null ? null : new org.anddev.andengine.entity.sprite.AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationEnd(org.anddev.andengine.entity.sprite.AnimatedSprite pAnimatedSprite) {
						pAnimationListener.onAnimationEnd(AnimatedSprite.this);
					}
				});
	}

	/**
	 * Cambia la tira de frames, aunque el sprite esté animándose: la animación sigue con la nueva
	 * tira y el tamaño pasa a ser el de uno de sus frames.
	 */
	public void setTextureRegion(TiledTextureRegion pTiledTextureRegion) {
		this.setTiledTextureRegion(pTiledTextureRegion);
	}

	/**
	 * Vuelve a la posición con la que se creó el sprite.
	 */
	public void setInitialPosition() {
		this.setPosition(this.initialX, this.initialY);
	}
}
