/*
 * An ImageView locked to the MATRIX scale type, whose zoom and pan are run by a PhotoViewAttacher.
 * Setting an image by drawable, resource or Uri, or a size change, makes the attacher recompute.
 * Scale type requests are passed on to the attacher.
 */
package com.belvatix.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 可双击/双指缩放、拖动的ImageView，手势由PhotoViewAttacher处理
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher mAttacher;

	public PhotoView(Context context) {
		super(context);
		// This goes straight to ImageView, because the attacher manages the image matrix itself
		// and ignores MATRIX requests.
		super.setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this);
	}

	public PhotoViewAttacher getIPhotoViewImplementation() {
		return mAttacher;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// Before the field is assigned in the constructor, calls fall through to ImageView.
		if (mAttacher != null)
			mAttacher.setScaleType(scaleType);
		else
			super.setScaleType(scaleType);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (mAttacher != null)
			mAttacher.update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (mAttacher != null)
			mAttacher.update();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (mAttacher != null)
			mAttacher.update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mAttacher.update();
	}

}
