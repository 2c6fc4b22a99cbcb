/*
 * Combines a ViewPager of fragments with a row of radio-button tabs and an indicator bar that
 * slides under the checked tab. Callers set titles, the FragmentManager and the fragments, then
 * call addTab, which installs the FragAdapter and builds the tabs. setOnChangeListener must be
 * called before any tab change. Checking a tab recolors the tabs, moves the pager, shifts the
 * indicator and notifies the listener. The Handler given to FragAdapter checks the tab whose id
 * equals a message's what, which then runs that same path.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.eltavo.constellation.R;

import java.util.ArrayList;
import java.util.List;

public class RadioViewPage extends RelativeLayout {

	private RadioGroup radiogroup;

	/**
	 * Index of the tab the indicator currently sits under; the next slide starts from this tab's
	 * slot.
	 */
	private int currIndex = 0;

	private TextView view;

	private ViewPager mViewPager;

	private OnChangeListener c;//滑动下部添加监听

	private int tabNum = 0;// tab 数量

	/**
	 * Left x of each tab's slot. A 1080-pixel-wide screen with 3 tabs gives {0, 360, 720}.
	 */
	private int[] fromDelta = null;// view 滑动的起始x坐标

	private String[] tabTitle;// tab 名称

	private FragAdapter adapter;

	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * True until the first checked-change event, which is skipped.
	 */
	private boolean isInit = true;

	public RadioViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		isInit = true;
		this.context = context;
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.radio_viewpage, this);
		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to three pages on each side of the current one alive.
		mViewPager.setOffscreenPageLimit(3);

		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		// Screen width in pixels, later divided evenly among the tabs.
		displayWidth = metric.widthPixels;

		view = (TextView) findViewById(R.id.view);
		view.setBackgroundColor(Color.WHITE);

	}
	

	public void setTabBackground(List<Integer> toInts) {

	
	}

	public void setTabTitle(String[] tabs) {
		tabTitle = tabs;
		// tabNum must be above zero before addTab, which divides the screen width by it.
		tabNum = tabs.length;
	}

	public void setOnChangeListener(OnChangeListener c) {
		this.c = c;
	}
	
	public void setScrollColor(int color) {
		view.setBackgroundColor(color);
	}
	
	
	public void setShowScroll(boolean show) {
		if(!show){
			view.setVisibility(View.GONE);
		}
	}

	public void setManager(FragmentManager manager) {
		this.manager = manager;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void addTab(Context context) {

		// Needs manager and fragments set beforehand. The handler lets the adapter ask for a tab
		// to be checked by position.
		adapter = new FragAdapter(manager, handler, mViewPager);
		adapter.setFragments(fragments);
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);

		fromDelta = new int[tabNum];
		// The indicator is one tab slot wide. Integer division drops leftover pixels, e.g. 1080 /
		// 7 gives 154.
		view.setWidth(displayWidth / tabNum);
		for (int i = 0; i < tabNum; i++) {
			fromDelta[i] = displayWidth / tabNum * i;
		}

		initRadioGroup();
	}

	private Context context;

	private void initRadioGroup() {

		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(mOnChecked);
		if (tabNum > 0) {
			for (int i = 0; i < tabNum; i++) {
				RadioButton radiobutton = new RadioButton(context);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
				layoutParams.weight = 1;

				// Titles shorter than tabNum fall back to "项目" plus the 1-based tab index.
				if (tabTitle != null && tabTitle.length - 1 >= i) {
					radiobutton.setText(tabTitle[i]);// 设置name
				} else {
					radiobutton.setText("项目" + (i + 1));// 设置name
				}
				
				radiobutton.setTextColor(context.getResources().getColor(R.color.test_tab));// 默认项目字体的颜色

				radiobutton.setButtonDrawable(android.R.color.transparent);// 设置radiobutton颜色
				radiobutton.setPadding(0, 0, 0, 0);
				radiobutton.setSingleLine(true);
				// The id equals the tab index. onCheckedChanged uses it as the page number, and
				// setCheck uses it to find the button.
				radiobutton.setId(i);// 设置id
				radiobutton.setGravity(Gravity.CENTER);// 设置居中剧中
				radiobutton.setWidth(LayoutParams.WRAP_CONTENT);

				if (i == 0) {
					radiobutton.setTextColor(context.getResources().getColor(
							R.color.radio_select));
					// The first tab is checked before it joins the group, so adding it raises the
					// checked-change event that isInit skips.
					radiobutton.setChecked(true);
				}

				radiobutton.setTextSize(DeviceUtils.dip2px(context, 8));
				radiogroup.addView(radiobutton, layoutParams);

			}
		}

	}

	RadioGroup.OnCheckedChangeListener mOnChecked = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Skipping that startup event keeps setup from moving the pager or calling c before
			// the caller is ready.
			if (!isInit) {
				for (int i = 0; i < tabNum; i++) {
					RadioButton radiobutton = (RadioButton) radiogroup
							.getChildAt(i);

					if (i == checkedId) {
						radiobutton.setTextColor(context.getResources()
								.getColor(R.color.radio_select));// 默认项目被选择后的字体颜色
					} else {
						radiobutton.setTextColor(context.getResources()
								.getColor(R.color.radio_default));// 默认项目字体的颜色
					}
				}

				mViewPager.setCurrentItem(checkedId);
				onChangeListener(checkedId);
				// c must already be set here; it receives the same index the pager was moved to.
				c.onChangeListener(checkedId);
			} else {
				isInit = false;
			}

		}
	};

	private int displayWidth;

	/**
	 * A zero-length animation with fill-after makes the indicator jump to the new slot and stay
	 * there. Going from tab 2 to tab 1 with slots {0, 360, 720} translates from 720 to 360.
	 */
	private void onChangeListener(int item) {
		Animation animation = null;
		if (item == 0) {
			animation = new TranslateAnimation(fromDelta[currIndex], 0, 0, 0);
		} else {
			animation = new TranslateAnimation(fromDelta[currIndex],
					fromDelta[item], 0, 0);

		}
		// Updated before the animation starts, so the next move begins from this slot.
		currIndex = item;
		animation.setFillAfter(true);
		animation.setDuration(0);
		view.startAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

	}

	private FragmentManager manager;

	private void setCheck(int position) {
		// Ids match tab indexes, so the message's what picks the tab. An index with no button
		// finds nothing and is ignored.
		RadioButton rb = (RadioButton) findViewById(position);
		if (rb != null) {
			rb.setChecked(true);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setCheck(msg.what);
		}
	};

}
