/*
 * Serves a fixed list of fragments to a ViewPager and records, by position, each fragment the
 * pager instantiates so callers can reach a live page. Because getItemPosition always answers
 * POSITION_NONE, every notifyDataSetChanged makes the pager drop and re-instantiate all pages, and
 * instantiateItem refreshes the position map each time.
 */
package com.eltavo.constellation.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belvatix.utils.fragment.BaseFragment;

import java.util.List;

/**
 * 宝典的ViewPager适配器：性格、爱情、故事三页
 * notifyDataSetChanged后各页重新创建视图，按新的星座重新加载
 */
public class BiblePagerAdapter extends FragmentPagerAdapter {
	/**
	 * Kept by reference, not copied; getCount treats null as zero pages.
	 */
	private List<BaseFragment> fragmentsList;
	// 已经放进ViewPager的页面，按位置保存
	private SparseArray<BaseFragment> addedFragments = new SparseArray<BaseFragment>();

	public BiblePagerAdapter(FragmentManager fm, List<BaseFragment> fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentsList == null ? 0 : fragmentsList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
		// Replaces any earlier entry for this position, so the map holds the instance most
		// recently returned by FragmentPagerAdapter.
		addedFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据变化时让ViewPager重建所有页面
		return POSITION_NONE;
	}

	/**
	 * 取ViewPager中position位置的页面，还没创建时返回null
	 */
	public BaseFragment getBaseFragmentByTag(int position) {
		// The key is the pager position, not a fragment tag.
		return addedFragments.get(position);
	}
}
