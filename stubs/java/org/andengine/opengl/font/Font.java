// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a typeface, size and colour; measures text with an android Paint.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

/** The line height is the font size. Nothing is drawn, so load and unload do nothing. */
public class Font implements IFont {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	Font(final Typeface pTypeface, final float pSize, final int pColor) {
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setColor(pColor);
	}

	/**
	 * AndEngine takes the line height from the font's metrics instead.
	 */
	@Override
	public float getLineHeight() {
		return this.mPaint.getTextSize();
	}

	@Override
	public float measureText(final String pText) {
		return this.mPaint.measureText(pText);
	}

	public void load() {
	}

	public void unload() {
	}
}
