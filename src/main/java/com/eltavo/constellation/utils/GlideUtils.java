/*
 * Wraps Glide to load URLs, resource ids and Uris into ImageViews, optionally resized, cropped to
 * a circle or decoded as a Bitmap. setupGlide installs a bounded internal disk cache whose folder
 * name CacheFile reuses to measure and clear it. Every loader uses the same placeholder drawable
 * as the error image.
 */
package com.eltavo.constellation.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片加载（Glide）
 * 网络图片、资源图片、相册Uri；圆形头像；以Bitmap方式加载
 */
public class GlideUtils {

	/** 磁盘缓存目录（应用缓存目录下），CacheFile 统计和清理的就是它 */
	public static final String DISK_CACHE_DIR = "glide_cache";
	/** 磁盘缓存大小 100M */
	public static final int DISK_CACHE_SIZE = 100 * 1024 * 1024;

	/**
	 * 在Application里调用一次：设置Glide的磁盘缓存
	 */
	public static void setupGlide(Application app) {
		// Glide.setup only takes effect before the Glide singleton exists; once any Glide.with or
		// get has run, isSetup is true and this folder and limit (100 × 1024 × 1024 = 104,857,600
		// bytes) are not applied.
		if (!Glide.isSetup()) {
			GlideBuilder builder = new GlideBuilder(app);
			builder.setDiskCache(new InternalCacheDiskCacheFactory(app, DISK_CACHE_DIR, DISK_CACHE_SIZE));
			Glide.setup(builder);
		}
	}

	/******************** 普通加载 ********************/

	public static void load(Context context, String url, int placeholder, ImageView iv) {
		Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(iv);
	}

	/** 数据Map里取出的地址（Object） */
	public static void load(Context context, Object url, int placeholder, ImageView iv) {
		// Map values arrive as Object; null is passed on as a null String rather than
		// dereferenced.
		load(context, url == null ? null : url.toString(), placeholder, iv);
	}

	public static void load(Context context, int resId, int placeholder, ImageView iv) {
		Glide.with(context).load(resId).placeholder(placeholder).error(placeholder).into(iv);
	}

	public static void load(Context context, Uri uri, int placeholder, ImageView iv) {
		Glide.with(context).load(uri).placeholder(placeholder).error(placeholder).into(iv);
	}

	/** 按给定宽高(px)加载 */
	public static void load(Context context, String url, int width, int height, int placeholder, ImageView iv) {
		// override fixes the decoded size in pixels regardless of the ImageView's own size.
		Glide.with(context).load(url).override(width, height).placeholder(placeholder).error(placeholder).into(iv);
	}

	/******************** 圆形图片 ********************/

	public static void loadCircle(Context context, String url, int placeholder, ImageView iv) {
		Glide.with(context).load(url).transform(new CircleTransform(context)).placeholder(placeholder)
				.error(placeholder).into(iv);
	}

	public static void loadCircle(Context context, Object url, int placeholder, ImageView iv) {
		loadCircle(context, url == null ? null : url.toString(), placeholder, iv);
	}

	public static void loadCircle(Context context, int resId, int placeholder, ImageView iv) {
		Glide.with(context).load(resId).transform(new CircleTransform(context)).placeholder(placeholder)
				.error(placeholder).into(iv);
	}

	/** 圆形，直径size(px) */
	public static void loadCircle(Context context, String url, int size, int placeholder, ImageView iv) {
		Glide.with(context).load(url).override(size, size).transform(new CircleTransform(context))
				.placeholder(placeholder).error(placeholder).into(iv);
	}

	/** 资源图片圆形，直径size(px) */
	public static void loadCircle(Context context, int resId, int placeholder, int size, ImageView iv) {
		Glide.with(context).load(resId).override(size, size).transform(new CircleTransform(context))
				.placeholder(placeholder).error(placeholder).into(iv);
	}

	/******************** Bitmap ********************/

	/** 以Bitmap加载（网络地址或本地路径），不做渐变动画 */
	public static void loadAsBitmap(Context context, String url, int placeholder, ImageView iv) {
		// asBitmap decodes a static Bitmap, so an animated GIF shows a single frame.
		Glide.with(context).load(url).asBitmap().placeholder(placeholder).error(placeholder).into(iv);
	}

	/**
	 * 取图片中间的正方形，裁成圆
	 */
	static class CircleTransform extends BitmapTransformation {

		public CircleTransform(Context context) {
			super(context);
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// Crops the centered square of the shorter side: a 200×100 source gives size 100, x =
			// 50, y = 0. The result is size × size, and outWidth and outHeight don't affect it.
			int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
			int x = (toTransform.getWidth() - size) / 2;
			int y = (toTransform.getHeight() - size) / 2;

			// Reuses a pooled bitmap when one fits; ARGB_8888 keeps an alpha channel so the
			// corners outside the circle stay transparent.
			Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			Matrix matrix = new Matrix();
			// Shifting the shader by (-x, -y) puts the square's top-left at the canvas origin, so
			// the circle of radius size/2 samples only the centered square.
			matrix.setTranslate(-x, -y);
			shader.setLocalMatrix(matrix);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(shader);
			float r = size / 2f;
			canvas.drawCircle(r, r, r, paint);
			return result;
		}

		@Override
		public String getId() {
			// Glide mixes this id into cache keys for transformed images. It must differ from
			// other transformations and change when the drawing changes, or old cached circles are
			// served.
			return "GlideUtils.CircleTransform";
		}
	}
}
