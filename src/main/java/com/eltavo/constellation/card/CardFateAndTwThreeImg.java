/*
 * Fills a fate or trueword row with three images. After unwrapping the nested map, it shows the
 * title and the visit count. It loads the first three URLs of the "imgs" array inside the JSON
 * "description" into three image views. Missing entries, or a description that does not parse,
 * give empty URLs, yet GlideUtils.load is still called for all three slots with the placeholder
 * resource.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真心话/命理 图文(3张图)：标题、前三张图、浏览人数；点击由列表进入详情
 */
public class CardFateAndTwThreeImg extends BaseCard<HashMap<String, Object>> {

	private TextView titleTxt;
	private TextView browseTxt;
	/**
	 * Three fixed slots, matching the three image ids bound in initView.
	 */
	private ImageView[] imgs = new ImageView[3];

	@Override
	public int getLayoutId() {
		return R.layout.trueword_three_img;
	}

	@Override
	protected void initView(View view) {
		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		browseTxt = (TextView) view.findViewById(R.id.browseTxt);
		imgs[0] = (ImageView) view.findViewById(R.id.img_1);
		imgs[1] = (ImageView) view.findViewById(R.id.img_2);
		imgs[2] = (ImageView) view.findViewById(R.id.img_3);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		// 数据可能包在 "fate" 或 "trueword" 下
		if (data.get("fate") != null) {
			data = (HashMap<String, Object>) data.get("fate");
		} else if (data.get("trueword") != null) {
			data = (HashMap<String, Object>) data.get("trueword");
		}
		titleTxt.setText(objTostr(data.get("title")));
		browseTxt.setText(objTostr(data.get("visitCount")) + "人浏览");
		JSONArray imgArray = null;
		try {
			imgArray = new JSONObject(objTostr(data.get("description"))).optJSONArray("imgs");
		} catch (JSONException e) {
			// A description that does not parse means no images, not an error.
			imgArray = null;
		}
		// Converted once to pixels and used for both sides of every square slot.
		int size = DeviceUtils.dip2px(context, 105);
		for (int i = 0; i < imgs.length; i++) {
			// Example: imgs ["a","b"] loads a, b and "" into the three slots.
			String url = imgArray != null ? imgArray.optString(i, "") : "";
			GlideUtils.load(context, url, size, size, R.drawable.broadcast_constellation_img, imgs[i]);
		}
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
