/*
 * Binds one featured poll from a row map into a cover, a subject and a participant count. A tap
 * opens either the poll list or one poll's details. initData accepts the poll nested under "poll"
 * or as the row map itself, and keeps its pid in a field because onClick runs later and needs it.
 * The card root and the more icon share one listener, so onClick tells them apart by view id.
 */
package com.eltavo.constellation.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.ui.starbroadcast.RecommendVoteDetailsActivity;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

/**
 * 推荐投票：封面、题目、参与人数；点击进入投票详情，"更多"进入投票列表
 */
public class CardFeaturedPoll extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private ImageView coverImg;
	private TextView titleTxt;
	private TextView peopleTxt;
	/**
	 * Empty until initData runs, so a tap before the first bind sends an empty id as the "data"
	 * extra.
	 */
	private String pid = "";

	@Override
	public int getLayoutId() {
		return R.layout.card_toupiao;
	}

	@Override
	protected void initView(View view) {
		coverImg = (ImageView) view.findViewById(R.id.coverImg);
		titleTxt = (TextView) view.findViewById(R.id.vote_card_tv_title);
		peopleTxt = (TextView) view.findViewById(R.id.vote_card_tv_people);
		view.findViewById(R.id.moreImg).setOnClickListener(this);
		view.setOnClickListener(this);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) {
		HashMap<String, Object> data = (HashMap<String, Object>) map.get("poll");
		if (data == null) {
			data = map;
		}
		pid = objTostr(data.get("pid"));
		titleTxt.setText(objTostr(data.get("subject")));
		peopleTxt.setText(objTostr(data.get("voternum")) + "人参与");
		GlideUtils.load(context, objTostr(data.get("coverImg")), DeviceUtils.dip2px(context, 336), DeviceUtils.dip2px(context, 186),
				R.drawable.broadcast_constellation_img, coverImg);
	}

	@Override
	public void onClick(View v) {
		// moreImg is checked first; any other id, including the card root, falls through to
		// RecommendVoteDetailsActivity.
		if (v.getId() == R.id.moreImg) {
			UIHepler.goVoteActivity(context);
			return;
		}
		Intent intent = new Intent(context, RecommendVoteDetailsActivity.class);
		intent.putExtra("data", pid);
		context.startActivity(intent);
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
