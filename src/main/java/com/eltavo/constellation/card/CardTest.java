/*
 * Binds one row of the test list into a cover, a title, a description and an optional participant
 * count; it sets no click listener of its own. The binding matches CardFeaturedTest, except that
 * the data is read straight from the row map and the cover is requested at 90 by 90 dp instead of
 * 336 by 186.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.StringUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

/**
 * 测试列表的一项：封面、标题、简介、参与人数；点击由列表进入测试
 */
public class CardTest extends BaseCard<HashMap<String, Object>> {

	private ImageView testImg;
	private TextView testTitle;
	private TextView testTxt;
	private TextView testNumTxt;

	@Override
	public int getLayoutId() {
		return R.layout.card_test;
	}

	@Override
	protected void initView(View view) {
		testImg = (ImageView) view.findViewById(R.id.testImg);
		testTitle = (TextView) view.findViewById(R.id.testTitle);
		testTxt = (TextView) view.findViewById(R.id.testTxt);
		testNumTxt = (TextView) view.findViewById(R.id.testNumTxt);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		testTitle.setText(objTostr(data.get("title")));
		testTxt.setText(objTostr(data.get("description")));
		String visitCount = objTostr(data.get("visitCount"));
		// Both branches set visibility because rows are recycled. A blank count hides the line
		// rather than showing only the suffix.
		if (StringUtils.isBlank(visitCount)) {
			testNumTxt.setVisibility(View.GONE);
		} else {
			testNumTxt.setText(visitCount + "人参与");
			testNumTxt.setVisibility(View.VISIBLE);
		}
		GlideUtils.load(context, objTostr(data.get("coverImg")), DeviceUtils.dip2px(context, 90), DeviceUtils.dip2px(context, 90),
				R.drawable.broadcast_constellation_img, testImg);
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
