package com.belvatix.utils.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有Fragment的基类：由getLayoutId()加载布局，视图创建后调用initViews(View)初始化控件
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 获取布局文件ID
	 * 
	 * @return 布局文件ID
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化控件，在onViewCreated中调用
	 * 
	 * @param root
	 *            fragment根View
	 */
	public abstract void initViews(View root);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false, so the FragmentManager adds the view to container.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// Subclasses that must delay setup (e.g. until the side menu closes) override this and
		// call initViews themselves.
		initViews(view);
	}

}
