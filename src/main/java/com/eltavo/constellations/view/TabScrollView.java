/*
 * Shows a row of numbered step markers over a thin horizontal line, with a "current/total" label
 * that slides to sit above the current marker. setTotalTabNumber must be called first: it builds
 * the label and markers, and updateTopView, setMoveTabView and setTabViewTag all read them.
 * setMoveTabView marks the old marker done and the new one current. moveTabView then pages the
 * view if needed and moves the label.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.utils.LittleUtils;

/**
 * 带进度视图的ScrollView
 */

public class TabScrollView extends HorizontalScrollView {

	FrameLayout frameLayout;
	LinearLayout linearLayout;

	TextView topView;
	Context context;

	int lineColor = 0xFFCED7E1;
	int lineHeight;
	
	int tabMarginLeft;
	/**
	 * Number of markers that fit across one screen; the gap between markers and the page padding
	 * in addTabView both depend on it.
	 */
	int tabNumberOnOneScreen = 5;

	int topTextColor = 0xFF342467;
	float topTextSize = 18;
	int topWidth;

	int DisplayTabDone = R.drawable.test_progress1_img;
	int DisplayTabDoing = R.drawable.test_progress2_img;
	int DisplayTabNone = R.drawable.test_progress3_img;

	int totalTabNumber = 0;
	int DisplayPosition = 0;

	int tabWidth;

	// 屏蔽手动滑动
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false handles no touches, so the user cannot drag the row; it moves only
		// through pageScroll.
		return false;
	}

	public TabScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();

	}

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public TabScrollView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	
	
	
	protected void initView() {
		lineHeight = LittleUtils.dip2px(context, 1);
		FrameLayout.LayoutParams fParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fParams.gravity = Gravity.CENTER_VERTICAL;
		frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(fParams);

		FrameLayout.LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight);
		lParams.gravity = Gravity.CENTER;
		ImageView lineView = new ImageView(context);
		lineView.setBackgroundColor(lineColor);
		lineView.setLayoutParams(lParams);
		
		FrameLayout.LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mParams.gravity = Gravity.CENTER_VERTICAL;
		linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(mParams);
		
		frameLayout.addView(lineView);
		// The line is added before the marker row so the markers draw on top of it, both centered
		// vertically.
		frameLayout.addView(linearLayout);
		addView(frameLayout);
	}

	protected void addTabView(int num) {
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.test_progress1_img);
		tabWidth = drawable.getMinimumWidth();
		// Spreads the leftover screen width evenly so each marker plus its two half-gap margins
		// takes one fifth of the screen. For example, a 1080 px screen and 100 px markers give
		// (1080 - 500) / 5 = 116, margins of 58 and topWidth 216.
		int gap = (LittleUtils.getScreenWidth((Home) context) - tabNumberOnOneScreen * tabWidth) / tabNumberOnOneScreen;
		tabMarginLeft = gap / 2;
		// Pads the marker count up to whole pages. For example, num 7 gives 7 % 5 = 2, so the loop
		// makes 5 + 7 - 2 = 10 markers, and the last three stay invisible.
		int temp = num % tabNumberOnOneScreen;
		topWidth = tabWidth + gap;
		
		TextView tabView;
		FrameLayout.LayoutParams tParams;
		LinearLayout.LayoutParams mParams;
		// The label sits at the top of the frame, one marker slot wide, and is positioned only by
		// translationX.
		topView = new TextView(context);
		tParams = new LayoutParams(topWidth, LayoutParams.WRAP_CONTENT);
		tParams.gravity = Gravity.TOP;
		topView.setLayoutParams(tParams);
		topView.setTextColor(topTextColor);
		topView.setTextSize(topTextSize);
		topView.setGravity(Gravity.CENTER);
		topView.setText(""+ (DisplayPosition + 1) + "/" + totalTabNumber);						
		
		frameLayout.addView(topView);
		
		/**
		 * 格子数补足到整页，多出的格子不可见
		 */
		for (int i = 0; i < tabNumberOnOneScreen+num-temp; i++) {
			mParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tabView = new TextView(context);
			tabView.setGravity(Gravity.CENTER);
			tabView.setText("" +(i+1));
			tabView.setPadding(0, 0, LittleUtils.dip2px(context, 5), 0 );
			tabView.setLayoutParams(mParams);
			tabView.setTextColor(Color.WHITE);
			tabView.setBackgroundResource(i == DisplayPosition ? DisplayTabDoing
					: DisplayTabNone);
			
			// The tag records each marker's state; setTabViewTag can later change it, but only for
			// the current marker.
			tabView.setTag(i == DisplayPosition ? "doing" : "none");
			mParams.setMargins(tabMarginLeft, 0, tabMarginLeft, 0);
			linearLayout.addView(tabView);
			if (i>=num) {
				tabView.setVisibility(View.INVISIBLE);
			}
		}
		updateTopView();
		
	}
	
	
	public void updateTopView() {
		float temp = linearLayout.getChildAt(DisplayPosition).getX();
		topView.setText(""+(DisplayPosition+1) +"/" +totalTabNumber);
		// Centers the label over the marker. With the numbers above, a marker at x 58 gives 58 +
		// (100 - 216) / 2 = 0. The clamp below keeps the label from shifting left of the row.
		temp = temp + (tabWidth - topWidth) / 2f;
		if (temp < 0) {
			temp = 0;
		}
		topView.animate().setDuration(100).translationX(temp).start();
	}
	public void setLineHeight(int height) {
		lineHeight = height;
	}

	public void setLineColor(int color) {
		lineColor = color;
	}

	public void setTabViewTag(int position, String tag) {
		if (position == DisplayPosition) {
			linearLayout.getChildAt(DisplayPosition).setTag(tag);
		}
	}

	public void setDisplayTabDone(int displayTabDone) {
		DisplayTabDone = displayTabDone;
	}

	public void setDisplayTabDoing(int displayTabDoing) {
		DisplayTabDoing = displayTabDoing;
	}

	public void setDisplayTabNone(int displayTabNone) {
		DisplayTabNone = displayTabNone;
	}

	public void setTotalTabNumber(int totalTabNumber) {
		this.totalTabNumber = totalTabNumber;
		// The label text reads totalTabNumber, so the field is assigned before the markers are
		// built.
		addTabView(totalTabNumber);
	}

	public void setMoveTabView(int toOffsetPosition) {
		// Positions past the last marker, including padding markers, are ignored.
		if (toOffsetPosition >= linearLayout.getChildCount())
			return;
		linearLayout.getChildAt(DisplayPosition).setBackgroundResource(
				DisplayTabDone);
		linearLayout.getChildAt(toOffsetPosition).setBackgroundResource(
				DisplayTabDoing);
		moveTabView(toOffsetPosition);
	}

	protected void moveTabView(int toOffsetPosition) {
		int temp = DisplayPosition - toOffsetPosition;
		// Pages left when moving back from the first marker of a page, and right when moving
		// forward from the last one. For example, going from 4 to 5 gives temp -1 and (4 + 1) % 5
		// == 0, so the view pages right.
		if (temp > 0 && DisplayPosition % tabNumberOnOneScreen == 0) {
			pageScroll(HorizontalScrollView.FOCUS_LEFT);
		} else if (temp < 0 && (DisplayPosition + 1) % tabNumberOnOneScreen == 0) {
			pageScroll(HorizontalScrollView.FOCUS_RIGHT);
		}
		
		// Updated only after the paging check, because that check needs the old position.
		DisplayPosition = toOffsetPosition;
		updateTopView();
	}
}
