/*
 * Lists the tests of one fixed category, "97", paging through the Url_ARTICLE endpoint ten items
 * at a time, and opens a test when a row is tapped. Items whose type is "1" go to
 * ReadStyleTestsActivity and all others go to TestsBeforeActivity, each with the item's cid as an
 * extra.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.CardTestAdapter;
import com.eltavo.constellation.constants.PATH;

import java.util.HashMap;

public class SynthesisTestFragment extends ListRefreshFragment {

	@Override
	public int getLayoutId() {
		return R.layout.love_test_fragment;
	}

	@Override
	public void initViews(View layout) {
		super.initViews(layout);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// This list has no header row, so position indexes the data directly, and taps past the
		// data, such as on a footer, are ignored. Each item needs non-null type and cid values, or
		// toString throws.
		if (position < mAdapter.getDataList().size()) {
			HashMap<String, Object> map = (HashMap<String, Object>) mAdapter.getDataList().get(position);
			String type = map.get("type").toString();
			String cid = map.get("cid").toString();
			if ("1".equals(type)) {
				Intent intent = new Intent(getActivity(), ReadStyleTestsActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), TestsBeforeActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			}
		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		return mAdapter == null? new CardTestAdapter(getActivity()):mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_ARTICLE;
	}
	
	@Override
	public HashMap<String, String> getParams(final int pageSize) {
		return new HashMap<String, String>() {
			{
				put("idtype","tests");
				// The argument is sent as pagenum, while pagesize stays fixed at 10.
				put("pagenum",pageSize+"");
				put("pagesize","10");
				put("categoryId", "97");
			}
		};
	}
}
