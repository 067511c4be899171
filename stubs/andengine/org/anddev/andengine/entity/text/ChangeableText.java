// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;

/** A single line of text whose size is that of its current text in its Font. */
public class ChangeableText extends Shape {
	private final Font mFont;
	private final int mCapacity;
	private volatile String mText = "";

	/** The capacity is the first text's length. */
	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText) {
		this(pX, pY, pFont, pText, pText.length());
	}

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCapacity = pCharactersMaximum;
		this.setText(pText);
	}

	/** Text past the capacity is cut off. */
	public synchronized void setText(final String pText) {
		String text = pText == null ? "" : pText;
		if (text.length() > this.mCapacity) {
			text = text.substring(0, Math.max(0, this.mCapacity));
		}
		this.mText = text;
		this.setSize(this.mFont.getStringWidth(text), this.mFont.getLineHeight());
	}
}
