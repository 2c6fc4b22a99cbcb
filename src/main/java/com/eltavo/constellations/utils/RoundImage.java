/*
 * Builds Universal Image Loader options that show a single resource while loading, for an empty
 * URI and on failure. The images are cached in memory and on disk and drawn with rounded corners.
 */
package com.eltavo.constellations.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 圆角图片的显示设置
 */
public class RoundImage {
	/** 加载中、空地址、失败时都显示 defaultResId，图片圆角显示 */
	public static DisplayImageOptions getOptions(int defaultResId) {
		// RoundedBitmapDisplayer(10) draws the bitmap with a 10-pixel corner radius.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();
	}
}
