// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): the black-pawn packer, with its spacings; nothing is packed.
package org.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureAtlasBuilder<S, T> implements ITextureAtlasBuilder<S, T> {
	/**
	 * The spacings and padding are dropped here; AndEngine's packer lays sources out with them.
	 */
	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing,
			final int pTextureAtlasSourcePadding) {
	}
}
