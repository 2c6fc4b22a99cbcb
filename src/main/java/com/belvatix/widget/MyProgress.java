/*
 * An indeterminate spinning ProgressBar. The one- and two-argument constructors chain to the
 * three-argument one with the platform's default progressBarStyle.
 */
package com.belvatix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中的转圈进度条（不确定进度），由布局引用，显示/隐藏用 setVisibility
 */
public class MyProgress extends ProgressBar {

	public MyProgress(Context context) {
		this(context, null);
	}

	public MyProgress(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyle);
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setIndeterminate(true);
	}
}
