/*
 * Stretches a registered ImageView while the user keeps dragging down at the top of the scroll,
 * and puts its height back when the finger lifts. overScrollBy grows the image during the drag,
 * and onTouchEvent restores the height that setImageViewToParallax recorded. Until
 * setImageViewToParallax has run, imageView is null and neither effect happens.
 */
package com.eltavo.constellations.view.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 顶部图片随下拉拉长的ScrollView：在顶部继续下拉时图片变高，松手后恢复原高
 */
public class ParallaxScrollView extends ScrollView {
	private ImageView imageView;
	private int imageHeight;

	public ParallaxScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 图片的原高取自布局里的高度 */
	public void setImageViewToParallax(ImageView imageView) {
		this.imageView = imageView;
		// This is the declared layout height, not the measured one. A wrap_content or match_parent
		// image records that constant, and the same constant is put back on release.
		imageHeight = imageView.getLayoutParams().height;
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only a finger drag (isTouchEvent) that pulls down (negative deltaY) while already at the
		// top (scrollY 0) stretches the image, so flings and scrolling inside the content leave it
		// alone.
		if (imageView != null && isTouchEvent && deltaY < 0 && scrollY == 0) {
			// The image grows by half the pull, because a negative half-delta is subtracted. For
			// example, a deltaY of -40 makes a 300 px image 320 px.
			imageView.getLayoutParams().height = imageView.getHeight() - deltaY / 2;
			imageView.requestLayout();
		}
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				maxOverScrollY, isTouchEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (imageView != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// Up and cancel both set the recorded height back in one step, with no animation, so a
			// cancelled gesture never leaves the image stretched.
			imageView.getLayoutParams().height = imageHeight;
			imageView.requestLayout();
		}
		return super.onTouchEvent(ev);
	}
}
