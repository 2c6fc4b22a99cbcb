// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a texture region of equal tiles.
package org.andengine.opengl.texture.region;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final float mTileWidth;
	private final float mTileHeight;
	private final int mTileCount;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final float pTileWidth, final float pTileHeight, final int pTileCount) {
		this.mTileWidth = pTileWidth;
		this.mTileHeight = pTileHeight;
		this.mTileCount = pTileCount;
	}

	@Override
	public float getWidth() {
		return this.mTileWidth;
	}

	@Override
	public float getHeight() {
		return this.mTileHeight;
	}

	/**
	 * Ignores the index in this stub, so even an out-of-range index gives the shared tile width,
	 * while AndEngine reads that tile's own region.
	 */
	@Override
	public float getWidth(final int pTileIndex) {
		return this.mTileWidth;
	}

	@Override
	public float getHeight(final int pTileIndex) {
		return this.mTileHeight;
	}

	@Override
	public int getTileCount() {
		return this.mTileCount;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	@Override
	public void setCurrentTileIndex(final int pCurrentTileIndex) {
		this.mCurrentTileIndex = pCurrentTileIndex;
	}

	public TiledTextureRegion deepCopy() {
		final TiledTextureRegion copy = new TiledTextureRegion(this.mTileWidth, this.mTileHeight, this.mTileCount);
		copy.mCurrentTileIndex = this.mCurrentTileIndex;
		return copy;
	}
}
