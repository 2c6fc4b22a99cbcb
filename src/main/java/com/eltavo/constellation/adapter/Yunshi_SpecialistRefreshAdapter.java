/*
 * Supplies BaseCardAdapter, over HashMap items, with the Context and with Card_zhuanjia as the
 * card class returned by getCard.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.eltavo.constellation.card.Card_zhuanjia;

import java.util.HashMap;

public class Yunshi_SpecialistRefreshAdapter extends BaseCardAdapter<HashMap<String, Object>> {
	public Yunshi_SpecialistRefreshAdapter(Context context) {
		super(context);
	}

	@Override
	public Class<?> getCard() {
		return Card_zhuanjia.class;
	}
}
