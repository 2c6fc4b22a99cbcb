/*
 * Adapter for comment lists with several card types. After the base class builds and binds each
 * row, it attaches a click to that row's reply view, and the click passes the row's item map to
 * the OnCommentListener. recycleData drops the listener, so later taps do nothing.
 */
package com.eltavo.constellation.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.adapter.MultipleBaseAdapter;
import com.eltavo.constellation.OnCommentListener;
import com.eltavo.constellation.R;

import java.util.HashMap;

/**
 * 评论列表的Adapter：卡片中显示的回复按钮(R.id.comment_repley)点击后交给 OnCommentListener
 */
public abstract class BaseCommentAdapter extends MultipleBaseAdapter<HashMap<String, Object>> {

	protected OnCommentListener commentListener;

	public BaseCommentAdapter(Context context, OnCommentListener commentListener) {
		super(context);
		this.commentListener = commentListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View contentView = super.getView(position, convertView, parent);
		if (commentListener != null) {
			View repley = contentView.findViewById(R.id.comment_repley);
			// 只有卡片显示了回复按钮才可以回复
			if (repley != null && repley.getVisibility() == View.VISIBLE) {
				repley.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Checked again at tap time because recycleData may have cleared the
						// listener after the row was bound.
						if (commentListener != null) {
							commentListener.onComment((HashMap<String, Object>) getItem(position));
						}
					}
				});
			}
		}
		return contentView;
	}

	@Override
	public void recycleData() {
		super.recycleData();
		commentListener = null;
	}

}
