/*
 * A FrameLayout subclass with only the two standard constructors and no behaviour of its own.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 星闻添加页网格中的一格（背景为星座图，选中时盖上前景）
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context) {
		super(context);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
