/*
 * A paged event list: each request sends only the page number and a page size of 10 to the event
 * endpoint. A tap passes that row's map to UIHepler.goEventDetailsFragment.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.CardEventAdapter;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;

import java.util.HashMap;

/** 活动listFragment */
public class EventListFragment extends ListRefreshFragment {

	@Override
	public int getLayoutId() {
		return R.layout.love_test_fragment;
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// Positions at or past the data size are ignored.
		if (index < mAdapter.getDataList().size()) {
			HashMap<String, Object> event = (HashMap<String, Object>) mAdapter
					.getItem(index);
			UIHepler.goEventDetailsFragment(getActivity(), event);
		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// Reuses the base class's adapter once it exists.
		return mAdapter == null ? new CardEventAdapter(getActivity())
				: mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_EVENT;
	}

	@Override
	public HashMap<String, String> getParams(final int page) {
		// No category or idtype here; the endpoint needs only paging.
		return new HashMap<String, String>() {
			{
				put("pagenum", page + "");
				put("pagesize", "10");
			}
		};
	}

}
