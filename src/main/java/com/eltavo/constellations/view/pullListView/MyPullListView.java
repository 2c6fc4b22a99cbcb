/*
 * Extends the pull list so that each scroll event reports the first visible position to one
 * optional listener. The parent's own scroll handling runs first, and that handling can start a
 * load-more.
 */
package com.eltavo.constellations.view.pullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 滚动时回调第一个可见行位置的 PullListView（心理测试列表用来显示“回到顶部”按钮）
 */
public class MyPullListView extends PullListView {
	private OnListItemScrollListener onListItemScrollListener;

	/** 列表滚动时的回调，参数为第一个可见行的位置 */
	public interface OnListItemScrollListener {
		void onScrollItem(int firstVisibleItem);
	}

	public MyPullListView(Context context) {
		super(context);
	}

	public MyPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnListItemScrollListener(OnListItemScrollListener listener) {
		this.onListItemScrollListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The super call keeps the parent's load-more check at the list's end. Without it,
		// reaching the bottom would no longer load anything.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (onListItemScrollListener != null) {
			onListItemScrollListener.onScrollItem(firstVisibleItem);
		}
	}
}
