/*
 * Pulses a view's size about its own center over 500 ms.
 */
package com.eltavo.constellation.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 点赞动画：图标以中心放大到1.5倍再缩回
 */
public class ZanAnimation extends Animation {

	private float centerX;
	private float centerY;

	public ZanAnimation() {
		setDuration(500);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The center is stored here because applyTransformation gets no size, and initialize runs
		// before the first frame.
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 前一半放大，后一半缩回
		float scale = 1f + 0.5f * (interpolatedTime < 0.5f ? interpolatedTime * 2 : (1 - interpolatedTime) * 2);
		// Example: t = 0.25 gives scale 1.25, t = 0.5 the peak of 1.5, t = 0.75 back to 1.25 and t
		// = 1 exactly 1.
		t.getMatrix().setScale(scale, scale, centerX, centerY);
	}
}
