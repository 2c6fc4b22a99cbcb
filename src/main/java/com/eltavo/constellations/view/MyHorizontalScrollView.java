/*
 * A HorizontalScrollView that passes each new horizontal scroll offset to an optional listener,
 * after the superclass has handled the change.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 滚动时回调横向偏移量的 HorizontalScrollView（心理测试分类栏用来切换左右箭头）
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private OnScrollChangeListener onScrollChangeListener;

	/** 横向滚动时的回调，参数为当前的横向偏移量 */
	public interface OnScrollChangeListener {
		void onPageChange(int l);
	}

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener) {
		this.onScrollChangeListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangeListener != null) {
			// l is the new scrollX in pixels. It is reported for every change, including
			// programmatic scrolls such as smoothScrollTo, not only for drags.
			onScrollChangeListener.onPageChange(l);
		}
	}
}
