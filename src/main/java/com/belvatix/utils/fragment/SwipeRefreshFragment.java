/*
 * Concrete setup of the refresh list, which binds the layout's views, inflates the footer and
 * wires a SwipeListView whose rows can be swiped open or dismissed. The footer text loads the next
 * page when clicked, and the swipe callbacks remove dismissed rows or close the previously opened
 * row. setConfig writes swipe options into the shared SettingsManager instance, and reloadList
 * copies those options onto a given SwipeListView, so setConfig has to run first for its values to
 * take effect.
 */
package com.belvatix.utils.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.R;
import com.belvatix.utils.lg.Lg;
import com.belvatix.widget.MyProgress;
import com.belvatix.widget.refreshview.BaseSwipeListViewListener;
import com.belvatix.widget.refreshview.SettingsManager;
import com.belvatix.widget.refreshview.SwipeListView;

abstract public class SwipeRefreshFragment extends BaseRefreshFragment {

	@Override
	protected void initConfigView(View view) {

		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_swiperefreshlayout);
		// The cast requires the layout's list to be a SwipeListView, and setupListView depends on
		// that.
		mListView = (SwipeListView) view.findViewById(R.id.fragment_listview_refresh);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		mLoading = (MyProgress) view.findViewById(R.id.fragment_swiperefresh_loading);
		mEmpty = view.findViewById(R.id.fragment_swiperefresh_empty);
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

				// A click loads more only in the MORE state, so the footer does nothing when it is
				// showing an error, the end of the list or the empty text.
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
		if (mFooterView != null) {
			// Header and footer are both added before setAdapter, because list views may reject
			// added rows after an adapter is set.
			mListView.addFooterView(mFooterView);
		}
		((SwipeListView) mListView).setSwipeListViewListener(new BaseSwipeListViewListener() {

			@Override
			public void onDismiss(int[] reverseSortedPositions) {

				// Positions arrive in descending order, so each removal leaves the lower indexes
				// still to be removed valid, and the list is refreshed once at the end.
				for (int position : reverseSortedPositions) {
					mAdapter.removeData(position);
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onOpened(int position, boolean toRight) {

				lastOpenedItem = position;
				// Opening row 5 while row 2 is open closes row 2, unless row 5 is the row that
				// most recently began closing.
				if (openItem > -1) {
					if (lastOpenedItem != lastClosedItem)
						((SwipeListView) mListView).closeAnimate(openItem);
				}
				openItem = position;
			}

			@Override
			public void onStartClose(int position, boolean right) {
				Lg.d(String.format("onStartClose %d", position));
				lastClosedItem = position;
			}

		});
		if (mHeaderView != null)
			mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Swipe bookkeeping for the row positions; -1 means that no row has been opened or closed yet.
	 */
	int openItem = -1;
	int lastOpenedItem = -1;
	int lastClosedItem = -1;

	/**
	 * 设置侧滑删除配置
	 */
	protected void setConfig() {
		
		SettingsManager settings = SettingsManager.getInstance();
		// These write to the process-wide SettingsManager instance, so they affect every list that
		// later calls reloadList.
		settings.setSwipeMode(3);
		settings.setSwipeCloseAllItemsWhenMoveList(true);
		settings.setSwipeOpenOnLongPress(false);
		settings.setSwipeOffsetLeft(100);
	}

	protected void reloadList(SwipeListView swipeListView) {

		SettingsManager settings = SettingsManager.getInstance();
		swipeListView.setSwipeMode(settings.getSwipeMode());
		swipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
		swipeListView.setSwipeActionRight(settings.getSwipeActionRight());
		// The stored offsets are in dp and are converted to pixels for the current device, so the
		// 100 set in setConfig becomes 100 dp.
		swipeListView.setOffsetLeft(DeviceUtils.dip2px(getActivity(), settings.getSwipeOffsetLeft()));
		swipeListView.setOffsetRight(DeviceUtils.dip2px(getActivity(), settings.getSwipeOffsetRight()));
		swipeListView.setAnimationTime((long) settings.getSwipeAnimationTime());
		swipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}

}
