/*
 * Adds a like count and a like action to a replyable comment. initData keeps the cid, the uid, the
 * count and the row map, so that onClick can send the like through UserOperation and update both
 * the view and the row.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.UserOperation;

import java.util.HashMap;

/**
 * 可回复、可点赞的评论：赞的数量显示在 R.id.comment_zan，点过的评论不能再赞
 */
public class Card_comment3Zan extends Card_comment2Relay implements View.OnClickListener {

	/** 评论点赞的类型 */
	static final String IDTYPE = "comment";
	/** 点赞的操作编号 */
	static final String ZAN = "4";

	private TextView zanTxt;
	private String cid = "";
	private String uid = "";
	private int upCount;
	private HashMap<String, Object> dataMap;

	@Override
	public int getLayoutId() {
		return R.layout.item_common_comment_zan;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		zanTxt = (TextView) view.findViewById(R.id.comment_zan);
		zanTxt.setOnClickListener(this);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		super.initData(data, position);
		dataMap = data;
		cid = objTostr(data.get("cid"));
		uid = objTostr(data.get("uid"));
		try {
			upCount = Integer.parseInt(objTostr(data.get("upCount")));
		} catch (NumberFormatException e) {
			upCount = 0;
		}
		zanTxt.setText(String.valueOf(upCount));
		// Any click state other than "0" from UserOperation marks the like as already given.
		zanTxt.setSelected(!"0".equals(UserOperation.getClickState(context, IDTYPE, cid)));
	}

	@Override
	public void onClick(View v) {
		// Only a true result from onClickZan raises the count; false shows the 已参与 tip and changes
		// nothing.
		if (UserOperation.onClickZan(context, IDTYPE, cid, ZAN, uid)) {
			upCount++;
			// 列表刷新时保持本地的赞数
			dataMap.put("upCount", upCount);
			zanTxt.setText(String.valueOf(upCount));
			zanTxt.setSelected(true);
		} else {
			TipUtils.ShowText(context, "已参与...");
		}
	}

}
