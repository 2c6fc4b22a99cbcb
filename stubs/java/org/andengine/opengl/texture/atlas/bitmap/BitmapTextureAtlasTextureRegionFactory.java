// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): cuts regions out of atlases; only a picture's size is read.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * A region from an asset has the asset's size (under the asset base path), cut into columns x rows
 * equal tiles for the tiled ones. Where there is no such asset (and for resources) it reaches from
 * (x, y) to the atlas's far corner.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** The asset's width and height, or the fallback when it can't be read. */
	private static int[] size(final Context pContext, final String pAssetPath, final int pWidth, final int pHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			final InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (final Exception e) {
			return new int[] { pWidth, pHeight };
		}
		return options.outWidth > 0 ? new int[] { options.outWidth, options.outHeight } : new int[] { pWidth, pHeight };
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY) {
		final int[] size = size(pContext, pAssetPath, pBitmapTextureAtlas.getWidth() - pTextureX, pBitmapTextureAtlas.getHeight() - pTextureY);
		return new TextureRegion(size[0], size[1]);
	}

	/**
	 * AndEngine sizes a resource region by its picture instead.
	 */
	public static TextureRegion createFromResource(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final int pDrawableResourceID, final int pTextureX, final int pTextureY) {
		return new TextureRegion(pBitmapTextureAtlas.getWidth() - pTextureX, pBitmapTextureAtlas.getHeight() - pTextureY);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final int[] size = size(pContext, pAssetPath, pBitmapTextureAtlas.getWidth() - pTextureX, pBitmapTextureAtlas.getHeight() - pTextureY);
		return new TiledTextureRegion(size[0] / (float) pTileColumns, size[1] / (float) pTileRows, pTileColumns * pTileRows);
	}

	public static TiledTextureRegion createTiledFromResource(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext,
			final int pDrawableResourceID, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		return new TiledTextureRegion((pBitmapTextureAtlas.getWidth() - pTextureX) / (float) pTileColumns,
				(pBitmapTextureAtlas.getHeight() - pTextureY) / (float) pTileRows, pTileColumns * pTileRows);
	}

	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas,
			final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
		final int[] size = size(pContext, pAssetPath, pBuildableBitmapTextureAtlas.getWidth(), pBuildableBitmapTextureAtlas.getHeight());
		return new TiledTextureRegion(size[0] / (float) pTileColumns, size[1] / (float) pTileRows, pTileColumns * pTileRows);
	}
}
