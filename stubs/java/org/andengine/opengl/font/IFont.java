// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): what a Text needs of a font to know its size.
package org.andengine.opengl.font;

public interface IFont {
	public float getLineHeight();

	public float measureText(final String pText);
}
