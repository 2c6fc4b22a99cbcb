// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a texture region of a given size.
package org.andengine.opengl.texture.region;

public class TextureRegion implements ITextureRegion {
	private final float mWidth;
	private final float mHeight;

	/**
	 * Takes only a size, unlike AndEngine, where a region also needs its texture and position.
	 */
	public TextureRegion(final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}
}
