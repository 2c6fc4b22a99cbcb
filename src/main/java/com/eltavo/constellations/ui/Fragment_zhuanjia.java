/*
 * Shows one paged content list for a category chosen by the "position" argument, which indexes
 * both the masters and masters_categoryid string arrays. Only page 0 starts loading in
 * onCreateView; the other pages wait until the pager calls init. getData fetches 13 rows per page
 * into a ZhuanjiaAdapter. After a non-empty page it fires getMasterZan and getMasterIsVoted, which
 * put the category's like count and the user's vote status on that same adapter. The isLoadData
 * flag keeps swipe refresh and load-more from overlapping, while index and pagesize are taken from
 * each server reply. openSlideLayer places a child fragment in a slide layer and resets the
 * sliding menu's touch mode once the last layer closes.
 */
package com.eltavo.constellations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.adapter.ZhuanjiaAdapter;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("ValidFragment")
public class Fragment_zhuanjia extends Fragment implements View.OnClickListener {
	
	/**
	 * Index into both string arrays, set from the "position" argument; 0 is the pager's first page
	 * and loads immediately.
	 */
	private int type;
	View contentView;
	protected FragmentActivity context;
	/**
	 * Fragment last placed in a slide layer; it is removed again when that layer closes.
	 */
	private Fragment curChild;
	String[] masters;
	/**
	 * Indexed by type; gives the categoryId for the list and like-count requests and the objectId
	 * for the vote check.
	 */
	String[] masters_categoryId;
	LoadingView loadingView;
	ZhuanjiaAdapter adapter;
	/**网络请求获得的页数据*/
	List<Map<String, Object>> articleDataList;
	/**
	 * True from the start of a list request until its callback runs; swipe refresh and load-more
	 * do nothing while it is set.
	 */
	boolean isLoadData = false;
	/**
	 * True until the first list response arrives; it decides whether a failed or empty response
	 * shows the empty view or only a toast.
	 */
	boolean firstRequestData = true;
	/**
	 * Ensures init performs its setup and first request a single time.
	 */
	boolean hasInited;
	
	/**当前页(底层值从1开始)*/
	int index;
	/**总页数*/
	int pagesize;
	
	/**
	 * Read from the "user_sp" preferences and sent with the list and vote requests.
	 */
	String userId;

