// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.opengl.font;

/** Nothing is rendered, so loading a font does nothing. */
public class FontManager {
	public void loadFont(final Font pFont) {
	}
}
