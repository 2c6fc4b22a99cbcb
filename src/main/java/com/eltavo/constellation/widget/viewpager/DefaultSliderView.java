/*
 * A slide whose page holds one image: getView inflates the layout, finds its image view and hands
 * both to bindEventAndShow.
 */
package com.eltavo.constellation.widget.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.eltavo.constellation.R;

/**
 * 只显示一张图片的轮播页
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		// Each call inflates a new view with no parent.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.widget_slider_render_type_img, null);
		ImageView target = (ImageView) v.findViewById(R.id.daimajia_slider_image);
		bindEventAndShow(v, target);
		return v;
	}
}
