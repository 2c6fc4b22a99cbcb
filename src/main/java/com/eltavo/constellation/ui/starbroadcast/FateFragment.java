/*
 * Shows a paged, pull-to-refresh list of articles fetched from the article URL with idtype "fate",
 * ten per page, and the ListRefreshFragment base asks for the request parameters for each page
 * index. Tapping a row reads the row's cid and idtype and opens the detail screen through
 * UIHepler. Any failure while doing so shows a toast and logs the exception instead of crashing.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.BroadFateAndTwLIstAdapter;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.MobclickUtils;

import java.util.HashMap;

public class FateFragment extends ListRefreshFragment {

	/**
	 * 真言列表适配器
	 */
	private BroadFateAndTwLIstAdapter trueWordLIstAdapter;

	/*
	 * (非 Javadoc) Description：获取该Fragment的布局文件ID
	 */
	@Override
	public int getLayoutId() {
		return R.layout.featured_fragment;
	}

	/*
	 * (非 Javadoc) Description：初始化视图
	 */
	@Override
	public void initViews(View parent) {
		// The base setup runs first so the list views exist before the analytics event is
		// recorded.
		super.initViews(parent);
		// 友盟统计
		MobclickUtils.onMingli(getActivity());
	}

	/*
	 * (非 Javadoc) Description：初始化列表的每一项的点击监听以及点击效果
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A bad cast or a missing row throws inside this block and is turned into the "操作失败..."
		// toast plus a log line.
		try {

			// The row item must be a HashMap. A missing cid or idtype does not throw;
			// String.valueOf turns it into the text "null", which is then passed on as the id.
			HashMap<String, Object> dataMap = (HashMap<String, Object>) parent
					.getItemAtPosition(position);
			// 文章内容id
			String cid = String.valueOf(dataMap.get("cid"));
			// 文章类型
			String idtype = String.valueOf(dataMap.get("idtype"));
			UIHepler.goDetailsActivity(getActivity(), cid, idtype);
		} catch (Exception e) {
			TipUtils.ShowText(getActivity(), "操作失败...");
			Lg.e(e.toString());
		}

	}

	/*
	 * (非 Javadoc) Description：为该Fragemnt列表获取适配器
	 */
	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// Creates a fresh adapter while trueWordLIstAdapter is null, otherwise returns the base
		// class's mAdapter; the field is private and not assigned in this class.
		if (trueWordLIstAdapter == null) {
			return new BroadFateAndTwLIstAdapter(getActivity());
		} else {
			return mAdapter;
		}

	}

	/*
	 * (非 Javadoc) Description： 明理的URL
	 */
	@Override
	public String getUrl() {
		return PATH.Url_ARTICLE;
	}

	/*
	 * (非 Javadoc) Description： 初始化头部和底部视图
	 */
	@Override
	protected void initHeaderFooterView(LayoutInflater inflater) {
		super.initHeaderFooterView(inflater);
	}

	/*
	 * (非 Javadoc) Description： 明理的Url携带的参数
	 */
	@Override
	public HashMap<String, String> getParams(final int pageIndex) {
		// pageIndex is final so the anonymous HashMap's initializer block can capture it. Page 3,
		// for example, sends pagenum "3" with idtype "fate" and pagesize "10".
		return new HashMap<String, String>() {
			{
				put("idtype", "fate");
				put("pagesize", "10");
				put("pagenum", pageIndex + "");
			}
		};
	}

}
