/*
 * Masks the drawn image with a bitmap from the subclass: the image is drawn into an offscreen
 * layer, then getBitmap's mask is drawn over it with DST_IN, so only pixels where the mask has
 * alpha remain. The mask is cached in mMask, dropped whenever the image or the size changes, and
 * rebuilt lazily on the next draw.
 */
package com.eltavo.constellation.widget.chatlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 异形图片：图片只显示在 getBitmap() 返回的遮罩不透明的部分
 * 遮罩按控件大小生成，换图片或大小改变时重新生成
 */
public abstract class BaseImageView extends ImageView {

	/**
	 * DST_IN keeps the image pixels, scaled by the mask's alpha; one paint is shared by all
	 * instances.
	 */
	private static final Paint MASK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	static {
		MASK_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	private Bitmap mMask;

	public BaseImageView(Context context) {
		super(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 遮罩，大小同控件（只用到透明度）
	 */
	public abstract Bitmap getBitmap();

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Cleared so the next onDraw calls getBitmap again.
		mMask = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		mMask = null;
		super.setImageResource(resId);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mMask = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// The layer confines DST_IN to the image so it does not cut into what lies behind the
		// view; restoreToCount composites the result.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		// Also rebuilt if the cached mask was recycled.
		if (mMask == null || mMask.isRecycled()) {
			mMask = getBitmap();
		}
		// A null mask leaves the image unmasked.
		if (mMask != null) {
			canvas.drawBitmap(mMask, 0, 0, MASK_PAINT);
		}
		canvas.restoreToCount(count);
	}
}
