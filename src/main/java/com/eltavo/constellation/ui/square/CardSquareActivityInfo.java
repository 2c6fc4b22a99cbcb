/*
 * Card that renders one event entry of a list. initView binds the eight child views once, and
 * initData fills them from the nested map stored under the event key. The end time and expiry flag
 * produce the countdown label. Title, participant count, poster, start date and detail text come
 * straight from the map. The promoter row always shows the app logo and a fixed name.
 */
package com.eltavo.constellation.ui.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.DateUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

public class CardSquareActivityInfo extends BaseCard<HashMap<String, Object>>{

	private ImageView activityCoverImg;
	private TextView activityEndTime;
	private TextView activityTitle;
	private TextView activityNums;
	private ImageView activityPromoterIcon;
	private TextView activityPromoterName;
	private TextView activityPublishTime;
	private TextView activityInfo;
	
	@Override
	public int getLayoutId() {
	    return R.layout.card_square_activity_info;
	}

	@Override
	protected void initView(View root) {
	    activityCoverImg = (ImageView) root.findViewById(R.id.activity_info_img);
		activityEndTime = (TextView) root.findViewById(R.id.activity_info_tv_time);
		activityTitle = (TextView) root.findViewById(R.id.activity_info_tv_title);
		activityNums = (TextView) root.findViewById(R.id.activity_info_tv_nums);
		activityPromoterIcon = (ImageView) root.findViewById(R.id.activity_promoter_icon);
		activityPromoterName = (TextView) root.findViewById(R.id.activity_promoter_name);
		activityPublishTime = (TextView) root.findViewById(R.id.activity_promoter_time);
		activityInfo = (TextView) root.findViewById(R.id.activity_content);
	}
	
	@Override
	public void initData(HashMap<String, Object> t, int position) {
	    // The outer item map must hold an event map. If that entry is missing, every read below
	    // fails.
	    HashMap<String, Object> map = (HashMap<String, Object>) t.get("event");
	    
		String endtime = String.valueOf(map.get("endtime"));
		String isExpired = String.valueOf(map.get("isExpired"));
		// endtime is in seconds and is scaled to milliseconds. A missing value becomes the string
		// null, which parseLong rejects with a NumberFormatException.
		String datePoor = DateUtil.getDatePoor(Long.parseLong(endtime)*1000);
		// An isExpired of 1 replaces the computed difference with an ended label. Any other value
		// keeps the difference and appends an ending suffix.
		if ("1".equals(isExpired)) {
			datePoor = "活动已结束";
		} else {
			datePoor = datePoor + "结束";
		}
		activityEndTime.setText(datePoor);
		
		// title and hot must be present, since toString is called on them directly.
		String activity_title = map.get("title").toString();
		activityTitle.setText(activity_title);
		
		String activity_nums = map.get("hot").toString();
		activityNums.setText(activity_nums + "人参与");
		
		GlideUtils.load(context, map.get("poster"), R.drawable.default_pic, activityCoverImg);
	    
		GlideUtils.loadCircle(context, R.drawable.logo, R.drawable.user_face_img100, activityPromoterIcon);
		activityPromoterName.setText("九点星座");
	    
		// starttime must be stored as an Integer for this cast to succeed.
		activityPublishTime.setText(DateUtils.timeStamp2Data((Integer) map.get("starttime")));
		
		activityInfo.setText(String.valueOf(map.get("detail")));
	    
	}

}
