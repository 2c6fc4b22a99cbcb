/*
 * A FragmentPagerAdapter whose pages come from addTab calls, in order. Each call stores a title, a
 * Fragment class and arguments, and getItem builds that Fragment by class name when the pager
 * first needs the position. Titles and the page count are read from the same list.
 */
package com.belvatix.utils.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment适配器，每页由addTab添加的标题、标签、Fragment类和参数描述
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	/**
	 * Describes one page; the tag passed to addTab is not stored.
	 */
	static final class TabInfo {
		final String title;
		final Class<?> clss;
		final Bundle args;

		TabInfo(String title, Class<?> clss, Bundle args) {
			this.title = title;
			this.clss = clss;
			this.args = args;
		}
	}

	private final Context mContext;
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();

	public ViewPageFragmentAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
	}

	/**
	 * 添加一页
	 * 
	 * @param title
	 *            标题
	 * @param tag
	 *            标签(未使用，页面由位置区分)
	 * @param clss
	 *            页面Fragment类
	 * @param args
	 *            页面参数，可为null
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTabs.add(new TabInfo(title, clss, args));
		// Refreshes the pager so it sees the new page count.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		// Fragment.instantiate builds the class by reflection, so each page class needs a public
		// no-argument constructor; args may be null.
		TabInfo info = mTabs.get(position);
		// Only called when the FragmentManager holds no page for this position yet.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

}
