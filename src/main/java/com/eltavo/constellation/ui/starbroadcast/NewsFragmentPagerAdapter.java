/*
 * Pager adapter that returns fragments from the list given to its constructor, in list order. It
 * keeps that list reference, so getCount reads the caller's list as it is at each call.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 星播各栏目的ViewPager适配器，页面顺序即fragments的顺序
 */
public class NewsFragmentPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public NewsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
