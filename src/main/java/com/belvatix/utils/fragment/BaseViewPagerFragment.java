/*
 * Hosts a ViewPager whose pages are child fragments. onCreateView inflates a fixed layout.
 * onViewCreated finds the pager, builds the adapter on the child fragment manager, lets the
 * subclass add pages through onSetupTabAdapter, and then attaches the adapter.
 */
package com.belvatix.utils.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.R;
import com.belvatix.utils.adapter.ViewPageFragmentAdapter;

/**
 * 带标题栏的ViewPager基类，子类在onSetupTabAdapter中添加各页
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	protected ViewPager mViewPager;
	protected ViewPageFragmentAdapter mTabsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// 布局由本类提供，子类的getLayoutId()不使用
		return inflater.inflate(R.layout.base_viewpage_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// Pages are child fragments, so they are saved and restored with this fragment.
		mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), getActivity());
		// The subclass adds its pages here, before the adapter is attached to the pager on the
		// next line.
		onSetupTabAdapter(mTabsAdapter);
		mViewPager.setAdapter(mTabsAdapter);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 添加各页，例如 adapter.addTab(title, tag, XxxFragment.class, args)
	 * 
	 * @param adapter
	 */
	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);

}
