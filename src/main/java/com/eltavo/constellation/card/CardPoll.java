/*
 * Renders one row of the poll list as a subject, a participant count and a publish time; it
 * registers no listener of its own.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.dataoption.DateUtils;
import com.eltavo.constellation.R;

import java.util.HashMap;

/**
 * 投票列表的一项：题目、参与人数、发布时间；点击由列表处理
 */
public class CardPoll extends BaseCard<HashMap<String, Object>> {

	private TextView titleTxt;
	private TextView peopleTxt;
	private TextView timeTxt;

	@Override
	public int getLayoutId() {
		return R.layout.vote_adapter;
	}

	@Override
	protected void initView(View view) {
		titleTxt = (TextView) view.findViewById(R.id.vote_card_tv_title);
		peopleTxt = (TextView) view.findViewById(R.id.vote_card_tv_people);
		timeTxt = (TextView) view.findViewById(R.id.vote_card_tv_time);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		titleTxt.setText(objTostr(data.get("subject")));
		// A missing voternum still produces the suffix on its own, since objTostr turns null into
		// an empty string.
		peopleTxt.setText(objTostr(data.get("voternum")) + "人参与");
		try {
			// createTime is parsed as an int timestamp. A missing value becomes "" and
			// parseInt("") throws, so the catch logs it and blanks the time instead of failing the
			// bind.
			timeTxt.setText(DateUtils.timeStamp2Data(Integer.parseInt(objTostr(data.get("createTime")))));
		} catch (NumberFormatException e) {
			Lg.e(e.toString());
			timeTxt.setText("");
		}
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