	/**
	 * Stores type under "position" for onCreateView to read back.
	 */
	public static Fragment_zhuanjia getInstance(int type) {
		Fragment_zhuanjia fragment = new Fragment_zhuanjia();
		Bundle bundle = new Bundle();
		bundle.putInt("position", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast requires a FragmentActivity host; its fragment manager is used by
		// openSlideLayer.
		context = (FragmentActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		type = getArguments().getInt("position");
		contentView = inflater.inflate(R.layout.fragment_zhuanjia, container,
				false);

		masters = getResources().getStringArray(R.array.masters);
		masters_categoryId = getResources().getStringArray(R.array.masters_categoryid);
		
		SharedPreferencesDao userid_sh = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
		userId = userid_sh.getMess("userId");
		
		loadingView = (LoadingView) contentView.findViewById(R.id.zhuanjia_loadingview);
		// The spinner stays up until the first list response dismisses it.
		loadingView.show();
		// Pages other than 0 load only when the pager calls init on selection.
		if(type == 0){
			init();
		}
		return contentView;
	}

	public void init(){
		// If the pager calls init before onCreateView has run, nothing happens and hasInited stays
		// false, so a later call can still set up.
		if(!hasInited && contentView != null){
			hasInited = true;
			initViews();
			// Only this first request may be served from cache; refresh and load-more pass false.
			getData(1, true);
		}
	}
	
	View emptyView;
	SwipeRefreshLayout refreshLayout;
	PullListView pullListView;
	TextView selectedName_tv;
	private void initViews() {

		emptyView = contentView.findViewById(R.id.zhuanjia_empty);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.zhuanjia_swipeRefreshLayout);
		refreshLayout.setColorScheme(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3,
				R.color.refresh_color4);
		refreshLayout.setVisibility(View.VISIBLE);
		// Pull-down goes back to page 1 without cache and re-enables load-more, which is switched
		// off after the last page or a failure.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(!isLoadData){
					index = 1;
					getData(index, false);
					pullListView.setPullLoadEnable(true);
				}
			}
		});
		
		pullListView = (PullListView) contentView.findViewById(R.id.zhuanjia_listview);
		// Both pull features start disabled and load-more is enabled only after a page arrives;
		// pull-down refresh is handled by the SwipeRefreshLayout instead.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		pullListView.setOnListViewListener(new OnListViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				if(!isLoadData){
					// Example: with index 3 and pagesize 3, 4 > 3, so loading stops and the
					// last-page toast appears.
					if((index + 1) > pagesize){
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						
						TipUtil.ShowText(context, "已是最后一页数据了...");
					}else{
						isLoadData = true;
						++index;
						getData(index, false);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 打开菜单 */
		case R.id.zhuanjia_menu_btn:
			Home.menu.showMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * Page numbers start at 1, and rows is fixed at 13 per request.
	 */
	private void getData(int page, boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryId", masters_categoryId[type]);
		params.put("page", page +"");
		params.put("rows", "13");
		params.put("userId", userId);
		
		// The full-screen spinner is shown only while no page list is stored.
		if(articleDataList == null){
			loadingView.show();
		}
		isLoadData = true;
		new RequestDataTask(context, "http://api.example/v1/contentServer/getContentList", params, useCache) {
			@SuppressWarnings("unchecked")
			@Override
			public void onPostReturn(String result) {
				
				// Whatever the outcome, the callback clears the request flag and stops both
				// refresh indicators.
				isLoadData = false;
				refreshLayout.setRefreshing(false);
				pullListView.stopLoadMore();
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}

				if(result != null){
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result, Map.class);
						String msg = (String) map.get("msg");
						if (msg.equals("success")) {
							// Index and page count are overwritten from the reply, so the next
							// load-more goes on from the server's page number; a missing value
							// throws and ends in the failure path below.
							pagesize = (Integer)map.get("pagesize");
							index = (Integer)map.get("index");
							articleDataList = (List<Map<String, Object>>)map.get("rows");

							if(articleDataList != null && articleDataList.size() > 0){
								
								// Page 1 clears and reattaches the adapter, so a refresh replaces
								// the list; later pages are appended.
								if(page == 1){
									if (adapter == null) {
										adapter = new ZhuanjiaAdapter(context, Fragment_zhuanjia.this);
									}
									adapter.clearArticleData();
									pullListView.setAdapter(adapter);
									adapter.setMasterIndex(type);
								}
								adapter.addArticleData(articleDataList);
								adapter.notifyDataChanged();
								
								refreshLayout.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								
								firstRequestData = false;
								pullListView.setPullLoadEnable(true);
								// Like count and vote status are fetched only after a non-empty
								// page; the like request reuses the cache flag, but the vote check
								// never uses cache.
								getMasterZan(useCache);
								getMasterIsVoted(false);
								// Returning here skips the failure handling below.
								return;
							}
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				
				// Reached on a null result, a msg other than "success", empty rows or a parse
				// exception: the first time it shows the empty view, and later only a toast;
				// load-more is switched off either way.
				if(firstRequestData){
					refreshLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}else{
					TipUtil.ShowText(context, "未加载到数据...");
				}
				pullListView.setPullLoadEnable(false);
				firstRequestData = false;
			}
		};
	}
	
	/**
	 * Reads the category entity and shows its collectCount as the like number.
	 */
	private void getMasterZan(boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryId", masters_categoryId[type]);
		
		new RequestDataTask(context, "http://api.example/v1/categoryServer/getCategoryById", params, useCache) {
			@Override
			public void onPostReturn(String result) {
				if(result != null){
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result, Map.class);
						String msg = (String) map.get("msg");
						if (msg.equals("success")) {
							@SuppressWarnings("unchecked")
							Map<String, String> masterInfor = (Map<String, String>) map.get("entity");
							String categotyId = String.valueOf(masterInfor.get("categoryId"));
							
							if(masterInfor != null && masterInfor.size()>0){
								
								// Creates and attaches an adapter if none exists, so the setters
								// below have a target.
								if (adapter == null) {
									adapter = new ZhuanjiaAdapter(context, Fragment_zhuanjia.this);
									pullListView.setAdapter(adapter);
								}
								
								/****************设置点赞数**********************/
								/*新赞数据：大于本地(写入本地),小于本地(显示本地数据)*/
								int parseNum = Integer.parseInt(String.valueOf(masterInfor.get("collectCount")));
								// Local counts are kept in "spname_zan_num", keyed by category id.
								SharedPreferencesDao zan_sh = new SharedPreferencesDao(context, "spname_zan_num", Context.MODE_PRIVATE);
								int saveNum = zan_sh.getMessInt(categotyId);
									
								/*显示最大值数据*/
								if(saveNum > parseNum){
									parseNum = saveNum;
								}
								zan_sh.addMess(categotyId, parseNum);
								
								adapter.setZanNum(parseNum+"");
								adapter.setMasterId(categotyId);
								adapter.notifyDataChanged();
							}
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
			}
		};
	}
	
	/**
	 * Asks whether userId has voted on this category with type "1"; an "up" value of "yes" marks
	 * it as voted.
	 */
	private void getMasterIsVoted(boolean useCache){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("objectId", masters_categoryId[type]);
		params.put("userId", userId);
		params.put("type", "1");
		
		new RequestDataTask(context, "http://api.example/v1/voteServer/isVoted", params, useCache) {
			@Override
			public void onPostReturn(String result) {
				try {
					if(result != null){
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result, Map.class);
						String msg = (String) map.get("msg");
						if (msg.equals("success")) {
							
							if (adapter == null) {
								adapter = new ZhuanjiaAdapter(context, Fragment_zhuanjia.this);
								pullListView.setAdapter(adapter);
							}
							
							Lg.e("up:"+map.get("up"));
							// Any other value marks it not voted; a missing "up" ends in the catch
							// below and leaves the adapter unchanged.
							if(map.get("up").equals("yes")){
								adapter.setIsVoted(true);
							}else{
								adapter.setIsVoted(false);
							}
							adapter.notifyDataChanged();
						}
					}
				} catch (Exception e) {
					Lg.e(e.toString());
				}
			}
		};
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Dismisses the spinner if the fragment is destroyed before a response arrives.
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
		super.onDestroy();
	}

	/**************************子栏目滑动Layer***************************************/
	public void openSlideLayer(Fragment childFragment, SlideLayer slideLayer) {
		// Does nothing if either argument is null.
		if (slideLayer == null || childFragment == null)
			return;

		// A child in paper_slideLayer goes into zhuanjia_holder; a child in any other layer goes
		// into zhuanjia_holder2.
		int holderId = slideLayer.getId() == R.id.paper_slideLayer ? R.id.zhuanjia_holder : R.id.zhuanjia_holder2;
		curChild = childFragment;
		FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
		ft.replace(holderId, curChild).commit();
		slideLayer.openLayer(true);
		// The menu stays in touch mode 2 while a layer is open, and onClosed sets it back.
		Home.menu.setTouchModeAbove(2);

		slideLayer.setOnInteractListener(new SlideLayer.OnInteractListener() {

			@Override
			public void onOpen() {
			}

			@Override
			public void onClose() {
			}

			@Override
			public void onOpened() {
			}

			@Override
			public void onClosed() {

				// On close, clears the image loader's memory cache and removes the child fragment.
				ImageLoader.getInstance().clearMemoryCache();
				if (curChild != null) {
					context.getSupportFragmentManager().beginTransaction().remove(curChild).commit();
				}
				// Touch mode is restored only once no layers remain on the shared stack: mode 1 on
				// pager page 0 and mode 0 on any other page, the same rule the pager applies on
				// page change.
				if (SlideLayer.stack.empty()) {
					if (Fragment_zhuanjiaPager.pagerIndex == 0) {
						Home.menu.setTouchModeAbove(1);
					} else {
						Home.menu.setTouchModeAbove(0);
					}
				}
			}
		});
	}

}
