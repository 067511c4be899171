// Plain stand-in of the engine, written from the game's callers (not the engine's source).
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** A typeface at a size; texts are measured with an android.graphics.Paint, nothing is drawn. */
public class Font {
	private final BitmapTextureAtlas mTexture;
	private final Paint mPaint = new Paint();
	private final int mColor;

	public Font(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mColor = pColor;
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
	}

	/** Height of one line: descent minus ascent, or the text size where the metrics are empty. */
	public synchronized int getLineHeight() {
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		final float height = metrics.descent - metrics.ascent;
		return (int) Math.ceil(height > 0 ? height : this.mPaint.getTextSize());
	}

	public synchronized float getStringWidth(final String pText) {
		return this.mPaint.measureText(pText);
	}
}
