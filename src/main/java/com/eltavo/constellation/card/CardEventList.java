/*
 * Fills one event-list row from a map of server fields: title, participant count from "hot",
 * poster image, and either an ended label or the time left until "endtime". Missing keys show as
 * empty text through objTostr. A non-numeric end time leaves the time blank instead of throwing
 * out of the list.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

/**
 * 活动列表的一项：海报、标题、剩余时间(或已结束)、参与人数；点击由列表进入活动详情
 */
public class CardEventList extends BaseCard<HashMap<String, Object>> {

	private ImageView eventImg;
	private TextView eventTitle;
	private TextView endTime;
	private TextView membernum;

	@Override
	public int getLayoutId() {
		return R.layout.card_event_list;
	}

	@Override
	protected void initView(View view) {
		eventImg = (ImageView) view.findViewById(R.id.eventImg);
		eventTitle = (TextView) view.findViewById(R.id.eventTitle);
		endTime = (TextView) view.findViewById(R.id.endTime);
		membernum = (TextView) view.findViewById(R.id.membernum);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		eventTitle.setText(objTostr(data.get("title")));
		// With no "hot" value, only the suffix is shown.
		membernum.setText(objTostr(data.get("hot")) + "人参与");
		// 只有 "1" 表示活动已结束，endtime 为秒
		if ("1".equals(objTostr(data.get("isExpired")))) {
			endTime.setText("活动已结束");
		} else {
			try {
				// Seconds are multiplied by 1000 before DateUtil.getDatePoor, so 1500000000
				// becomes 1500000000000. A missing value parses "" and throws
				// NumberFormatException, which is caught below.
				endTime.setText(DateUtil.getDatePoor(Long.parseLong(objTostr(data.get("endtime"))) * 1000) + "结束");
			} catch (NumberFormatException e) {
				Lg.e(e.toString());
				endTime.setText("");
			}
		}
		// Width and height are 336 x 160 dp converted to pixels, with fate_trued as the
		// placeholder resource.
		GlideUtils.load(context, objTostr(data.get("poster")), DeviceUtils.dip2px(context, 336), DeviceUtils.dip2px(context, 160),
				R.drawable.fate_trued, eventImg);
	}

	private String objTostr(Object object) {
		// A toString that tolerates null and is used for every field.
		return object == null ? "" : object.toString();
	}

}
