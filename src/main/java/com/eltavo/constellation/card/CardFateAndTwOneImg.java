/*
 * Fills a fate or trueword row that has one image. After unwrapping the nested map, it shows the
 * title and the visit count. It then parses "description" as JSON, taking the text from "content"
 * and the first URL from "imgs". When the description is not JSON, the raw text is shown and an
 * empty URL goes to GlideUtils along with the placeholder resource.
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
 * 真心话/命理 图文(1张图)：标题、内容、第一张图、浏览人数；点击由列表进入详情
 */
public class CardFateAndTwOneImg extends BaseCard<HashMap<String, Object>> {

	private TextView titleTxt;
	private TextView contentTxt;
	private TextView browseTxt;
	private ImageView fateImg;

	@Override
	public int getLayoutId() {
		return R.layout.fate_trueword;
	}

	@Override
	protected void initView(View view) {
		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		contentTxt = (TextView) view.findViewById(R.id.contentTxt);
		browseTxt = (TextView) view.findViewById(R.id.browseTxt);
		fateImg = (ImageView) view.findViewById(R.id.fateImg);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		// 数据可能包在 "fate" 或 "trueword" 下
		if (data.containsKey("fate")) {
			data = (HashMap<String, Object>) data.get("fate");
		} else if (data.containsKey("trueword")) {
			data = (HashMap<String, Object>) data.get("trueword");
		}
		if (data == null) {
			return;
		}
		titleTxt.setText(objTostr(data.get("title")));
		browseTxt.setText(objTostr(data.get("visitCount")) + "人浏览");
		String description = objTostr(data.get("description"));
		// Defaults to the raw description as text and no image URL; both are kept if parsing
		// fails.
		String content = description;
		String url = "";
		try {
			JSONObject desObj = new JSONObject(description);
			content = desObj.optString("content", "");
			JSONArray imgArray = desObj.optJSONArray("imgs");
			if (imgArray != null) {
				// Only index 0 is used, and an empty array gives "". Example:
				// {"content":"a","imgs":["u1","u2"]} shows text a and loads u1.
				url = imgArray.optString(0, "");
			}
		} catch (JSONException e) {
			// 简介不是JSON时原样显示
		}
		contentTxt.setText(content);
		// The image is requested at 105 x 80 dp converted to pixels.
		GlideUtils.load(context, url, DeviceUtils.dip2px(context, 105), DeviceUtils.dip2px(context, 80),
				R.drawable.broadcast_constellation_img, fateImg);
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
