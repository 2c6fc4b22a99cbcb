/*
 * Shows a paged list of content items fetched from a server, with one item from a fixed category
 * placed at the top of the first page. Nothing is set up when the view is created. The first time
 * the Home sliding menu closes, the fragment reads the user id and star name from preferences,
 * initialises the views and requests page 1. getData builds the category list from slots saved in
 * the "xingwen_add_num" preferences. For page 1 it chains a second request for the top item, and
 * for later pages it appends rows. isLoadData blocks overlapping requests, and handleNoData resets
 * that state on failure.
 */
package com.eltavo.constellations.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.adapter.XingwenAdapter;
import com.eltavo.constellations.ui.secondary.XingWenAdd_fragment;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.PinnedSectionListView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.SlideLayer.OnInteractListener;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.belvatix.widget.slidemenu.SlidingMenu.OnClosedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_xingwen extends FragmentWithSlideLayer implements OnClickListener {
	View contentView;

	PinnedSectionListView listView;
	/**
	 * Holds only the rows of the latest response; the adapter keeps the accumulated list shown on
	 * screen.
	 */
	private List<Map<String, Object>> dataList;
	private XingwenAdapter adapter;
	/**
	 * Current page number, taken from the server's "index" field after each successful response.
	 */
	private int index;
	/**
	 * Taken from the server's "pagesize" field and compared with index as the last page number
	 * when loading more.
	 */
	private int pagesize;
	SharedPreferencesDao spf_num;
	SwipeRefreshLayout refreshLayout;
	LoadingView loadingView;
	ImageView iv_add;
	View empty_view;
	String userId;
	String userStarName;
	String extraInfo;
	String[] xingzuoNames;
	/**
	 * True while a request chain is in flight; every callback path and handleNoData set it back to
	 * false.
	 */
	boolean isLoadData = false;
	/**
	 * Stays true until the first request succeeds or fails, and decides whether a failure hides
	 * the list or only shows a tip.
	 */
	boolean firstRequestData = true;

	@Override
	public void onAttach(Activity activity) {
		context = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_xingwen, null);
		spf_num = new SharedPreferencesDao(context, "xingwen_add_num",
				Context.MODE_PRIVATE);
		// View setup is deferred to onClosedListener, so contentView exists but its children are
		// not wired yet; onDestroy removes this listener again.
		Home.menu.addOnClosedListener(onClosedListener);
		return contentView;
	}

	/**
	 * Must run after onCreateView has inflated contentView; onClosedListener runs it once.
	 */
	private void initViews() {
		iv_add = (ImageView) contentView.findViewById(R.id.xingwen_add_iv);
		iv_add.setOnClickListener(this);
		contentView.findViewById(R.id.xingwen_menu_btn).setOnClickListener(this);
		loadingView = (LoadingView) contentView
				.findViewById(R.id.xingwen_loadingview);
		empty_view = contentView.findViewById(R.id.xingwen_empty);
		refreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.xingwen_swipeRefreshLayout);
		refreshLayout.setColorScheme(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3,
				R.color.refresh_color4);
		refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Ignored while a load is running. Otherwise it restarts at page 1 and re-enables
				// load-more, which onLoadMore may have turned off at the last page.
				if (!isLoadData) {
					index = 1;
					getData(index, false);
					listView.setPullLoadEnable(true);
				}
			}
		});
		listView = (PinnedSectionListView) contentView
				.findViewById(R.id.xingwen_listview);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setOnListViewListener(new OnListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (!isLoadData) {
					// For example, with pagesize 3 and index 3 the load-more footer stops and is
					// disabled instead of requesting page 4.
					if (index >= pagesize) {
						listView.stopLoadMore();
						listView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "已是最后一页数据了...");
					} else {
						isLoadData = true;
						getData((index + 1), false);
					}
				}
			}
		});
		slideLayer = (SlideLayer) contentView
				.findViewById(R.id.xingwen_slideLayer);
		slideLayer.addOnInteractListener(interactListener);
	}

	/**
	 * page is 1-based; useCache is passed straight to RequestDataTask for both the list request
	 * and the top-item request.
	 */
	private void getData(final int page, final boolean useCache) {
		// 请求加载数据
		HashMap<String, String> params = new HashMap<String, String>();

		String categoryIds = getExtrInfo();


		// When no category slot is saved, an empty userId falls back to a fixed star name;
		// otherwise the user's saved star is used. Either way extraInfo ends with a comma, e.g.
		// saved slots 0 and 3 give "id0,id3,".
		if (!"".equals(userId)) {

			if(categoryIds.length()==0)categoryIds=DateUtil.xingwenNameToId(userStarName)+",";
			extraInfo=categoryIds;

		} else {
			if(categoryIds.length()==0)categoryIds=DateUtil.xingwenNameToId("双子座")+",";
			extraInfo=categoryIds;
		}


		params.put("categoryId", extraInfo);
		params.put("page", page + "");
		params.put("rows", "10");
		params.put("userId", userId);
		// The full-screen loading view appears only when no rows are held yet, so paging and
		// refreshing keep the list visible.
		if (dataList == null || dataList.size() == 0) {
			loadingView.show();
		}
		isLoadData = true;
		new RequestDataTask(context, "http://content.example/v1/contentServer/getContentList", params,
				useCache) {
			@SuppressWarnings("unchecked")
			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();// 创建JSON解析器
					try {
						Map<String, Object> map = mapper.readValue(result,
								Map.class);
						// A missing "msg", "pagesize", "index" or "rows" field, or a wrong type,
						// throws, and the outer catch sends it to handleNoData.
						if (((String) map.get("msg")).equals("success")) {
							pagesize = (Integer) map.get("pagesize");
							index = (Integer) map.get("index");
							dataList = (List<Map<String, Object>>) map
									.get("rows");
							if (dataList != null && dataList.size() > 0) {
								// On page 1 isLoadData stays true until the nested top-item
								// request returns, so no refresh or load-more can start in
								// between.
								if (page == 1) {
									// 请求固定分类的第一条内容，显示在顶部
									HashMap<String, String> params = new HashMap<String, String>();
									params.put("page", "1");
									params.put("rows", "1");
									params.put("categoryId", "120");// 固定categoryId=120
									params.put("userId", userId);
									new RequestDataTask(
											context,
											"http://content.example/v1/contentServer/getContentList",
											params, useCache) {
										@SuppressWarnings("unchecked")
										public void onPostReturn(String result) {
											// Loading state is cleared first, so every exit below,
											// success or handleNoData, leaves the widgets idle.
											isLoadData = false;
											if (refreshLayout.isRefreshing()) {
												refreshLayout
														.setRefreshing(false);
											}
											listView.stopLoadMore();
											if (loadingView.isShowing()) {
												loadingView.dismiss();
											}
											if (result != null) {
												iv_add.setClickable(true);
												try {
													ObjectMapper mapper = new ObjectMapper();// 创建JSON解析器
													Map<String, Object> firstItemMap = mapper
															.readValue(result,
																	Map.class);
													if (((String) firstItemMap.get("msg"))
															.equals("success")) {
														// If the top-item response has empty rows, get(0)
														// throws; the catch logs it and control falls
														// through to handleNoData.
														Map<String, Object> firstData = ((List<Map<String, Object>>) firstItemMap
																.get("rows"))
																.get(0);
														// The top item goes to position 0, ahead of the ten
														// page-1 rows.
														dataList.add(0,
																firstData);
														if (listView
																.getAdapter() == null) {
															adapter = new XingwenAdapter(
																	context,
																	Fragment_xingwen.this,
																	userId);
															listView.setAdapter(adapter);
														}
														// Clearing first makes a refresh replace the shown
														// rows instead of appending duplicates.
														adapter.clearDataList();
														adapter.addDataList(dataList);
														adapter.notifyDataSetChanged();
														refreshLayout
																.setVisibility(View.VISIBLE);
														listView.setVisibility(View.VISIBLE);
														empty_view.setVisibility(View.GONE);
														firstRequestData = false;
														// Returning here skips the handleNoData call below,
														// which only runs when parsing or the "success"
														// check fails.
														return;
													}
												} catch (Exception e) {
													Lg.e(e.toString());
												}
											}
											handleNoData();
										};
									};

								} else {
									isLoadData = false;
									if (refreshLayout.isRefreshing()) {
										refreshLayout.setRefreshing(false);
									}
									listView.stopLoadMore();
									// Later pages are appended after the rows already in the
									// adapter.
									adapter.addDataList(dataList);
									adapter.notifyDataSetChanged();
								}
							} else {
								handleNoData();
							}
						} else {
							handleNoData();
						}
					} catch (Exception e) {
						handleNoData();
					}
				} else {
					handleNoData();
				}
			};
		};
	}

	private void handleNoData() {
		isLoadData = false;
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		listView.stopLoadMore();
		if (loadingView.isShowing()) {
			loadingView.dismiss();
		}
		// Before any data has loaded, a failure swaps the list for the empty view and disables the
		// add button. After that, a failure only shows a tip and the existing rows stay visible.
		if (firstRequestData) {
			listView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
			iv_add.setClickable(false);
		} else {
			iv_add.setClickable(true);
			TipUtil.ShowText(context, "未加载到数据...");
		}
		firstRequestData = false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.xingwen_menu_btn:
			Home.menu.showMenu();
			break;
		case R.id.xingwen_add_iv:
			// Opens the add page in the slide layer; when that layer closes,
			// interactListener.onClosed reloads page 1.
			openSlideLayer(new XingWenAdd_fragment(slideLayer));
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (slideLayer != null) {
			slideLayer.removeOnInteractListener(interactListener);
		}
		Home.menu.removeOnClosedListener(onClosedListener);
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
		super.onDestroy();
		// Image memory cache is cleared once the fragment is gone.
		final ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache(); // 释放内存缓存
		System.gc();
	}

	// 监听器
	private OnInteractListener interactListener = new OnInteractListener() {

		@Override
		public void onOpened() {

		}

		@Override
		public void onOpen() {

		}

		@Override
		public void onClosed() {
			Lg.e("interactListener:interactListener::onClosedonClosedonClosed");
			// extraInfo comes from the last getData call; a value containing a comma triggers a
			// cached reload of page 1 to pick up categories changed on the add page.
			if (extraInfo.contains(",")) {

				getData(1, true);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}


		}

		@Override
		public void onClose() {

		}
	};
	private OnClosedListener onClosedListener = new OnClosedListener() {
		// A field of this listener instance, so the one-time setup below runs only on the first
		// menu close.
		boolean isFirstClosed = true;

		@Override
		public void onClosed() {
			if (isFirstClosed) {
				// xingzuoNames must be set before getData, because getExtrInfo loops over its
				// length.
				xingzuoNames = getResources().getStringArray(R.array.xingzuos);
				SharedPreferencesDao sp_user = new SharedPreferencesDao(
						context, "user_sp", Context.MODE_PRIVATE);
				userId = sp_user.getMess("userId");
				userStarName = sp_user.getMess("star");
				initViews();
				getData(1, true);
				isFirstClosed = false;
			}
		}
	};

	/**
	 * For each index i of xingzuoNames, a non-empty preference stored under key "i" adds the id
	 * for index i plus a comma. It returns an empty string when no slot is saved, which makes
	 * getData fall back to a single star.
	 */
	private String getExtrInfo() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < xingzuoNames.length; i++) {
			String categoryId = spf_num.getMess(i + "");
			if (!"".equals(categoryId)) {
				sb.append(DateUtil.xingwenNameToId(i) + ",");
			}
		}
		return sb.toString();
	}
}
