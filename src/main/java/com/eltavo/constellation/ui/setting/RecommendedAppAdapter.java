/*
 * List adapter over HashMap rows, built on MultipleBaseAdapter, with an empty setupCardList
 * override.
 */
package com.eltavo.constellation.ui.setting;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;

import java.util.HashMap;

/*****
 * 适配器： RecommendedAppAdapter
 * 描述： 推荐精品适配器
 *
 */
public class RecommendedAppAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {

	public RecommendedAppAdapter(Context pContext) {
		super(pContext);
	}

	@Override
	public void setupCardList() {
		
	}

}
