/*
 * Supplies BaseCardAdapter, over HashMap items, with the Context and with Card_comment as the
 * class returned by getCard.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;

import com.eltavo.constellation.card.Card_comment;

import java.util.HashMap;

public class YunshiCommentAdapter extends BaseCardAdapter<HashMap<String, Object>> {
	public YunshiCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public Class<?> getCard() {
		return Card_comment.class;
	}
}
