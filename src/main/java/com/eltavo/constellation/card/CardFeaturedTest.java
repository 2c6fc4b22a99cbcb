/*
 * Binds one featured test into a cover, a title, a description and an optional participant count.
 * A tap goes either to the test list or into the test itself. The test is read from "tests" when
 * present, otherwise from the row map directly. cid and type are stored during initData and used
 * later by onClick: type picks between two activities and cid travels as an intent extra.
 */
package com.eltavo.constellation.card;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.StringUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.ui.starbroadcast.ReadStyleTestsActivity;
import com.eltavo.constellation.ui.starbroadcast.TestsBeforeActivity;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

/**
 * 推荐测试：封面、标题、简介、参与人数；点击进入测试，"更多"进入测试列表
 */
public class CardFeaturedTest extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private ImageView testImg;
	private TextView testTitle;
	private TextView testTxt;
	private TextView testNumTxt;
	/**
	 * Both default to empty, so an unbound card sends a tap to TestsBeforeActivity with an empty
	 * cid.
	 */
	private String cid = "";
	private String type = "";

	@Override
	public int getLayoutId() {
		return R.layout.card_featured_test;
	}

	@Override
	protected void initView(View view) {
		testImg = (ImageView) view.findViewById(R.id.testImg);
		testTitle = (TextView) view.findViewById(R.id.testTitle);
		testTxt = (TextView) view.findViewById(R.id.testTxt);
		testNumTxt = (TextView) view.findViewById(R.id.testNumTxt);
		view.findViewById(R.id.moreTest).setOnClickListener(this);
		view.setOnClickListener(this);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) {
		HashMap<String, Object> data = (HashMap<String, Object>) map.get("tests");
		if (data == null) {
			data = map;
		}
		cid = objTostr(data.get("cid"));
		type = objTostr(data.get("type"));
		testTitle.setText(objTostr(data.get("title")));
		testTxt.setText(objTostr(data.get("description")));
		String visitCount = objTostr(data.get("visitCount"));
		// Visibility is set in both branches because list views are reused: a card that hid the
		// count for one test must show it again for the next.
		if (StringUtils.isBlank(visitCount)) {
			testNumTxt.setVisibility(View.GONE);
		} else {
			// For example, a visitCount of 128 shows as 128人参与.
			testNumTxt.setText(visitCount + "人参与");
			testNumTxt.setVisibility(View.VISIBLE);
		}
		GlideUtils.load(context, objTostr(data.get("coverImg")), DeviceUtils.dip2px(context, 336), DeviceUtils.dip2px(context, 186),
				R.drawable.broadcast_constellation_img, testImg);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.moreTest) {
			UIHepler.goTestsActivity(context);
			return;
		}
		// type 为 "1" 的是阅读型测试
		Intent intent;
		if ("1".equals(type)) {
			intent = new Intent(context, ReadStyleTestsActivity.class);
		} else {
			intent = new Intent(context, TestsBeforeActivity.class);
		}
		intent.putExtra("cid", cid);
		context.startActivity(intent);
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
