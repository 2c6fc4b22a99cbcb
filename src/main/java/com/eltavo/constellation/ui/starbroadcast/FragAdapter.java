/*
 * Pager adapter that serves fragments from a replaceable list and also listens to its own
 * ViewPager, forwarding each selected page index to a Handler. The constructor registers the
 * adapter as the pager's page-change listener, so whoever owns the handler can keep other controls
 * in step with swipes.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioViewPage的页面适配器；翻页时把新页码作为msg.what发给handler，让单选按钮跟着切换
 */
public class FragAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private Handler handler;

	public FragAdapter(FragmentManager fm, Handler handler, ViewPager viewPager) {
		super(fm);
		this.handler = handler;
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Replaces the list reference and calls notifyDataSetChanged so the pager reads getCount
	 * again.
	 */
	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void onPageSelected(int position) {
		// The page index travels as msg.what with no other payload: swiping to the third page
		// sends an empty message with what 2.
		handler.sendEmptyMessage(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
