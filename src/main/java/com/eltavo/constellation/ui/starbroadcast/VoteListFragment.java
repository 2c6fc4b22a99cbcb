/*
 * Paged list of polls built on ListRefreshFragment: it supplies the layout, the poll list URL,
 * page parameters and a VoteAdapter, and opens the poll detail screen when a row is tapped.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.VoteAdapter;
import com.eltavo.constellation.constants.PATH;

import java.util.HashMap;

/** 投票listFragment */
public class VoteListFragment extends ListRefreshFragment {

	@Override
	public int getLayoutId() {
		return R.layout.love_test_fragment;
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// 底部的加载更多不是投票
		if (index < mAdapter.getDataList().size()) {
			// Rows are HashMaps; pid goes through String.valueOf, so a row without pid passes the
			// string "null" as the poll id.
			HashMap<String, Object> poll = (HashMap<String, Object>) mAdapter.getItem(index);
			// 投票详情，data为投票id
			Intent intent = new Intent(getActivity(), RecommendVoteDetailsActivity.class);
			intent.putExtra("data", String.valueOf(poll.get("pid")));
			startActivity(intent);
		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// Reuses the adapter once it exists, so later calls keep the same data list.
		return mAdapter == null ? new VoteAdapter(getActivity()) : mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_VOTE;
	}

	@Override
	public HashMap<String, String> getParams(final int page) {
		return new HashMap<String, String>() {
			{
				// Pages are requested ten at a time: page 3 sends pagenum "3" and pagesize "10".
				put("pagenum", page + "");
				put("pagesize", "10");
			}
		};
	}

}
