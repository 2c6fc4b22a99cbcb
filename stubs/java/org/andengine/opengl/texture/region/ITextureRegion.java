// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a part of a texture atlas; only its size is kept.
package org.andengine.opengl.texture.region;

/**
 * Only the size here; AndEngine's region also gives its texture, position and UV coordinates.
 */
public interface ITextureRegion {
	public float getWidth();

	public float getHeight();
}
