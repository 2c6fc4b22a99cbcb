/*
 * Holds image cache settings: a Context, a disk cache directory name and the memory share, which
 * defaults to 0.1.
 */
package com.eltavo.constellations.utils.loadimg;

import android.content.Context;

/**
 * 图片缓存的设置（缓存本身由 Glide 的内存/磁盘缓存承担）
 */
public class ImageCache {

	/** 缓存参数：缓存目录名、内存缓存占应用内存的比例 */
	public static class ImageCacheParams {
		public Context context;
		public String diskCacheDir;
		public float memCacheSizePercent = 0.1f;

		public ImageCacheParams(Context context, String diskCacheDir) {
			this.context = context;
			this.diskCacheDir = diskCacheDir;
		}

		/** 内存缓存占应用内存的比例，0.01 ~ 0.8 */
		public void setMemCacheSizePercent(float percent) {
			// Values outside 0.01 to 0.8 inclusive throw and leave the previous value unchanged.
			// For example, 0.9 throws and 0.8 is accepted.
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSizePercent = percent;
		}
	}
}
