/*
 * Shows test and poll entries with one card, CardTest, registered at index 0.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.card.CardTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 测试和投票列表
 */
public class CardTestAdapter extends MultipleBaseAdapter<HashMap<String, Object>>{

	public CardTestAdapter(Context context) {
		super(context);
	}


	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		cardList.add(CardTest.class);
		setCardList(cardList);
	}


	@Override
	public int getItemViewType(int position) {
		// The result is always 0. Reading idtype still needs the key to be present, because a
		// missing value makes toString throw, and nothing here catches it.
		int tag = 0;
		HashMap<String, Object> map=dataList.get(position);
		Object idObj=map.get("idtype");
		if("tests".equals(idObj.toString().trim())){
		}
		return tag;
	}

}
