/*
 * Shows a paged list of articles fetched from a content server for one fixed category, with
 * swipe-to-refresh reloading page 1 and pull-up loading of later pages. Views and the first
 * request are set up only the first time the Home sliding menu reports it has closed, not in
 * onCreateView. getData posts the request, and its callback takes index and pagesize from the
 * response, replaces or appends adapter rows, and switches between the list and the empty view.
 * Tapping a row opens its details in a slide layer, and interactListener trims the shared
 * SlideLayer stack and restores the menu touch mode. onDestroy unregisters the menu listener and
 * clears the static layers and the stack.
 */
package com.eltavo.constellations.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.adapter.ZhenxinhuaAdapter;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.secondary.ReadDetails;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.SlideLayerUtils;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;
import com.belvatix.widget.slidemenu.SlidingMenu.OnClosedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_zhenxinhua extends Fragment implements OnClickListener {
	View contentView;
	/**
	 * Static, so every instance shares these; initViews reassigns them and onDestroy sets them to
	 * null.
	 */
	public static SlideLayer slideLayer;
	public static SlideLayer slideLayer2;
	public static SlideLayer slideLayer3;
	FragmentActivity context;
	LoadingView loadingView;
	SwipeRefreshLayout refreshLayout;
	PullListView pullListView;
	ZhenxinhuaAdapter adapter;
	View emptyView;
	String userId;

	/**
	 * Set before each request and cleared in onPostReturn, so refresh and load-more gestures are
	 * ignored while a request is pending.
	 */
	boolean isLoadData = false;
	int index;// 展示的文章 页码
	int pagesize;// 总文章 页数
	/**
	 * Holds only the rows of the latest response. It stays null until a success response assigns
	 * it, and getData shows the loading view only while it is null.
	 */
	List<Map<String, Object>> articleDataList;
	SlideLayer.OnInteractListener interactListener = new SlideLayer.OnInteractListener() {
		@Override
		public void onOpen() {
			// The touch mode changes while a layer opens and goes back to 1 in onClosed once the
			// stack is empty.
			Home.menu.setTouchModeAbove(2);
		}

		@Override
		public void onOpened() {
			// The last stack entry is the layer that just opened. If it is one of the two
			// alternating layers, the other one is closed and entries are removed from the bottom
			// until one remains, for example [layer2, layer] becomes [layer].
			int position = SlideLayer.stack.size() - 1;
			if (SlideLayer.stack.get(position).getId() == R.id.zhenxinhua_slideLayer) {
				slideLayer2.closeLayer(false);
				while (SlideLayer.stack.size() >= 2)
					SlideLayer.stack.remove(0);
			} else if (SlideLayer.stack.get(position).getId() == R.id.zhenxinhua_slideLayer2) {
				slideLayer.closeLayer(false);
				while (SlideLayer.stack.size() >= 2)
					SlideLayer.stack.remove(0);
			}

		}

		@Override
		public void onClose() {
		}

		@Override
		public void onClosed() {
			// Runs after every layer close, freeing images decoded for the detail view.
			ImageLoader.getInstance().clearMemoryCache();
			if (SlideLayer.stack.empty())
				Home.menu.setTouchModeAbove(1);
		}
	};

	/**
	 * Decides whether an empty or failed response swaps in emptyView (first response only) or just
	 * shows a toast.
	 */
	boolean firstRequestData = true;
	private OnClosedListener onClosedListener = new OnClosedListener() {
		boolean isFirstClosed = true;   // 是否首次关闭
		@Override
		public void onClosed() {
			// Runs initViews and the first cached page-1 request once per instance; later menu
			// closes do nothing.
			if (isFirstClosed)
			{
				initViews();
				getData(1, true);
				isFirstClosed = false;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a FragmentActivity.
		context = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_zhenxinhua, null);
		// Paired with removeOnClosedListener in onDestroy, so the static menu does not keep
		// calling into a destroyed fragment.
		Home.menu.addOnClosedListener(onClosedListener);
		return contentView;
	}

	private void initViews() {
		userId = new SharedPreferencesDao(context,"user_sp",Context.MODE_PRIVATE).getMess("userId");
		loadingView = (LoadingView) contentView.findViewById(R.id.zhenxinhua_loadingview);
		emptyView = contentView.findViewById(R.id.zhenxinhua_empty);
		contentView.findViewById(R.id.zhenxinhua_menu_btn).setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.zhenxinhua_swipeRefreshLayout);
		refreshLayout.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads page 1 without cache and re-enables load-more, which the last-page check
				// may have disabled.
				if (!isLoadData) {
					index = 1;
					getData(index, false);
					pullListView.setPullLoadEnable(true);
				}
			}
		});

		pullListView = (PullListView) contentView.findViewById(R.id.zhenxinhua_listview);
		pullListView.setPullLoadEnable(true);
		pullListView.setPullRefreshEnable(false);
		pullListView.setOnListViewListener(new OnListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// 加载更多，下个页码文章
				if (!isLoadData) {
					// With index 3 and pagesize 3, 4 > 3, so loading stops and is disabled until
					// the next refresh.
					if (index + 1 > pagesize) {
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "已是最后一页数据了...");
					} else {
						isLoadData = true;
						// The next page is requested without advancing index. onPostReturn then
						// overwrites it with the server's index.
						getData(index + 1, false);
					}
				}
			}
		});
		pullListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is skipped and data rows are offset by one, so position 3 maps to adapter
				// item 2.
				if (position != 0) {
					ReadDetails readDetails = new ReadDetails(context, (Map) adapter.getDataList().get(position - 1), "星座真心话");
					SlideLayerUtils.openZhenxinhuaLayer(context, readDetails);
					// The contentId goes into the shared history list before the adapter redraws.
					Constants.idlist_history_zhenxinhua.add((String) ((Map) adapter.getDataList().get(position - 1)).get("contentId"));
					adapter.notifyDataSetChanged();
				}
			}

		});

		slideLayer = (SlideLayer) contentView.findViewById(R.id.zhenxinhua_slideLayer);
		slideLayer2 = (SlideLayer) contentView.findViewById(R.id.zhenxinhua_slideLayer2);
		slideLayer3 = (SlideLayer) contentView.findViewById(R.id.zhenxinhua_slideLayer3);
		// Only the first two layers take part in the stack trimming; slideLayer3 has no interact
		// listener.
		slideLayer.setOnInteractListener(interactListener);
		slideLayer2.setOnInteractListener(interactListener);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.zhenxinhua_menu_btn:
			Home.menu.showMenu();
			break;
		default:
			break;
		}
	}

	private void getData(final int page, final boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Fixed category, 10 rows per page; page is 1-based, as refresh always asks for 1.
		params.put("categoryId", "99");
		params.put("page", "" + page);
		params.put("rows", "10");
		params.put("userId", userId);
		if (articleDataList == null)
			loadingView.show();
		isLoadData = true;
		new RequestDataTask(context, "http://star.example/v1/contentServer/getContentList", params, useCache) {
			@Override
			public void onPostReturn(String result) {
				// Flags and indicators are reset before parsing, so every outcome, including a
				// null result, unlocks further requests.
				isLoadData = false;
				refreshLayout.setRefreshing(false);
				pullListView.stopLoadMore();

				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}

				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result, Map.class);
						String mesg = (String) map.get("msg");
						// A missing msg, or a pagesize or index that is not an Integer, throws
						// inside the try and ends in the same no-data path below.
						if (mesg.equals("success")) {
							pagesize = (Integer) map.get("pagesize");
							index = (Integer) map.get("index");
							articleDataList = (List<Map<String, Object>>) map.get("rows");
							if (articleDataList != null && articleDataList.size() > 0) {
								// 重新加载
								if (page == 1) {
									if (adapter == null) {// 新建适配器
										adapter = new ZhenxinhuaAdapter(context);
										pullListView.setAdapter(adapter);
									}
									// Page 1 replaces the list; any other page is appended to the
									// existing rows.
									adapter.clearDataList();
								}
								// 刷新数据
								adapter.addDataList(articleDataList);
								adapter.notifyDataSetChanged();
								refreshLayout.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								firstRequestData = false;
								// Returning here skips the no-data handling below, which runs for
								// null results, non-success messages, empty rows and parse errors.
								return;
							}
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				// Only the very first response hides the list; later failures keep the rows
				// already shown.
				if (firstRequestData) {
					refreshLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else
					TipUtil.ShowText(context, "未加载到数据...");
				firstRequestData = false;
			}
		};
	}

	@Override
	public void onDestroy() {
		Home.menu.removeOnClosedListener(onClosedListener);
		if (loadingView != null && loadingView.isShowing())
			loadingView.dismiss();
		// Views are removed from each layer before the static references are dropped.
		if (slideLayer != null) {
			slideLayer.removeAllViews();
		}
		if (slideLayer2 != null) {
			slideLayer2.removeAllViews();
		}
		if (slideLayer3 != null) {
			slideLayer3.removeAllViews();
		}
		slideLayer3 = null;
		slideLayer2 = null;
		slideLayer = null;
		// Every entry is popped from the static stack, so a new instance does not see layers left
		// by this one.
		int countLayer = SlideLayer.stack.size();
		while (countLayer > 0) {
			SlideLayer.stack.pop();
			countLayer--;
		}
		super.onDestroy();
	}

}
