/*
 * Shows the reply button on every bind, after the parent binding has run, because the parent's
 * initView hides it.
 */
package com.eltavo.constellation.card;

import android.view.View;

import java.util.HashMap;

/**
 * 可回复的评论：显示回复按钮(R.id.comment_repley)，点击由 Adapter 交给 OnCommentListener
 */
public class Card_comment2Relay extends Card_comment {

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		super.initData(data, position);
		replyView.setVisibility(View.VISIBLE);
	}

}
