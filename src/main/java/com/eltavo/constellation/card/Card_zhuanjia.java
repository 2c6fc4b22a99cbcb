/*
 * Binds one article map to a card that shows its title, description, read count and creation time.
 * initData first looks for a nested map under getDataKey(). If it finds one, it reads every field
 * from that nested map and makes the whole card clickable; onClick then opens the details screen
 * with the cid and idtype saved during that bind. If there is no nested map, it reads the fields
 * from the top-level map and this card sets no click listener.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;

import java.util.HashMap;

/**
 * 专家文章：标题、摘要、发布时间、阅读人数。
 * 专家列表中的点击由列表处理；首页中(数据在 "master" 下)点击进入详情
 */
public class Card_zhuanjia extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private TextView titleTxt;
	private TextView summaryTxt;
	private TextView timeTxt;
	private TextView peopleTxt;
	/**
	 * cid and idtype hold the values from the latest initData call, so a click always opens the
	 * item that is currently bound. Both start empty.
	 */
	private String cid = "";
	private String idtype = "";

	@Override
	public int getLayoutId() {
		return R.layout.card_zhuanjia;
	}

	@Override
	protected void initView(View view) {
		titleTxt = (TextView) view.findViewById(R.id.item_specialist_title);
		summaryTxt = (TextView) view.findViewById(R.id.item_specialist_summary);
		timeTxt = (TextView) view.findViewById(R.id.item_specialist_time);
		peopleTxt = (TextView) view.findViewById(R.id.item_specialist_people);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) {
		HashMap<String, Object> data = map;
		// Example: {"master": {title, cid, ...}} is read from the inner map and gets a click
		// listener, while a flat {title, cid, ...} is read as it is and gets none.
		if (map.containsKey(getDataKey())) {
			data = (HashMap<String, Object>) map.get(getDataKey());
			root.setOnClickListener(this);
		}
		cid = objTostr(data.get("cid"));
		idtype = objTostr(data.get("idtype"));
		titleTxt.setText(objTostr(data.get("title")));
		summaryTxt.setText(objTostr(data.get("description")));
		peopleTxt.setText(objTostr(data.get("visitCount")) + "人阅读");
		// createTime must parse as an int. A missing key becomes "" through objTostr, and ""
		// throws NumberFormatException, so the catch logs it and leaves the time blank.
		try {
			timeTxt.setText(DateUtils.timeStamp2Data(Integer.parseInt(objTostr(data.get("createTime")))));
		} catch (NumberFormatException e) {
			Lg.e(e.toString());
			timeTxt.setText("");
		}
	}

	/** 首页中这类卡片的数据所在的键 */
	protected String getDataKey() {
		return "master";
	}

	@Override
	public void onClick(View v) {
		UIHepler.goDetailsActivity(context, cid, idtype);
	}

	/**
	 * A null value becomes "", so a missing key shows empty text rather than the word "null".
	 */
	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
