/*
 * Fills a text-only fate or trueword row. It first unwraps the nested "fate" or "trueword" map
 * when present, then shows the title, the visit count and the body text. The body comes from
 * "description", which may be a JSON object whose "content" is shown, or plain text that is shown
 * as is.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 真心话/命理 无图：标题、内容、浏览人数；点击由列表进入详情
 */
public class CardFateAndTwNoImg extends BaseCard<HashMap<String, Object>> {

	private TextView titleTxt;
	private TextView contentTxt;
	private TextView browseTxt;

	@Override
	public int getLayoutId() {
		return R.layout.fate_no_img;
	}

	@Override
	protected void initView(View view) {
		titleTxt = (TextView) view.findViewById(R.id.titleTxt);
		contentTxt = (TextView) view.findViewById(R.id.contentTxt);
		browseTxt = (TextView) view.findViewById(R.id.browseTxt);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		// 数据可能包在 "fate" 或 "trueword" 下，为空时不显示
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
		String content = objTostr(data.get("description"));
		try {
			// A JSON object without "content" shows an empty string, not the raw description; for
			// example {"content":"hi"} shows hi.
			content = new JSONObject(content).optString("content", "");
		} catch (JSONException e) {
			// 简介不是JSON时原样显示
		}
		contentTxt.setText(content);
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
