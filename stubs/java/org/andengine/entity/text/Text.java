// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): text whose size is measured with its font.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/** Width is the widest line; height is the lines' heights plus the leading between them. Nothing is drawn, so the alignment is not used. */
public class Text extends RectangularShape {
	private final IFont mFont;
	private CharSequence mText;
	private float mLeading;
	private float mLineAlignmentWidth;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.setText(pText);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/**
	 * No length check here; AndEngine throws when the text outgrows the Text's capacity.
	 */
	public void setText(final CharSequence pText) {
		this.mText = pText;
		this.updateSize();
	}

	public void setLeading(final float pLeading) {
		this.mLeading = pLeading;
		this.updateSize();
	}

	public float getLineAlignmentWidth() {
		return this.mLineAlignmentWidth;
	}

	private void updateSize() {
		final String[] lines = this.mText.toString().split("\n", -1);
		float width = 0;
		for (final String line : lines) {
			width = Math.max(width, this.mFont.measureText(line));
		}
		this.mLineAlignmentWidth = width;
		this.mWidth = width;
		this.mHeight = lines.length * this.mFont.getLineHeight() + (lines.length - 1) * this.mLeading;
	}
}
