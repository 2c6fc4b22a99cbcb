/*
 * Uses FaceVPAdapter unchanged to page a list of ready-made views.
 */
package com.eltavo.constellations.adapter;

import android.view.View;

import com.eltavo.constellation.widget.face.FaceVPAdapter;

import java.util.List;

/**
 * 运势的五页（今日、明日、本周、本月、今年），每页是一个已经填好的View，与表情页的适配器相同
 */
public class Yunshi_KindAdapter extends FaceVPAdapter {

	public Yunshi_KindAdapter(List<View> views) {
		super(views);
	}
}
