/*
 * Binds either a measuring tool found under "tools", or any other featured item whose first
 * map-valued entry supplies a title and a cover. Only the tool case keeps the card clickable; it
 * calls UIHepler.goCocosActivity with type Type_Cesuan.
 */
package com.eltavo.constellation.card;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 测算工具：封面和标题，点击进入测算(cocos)页面。
 * 精选中其他未识别的条目也用此卡片显示封面和标题，点击交给列表处理
 */
public class CardTools extends BaseCard<HashMap<String, Object>> implements View.OnClickListener {

	private ImageView toolImg;
	private TextView toolTitle;

	@Override
	public int getLayoutId() {
		return R.layout.card_tools;
	}

	@Override
	protected void initView(View view) {
		toolImg = (ImageView) view.findViewById(R.id.toolImg);
		toolTitle = (TextView) view.findViewById(R.id.toolTitle);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) {
		Map<String, Object> data = null;
		if (map.get("tools") instanceof Map) {
			data = (Map<String, Object>) map.get("tools");
			root.setOnClickListener(this);
		} else {
			// 不是工具：取条目中的内容显示，点击交给列表
			root.setOnClickListener(null);
			// setOnClickListener marks a view clickable even when it is given null, so clickable
			// is reset explicitly; otherwise a reused root would still consume taps.
			root.setClickable(false);
			// When there are several map values, the one shown depends on HashMap iteration order.
			for (Object value : map.values()) {
				if (value instanceof Map) {
					data = (Map<String, Object>) value;
					break;
				}
			}
		}
		// If no map is found, the method returns without touching the title or the image.
		if (data == null) {
			return;
		}
		toolTitle.setText(objTostr(data.get("title")));
		GlideUtils.load(context, objTostr(data.get("coverImg")), DeviceUtils.dip2px(context, 336), DeviceUtils.dip2px(context, 120),
				R.drawable.broadcast_constellation_img, toolImg);
	}

	@Override
	public void onClick(View v) {
		// context is cast to Activity, so this card must be created with an Activity context;
		// otherwise the tap throws ClassCastException.
		UIHepler.goCocosActivity((Activity) context, 0, UIHepler.Type_Cesuan);
	}

	private String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
