/*
 * Adapts a square feed whose squareType picks its cards: "hot" puts a carousel card ahead of the
 * list card, and any other type uses the list card alone.
 */
package com.eltavo.constellation.ui.square;

import android.content.Context;

import com.belvatix.utils.adapter.MultipleBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquareListAdapter<T> extends
		MultipleBaseAdapter<HashMap<String, Object>> {
	private String squareType = "hot";

	public SquareListAdapter(Context context, String squareType) {
		super(context);
		this.squareType = squareType;
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		if (squareType.equals("hot")) {
			cardList.add(CardSquareCarousel.class);
		}
		
		cardList.add(CardSquareList.class);
		setCardList(cardList);
	}

	
	/** 判断类型：热门广场中不含 events 的条目为广场内容（type为1），其余为type 0 */
	@Override
	public int getItemViewType(int position) {
		HashMap<String, Object> data = dataList.get(position);
		// For "hot", an item with an events key returns 0 and any other item returns 1; for other
		// types every item returns 0, the only index its single-card list has.
		return squareType.equals("hot") && !data.containsKey("events") ? 1 : 0;
	}
}
