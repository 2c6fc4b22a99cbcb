/*
 * Fills up to three fixed title rows from the "recommends" list. Tapping a row opens the matching
 * details page, identified by the item's cid and idtype.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;

import java.util.HashMap;
import java.util.List;

/**
 * 详情页 相关推荐：最多三条标题，点击打开推荐内容的详情页
 */
public class Card_detailsRecommends extends BaseCard<HashMap<String, Object>> {

	private TextView hintTxt;
	private TextView[] recommendTxts = new TextView[3];

	@Override
	public int getLayoutId() {
		return R.layout.card_recommends;
	}

	@Override
	protected void initView(View view) {
		hintTxt = (TextView) view.findViewById(R.id.recommend_hint);
		recommendTxts[0] = (TextView) view.findViewById(R.id.recommend1);
		recommendTxts[1] = (TextView) view.findViewById(R.id.recommend2);
		recommendTxts[2] = (TextView) view.findViewById(R.id.recommend3);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		hintTxt.setText(R.string.details_recommend);
		List<HashMap<String, Object>> recommends = (List<HashMap<String, Object>>) data.get("recommends");
		// The loop runs over the three views, not over the list: extra recommends are ignored,
		// missing ones hide their row, and a null list hides all three. For example, two items
		// show rows one and two and hide the third.
		for (int i = 0; i < recommendTxts.length; i++) {
			if (recommends != null && i < recommends.size()) {
				final HashMap<String, Object> item = recommends.get(i);
				recommendTxts[i].setText(objTostr(item.get("title")));
				recommendTxts[i].setVisibility(View.VISIBLE);
				// Each bind creates a new listener that captures that bind's item, replacing the
				// listener left from a previous item on a reused view.
				recommendTxts[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIHepler.goDetailsActivity(context, objTostr(item.get("cid")), objTostr(item.get("idtype")));
					}
				});
			} else {
				recommendTxts[i].setVisibility(View.GONE);
			}
		}
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
