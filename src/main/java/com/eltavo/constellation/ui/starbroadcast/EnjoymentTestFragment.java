/*
 * A paged list of tests, fetched from the article endpoint with idtype "tests" and the fixed
 * category "106". A tap opens ReadStyleTestsActivity for type "1" or TestsBeforeActivity for any
 * other type, passing the test's cid.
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

/** 享乐测试fragment */
public class EnjoymentTestFragment extends ListRefreshFragment {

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
			HashMap<String, Object> map = (HashMap<String, Object>) mAdapter
					.getDataList().get(index);
			// Both values are read with toString(), so a row missing type or cid throws here.
			String type = map.get("type").toString();
			String cid = map.get("cid").toString();
			if ("1".equals(type)) {
				Intent intent = new Intent(getActivity(),
						ReadStyleTestsActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						TestsBeforeActivity.class);
				intent.putExtra("cid", cid);
				startActivity(intent);
			}

		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// Keeps the base class's adapter once it exists and makes a CardTestAdapter only the first
		// time.
		return mAdapter == null ? new CardTestAdapter(getActivity())
				: mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_ARTICLE;
	}

	@Override
	public HashMap<String, String> getParams(final int page) {
		return new HashMap<String, String>() {
			{
				put("idtype", "tests");
				put("pagenum", page + "");
				put("pagesize", "10");
				// Fixed category, unlike ArticleFragment, which sends the user's selection.
				put("categoryId", "106");
			}
		};
	}

}
