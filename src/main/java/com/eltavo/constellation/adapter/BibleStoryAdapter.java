/*
 * Shows a list of HashMap items, each drawn by a Card_baodianStroy card through the shared card
 * adapter logic.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.eltavo.constellation.card.Card_baodianStroy;

import java.util.HashMap;

/**
 * 圣经故事阅读列表
 */
public class BibleStoryAdapter extends BaseCardAdapter<HashMap<String, Object>>{


	public BibleStoryAdapter(Context context) {
		super(context);
	}

	@Override
	public Class<?> getCard() {
		return Card_baodianStroy.class;
	}

}
