// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): cuts regions out of atlases; no picture is read.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A region's size comes from the arguments: it reaches from (x, y) to the atlas's far corner,
 * cut into columns x rows equal tiles for the tiled ones. The picture named is not read.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY) {
		return new TextureRegion(pBitmapTextureAtlas.getWidth() - pTextureX, pBitmapTextureAtlas.getHeight() - pTextureY);
	}

	public static TextureRegion createFromResource(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final int pDrawableResourceID, final int pTextureX, final int pTextureY) {
		return createFromAsset(pBitmapTextureAtlas, pContext, null, pTextureX, pTextureY);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		return new TiledTextureRegion((pBitmapTextureAtlas.getWidth() - pTextureX) / (float) pTileColumns,
				(pBitmapTextureAtlas.getHeight() - pTextureY) / (float) pTileRows, pTileColumns * pTileRows);
	}

	public static TiledTextureRegion createTiledFromResource(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final int pDrawableResourceID, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		return createTiledFromAsset(pBitmapTextureAtlas, pContext, null, pTextureX, pTextureY, pTileColumns, pTileRows);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
			final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		return new TiledTextureRegion(pBuildableBitmapTextureAtlas.getWidth() / (float) pTileColumns,
				pBuildableBitmapTextureAtlas.getHeight() / (float) pTileRows, pTileColumns * pTileRows);
	}
}
