/*
 * Base for login-flow pages. After the base view setup, it fills the shared title bar with
 * getTitleText() and makes the bar's back button hide the keyboard and act as the Activity's back
 * key. The null checks let layouts without either view work.
 */
package com.eltavo.constellation.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.eltavo.constellation.R;

/**
 * 登录相关页面的基类：布局带标题栏(@layout/common_top_back)，显示getTitleText()，返回键回到上一页
 */
public abstract class BaseLoginFragment extends BaseFragment
{
	/**
	 * 标题栏文字
	 */
	public abstract String getTitleText();

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		// 先initViews，子类在其中取得Activity后再取标题
		super.onViewCreated(view, savedInstanceState);
		TextView title = (TextView) view.findViewById(R.id.commont_title);
		if (title != null)
			title.setText(getTitleText());
		View back = view.findViewById(R.id.commont_back);
		if (back != null)
		{
			back.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					LittleUtils.hideSoftInput(getActivity());
					getActivity().onBackPressed();
				}
			});
		}
	}
	
	@Override
	public void onDestroyView() 
	{
		// The keyboard is hidden here so it doesn't stay open after the page's view goes away.
		LittleUtils.hideSoftInput(getActivity());
		super.onDestroyView();
	}
}
