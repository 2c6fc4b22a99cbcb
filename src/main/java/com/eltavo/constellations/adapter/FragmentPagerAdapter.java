/*
 * Records every fragment that instantiateItem returns in a SparseArray keyed by position, so
 * callers can reach the fragment behind a page.
 */
package com.eltavo.constellations.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * 记住已经放进ViewPager的页面（按位置）的FragmentPagerAdapter
 */
public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private SparseArray<Fragment> addedFragments = new SparseArray<Fragment>();

	public FragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Storing the fragment on every call keeps each entry pointing to the latest instance for
		// that position.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		addedFragments.put(position, fragment);
		return fragment;
	}

	/**
	 * 取ViewPager中position位置的页面，还没创建时返回null
	 */
	public Fragment getBaseFragmentByTag(int position) {
		// Looks up by position and gives null if the position has not been instantiated yet.
		return addedFragments.get(position);
	}
}
