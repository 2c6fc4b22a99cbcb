/*
 * Implements the image-loading API on top of Glide as one shared instance. Each with call stores a
 * Glide RequestManager in a field that every later load reuses, so with must be called before
 * loading, and the most recent call sets the scope for all callers. Each load goes through
 * requestImage, which turns an ImageOptions into a Glide request with placeholder, error image,
 * optional fixed size, cross-fade and the stored callback. Loads without explicit options use the
 * options object created with the loader, which Builder exposes for configuration.
 */
package com.belvatix.utils.load;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belvatix.utils.lg.Lg;

public class ImageLoader implements CommonLoader {
	/**
	 * Created once by getInstance; the Context of the first caller is kept for the options and for
	 * clearing the memory cache.
	 */
	private static ImageLoader instance;
	Context mContext;
	RequestManager mRequestManager;
	ImageOptions  options;
	/**
	 * Once set, the callback stays attached to every later request; nothing resets it.
	 */
	LoadCallback  mLoadCallback;
	
	private ImageLoader(Context context){
		this.mContext = context;
		options =new ImageOptions(mContext);
		ConfigGlide();
	}
	
	void ConfigGlide(){
	 // Builds a disk LRU cache in the options' cache directory, limited to MAX_DIS_CACHE bytes;
	 // getCacheFile may show a low-space tip while doing so.
	 final DiskCache mDisCache =   DiskLruCacheWrapper.get(options.getCacheFile(), options.MAX_DIS_CACHE);
	 new GlideBuilder(mContext).setDiskCache(new DiskCache.Factory() {
			@Override
			public DiskCache build() {
			return mDisCache;
			}
		});
	}
	
	public static ImageLoader getInstance(Context context){
		if(instance == null){
			synchronized(ImageLoader.class){
				if(instance == null){
					instance = new ImageLoader(context);
					}
				}
		 }
		return instance;
	}
	
	@Override
	public CommonLoader with(Context context) {
		mRequestManager = Glide.with(context);
		return instance;
	}

	@Override
	public CommonLoader with(Fragment fragment) {
		mRequestManager = Glide.with(fragment);
		return instance;
	}

	@Override
	public CommonLoader with(android.app.Fragment fragment) {
		mRequestManager = Glide.with(fragment);
		return instance;
	}

	@Override
	public CommonLoader with(Activity activity) {
		mRequestManager = Glide.with(activity);
		return instance;
	}

	@Override
	public CommonLoader with(FragmentActivity activity) {
		mRequestManager = Glide.with(activity);
		return instance;
	}

	@Override
	public CommonLoader loadImage(String url, ImageView imageView) {
		// Uses the loader's shared options, so settings applied through Builder affect this call.
		requestImage(url,options).into(imageView);
		return instance;
	}

	@Override
	public CommonLoader loadImage(String url, ImageView imageView,
			ImageOptions options) {
		requestImage(url,options).into(imageView);
		return instance;
	}

	@Override
	public CommonLoader preload(String url, ImageView imageView) {
		// Only fetches the image into Glide's caches; the ImageView argument is not used.
		requestImage(url,options).preload();
		return instance;
	}

	@Override
	public CommonLoader preLoader(String url, ImageView imageView,
			ImageOptions options) {
		requestImage(url, options).preload();
		return instance;
	}

	@Override
	public CommonLoader onLoadCallback(LoadCallback imgeLoadCallback) {
		this.mLoadCallback = imgeLoadCallback;
		return instance;
	}

	public void clearMemoryCache(){
		Glide.get(mContext).clearMemory();
	}
	
	public void clearDiskCache(){
	}
	
	
	private DrawableRequestBuilder<?> requestImage(String url,ImageOptions options){
		// Throws NullPointerException if no with call has set mRequestManager yet.
		DrawableRequestBuilder<String> mDrawableRequestBuilder=  mRequestManager.load(url);
		 mDrawableRequestBuilder.placeholder(options.loadResource);
		 mDrawableRequestBuilder.error(options.errorResource);
		 
		 // Either dimension above zero triggers the override, and both values pass through
		 // unchanged, so setSize(200, 0) sends override(200, 0).
		 if(options.needFixSize()){
			 mDrawableRequestBuilder.override(options.getWidth(), options.getHeight());
		 }
		 
		 if(options.getAnimatEnable()){
			 mDrawableRequestBuilder.crossFade();
		 }
		 
		 // Returning false from both methods lets Glide still place the image or error drawable
		 // into the target after the callback runs.
		 if(mLoadCallback != null){
			 mDrawableRequestBuilder.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception exception,
								String model,
								Target<GlideDrawable> target, boolean isFirstResource) {
							Lg.e("--- onException:" + exception);
							mLoadCallback.onError(exception,model);
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource,
								String model,
								Target<GlideDrawable> target,
								boolean isFromMemoryCache,boolean isFirstResource) {
							Lg.e("====  onResourceReady === ");
							mLoadCallback.onSuccess(resource, model);
							return false;
						}
					});
		 }
		
		return mDrawableRequestBuilder;
	}
	
	public ImageOptions Builder(){
		if(null == options){
			throw new IllegalArgumentException("-----  必须先初始化 ImageLoader  -------");
		}
		return options;
	}
	
}
