/*
 * Loads one star-say post and then its paged comments into a single list whose first row is the
 * post. Both loadList and onRefresh first check headerMap: while it is empty they fetch the post,
 * and once that fetch succeeds it stores the post and author id and calls onRefresh again, which
 * now goes to the superclass comment loading. getContentList then puts the post in front of page
 * 1. The comment input is shown or hidden together with the empty and error states.
 */
package com.eltavo.constellation.ui.starsay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.common.BaseCommentFragment;
import com.eltavo.constellation.constants.PATH;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星友说详情：先取星友说内容(/blog/getBlogById)，再取它的评论列表；可评论，也可回复某条评论。
 * 参数 blogid
 */
public class StarDetailsFragment extends BaseCommentFragment {

	View commentEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both values are set before super.onCreateView so they are in place before the base view
		// setup runs; contentId stays null when no arguments were passed.
		idtype = "blog";
		if (getArguments() != null) {
			contentId = getArguments().getString("blogid");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.star_details_fragment;
	}

	@Override
	public void initViews(View root) {
		super.initViews(root);
		root.findViewById(R.id.info_head_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				});
		((TextView) root.findViewById(R.id.info_head_title)).setText(R.string.star_details_title);
		root.findViewById(R.id.info_head_share).setVisibility(View.GONE);
		root.findViewById(R.id.info_head_jubao).setVisibility(View.GONE);
		commentEdit = root.findViewById(R.id.square_comment_edit);
		setupCommentViewConfig(root);
	}

	@Override
	public void showLoadErrorState() {
		super.showLoadErrorState();
		// 出错或没有内容时不能评论
		commentEdit.setVisibility(View.GONE);
	}

	@Override
	public void showEmptyState() {
		super.showEmptyState();
		commentEdit.setVisibility(View.GONE);
	}

	@Override
	public void hideEmptyOrErrorState() {
		super.hideEmptyOrErrorState();
		commentEdit.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadList(int pageIndex, int action) {
		// 没有星友说内容时先取内容，取到后再由onRefresh取评论
		if (headerMap == null || headerMap.size() <= 0) {
			loadHeaderData();
		} else {
			super.loadList(pageIndex, action);
		}
	}

	@Override
	public void onRefresh() {
		if (headerMap == null || headerMap.size() <= 0) {
			loadHeaderData();
		} else {
			super.onRefresh();
		}
	}

	void loadHeaderData() {
		if (mSwipeRefreshLayout != null) {
			// Pull-to-refresh is disabled while the post is loading and re-enabled in the callback
			// whatever the result, so a swipe cannot start another refresh meanwhile.
			mSwipeRefreshLayout.setEnabled(false);
		}
		ApiClient.getBlogDetails(getActivity(), contentId,
				new ApiClient.ApiClientCallback() {
					@Override
					public void onPostReturn(Map<String, Object> result) {
						// Returns early once the fragment is detached, since the views below would
						// otherwise be touched without an activity.
						if (getActivity() == null) {
							return;
						}
						mLoading.setVisibility(View.GONE);
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(true);
						// msg is null when there is no result, and the string "null" when the
						// result lacks the message key; neither matches 10012, so both fall to the
						// generic load error.
						String msg = result != null ? String.valueOf(result
								.get(ConstantsUtils.MsgKey)) : null;
						if (result != null && ConstantsUtils.isSuccess(msg)) {
							headerMap = (HashMap<String, Object>) result.get("entity");
							if (headerMap != null && headerMap.size() > 0) {
								authorId = String.valueOf(headerMap.get("uid"));
								// headerMap is now non-empty, so this call goes to super.onRefresh
								// and loads the comments instead of coming back here.
								onRefresh();
							} else {
								// A successful answer without an entity counts as empty, which
								// also hides the comment input.
								showEmptyState();
							}
						} else {
							// 10012：星友说不存在(已删除)
							if (String.valueOf(10012).equals(msg)) {
								setErrorInfo(R.drawable.default_empty_img,
										R.string.load_data_noexist);
							} else {
								setErrorInfo(R.drawable.default_empty_img,
										R.string.load_error);
							}
							showLoadErrorState();
						}
					}
				});
	}

	@Override
	protected List<HashMap<String, Object>> getContentList(
			Map<String, Object> result, int pageNum) {
		List<HashMap<String, Object>> contentList = super.getContentList(
				result, pageNum);
		// 第一页的第一行是星友说内容
		if (pageNum == 1 && headerMap != null && contentList != null) {
			// Inserting at index 0 shifts every comment down by one, which makes row 0 the post
			// for StarDetailsAdapter; only page 1 gets it, so later pages hold comments alone.
			contentList.add(0, headerMap);
			clearTempComment();
		}
		return contentList;
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		return mAdapter == null ? new StarDetailsAdapter(getActivity(), this)
				: mAdapter;
	}

	/** 评论列表的地址 **/
	@Override
	public String getUrl() {
		return PATH.Url_getCommentYunshi;
	}

	@Override
	public HashMap<String, String> getParams(final int pageNum) {
		HashMap<String, String> params = new HashMap<String, String>();
		// contentId is the blog id, and idtype "blog" says which kind of item the comments belong
		// to.
		params.put("id", contentId);
		params.put("idtype", idtype);
		params.put("pagenum", String.valueOf(pageNum));
		params.put("pagesize", "10");
		Lg.d("=== 星友说评论 " + params);
		return params;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycle();
		commentEdit = null;
	}

}
