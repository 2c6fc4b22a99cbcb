// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a texture region cut into tiles; getWidth/getHeight give a tile's size.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public float getWidth(final int pTileIndex);

	public float getHeight(final int pTileIndex);

	public int getTileCount();

	public void setCurrentTileIndex(final int pCurrentTileIndex);
}
