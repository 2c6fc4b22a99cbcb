/*
 * Shows activity entries, all drawn with the single CardEventList card. getItemViewType returns 0
 * for every position without reading the entry's HashMap at all.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.card.CardEventList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 活动界面
 */
public class CardEventAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {

	public CardEventAdapter(Context context) {
		super(context);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(CardEventList.class);
		setCardList(cardList);
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

}
