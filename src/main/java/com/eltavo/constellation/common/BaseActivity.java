/*
 * Base for secondary screens. The setContentView override finds an optional title bar, back button
 * and loading bar by id, then calls initView and initValue in that order. Subclasses therefore get
 * both hooks just by setting their layout, and onDestroy calls recycle after super. The title and
 * loading-bar helpers do nothing when the layout lacks those views.
 */
package com.eltavo.constellation.common;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;

/**
 * 二级页面的基类
 * 子类在onCreate里setContentView后，依次调用 initView()、initValue()；onDestroy时调用 recycle()
 * 布局中可带标题栏(@layout/common_actionbar：返回键 backImg、标题 titleBar)和加载条 fragment_listrefresh_loading
 */
public abstract class BaseActivity extends FragmentActivity {

	private TextView titleTv;
	private View loadBar;

	/** 查找控件 */
	public abstract void initView();

	/** 设置数据 */
	public abstract void initValue();

	/** 释放资源 */
	public abstract void recycle();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Either field stays null when the layout has no such id, which is why the helpers below
		// check for null.
		titleTv = (TextView) findViewById(R.id.titleBar);
		loadBar = findViewById(R.id.fragment_listrefresh_loading);
		View back = findViewById(R.id.backImg);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Both hooks run after the fields above are set, so initValue can already call
		// setActivityTitle or showLoadBar. initView runs first so that initValue can use the views
		// it found.
		initView();
		initValue();
	}

	/** 标题 */
	public void setActivityTitle(String title) {
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	/** 显示/隐藏加载条 */
	public void showLoadBar(boolean show) {
		if (loadBar != null) {
			loadBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** 是否为整数字符串 */
	public boolean isNum(String str) {
		// Needs at least one ASCII digit and nothing else. For example, "12" is true, while "",
		// "-1" and "1.5" are false.
		return str != null && str.matches("\\d+");
	}

	/** 按所有条目的高度设置ListView的高度（列表放在可滚动的布局里时） */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
			// no parent limit.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 100px with a 2px divider give 300 + 2 × 2 = 304. Math.max keeps an
		// empty adapter at height 0 instead of using a divider count of -1.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycle();
	}
}
