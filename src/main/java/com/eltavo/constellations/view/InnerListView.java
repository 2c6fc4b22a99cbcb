/*
 * A ListView that lays out every row at full height instead of scrolling. It also reports each
 * touch-down to an optional listener before normal touch handling.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 放在另一个列表里的列表：高度展开为全部行的高度，触摸时回调 MyTouchListener
 */
public class InnerListView extends ListView {
	private MyTouchListener myTouchListener;

	/** 列表被触摸时的回调 */
	public interface MyTouchListener {
		void onTouch();
	}

	public InnerListView(Context context) {
		super(context);
	}

	public InnerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyTouchListener(MyTouchListener listener) {
		this.myTouchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 不限高度，显示全部行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The shift keeps the size within the bits a MeasureSpec has beside its mode. AT_MOST with
		// such a large limit makes ListView add up the heights of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN triggers the callback, so it fires once per gesture. The event still
		// goes to super, so clicks and scrolling keep working.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && myTouchListener != null) {
			myTouchListener.onTouch();
		}
		return super.onTouchEvent(ev);
	}
}
