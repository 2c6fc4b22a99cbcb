/*
 * Makes a ListView measure every row so its full height can be laid out inside a scrolling parent.
 */
package com.eltavo.constellation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目的ListView（放在ScrollView等可滚动的父布局中使用）
 */
public class CusListView extends ListView {

	public CusListView(Context context) {
		super(context);
	}

	public CusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不设上限，量出所有条目的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MeasureSpec keeps the size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
		// that leaves the mode bits intact; AT_MOST makes ListView add up the heights of all rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
