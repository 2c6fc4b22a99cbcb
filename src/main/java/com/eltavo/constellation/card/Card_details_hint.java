/*
 * Shows the fixed header string details_hot_comment. The row data and position passed to initData
 * are ignored; the same text is simply set again on every bind.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;

import java.util.HashMap;

/**
 * 详情页 热门评论 的标题
 */
public class Card_details_hint extends BaseCard<HashMap<String, Object>> {

	private TextView hintTxt;

	@Override
	public int getLayoutId() {
		return R.layout.card_details_hint;
	}

	@Override
	protected void initView(View view) {
		hintTxt = (TextView) view.findViewById(R.id.comment_title);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		hintTxt.setText(R.string.details_hot_comment);
	}

}
