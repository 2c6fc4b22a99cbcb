/*
 * Shows one entry's title and body text, both read from the supplied map, inside a panel hosted by
 * a SlideLayer. The body's "&br;" markers become newlines before the text goes to a SuperTextView
 * sized to the screen and styled from resources. The back button closes the parent layer.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.view.SlideLayer;

import java.util.Map;

@SuppressLint("ValidFragment")
public class Details_Jiemeng extends Fragment {

	/**
	 * The map must hold a non-null "content" value, because onCreateView calls replace on it
	 * directly and a missing key would throw a NullPointerException there.
	 */
	public Details_Jiemeng(SlideLayer parentSlideLayer,
			Map<String, String> dataMap) {
		this.parentSlideLayer = parentSlideLayer;
		this.dataMap = dataMap;
	}

	SlideLayer parentSlideLayer;
	Activity context;
	Map<String, String> dataMap;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so that onCreateView can read resources; onAttach runs before onCreateView, so the
		// field is already set by then.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.details_jiemeng, null);
		((TextView) contentView.findViewById(R.id.details_jiemeng_title_tv))
				.setText(dataMap.get("title"));
		String content = dataMap.get("content");
		// Turns each marker into a line break, so "a&br;b" is shown as "a" and "b" on two lines.
		content = content.replace("&br;", "\n");

		SuperTextView content_text = (SuperTextView) contentView
				.findViewById(R.id.details_jiemeng_content_tv);

		Resources res = context.getResources();
		int bg_color = res.getColor(R.color.bg_grey);
		int text_color = res.getColor(R.color.tc_yunshi_content);
		float text_size = res.getDimension(R.dimen.ts5);
		float lrMargin = res.getDimension(R.dimen.baodian_padding);

		content_text.setHeight(LittleUtils.getScreenHeight(getActivity()));
		content_text.setWidth(LittleUtils.getScreenWidth(getActivity()));
		content_text._setBgColor(bg_color);
		content_text._setFontColor(text_color);
		content_text._setFontSize(text_size);

		// These fields are static on CoreTextParams, so they are set before _setText hands over
		// the text, and they stay set for any later user of CoreTextParams.
		CoreTextParams.LTSpacing = lrMargin;
		CoreTextParams.RTSpacing = lrMargin;
		content_text._setText("", content);

		contentView.findViewById(R.id.details_jiemeng_back_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						parentSlideLayer.closeLayer(true);
					}
				});

		return contentView;
	}
}
