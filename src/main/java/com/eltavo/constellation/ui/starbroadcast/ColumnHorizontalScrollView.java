/*
 * Shows or hides the two edge shade images of a horizontally scrolling column bar according to how
 * far it is scrolled. setParam must be called first to hand over the content row and both shades;
 * until then showOrHideShade returns without doing anything. The check runs after every scroll
 * change and after every layout, so the shades are right while scrolling and also when the content
 * width first becomes known.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目导航：横向滚动的栏目条，左右阴影随滚动位置显示或隐藏
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	/** 栏目内容 */
	private LinearLayout ll_content;
	/** 左阴影 */
	private ImageView leftImage;
	/** 右阴影 */
	private ImageView rightImage;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 传入栏目内容和两侧阴影
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
			ImageView shadeRight, LinearLayout llMore, RelativeLayout rlColumn) {
		this.ll_content = content;
		this.leftImage = shadeLeft;
		this.rightImage = shadeRight;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showOrHideShade(l);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showOrHideShade(getScrollX());
	}

	/** 左边还有栏目时显示左阴影，右边还有栏目时显示右阴影 */
	private void showOrHideShade(int scrollX) {
		if (ll_content == null || leftImage == null || rightImage == null) {
			return;
		}
		// hidden is the width that does not fit: an 800 px content row in a 480 px view gives 320,
		// so at scrollX 0 only the right shade shows and at 320 only the left; content narrower
		// than the view makes hidden zero or negative and hides both.
		int hidden = ll_content.getWidth() - getWidth();
		leftImage.setVisibility(hidden > 0 && scrollX > 0 ? View.VISIBLE : View.GONE);
		rightImage.setVisibility(hidden > 0 && scrollX < hidden ? View.VISIBLE : View.GONE);
	}
}
