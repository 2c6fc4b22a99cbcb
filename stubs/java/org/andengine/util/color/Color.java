// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a colour as red, green, blue and alpha from 0 to 1.
package org.andengine.util.color;

/**
 * Fixed once made, unlike AndEngine's Color, which has setters and constants such as WHITE.
 */
public class Color {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;
	private final float mAlpha;

	public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
		this.mAlpha = pAlpha;
	}

	public float getRed() {
		return this.mRed;
	}

	public float getGreen() {
		return this.mGreen;
	}

	public float getBlue() {
		return this.mBlue;
	}

	public float getAlpha() {
		return this.mAlpha;
	}
}
