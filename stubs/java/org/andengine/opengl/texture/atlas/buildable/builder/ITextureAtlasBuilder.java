// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): packs pictures into an atlas (a type only), and the exception it would throw.
package org.andengine.opengl.texture.atlas.buildable.builder;

/**
 * No build method here, unlike AndEngine's builder interface.
 */
public interface ITextureAtlasBuilder<S, T> {
	public static class TextureAtlasBuilderException extends Exception {
	}
}
