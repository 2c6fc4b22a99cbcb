/*
 * Decodes a local image, downscaled by a power-of-two sample size chosen from the image's bounds.
 */
package com.belvatix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class BitmapUtils {
	/**
	 * 按目标宽高缩小采样后解码本地图片（不放大，宽高都不小于目标的最大 2 的幂采样率）
	 */
	public static Bitmap getImage(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (width > 0 && height > 0) {
			// Example: a 4000x3000 image with a 1000x700 target doubles the sample to 2, then to 4
			// (1000x750), and stops before 8 because 500 is under 1000. A target width or height
			// of 0 or less keeps the full size.
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
