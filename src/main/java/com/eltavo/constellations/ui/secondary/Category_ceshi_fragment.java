/*
 * Shows one category's tests as a paged list inside a slide layer and opens a chosen test in
 * another layer. The constructor stores the parent layer, the category id and the title.
 * onCreateView registers a one-shot listener on that layer; when the layer finishes opening,
 * initViews wires the views and getData loads page 1. Each reply sets index and pageSize, which
 * drive load-more, and isLoadData keeps a second request from starting while one is pending.
 * Clicking an item records its testId in Constants.idlist_history_ceshi and opens a test page
 * through mOpenSlideLayer.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.Category_ceshi_adapter;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.Fragment_ceshi;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * The lint check is suppressed because the constructor takes its arguments directly instead of
 * through a Bundle; a page that the system rebuilds has none of them and waits for no layer.
 */
@SuppressLint("ValidFragment")
public class Category_ceshi_fragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach, and used for the fragment manager and for tips.
	 */
	FragmentActivity context;
	View contentView;
	/**
	 * Placeholder view for the target layer, inflated once by mOpenSlideLayer and reused on later
	 * opens.
	 */
	View view;
	TextView back_btn;
	/**
	 * Current page, overwritten by the server's "index" after each successful reply.
	 */
	int index;
	String categoryId;
	String title;
	/**
	 * Last page number as reported by the server's "pagesize", compared against index before
	 * loading more.
	 */
	int pageSize;
	/**
	 * Rows of the most recent page only, not the whole list; until a reply sets it, getData shows
	 * the loading view.
	 */
	List<Map<String, Object>> ceshiCategoryList;
	PullListView pullListView;
	Category_ceshi_adapter adapter;
	/**
	 * isLoadData is true while a request is pending. isFirstLoadData decides whether a failed or
	 * empty reply shows the empty image or only a tip.
	 */
	boolean isLoadData = false, isFirstLoadData = true;
	LoadingView loadingView;
	ImageView emptyView;
	SwipeRefreshLayout refreshLayout;

	public Category_ceshi_fragment() {
	}

	public Category_ceshi_fragment(SlideLayer parentSlideLayer, String categoryId, String title) {
		this.parentLayer = parentSlideLayer;
		this.categoryId = categoryId;
		this.title = title;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.category_ceshi, container, false);
		// Views are not built here; they wait for the parent layer's onOpened callback, so
		// initViews runs only after the layer is fully open.
		if (parentLayer != null)
			parentLayer.addOnInteractListener(parentLayerListener);
		return contentView;
	}

	private void initViews() {
		back_btn = (TextView) contentView.findViewById(R.id.categorize_ceshi_back_btn);
		back_btn.setText(title);
		back_btn.setOnClickListener(this);

		pullListView = (PullListView) contentView.findViewById(R.id.categorize_ceshi_listview);
		// On the first open the adapter is still null here; getData creates and sets it when page
		// 1 returns rows.
		pullListView.setAdapter(adapter);

		loadingView = (LoadingView) contentView.findViewById(R.id.categorize_ceshi_loadingview);
		emptyView = (ImageView) contentView.findViewById(R.id.categorize_ceshi_empty);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.categorize_content_ceshi_swipeRefreshLayout);
		refreshLayout.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3,
				R.color.refresh_color4);
		  refreshLayout.setVisibility(View.VISIBLE);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {

				// Skipped while a request is pending. Otherwise it reloads page 1, and the page==1
				// branch in getData clears the old rows before adding new ones.
				if (!isLoadData) {
					index = 1;
					getData(index, false);
					// Re-enables load-more, which the last-page check or a failed reply may have
					// turned off.
					pullListView.setPullLoadEnable(true);
				}
			}
		});
		pullListView.setPullLoadEnable(true);
		pullListView.setPullRefreshEnable(false);
		pullListView.setOnListViewListener(new OnListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (!isLoadData) {
					// index and pageSize come from the last server reply. With index 4 and
					// pageSize 4, the next page would pass pageSize, so paging stops and shows
					// the last-page tip.
					if (index + 1 > pageSize) {
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "已是最后一页数据了...");
					} else {
						// Set before the request as well as inside getData, so a second load-more
						// before the reply is ignored.
						isLoadData = true;
						getData(++index, false);
					}
				}
			}

		});
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of the adapter's data list, so position 0 is
				// ignored and position n reads row n-1.
				if(position!=0){
					Constants.idlist_history_ceshi.add((String) ((Map<String, Object>) adapter.getDataList().get(position-1)).get("testId"));
					// Refreshes the list after the testId is added to the history.
					adapter.notifyDataSetChanged();
					/** testType 为 1 时打开 Fragment_startCeshi2，否则打开 Fragment_startCeshi */
					Fragment f;
					if (((Integer) ((Map<String, Object>) adapter.getDataList().get(position - 1)).get("testType")).intValue() == 1) {
						f = new Fragment_startCeshi2(Fragment_ceshi.slideLayer, ((Map<String, Object>) adapter.getDataList().get(position - 1))
								.get("testId").toString());
					} else {
						f = Fragment_startCeshi.getInstance(Fragment_ceshi.slideLayer, ((Map<String, Object>) adapter.getDataList().get(position - 1))
								.get("testId").toString());
					}
					SlideLayer.stack.size();
						 /** 开层 */
					mOpenSlideLayer(Fragment_ceshi.slideLayer, R.id.ceshi1_slidelayer, f);
				
				}
			}
		});
	}

	public void mOpenSlideLayer(SlideLayer centerLayer, int id, Fragment f) {
		if (view == null) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_placeholder, null);
		}

		// Adds the placeholder only to a closed, empty layer, so repeated opens never add it
		// twice.
		if (!centerLayer.isOpened() && centerLayer.getChildCount() == 0) {
			centerLayer.addView(view);
		}
		// Replaces whatever fragment the container holds, then slides the layer open with
		// animation.
		context.getSupportFragmentManager().beginTransaction().replace(id, f).commit();
		centerLayer.openLayer(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.categorize_ceshi_back_btn:
			
			// Closes the layer this page lives in; the same layer was passed to the constructor.
			parentLayer.closeLayer(true);
			break;
		default:
			break;
		}
	}

	private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {
		public void onOpen() {
		}

		public void onOpened() {
			// Locks the parent layer's sliding while a child layer is open, and onClose unlocks
			// it.
			parentLayer.setSlidingEnabled(false);
		}

		public void onClose() {
			parentLayer.setSlidingEnabled(true);
		}

		public void onClosed() {
		}
	};
	/**
	 * 父层打开完成后初始化视图并加载第一页数据，随后移除自身
	 */
	private SlideLayer.OnInteractListener parentLayerListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpened() {
			initViews();
			getData(1, false);
			// Removes itself so that views and the first page are set up only once, even if the
			// layer opens again.
			parentLayer.removeOnInteractListener(this);
		}

		@Override
		public void onOpen() {
		}

		@Override
		public void onClosed() {
		}

		@Override
		public void onClose() {
		}
	};
	SlideLayer parentLayer;

	private void getData(int page, boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("categoryId", categoryId);
		params.put("page", page + "");
		// Requests ten rows per page; the page count used for paging comes back from the server as
		// "pagesize".
		params.put("rows", "10");
		if (ceshiCategoryList == null) {
			loadingView.show();
		}
		isLoadData = true;
		new RequestDataTask(getActivity(), "http://api.example/v1/questionnaireServer/getQuestionnaireList",
				params, useCache) {

			@Override
			public void onPostReturn(String result) {
				// Clears the busy flag and stops both refresh spinners before parsing, so every
				// reply, including a failure, ends the loading state.
				isLoadData = false;
				refreshLayout.setRefreshing(false);
				pullListView.stopLoadMore();
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Map<String, Object> map = mapper.readValue(result, Map.class);
						// Only a "success" message with a non-empty "rows" list returns early. A
						// null result, a parse error, another message or empty rows all fall
						// through to the failure handling below.
						if (((String) map.get("msg")).equals("success")) {
							pageSize = (Integer) map.get("pagesize");
							index = (Integer) map.get("index");
							ceshiCategoryList = (List<Map<String, Object>>) map.get("rows");
							if (ceshiCategoryList != null&& ceshiCategoryList.size() != 0) {
								// With page 1 the list is replaced: for example, after a swipe
								// refresh its old rows are cleared and the new ten are added.
								// Later pages are appended.
								if (page == 1) {
									if (adapter == null) {
										adapter = new Category_ceshi_adapter(Category_ceshi_fragment.this.getActivity(), false);
										pullListView.setAdapter(adapter);
									}
									adapter.clearDataList();
								}
								adapter.addDataList(ceshiCategoryList);
								adapter.notifyDataSetChanged();
								refreshLayout.setVisibility(View.VISIBLE);
								emptyView.setVisibility(View.GONE);
								isFirstLoadData = false;
								pullListView.setPullLoadEnable(true);
								return;
							}
						}
					} catch (Exception e) {
						Lg.e("" + e);
						e.printStackTrace();
					}
				}

				// On the first load a failure hides the list and shows the empty image. After that
				// it only turns off load-more and shows a tip.
				if (isFirstLoadData) {
					refreshLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					pullListView.setPullLoadEnable(false);
					TipUtil.ShowText(Category_ceshi_fragment.this.context, "未加载到数据...");
				}
				// Cleared on failure as well, so only the first reply can show the empty image.
				isFirstLoadData = false;
			}

		};
	}
}
