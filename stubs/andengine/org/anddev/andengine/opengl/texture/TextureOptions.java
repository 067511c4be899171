// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.opengl.texture;

/** Texture filtering options; stored only, nothing is uploaded. */
public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

	private TextureOptions() {
	}
}
