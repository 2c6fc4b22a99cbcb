/*
 * Loads a URL into an ImageView with Glide and reports the outcome through onSuccess or onFail.
 * These are empty methods that a subclass can override. Before loadImage, setLoadingImage and the
 * constructor size decide whether a placeholder is shown and whether the image is resized. Each
 * call builds a new Glide request, and Glide keeps its own caches.
 */
package com.eltavo.constellations.utils.loadimg;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * 按 url 把网络图片加载到 ImageView（用 Glide 加载和缓存），加载结果回调 onSuccess / onFail
 */
public class ImageFetcher {
	private Context context;
	private int imageSize;
	private int loadingImage;
	private ImageCache.ImageCacheParams cacheParams;

	/**
	 * @param imageSize 图片的最大边长（px），Integer.MAX_VALUE 为原图
	 */
	public ImageFetcher(Context context, int imageSize) {
		this.context = context;
		this.imageSize = imageSize;
	}

	/** 加载中显示的图片 */
	public void setLoadingImage(int resId) {
		// Zero means no placeholder, because loadImage applies only a non-zero resource.
		loadingImage = resId;
	}

	public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		this.cacheParams = cacheParams;
	}

	/** 加载 url 的图片到 imageView */
	public void loadImage(final Object data, final ImageView imageView) {
		if (data == null || imageView == null) {
			return;
		}
		// String.valueOf accepts any object, so a value that is not a String is loaded by its
		// toString form.
		final String url = String.valueOf(data);
		DrawableRequestBuilder<String> request = Glide.with(context).load(url)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						onFail(url, imageView);
						// Returning false lets Glide go on with its default handling, which puts
						// the error or loaded drawable on the target after the hook has run.
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						onSuccess(url, imageView);
						return false;
					}
				});
		if (loadingImage != 0) {
			request = request.placeholder(loadingImage);
		}
		// An override with equal width and height bounds the image to a square, and fitCenter
		// keeps the aspect ratio inside it. For example, size 200 turns an 800×400 image into
		// 200×100.
		if (imageSize != Integer.MAX_VALUE) {
			request = request.override(imageSize, imageSize).fitCenter();
		}
		request.into(imageView);
	}

	/** 图片加载成功 */
	public void onSuccess(String imgurl, ImageView currentView) {
	}

	/** 图片加载失败 */
	public void onFail(String imgurl, ImageView currentView) {
	}
}
