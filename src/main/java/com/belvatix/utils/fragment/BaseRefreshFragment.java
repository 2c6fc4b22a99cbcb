/*
 * Base fragment for a paged list backed by a SwipeRefreshLayout: each load goes through getData,
 * which posts a PostMapRequest and routes the reply into parserData, which fills the adapter and
 * switches the footer, empty and error views. Subclasses supply the URL, the per-page params and
 * the adapter, and they bind the views through the initHeaderFooterView, initConfigView and
 * setupListView hooks. onCreateView builds the header, footer and adapter first, and initViews
 * then binds the views and starts the first page load. mState, mListViewAction and mMessageState
 * are shared by the pull-to-refresh, scroll-to-end and footer paths, and they decide whether
 * another page may be requested.
 */
package com.belvatix.utils.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.utils.R;
import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.http.PostMapRequest;
import com.belvatix.utils.lg.Lg;
import com.belvatix.widget.MyProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class BaseRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Load actions passed through getData, beforeLoading and parserData; only REFRESH and SCROLL
	 * change the loading UI in beforeLoading, and only INIT hides mLoading and shows the refresh
	 * layout when the reply arrives.
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_SCROLL = 3;
	public static final int LISTVIEW_ACTION_UPDATE = 0;
	public static final int LISTVIEW_ACTION_NONE = -1;
	static final int STATE_LOADING = 0;
	static final int STATE_LOADED = 1;
	static final int STATE_NONE = -1;

	public enum MessageData {
		MESSAGE_STATE_ERROR, // 错误
		MESSAGE_STATE_EMPTY, // 空结果
		MESSAGE_STATE_MORE, // 结果超出一页数量
		MESSAGE_STATE_FULL
	// 结果不超出一页数量
	}

	protected View mHeaderView;// 列表头部View
	protected View mFooterView;// 列表底部View
	protected MyProgress mLoading;// 加载View
	protected SwipeRefreshLayout mSwipeRefreshLayout;// 下拉刷新界面
	protected View mFooterProgressBar;// 底部加载更多显示图片
	protected TextView mFooterTextView;// 底部加载更多显示文字
	protected ListView mListView;// 数据列表
	protected View mEmpty;// 空界面
	protected ImageView mEmptyImage;// 空界面提示图片
	protected TextView mEmptyMessage;// 空界面提示信息

	protected int mState = STATE_NONE;// 当前界面加载状态(加载中或者加载完成)
	protected int mListViewAction = LISTVIEW_ACTION_NONE;// 当前加载行为
	// 当前总的提示信息状态（提示没有更多，提示没有更多数据，提示结果不超过一页，提示错误）
	protected MessageData mMessageState = MessageData.MESSAGE_STATE_MORE;
	/**
	 * Assigned from getAdapter in onCreateView; initViews throws if it is still null, so a
	 * subclass must never return null there.
	 */
	public SimpleBaseAdapter<HashMap<String, Object>> mAdapter;// 列表适配器
	private int default_Empty_Image, default_Empty_text, default_Error_image, default_Error_text;
	/**
	 * Used only to work out the next page number from the adapter's item count, while the "full
	 * page" checks compare against ConstantsUtils.itemCount.
	 */
	int PAGE_SIZE = 10;// 列表每页数据数量
	private boolean enableDebug = true;// 是否打印debug日志

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		initHeaderFooterView(inflater);
		mAdapter = getAdapter();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 初始化HeaderView和FooterView
	 * 
	 * @param inflater
	 */
	protected void initHeaderFooterView(LayoutInflater inflater) {

	};

	/**
	 * 获取列表适配器
	 * 
	 * @return
	 */
	public abstract SimpleBaseAdapter getAdapter();

	/**
	 * Hides the empty or error screen as soon as the adapter reports that it has items, so data
	 * added outside parserData also clears a stale empty screen.
	 */
	protected SimpleBaseAdapter.NotifyLisenter getNotifyLisenter() {

		return new SimpleBaseAdapter.NotifyLisenter() {

			@Override
			public void onNotifyListener() {

				if (mAdapter != null) {
					if (mAdapter.getCount() > 0) {
						hideEmptyOrErrorState();

					}

				}
			}
		};
	}

	/**
	 * 初始化控件
	 * 
	 * @param root
	 *            fragment根View
	 */
	public void initViews(View root) {

		// Must run before any view hook, because setupListView implementations attach mAdapter to
		// the list.
		if (mAdapter == null) {
			throw new IllegalArgumentException("the mAdapter cannot  be null ");
		}
		default_Empty_Image = default_Error_image = R.drawable.default_empty_img;
		default_Empty_text = R.string.load_empty;
		default_Error_text = R.string.load_error;
		initConfigView(root);
		setupListView();
		useCache = userCache();
		if (mAdapter != null && mAdapter instanceof SimpleBaseAdapter) {
			((SimpleBaseAdapter) mAdapter).setNotifyLisenter(getNotifyLisenter());
		}
		// When the fragment was already loaded earlier, this restores the footer text that matches
		// the adapter contents before the fresh initial load starts.
		if (mState == STATE_LOADED) {
			if (mAdapter.isEmpty()) {
				setFooterNoMoreState();
			} else if (mAdapter.getCount() < ConstantsUtils.itemCount) {
				setFooterFullState();
			}
		}
		// A refresh that was still pending when the views were rebuilt gets its spinner shown
		// again.
		if (this.mListViewAction == BaseRefreshFragment.LISTVIEW_ACTION_REFRESH) {
			setSwipeRefreshLoadingState();
		}
		loadList(1, BaseRefreshFragment.LISTVIEW_ACTION_INIT);

	}

	protected void initConfigView(View view) {

	}

	protected void setupListView() {

	}

	/**
	 * 设置列表空界面提示信息
	 * 
	 * @param resImage
	 *            图片资源文件
	 * @param resText
	 *            提示文字
	 */
	public void setEmptyInfo(int resImage, int resText) {

		this.default_Empty_Image = resImage;
		this.default_Empty_text = resText;
	}

	/**
	 * 设置列表加载错误界面提示信息
	 * 
	 * @param resImage
	 *            图片资源文件
	 * @param resText
	 *            提示文字
	 */
	public void setErrorInfo(int resImage, int resText) {

		this.default_Error_image = resImage;
		this.default_Error_text = resText;
	}

	/**
	 * 获取ListView的Header View
	 * 
	 * @param inflater
	 * @return ListView的Header View
	 */
	protected View getHeaderView(LayoutInflater inflater) {

		return null;
	}

	@Override
	public void onRefresh() {

		getData(1, LISTVIEW_ACTION_REFRESH);
	}

	public void update() {

		getData(1, LISTVIEW_ACTION_UPDATE);
	}

	public boolean isLoadding() {

		return mState == STATE_LOADING;
	}

	protected void onLoadNextPage() {

		// Integer division gives the next page: 20 items at 10 per page requests page 3, and 25
		// items also requests page 3, because the partial page counts as page 2.
		int page = mAdapter.getCount() / PAGE_SIZE + 1;
		getData(page, LISTVIEW_ACTION_SCROLL);
	}

	public void loadList(int pageIndex, int action) {

		mListViewAction = action;
		getData(pageIndex, action);
	}

	abstract public String getUrl();

	abstract public HashMap<String, String> getParams(int index);

	/**
	 * 开始下拉刷新，此时听从下拉控件下拉状态
	 */
	void setSwipeRefreshLoadingState() {

		// Guarded because subclasses that never bind mSwipeRefreshLayout still reach this path.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
		onRefreshLoadingStatus();
	}

	/**
	 * 完成下拉刷新，此时听从下拉控件下拉状态
	 */
	void setSwipeRefreshLoadedState() {

		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(false);
			mSwipeRefreshLayout.setEnabled(true);
		}
		onRefreshLoadedStatus();
	}

	/**
	 * 设置底部视图为 加载失败 ，提示加载失败
	 */
	void setFooterErrorState() {

		// Checks only mFooterView, so a subclass that sets a footer view must also set
		// mFooterProgressBar and mFooterTextView, or these setters throw.
		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setText(R.string.load_error);
		}
	}

	/**
	 * 设置底部视图为 可以加载 ，点击更多
	 */
	void setFooterHasMoreState() {

		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setText(R.string.load_more);
		}
	}

	/**
	 * 设置底部视图为 数据全部加载完毕
	 */
	void setFooterFullState() {

		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setText(R.string.load_full);
		}
	}

	/**
	 * 设置底部视图为 没有更多数据或者上拉无数据
	 */
	protected void setFooterNoMoreState() {

		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterTextView.setText(R.string.load_empty);
		}
	}

	/**
	 * 设置底部视图为加载中，菊花状态
	 */
	void setFooterLoadingState() {

		if (mFooterView != null) {
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterTextView.setText(R.string.load_ing);
		}
	}

	/**
	 * 显示空数据页面
	 */
	public void showEmptyState() {

		// The footer is hidden so that the empty screen is the only message shown; parserData
		// makes it visible again on the next non-empty result. mEmptyImage and mEmptyMessage must
		// be bound whenever mEmpty is.
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
		if (mEmpty != null) {
			mEmpty.setVisibility(View.VISIBLE);
			mEmptyImage.setImageResource(default_Empty_Image);
			mEmptyMessage.setText(default_Empty_text);
		}
	}

	/**
	 * 显示数据错误页面
	 */
	public void showLoadErrorState() {

		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
		if (mEmpty != null) {
			mEmpty.setVisibility(View.VISIBLE);
			mEmptyImage.setImageResource(default_Error_image);
			mEmptyMessage.setText(default_Error_text);
		}
	}

	/**
	 * 隐藏空数据或者错误页面
	 */
	public void hideEmptyOrErrorState() {

		if (mEmpty != null) {
			if (mEmpty.getVisibility() != View.GONE)
				mEmpty.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始加载,下拉刷新事件被触发时调用
	 */
	public void onRefreshLoadingStatus() {

		hideEmptyOrErrorState();
	}

	/**
	 * 加载结束,下拉刷新结束时调用
	 */
	public void onRefreshLoadedStatus() {

	}

	/**
	 * 准备加载,在网络请求结束之前调用
	 * 
	 * @param action
	 */
	public void beforeLoading(int action) {

		// Marking the load as running here blocks onScrollStateChanged from starting another page
		// until parserData resets the state.
		mState = STATE_LOADING;
		if (action == LISTVIEW_ACTION_REFRESH) {
			setSwipeRefreshLoadingState();
		} else if (action == LISTVIEW_ACTION_SCROLL) {
			setFooterLoadingState();
		}
	}

	/**
	 * 加载完成，在网络请求返回之后、解析数据之前调用。
	 */
	public void afterLoading() {

	}

	/**
	 * Read once in initViews into useCache, so overriding it affects only loads that start after
	 * initViews.
	 */
	protected boolean userCache() {

		return true;
	}

	boolean useCache;

	/**
	 * 网络请求，加载数据
	 * 
	 * @param index
	 *            当前请求列表页码
	 * @param action
	 *            当前列表加载行为
	 */
	void getData(final int index, final int action) {

		// 只有第一页使用缓存
		boolean mUseCache = false;
		// Cached responses are allowed only for page 1, so pages 2 and later always come from the
		// network.
		if (useCache) {
			mUseCache = index > 1 ? false : true;
		}
		mListViewAction = action;
		beforeLoading(action);
		String url = getUrl();
		HashMap<String, String> params = getParams(index);
		// This request line is logged whatever the debug flag is; enableDebug only controls the
		// extra line that joins the params into a query string.
		Lg.e("请求接口:"+url+" \n 参数:"+(params==null?"null":params.toString()));
		if(params != null && enableDebug){
			StringBuffer paramsStr = new StringBuffer();
			paramsStr.append("?");
			for(String key:params.keySet()){
				paramsStr.append(key).append("=").append(params.get(key)).append("&");
			}
			Lg.e("地址为:\n"+url+paramsStr);
		}
		// The response arrives through onPostReturn, which carries along the action and page index
		// that were captured here, so overlapping requests are each parsed with their own values.
		new PostMapRequest(getActivity(), url, params, mUseCache) {

			@Override
			public void onPostReturn(Map<String, Object> map, boolean isSuccess) {

				parserData(action, index, map, isSuccess);
			}
		};
	}

	/**
	 * 是否debug，默认为可以打印日志,加载后在控制台打印url地址方便调试
	 * 
	 * @param enableDebug
	 *            是否debug，默认为可以打印日志
	 */
	public void setEnableDebugUrlPath(boolean enableDebug) {

		this.enableDebug = enableDebug;
	}

	/**
	 * 解析数据，并将数据转化为条目显示
	 * 
	 * @param action
	 * @param index
	 * @param map
	 * @param isSuccess
	 */
	private void parserData(int action, int index, Map<String, Object> map, boolean isSuccess) {

		// A reply that arrives after the fragment has left its activity is dropped, without
		// resetting mState.
		if (getActivity() == null)
			return;
		mState = STATE_LOADED;
		if (action == LISTVIEW_ACTION_INIT) {
			// Dereferenced without a null check, so any subclass that uses the INIT action must
			// bind mSwipeRefreshLayout and mLoading.
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
		}
		if (action == LISTVIEW_ACTION_REFRESH)
			setSwipeRefreshLoadedState();
		// The action is cleared only if no other load has replaced it in the meantime.
		if (mListViewAction == action)
			mListViewAction = LISTVIEW_ACTION_NONE;
		afterLoading();
		if (!isSuccess) {
			mMessageState = MessageData.MESSAGE_STATE_ERROR;
			// A failure with items already shown keeps the list and reports the error in the
			// footer; the full error screen appears only when nothing has been loaded yet.
			if (mAdapter.getCount() == 0) {
				showLoadErrorState();
			} else {
				hideEmptyOrErrorState();
				setFooterErrorState();
			}
		} else {
			List<HashMap<String, Object>> content = getContentList(map, index);
			// An empty reply counts as EMPTY only when the adapter has no items; otherwise it
			// counts as FULL and the adapter is left as it is, even on page 1.
			if (content == null || content.size() == 0) {
				if (mAdapter.getCount() == 0) {
					mMessageState = MessageData.MESSAGE_STATE_EMPTY;
				} else {
					mMessageState = MessageData.MESSAGE_STATE_FULL;
				}
			} else {
				// With itemCount at 10, a page of 7 rows means the end has been reached (FULL),
				// and a page of 10 means another page may follow (MORE).
				if (content.size() < ConstantsUtils.itemCount) {
					mMessageState = MessageData.MESSAGE_STATE_FULL;
				} else {
					mMessageState = MessageData.MESSAGE_STATE_MORE;
				}
			}
			if (mMessageState == MessageData.MESSAGE_STATE_EMPTY) {
				showEmptyState();
				setFooterNoMoreState();
			} else {
				if (mMessageState == MessageData.MESSAGE_STATE_FULL) {
					setFooterFullState();
				} else if (mMessageState == MessageData.MESSAGE_STATE_MORE) {
					setFooterHasMoreState();
				}
				hideEmptyOrErrorState();
				if (mFooterView != null)
					mFooterView.setVisibility(View.VISIBLE);
				// Page 1, from init, refresh or update, replaces the list, while later pages are
				// appended.
				if (index == 1) {
					mAdapter.clearDataList();
					mAdapter.addDataList(content);
				} else {
					mAdapter.addDataList(content);
				}
			}
		}
	}

	/**
	 * 获取数据集合，在请求返回之后调用
	 * 
	 * @param map
	 * @param index
	 * @return 数据集合
	 */
	protected List<HashMap<String, Object>> getContentList(Map<String, Object> map, int index) {

		// Returns the ROWS entry as an unchecked cast, so a non-list value fails at the caller; a
		// missing map or key yields null, which parserData treats as an empty page.
		if (map != null && map.get(ConstantsUtils.ROWS) != null) {
			return (List<HashMap<String, Object>>) map.get(ConstantsUtils.ROWS);
		}
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (mAdapter == null || mAdapter.getCount() == 0 || mFooterView == null) {
			return;
		}
		// FULL and EMPTY stop paging; the ERROR state still allows the next page to be fetched on
		// scroll.
		if (mMessageState == MessageData.MESSAGE_STATE_FULL || mMessageState == MessageData.MESSAGE_STATE_EMPTY) {
		} else {
			if (mState != STATE_LOADING) {
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer row is the last visible row; an exception
					// from the position lookup simply counts as not at the end.
					if (view.getPositionForView(mFooterView) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd) {
					onLoadNextPage();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	public void onDestroy() {

		if (mAdapter != null) {
			// The adapter data is recycled before the superclass tears the fragment down.
			mAdapter.recycleData();
		}
		super.onDestroy();
	}

}
