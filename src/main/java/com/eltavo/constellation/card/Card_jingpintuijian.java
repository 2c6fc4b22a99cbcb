/*
 * Fills one featured block from the fateAndTrueword list. The first entry supplies the cover and
 * the label, and up to five more entries fill fixed title rows. Every tap opens details by that
 * entry's cid and idtype, and all titles pass through ToDBC before display.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 首页 精品推荐：真心话、命理混排。第一条显示封面和标题，其余逐条显示标题，点击进入详情
 */
public class Card_jingpintuijian extends BaseCard<HashMap<String, Object>> {

	private ImageView picImg;
	private TextView labelTxt;
	private TextView[] titleTxts = new TextView[5];
	/**
	 * Must stay the same length as titleTxts, because initView indexes titleTxts by this array's
	 * length.
	 */
	private int[] titleIds = { R.id.jinigpingtuijian_tv1, R.id.jinigpingtuijian_tv2, R.id.jinigpingtuijian_tv3,
			R.id.jinigpingtuijian_tv4, R.id.jinigpingtuijian_tv5 };

	@Override
	public int getLayoutId() {
		return R.layout.card_jingpintuijian;
	}

	@Override
	protected void initView(View view) {
		picImg = (ImageView) view.findViewById(R.id.jingpingtuijian_pic);
		labelTxt = (TextView) view.findViewById(R.id.jingpintuijian_label);
		for (int i = 0; i < titleIds.length; i++) {
			titleTxts[i] = (TextView) view.findViewById(titleIds[i]);
		}
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) {
		List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) map.get("fateAndTrueword");
		// A null or empty list returns before any view is changed.
		if (list == null || list.size() == 0) {
			return;
		}
		final HashMap<String, Object> first = list.get(0);
		labelTxt.setText(ToDBC(objTostr(first.get("title"))));
		GlideUtils.load(context, objTostr(first.get("coverImg")), DeviceUtils.dip2px(context, 336), DeviceUtils.dip2px(context, 186),
				R.drawable.broadcast_constellation_img, picImg);
		picImg.setOnClickListener(new DetailsClick(first));
		for (int i = 0; i < titleTxts.length; i++) {
			// 第一条已显示在图片上，其余从第二条开始
			if (i + 1 < list.size()) {
				HashMap<String, Object> item = list.get(i + 1);
				titleTxts[i].setText(ToDBC(objTostr(item.get("title"))));
				titleTxts[i].setOnClickListener(new DetailsClick(item));
				titleTxts[i].setVisibility(View.VISIBLE);
			} else {
				titleTxts[i].setVisibility(View.GONE);
			}
		}
	}

	/** 打开内容详情 */
	class DetailsClick implements View.OnClickListener {
		HashMap<String, Object> item;

		DetailsClick(HashMap<String, Object> item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			UIHepler.goDetailsActivity(context, objTostr(item.get("cid")), objTostr(item.get("idtype")));
		}
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

	/**
	 * Replaces char 12288 with 32 and shifts every char strictly between 65280 and 65375 down by
	 * 65248; all other chars are unchanged. For example, 65281 becomes 33, while 65280 and 65375
	 * themselves stay as they are.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

}
