/*
 * Comment-list adapter for a star-say detail screen that uses two card layouts: the post itself at
 * the top and reply-capable comment cards below it.
 */
package com.eltavo.constellation.ui.starsay;

import android.content.Context;

import com.eltavo.constellation.OnCommentListener;
import com.eltavo.constellation.card.CardStarSay;
import com.eltavo.constellation.card.Card_comment2Relay;
import com.eltavo.constellation.common.BaseCommentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 星友说详情：第一行是星友说内容，其余是可回复的评论
 */
public class StarDetailsAdapter extends BaseCommentAdapter {

	public StarDetailsAdapter(Context context, OnCommentListener commentListener) {
		super(context, commentListener);
	}

	@Override
	public void setupCardList() {
		List<Class<?>> cardList = new ArrayList<Class<?>>();
		// Cards are added in view-type order, so index 0 is the post card and index 1 the comment
		// card, matching getItemViewType.
		cardList.add(CardStarSay.class);
		cardList.add(Card_comment2Relay.class);
		setCardList(cardList);
	}

	/** 类型0为星友说内容，类型1为评论 */
	@Override
	public int getItemViewType(int position) {
		// Only row 0 gets type 0; with a post plus three comments, rows 1 to 3 all get type 1.
		return position == 0 ? 0 : 1;
	}
}
