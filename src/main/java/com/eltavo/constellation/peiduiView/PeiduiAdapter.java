/*
 * Builds the list item for a pairing result: it inflates a row holding one SuperTextView, sizes
 * that view to the whole screen, and styles it from resources. It then fills the view with the
 * "peidui" entry of the adapter's first data map. Side spacing goes through static CoreTextParams
 * fields, which are shared state rather than per-view settings.
 */
package com.eltavo.constellation.peiduiView;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.adapter.AbstractBaseAdapter;
import com.eltavo.constellations.utils.LittleUtils;

import java.util.HashMap;

public class PeiduiAdapter extends AbstractBaseAdapter<HashMap<String, String>> {

	Activity context;

	public PeiduiAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.peidui_item, null);
		final SuperTextView result_tv = (SuperTextView) view
				.findViewById(R.id.peidui_result_tv);

		Resources res = context.getResources();
		final int bgColor = res.getColor(android.R.color.transparent);
		final int textColor = res.getColor(R.color.tc_yunshi_content);
		float textSize = res.getDimension(R.dimen.ts4);
		float padding = res.getDimension(R.dimen.baodian_padding);

		result_tv.setHeight(LittleUtils.getScreenHeight(context));
		result_tv.setWidth(LittleUtils.getScreenWidth(context));
		result_tv._setBgColor(bgColor);
		result_tv._setFontColor(textColor);
		result_tv._setFontSize(textSize);

		// These are static fields, so this padding also applies to any other SuperTextView that
		// reads CoreTextParams. Both sides are assigned before the text is set.
		CoreTextParams.LTSpacing = padding;
		CoreTextParams.RTSpacing = padding;
		result_tv.setVisibility(View.VISIBLE);
		// Element 0 of dataList is read whatever the position is, so every row shows the same
		// text. A missing or null "peidui" value is shown as an empty string.
		result_tv._setText("", (dataList.get(0).get("peidui") == null ? "" : dataList
				.get(0).get("peidui")));

		return view;
	}
}
