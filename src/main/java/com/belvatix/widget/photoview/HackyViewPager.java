/*
 * Passes touch interception to ViewPager but turns an IllegalArgumentException thrown there into
 * false, so the pager does not take that event and the child keeps it.
 */
package com.belvatix.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放大图片时多指操作会让ViewPager.onInterceptTouchEvent抛IllegalArgumentException(pointerIndex out of range)，这里吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

}
