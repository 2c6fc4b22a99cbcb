/*
 * Shows the curated ("jingxuan") list as a single page. Requests carry only moduleType and no page
 * number, and loading the next page just switches the footer to its no-more state. Each row's data
 * map wraps the real article in a nested map under a "trueword" or "fate" key. Tapping a row
 * unwraps whichever is present and opens the detail screen with that article's cid and idtype.
 * Errors while handling a tap become a toast and a log line.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.BroadFeatruedLIstAdapter;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.MobclickUtils;

import java.util.HashMap;

public class FeaturedFragment extends ListRefreshFragment {
	
	/**
	 * Private and not assigned in this class, so getAdapter only ever tests it for null.
	 */
	private BroadFeatruedLIstAdapter featruedLIstAdapter;
	
	/*
	 *（非 Javadoc） Description：获得该Fragment的布局ID
	 */
	@Override
	public int getLayoutId() {
		return R.layout.featured_fragment;
	}
	
	/*
	 *（非 Javadoc） Description：初始化视图。如果有需要初始化TextView 可以重写该方法。
	 */
	@Override
	public void initViews(View parent) {
		super.initViews(parent);
		// Records this tab's analytics event once the base views are set up.
		MobclickUtils.onStarBroadJingXuan(getActivity());
	}

	/*
	 *（非 Javadoc） Description： 初始化列表的每一项的点击监听以及点击效果
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
		try {
			HashMap<String, Object> dataMap = (HashMap<String, Object>) parent.getItemAtPosition(position);
			// A row with no data map is ignored rather than reported as an error.
			if(dataMap != null){
				// trueword is checked before fate, so a row holding both opens the trueword
				// article. A row holding neither does nothing.
				if(dataMap.containsKey("trueword")){
					String cid = String.valueOf(((HashMap<String, Object>)dataMap.get("trueword")).get("cid"));// 文章内容id
					String idtype = String.valueOf(((HashMap<String, Object>)dataMap.get("trueword")).get("idtype"));// 文章类型
					UIHepler.goDetailsActivity(getActivity(), cid, idtype);
				}else if(dataMap.containsKey("fate")){
					String cid = String.valueOf(((HashMap<String, Object>)dataMap.get("fate")).get("cid"));// 文章内容id
					String idtype = String.valueOf(((HashMap<String, Object>)dataMap.get("fate")).get("idtype"));// 文章类型
					UIHepler.goDetailsActivity(getActivity(), cid, idtype);
				}
			}
        } catch (Exception e) {
        	TipUtils.ShowText(getActivity(), "操作失败..."); 
        	Lg.e(e.toString());
		}
	}

	/*
	 *（非 Javadoc） Description：为该Fragemnt列表获取适配器
	 */
	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		if (featruedLIstAdapter == null) {
			return new BroadFeatruedLIstAdapter(getActivity());
		} else {
			return mAdapter;
		}
	}

	/*
	 *（非 Javadoc） Description： 精选的URL
	 */
	@Override
	public String getUrl() {
		return PATH.Url_JINGXUAN;
	}

	/**
	 * No request for a further page is made from here. The footer reports there is no more data as
	 * soon as the next page is asked for.
	 */
	@Override
	protected void onLoadNextPage() {
		setFooterNoMoreState();
	}
	
	/*
	 *（非 Javadoc） Description： 精选Url携带的参数
	 */
	@Override
	public HashMap<String, String> getParams(final int pageIndex) {
		return new HashMap<String, String>() {
			{
				put("moduleType", "jingxuan");
			}

		};
	}
	
}
