/*
 * One slide of an image carousel, set up through chained setters that each return this. A
 * subclass's getView inflates its layout and calls bindEventAndShow, which puts a click listener
 * on the whole page, maps ScaleType to an ImageView scale type and loads the URL through
 * GlideUtils. The Bundle carries extra data for each slide.
 */
package com.eltavo.constellation.widget.viewpager;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;

/**
 * 轮播图中的一页：图片地址、描述、附带数据(Bundle) 及点击回调，
 * 子类在 getView() 中加载自己的布局，并调用 bindEventAndShow 绑定点击、显示图片
 */
public abstract class BaseSliderView {

	protected Context mContext;
	private Bundle mBundle;
	private String mUrl;
	private String mDescription;
	/**
	 * Fit is the default and maps to FIT_XY.
	 */
	private ScaleType mScaleType = ScaleType.Fit;
	protected OnSliderClickListener mOnSliderClickListener;

	public enum ScaleType {
		CenterCrop, CenterInside, Fit, FitCenterCrop
	}

	protected BaseSliderView(Context context) {
		mContext = context;
		// The Bundle is created once per slide, and getBundle returns this same instance for
		// callers to fill.
		mBundle = new Bundle();
	}

	public BaseSliderView description(String description) {
		mDescription = description;
		return this;
	}

	public String getDescription() {
		return mDescription;
	}

	/** 图片地址 */
	public BaseSliderView image(String url) {
		mUrl = url;
		return this;
	}

	public String getUrl() {
		return mUrl;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		mScaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
		mOnSliderClickListener = l;
		return this;
	}

	public Context getContext() {
		return mContext;
	}

	/** 每页附带的数据 */
	public Bundle getBundle() {
		return mBundle;
	}

	/**
	 * 点击整页时回调 OnSliderClickListener，并把图片显示到 targetImageView
	 */
	protected void bindEventAndShow(final View v, ImageView targetImageView) {
		final BaseSliderView me = this;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so one set after binding still works.
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(me);
				}
			}
		});
		// Without a target only the click listener is set, and no image is loaded.
		if (targetImageView == null) {
			return;
		}
		switch (mScaleType) {
		case CenterCrop:
		// FitCenterCrop is shown the same way as CenterCrop.
		case FitCenterCrop:
			targetImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			break;
		case CenterInside:
			targetImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			break;
		default:
			// Fit stretches the image to fill both dimensions.
			targetImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			break;
		}
		// Besides the URL and the target, a drawable resource is passed along.
		GlideUtils.load(mContext, mUrl, R.drawable.broadcast_constellation_img, targetImageView);
	}

	/** 这一页的视图 */
	public abstract View getView();

	public interface OnSliderClickListener {
		public void onSliderClick(BaseSliderView slider);
	}
}
