/*
 * A GridView that measures itself tall enough for every row, for use inside a scrolling parent.
 */
package com.belvatix.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView中的GridView：按全部条目的高度测量，不自己滚动
 */
public class ShopGridView extends GridView {

	public ShopGridView(Context context) {
		super(context);
	}

	public ShopGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShopGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry, because its top two
		// bits hold the mode. AT_MOST with this size lets the grid report its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
