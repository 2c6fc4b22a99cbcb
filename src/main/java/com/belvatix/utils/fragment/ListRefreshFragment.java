/*
 * Binds the list-refresh layout's views for the refresh base class. initConfigView looks up the
 * swipe layout, list, loading spinner and empty view by fixed ids. initHeaderFooterView builds an
 * optional header and a footer whose text can be tapped to load more. setupListView wires the
 * listeners, adds the header and footer, then sets the adapter.
 */
package com.belvatix.utils.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.utils.R;
import com.belvatix.widget.MyProgress;

/**
 * 下拉刷新、上拉加载更多的普通ListView列表
 * <p>
 * 布局中需要包含 fragment_listrefreshlayout(SwipeRefreshLayout)、fragment_listview(ListView)、
 * fragment_listrefresh_loading(MyProgress)、fragment_listrefresh_empty(空界面)
 */
abstract public class ListRefreshFragment extends BaseRefreshFragment {

	@Override
	protected void initConfigView(View view) {

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_listrefreshlayout);
		mListView = (ListView) view.findViewById(R.id.fragment_listview);
		// This fragment itself receives the pull-to-refresh callback.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		mLoading = (MyProgress) view.findViewById(R.id.fragment_listrefresh_loading);
		mEmpty = view.findViewById(R.id.fragment_listrefresh_empty);
		// The image and message are looked up inside the empty view, so that layout must contain
		// data_empty_image and data_empty_message.
		mEmptyImage = (ImageView) mEmpty.findViewById(R.id.data_empty_image);
		mEmptyMessage = (TextView) mEmpty.findViewById(R.id.data_empty_message);
	}

	@Override
	protected void initHeaderFooterView(LayoutInflater inflater) {

		mHeaderView = getHeaderView(inflater);
		mFooterView = inflater.inflate(R.layout.listview_footer, null);
		mFooterProgressBar = mFooterView.findViewById(R.id.listview_foot_progress);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.listview_foot_more);
		mFooterTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// 还有更多数据时，点击底部加载下一页
				if (mMessageState == MessageData.MESSAGE_STATE_MORE) {
					onLoadNextPage();
				}
			}

		});
	}

	@Override
	protected void setupListView() {

		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		// The header and footer are added before setAdapter, and a null header from getHeaderView
		// is skipped.
		if (mHeaderView != null)
			mListView.addHeaderView(mHeaderView);
		if (mFooterView != null)
			mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
	}

}
