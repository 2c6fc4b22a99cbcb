/*
 * Lists tests with categoryId "93" ten per page. Tapping an item opens ReadStyleTestsActivity or
 * TestsBeforeActivity, chosen by the item's type, and passes the item's cid as an extra.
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

public class LoveTestFragment extends ListRefreshFragment {

	@Override
	public int getLayoutId() {
		return R.layout.love_test_fragment;
	}
	
	@Override
	public void initViews(View parent) {
		super.initViews(parent);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows past the loaded data, such as a footer, are skipped. Items must carry type and cid,
		// or toString throws.
		if (position < mAdapter.getDataList().size()) {
			HashMap<String, Object> map = (HashMap<String, Object>) mAdapter.getDataList().get(position);
			String type = map.get("type").toString();
			String cid = map.get("cid").toString();
			
			// Only the exact string "1" picks the read-style screen; every other type goes to
			// TestsBeforeActivity.
			if("1".equals(type)){
				Intent intent = new Intent(getActivity(), ReadStyleTestsActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), TestsBeforeActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			}
		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// A CardTestAdapter is built only when the base has none, so reloads keep the same
		// adapter.
		return mAdapter == null ? new CardTestAdapter(getActivity()) : mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_ARTICLE;
	}

	@Override
	public HashMap<String, String> getParams(final int pageIndex) {
		// With pageIndex 2 the request carries idtype "tests", pagenum "2", pagesize "10" and
		// categoryId "93".
		return new HashMap<String, String>() {
			{
				put("idtype", "tests");
				put("pagenum", pageIndex+"");
				put("pagesize", "10");
				put("categoryId", "93");
			}

		};
	}

}
