/*
 * Shows one square post with its comment thread, built on the shared comment fragment. The post
 * arrives either as a serialized map in the arguments or, when only ids are passed, is fetched by
 * loadHeaderData before any comment is requested; loadList and onRefresh both route to that fetch
 * until headerMap holds data. Once known, the post sits at the top of the list, through
 * getContentList for page one or setContentData otherwise. The title bar then offers report or
 * share depending on whether the viewer wrote the post.
 */
package com.eltavo.constellation.ui.square;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.common.BaseCommentFragment;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SquareDetailFragment extends BaseCommentFragment implements
		View.OnClickListener {

	private ImageView shareView;
	private Button jubaoView;

	/**
	 * List position to scroll to once the views are built; 0 or a missing argument means no
	 * scroll.
	 */
	private int Selection;

	/** 分享链接 **/
	private String mShareUrl;
	/** 分享的内容 **/
	private String mShareContent;
	private String imgUrl;
	private AlertDialog reportDialog = null;
	/** 内容是否已经被举报了 YES:已经被举报了 NO：没有 **/
	private boolean isReportted = false;
	View square_comment_edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read before the base view is built so idtype, authorId and contentId are
		// already set; any exception here, such as missing arguments, is only logged and the view
		// is still created.
		try {
			idtype = "square";
			Bundle bundle = getArguments();
			headerMap = (HashMap<String, Object>) bundle
					.getSerializable("headerMap");
			Selection = getArguments().getInt("Selection");
			// A passed map supplies uid and picid; otherwise the plain uid and contentid strings
			// are used and headerMap stays null, which makes the first load fetch the post.
			if (headerMap != null) {
				authorId = String.valueOf(headerMap.get("uid"));
				contentId = String.valueOf(headerMap.get("picid"));
			} else {
				authorId = getArguments().getString("uid");
				contentId = getArguments().getString("contentid");
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.square_detail_fragment;
	}

	/**
	 * 初始化页面视图
	 */
	@Override
	public void initViews(View root) {
		// Runs before super.initViews; setContentData does nothing unless both mAdapter and
		// headerMap already exist.
		setContentData();
		super.initViews(root);
		root.findViewById(R.id.info_head_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (SquareDetailFragment.this.getActivity() != null) {
							SquareDetailFragment.this.getActivity().finish();
						}
					}
				});
		
		square_comment_edit = root.findViewById(R.id.square_comment_edit);
		
		((TextView) root.findViewById(R.id.info_head_title)).setText("星广场");
		jubaoView = ((Button) root.findViewById(R.id.info_head_jubao));
		jubaoView.setOnClickListener(this);
		shareView = (ImageView) root.findViewById(R.id.info_head_share);
		shareView.setOnClickListener(this);
		setupCommentViewConfig(root);
		if (Selection > 0) {
			// Posted so the scroll runs after the list has laid out; the -50 offset ends with the
			// target row 50 pixels above the list's top edge.
			mListView.post(new Runnable() {

				@Override
				public void run() {
					mListView.smoothScrollToPositionFromTop(Selection, -50);
				}
			});

		}

	}

	@Override
	public void showLoadErrorState() {
		super.showLoadErrorState();
		// The comment box is hidden while the error or empty state shows and made visible again
		// when content returns.
		square_comment_edit.setVisibility(View.GONE);
	}

	@Override
	public void showEmptyState() {
		super.showEmptyState();
		square_comment_edit.setVisibility(View.GONE);
	}

	@Override
	public void hideEmptyOrErrorState() {
		super.hideEmptyOrErrorState();
		square_comment_edit.setVisibility(View.VISIBLE);
	}

	@Override
	public void loadList(int loadType, int delayMillis) {
		// Comments are not requested until the post is known; an empty map counts as missing.
		if (headerMap == null || headerMap.size() <= 0) {
			loadHeaderData();
		} else {
			super.loadList(loadType, delayMillis);
		}
	}

	void loadHeaderData() {
		// Pull-to-refresh is off during the request and switched back on at the end of the
		// callback, so a swipe can't start another load meanwhile.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(false);
		}
		ApiClient.getSquareDetails(getActivity(), contentId,
				new ApiClient.ApiClientCallback() {
					@Override
					public void onPostReturn(Map<String, Object> result) {
						// The reply is dropped if the fragment has been detached.
						if (getActivity() == null) {
							return;
						}

						mLoading.setVisibility(View.GONE);
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
						String msg = result != null ? String.valueOf(result
								.get(ConstantsUtils.MsgKey)) : null;
						boolean isSuccess = result != null
								&& ConstantsUtils.isSuccess(msg);
						if (isSuccess) {

							// On success the entity map becomes the header, share fields are
							// filled from it, and onRefresh, now seeing a non-empty headerMap,
							// goes on to load the comments.
							headerMap = (HashMap<String, Object>) result
									.get("entity");
							if (headerMap != null && headerMap.size() > 0) {
								authorId = String
										.valueOf(headerMap.get("uid"));
								mShareUrl = (String) headerMap.get("shareUrl");
								imgUrl = (String) headerMap.get("filepath");
								mShareContent = (String) headerMap
										.get("title");
								setContentData();
								onRefresh();
							} else {
								showEmptyState();
							}
						} else {

							// A message equal to 10012 selects the does-not-exist text; any other
							// failure, including a null result, shows the generic load error.
							if (String.valueOf(10012).equals(msg)) {
								setErrorInfo(R.drawable.default_empty_img,
										R.string.load_data_noexist);
							} else {
								setErrorInfo(R.drawable.default_empty_img,
										R.string.load_error);
							}
							showLoadErrorState();
						}
						if (mSwipeRefreshLayout != null) {
							mSwipeRefreshLayout.setRefreshing(false);
							mSwipeRefreshLayout.setEnabled(true);
						}
					}
				});
	}

	/**
	 * True until updateTitleBar first runs, so the title bar is set only once even though
	 * setContentData can run several times.
	 */
	boolean notUpdateBar = true;

	void setContentData() {
		if (mAdapter != null && headerMap != null) {
			headerMap.put("allowPhotoView", "true");
			if (notUpdateBar) {
				updateTitleBar();
			}
			mListView.post(new Runnable() {
				@Override
				public void run() {
					if (getActivity() == null) {
						return;
					}
					// The header is appended to whatever the list holds, unless the first page of
					// comments, which starts with it, came in before this ran.
					if (mAdapter.getDataList().contains(headerMap)) {
						return;
					}
					mAdapter.getDataList().add(headerMap);
					mAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onRefresh() {
		if (headerMap == null || headerMap.size() <= 0) {
			Lg.e("===   onRefresh()  loadHeaderData");
			loadHeaderData();
		} else {
			Lg.e("===   super.onRefresh()  ");
			super.onRefresh();
		}
	}

	@Override
	protected List<HashMap<String, Object>> getContentList(
			Map<String, Object> result, int pageNum) {
		List<HashMap<String, Object>> contentList = super.getContentList(
				result, pageNum);
		// Page one gets the header inserted at index 0, so a refresh rebuilds the list with the
		// post first; clearTempComment runs at the same point.
		if (pageNum == 1 && headerMap != null) {
			contentList.add(0, headerMap);
			clearTempComment();
		}
		return contentList;
	}

	private void updateTitleBar() {
		notUpdateBar = false;
		// 非当前用户发的显示举报，自己发的显示分享
		if (!UserUtils.getUserId(getActivity()).equals(authorId)) {
			shareView.setVisibility(View.GONE);
			jubaoView.setVisibility(View.VISIBLE);
		} else {
			shareView.setVisibility(View.VISIBLE);
			jubaoView.setVisibility(View.GONE);
		}
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// The existing adapter is reused once set, so repeated calls share one data list.
		return mAdapter == null ? new SquareDetailAdapter(getActivity(), this)
				: mAdapter;
	}

	/** 获取评论的地址 **/
	@Override
	public String getUrl() {
		return PATH.Url_getCommentYunshi;
	}

	@Override
	public HashMap<String, String> getParams(final int pageNum) {
		// Comment requests use the content id and square idtype, ten per page; pageNum is final so
		// the initializer block of this anonymous map can read it.
		return new HashMap<String, String>() {
			{
				put("id", contentId);
				put("idtype", idtype);
				put("pagenum", String.valueOf(pageNum));
				put("pagesize", "10");
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_head_jubao:
			// Once a report has succeeded, further taps only show a notice.
			if (isReportted) {
				TipUtils.ShowText(getActivity(), "已举报");
			} else {
				// The dialog is built on first use and reused afterwards; its content is set after
				// show() because AlertDialog installs its own layout when first shown and would
				// replace content set earlier.
				if (reportDialog == null) {
					View dio_contrnt = LayoutInflater.from(getActivity())
							.inflate(R.layout.layout_dialog_report, null);
					reportDialog = new AlertDialog.Builder(getActivity())
							.create();
					reportDialog.show();
					reportDialog.getWindow().setContentView(dio_contrnt);
				} else {
					reportDialog.show();
				}
				// Both button listeners are set again on every opening; confirming dismisses the
				// dialog first and then sends the report.
				reportDialog.getWindow().findViewById(R.id.dialog_quite)
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								reportDialog.dismiss();
							}
						});
				reportDialog.getWindow().findViewById(R.id.dialog_ok)
						.setOnClickListener(new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								reportDialog.dismiss();
								ApiClient.jubao(getActivity(), "square",
										contentId, new ApiClient.ApiClientCallback() {
											@Override
											public void onPostReturn(
													Map<String, Object> result) {
												// Any non-null reply counts as success; a null reply
												// leaves isReportted false, so the user can report
												// again.
												if (result != null) {
													TipUtils.ShowText(
															getActivity(),
															"举报成功");
													isReportted = true;
												}
											}
										});
							}
						});
			}
			break;
		case R.id.info_head_share:
			// The share request carries the post's link, image and title together with its id and
			// square type.
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("titleUrl", mShareUrl);
			params.put("imgUrl", imgUrl);
			params.put("titleText", "我在九点星座发了一张照片，快来围观!");
			params.put("content", mShareContent);
			params.put("idtype", "square");
			params.put("id", contentId);
			UIHepler.goShareActivity(getActivity(), params);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs after the base teardown and drops the view and share references this class holds.
		recycle();
	}

	@Override
	public void recycle() {
		super.recycle();
		imgUrl = null;
		jubaoView = null;
		mShareContent = null;
		mShareUrl = null;
		shareView = null;
	}

}
