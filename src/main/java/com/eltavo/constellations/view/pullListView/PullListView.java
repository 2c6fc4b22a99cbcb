/*
 * A list whose text header grows as the user drags down at the top, and whose text footer loads
 * more when clicked or when the list reaches its end. onTouchEvent tracks the drag and sizes the
 * header. On release past the threshold it sets refreshing and calls onRefresh, while
 * startLoadMore sets loading and calls onLoadMore. Both flags block new requests until the host
 * calls stopRefresh or stopLoadMore. In init the list registers itself as its own scroll listener.
 */
package com.eltavo.constellations.view.pullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新、拉到底加载更多的列表：顶部下拉超过一定距离松手刷新，底部的“加载更多”点击或滑到底时加载
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * The threshold is in dp and is multiplied by density before it is compared with pixel
	 * heights, so 60 dp is 120 px at density 2.
	 */
	private static final int REFRESH_DISTANCE = 60;

	private TextView headerView;
	private TextView footerView;
	private OnListViewListener listener;
	private MyTouchListener myTouchListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing = false;
	private boolean loading = false;
	/**
	 * Raw Y of the previous touch event. It is set on down and reset to -1 when a gesture ends.
	 */
	private float lastY = -1;
	private float density;

	/** 列表被触摸时的回调 */
	public interface MyTouchListener {
		void onTouch();
	}

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setHeight(0);
		headerView.setText("下拉刷新");
		// The header starts at zero height, so nothing shows until a pull. Passing false makes it
		// unselectable.
		addHeaderView(headerView, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		int pad = (int) (12 * density);
		footerView.setPadding(0, pad, 0, pad);
		footerView.setText("加载更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// Makes this list its own scroll listener so that onScroll can trigger load-more.
		// AbsListView keeps one listener, so a later setOnScrollListener call by a host would
		// replace this one.
		super.setOnScrollListener(this);
	}

	public void setOnListViewListener(OnListViewListener listener) {
		this.listener = listener;
	}

	public void setMyTouchListener(MyTouchListener listener) {
		this.myTouchListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			headerView.setHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		// The footer text is reset as well, so a footer that was hidden mid-load shows the idle
		// text when it is shown again.
		footerView.setText("加载更多");
	}

	/** 刷新完成 */
	public void stopRefresh() {
		refreshing = false;
		headerView.setText("下拉刷新");
		headerView.setHeight(0);
	}

	/** 加载更多完成 */
	public void stopLoadMore() {
		loading = false;
		footerView.setText("加载更多");
	}

	private void startLoadMore() {
		// These guards keep at most one load outstanding and never load during a refresh. Without
		// a listener, nothing is marked as loading.
		if (!pullLoadEnable || loading || refreshing || listener == null) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			if (myTouchListener != null) {
				myTouchListener.onTouch();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta independent of the list moving under the
			// finger.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header changes only at the top row, and only when it is already open or the
			// finger moves down. An upward move can shrink an open header but never opens one.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerView.getHeight() > 0 || deltaY > 0)) {
				// The header follows half the finger movement, and Math.max stops it at zero. For
				// example, a 100 px header with a 30 px downward move becomes 115 px; a 20 px
				// header with a 60 px upward move becomes 0.
				int height = Math.max(0, (int) (headerView.getHeight() + deltaY / 2));
				headerView.setHeight(height);
				headerView.setText(height > REFRESH_DISTANCE * density ? "松开刷新" : "下拉刷新");
			}
			break;
		// Every action other than down and move ends the drag here, including up and cancel.
		default:
			lastY = -1;
			// Released past the threshold: the header is held at exactly the threshold height
			// while the host refreshes, and it stays open until stopRefresh.
			if (pullRefreshEnable && !refreshing && headerView.getHeight() > REFRESH_DISTANCE * density) {
				refreshing = true;
				headerView.setText("正在刷新...");
				headerView.setHeight((int) (REFRESH_DISTANCE * density));
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				headerView.setHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 滑到最后一行（底部“加载更多”露出）时加载
		if (totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// totalItemCount includes the header and footer, so a count above 2 means at least one
			// data row. The condition holds once the last item, the footer, is visible; repeated
			// scroll events during a load are dropped by the guard in startLoadMore.
			startLoadMore();
		}
	}
}
