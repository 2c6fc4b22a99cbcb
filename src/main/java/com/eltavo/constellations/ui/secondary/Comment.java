/*
 * Shows a paged, refreshable comment list for one content item inside a sliding layer, and lets a
 * logged-in user post a new comment. The constructor picks the list and publish endpoints from the
 * object type and reads the user id and a stored per-item comment count from shared preferences.
 * onCreateView builds the views, onActivityCreated requests page 1, and each response fills or
 * appends to the adapter, or shows an empty image or tip. A successful post reloads page 1 and
 * clears the input. The isLoadData flag, set at each request and cleared in each callback, keeps
 * swipe-refresh and load-more from overlapping a request.
 */
package com.eltavo.constellations.ui.secondary;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.CommentAdapter;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.InputLayout;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class Comment extends FragmentWithSlideLayer implements
		View.OnClickListener {

	public Comment() {
	}

	// Any objectType outside the four constants leaves both endpoint strings empty. The user id
	// read here can be stale, so onClick and onClosed read it again.
	public Comment(Activity context, SlideLayer slideLayer, String itid,
			int objectType) {
		super();
		this.context = context;
		this.parentSlideLayer = slideLayer;
		this.itid = itid;
		switch (objectType) {
		case TYPE_xingwen:
			url_getComment = "http://api.service.example/v1/commentServer/getCommentList";
			url_publishComment = "http://api.service.example/v1/commentServer/addComment";
			break;
		case TYPE_zhuanjia:
			url_getComment = "http://api.service.example/v1/commentServer/getCommentList";
			url_publishComment = "http://api.service.example/v1/commentServer/addComment";
			break;
		case TYPE_zhenxinhua:
			url_getComment = "http://api.service.example/v1/commentServer/getCommentList";
			url_publishComment = "http://api.service.example/v1/commentServer/addComment";
			break;
		case TYPE_ceshi:
			url_getComment = "http://203.0.113.1:8081/hrs2/fate/gtftc";
			url_publishComment = "http://203.0.113.1:8081/hrs2/fate/adftc";
			break;
		default:
			break;
		}
		user_sh = new SharedPreferencesDao(context,
				"user_sp", Context.MODE_PRIVATE);
		userId = user_sh.getMess("userId");

		comment_sh = new SharedPreferencesDao(context,
				"spname_comment_num", Context.MODE_PRIVATE);
	}

	// These constants select the endpoint pair in the constructor; the first three share the same
	// endpoints.
	public static final int TYPE_xingwen = 0;
	public static final int TYPE_zhuanjia = 1;
	public static final int TYPE_zhenxinhua = 2;
	public static final int TYPE_ceshi=3;

	String itid = "";
	String userId = "";

	Activity context;
	SlideLayer parentSlideLayer;

	private String url_getComment = "";
	private String url_publishComment = "";

	View contentView;

	LoadingDialog3 dialog;

	InputLayout input_layout;
	EditText input_et;
	TextView leftnum_tv;
	ImageView input_bg;

	SwipeRefreshLayout refreshLayout;
	PullListView pullListView;
	ImageView emptyView;
	LoadingView loadingView;
	// True while a list request is in flight; refresh and load-more do nothing while it is set.
	boolean isLoadData;

	// index is the last page the server reported loading, and pagesize is the page count it
	// reported; both are overwritten by every successful list response.
	int index;
	int pagesize;
	int commentNum;

	List<Map<String, String>> commentDataList;
	CommentAdapter adapter;

	SharedPreferencesDao user_sh;
	SharedPreferencesDao comment_sh;

	final int SHOW = 0;
	final int HIDDEN = 1;
	// Only SHOW is handled. It makes the counter and the backdrop visible and fades the backdrop
	// in over 200 ms.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				leftnum_tv.setVisibility(View.VISIBLE);

				input_bg.setVisibility(View.VISIBLE);
				input_bg.animate().setDuration(200).alphaBy(0).alpha(1)
						.setListener(new SimpleAnimatorListener()).start();
				break;

			default:
				break;
			}
		}
	};

	// Cleared only on the failure path of the list callback, so only the first failed or empty
	// load shows the empty image; later failures show a toast instead.
	boolean isFirstEnter = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A page that the system rebuilds with the no-argument constructor has no layer, article
		// or activity and shows nothing.
		if (parentSlideLayer == null)
			return null;
		// ADJUST_RESIZE shrinks the layout when the keyboard opens, so the input row stays above
		// it.
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		contentView = inflater.inflate(R.layout.comment_fragment, null);
		initViews();
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// contentView is null when onCreateView returned early, and then no request is made.
		if (contentView != null)
			getCommentData(1, false, false);
	}

	private void initViews() {
		dialog = new LoadingDialog3(context);

		input_layout = (InputLayout) contentView
				.findViewById(R.id.comment_input_rl);
		input_et = (EditText) contentView.findViewById(R.id.comment_input_et);
		leftnum_tv = (TextView) contentView
				.findViewById(R.id.comment_leftnum_tv);
		input_bg = (ImageView) contentView.findViewById(R.id.comment_input_bg);
		input_bg.setOnClickListener(this);
		// Hides the keyboard as soon as the backdrop is pressed. Returning false leaves the event
		// unconsumed, so the backdrop's click listener still fires.
		input_bg.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					LittleUtils.hideSoftInput(context, contentView);
				}
				return false;
			}

		});

		contentView.findViewById(R.id.comment_back_btn).setOnClickListener(this);
		contentView.findViewById(R.id.comment_send_iv).setOnClickListener(this);

		// Keyboard shown: the work goes through the handler. Keyboard hidden: the backdrop fades
		// out over 400 ms, and it and the counter are removed from layout only when the fade ends.
		input_layout.setOnInputMethodListener(new InputLayout.OnInputMethodListener() {

			@Override
			public void onShow() {
				handler.sendEmptyMessage(SHOW);
			}

			@Override
			public void onHide() {
				input_bg.animate().setDuration(400).alphaBy(1).alpha(0)
						.setListener(new SimpleAnimatorListener() {
							@Override
							public void onAnimationEnd(Animator animation) {
								input_bg.setVisibility(View.GONE);
								leftnum_tv.setVisibility(View.GONE);
							}
						}).start();
			}

		});

		input_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 150, for example 23 typed characters give
				// "23/150"; this text alone does not cap the input.
				leftnum_tv.setText(s.length() + "/150");
			}

		});

		refreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.comment_swipeRefreshLayout);
		refreshLayout.setColorScheme(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3,
				R.color.refresh_color4);
		// A swipe always restarts from page 1, and that reply replaces the adapter's contents.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (!isLoadData) {
					index = 1;
					getCommentData(index, false, false);
				}
			}
		});

		pullListView = (PullListView) contentView
				.findViewById(R.id.comment_listview);
		pullListView.setOnItemClickListener(null);
		// Load-more starts off and is enabled only after a successful load that reports more than
		// one page. Pull-to-refresh is left to the SwipeRefreshLayout.
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		pullListView.setOnListViewListener(new OnListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (!isLoadData) {
					// With index 3 and pagesize 3, the next page would be 4 > 3, so loading stops,
					// load-more is turned off and a tip is shown; otherwise page index+1 is
					// requested.
					if (index + 1 > pagesize) {
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "没有更多评论了...");
					} else {
						isLoadData = true;
						getCommentData(index + 1, false, false);
					}
				}
			}
		});

		emptyView = (ImageView) contentView.findViewById(R.id.comment_empty);
		loadingView = (LoadingView) contentView
				.findViewById(R.id.comment_loadingview);

		slideLayer = (SlideLayer) contentView.findViewById(R.id.comment_slideLayer);
		slideLayer.addOnInteractListener(interactListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_back_btn:
			LittleUtils.hideSoftInput(context, input_et);
			parentSlideLayer.closeLayer(true);
			break;

		case R.id.comment_send_iv:
			// Re-read on each send, so a login made after this page opened is picked up. An empty
			// id opens the login dialog instead of posting.
			userId = user_sh.getMess("userId");
			if (userId.equals(""))
				TipUtil.showLoginDialog(context);
			else {
				String comment = input_et.getText().toString();
				if (comment.equals(""))
					TipUtil.ShowText(context, "请填写评论内容...");
				else
					publishComment(comment);
			}
			break;

		default:
			break;
		}
	}

	// Requests one page of 10 comments. The full-page loading view appears only before the first
	// successful response has set commentDataList. afterPublichComment clears the input and
	// scrolls to the top once the list is refreshed.
	private void getCommentData(final int page, final boolean afterPublichComment,
			final boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		
		Lg.e("contentId:" + itid);
		params.put("contentId", itid);
		
		params.put("page", page + "");
		params.put("rows", "10");

		if (commentDataList == null)
			loadingView.show();
		isLoadData = true;

		new RequestDataTask(context, url_getComment, params, useCache) {

			@Override
			public void onPostReturn(String result) {
				// The callback first resets the flag and every progress indicator, whatever the
				// result, so a failed request does not leave a spinner or block later loads.
				isLoadData = false;
				refreshLayout.setRefreshing(false);
				pullListView.stopLoadMore();
				if (loadingView.isShowing())
					loadingView.dismiss();
				if (dialog.isShowing())
					dialog.dismiss();

				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result,
								Map.class);
						// A missing msg, a non-integer pagesize, index or total, or unparsable
						// JSON throws, and the catch sends it to the same failure path as an empty
						// or unsuccessful reply.
						if (((String) map.get("msg"))
								.equals("success")) {

							pagesize = (Integer) map.get("pagesize");
							index = (Integer) map.get("index");
							commentNum = (Integer) map.get("total");

							commentDataList = (List<Map<String, String>>) map
									.get("rows");

							if (commentDataList != null
									&& commentDataList.size() > 0) {
								// The adapter is created only the first time page 1 arrives. Page
								// 1 clears its data, and later pages append to it.
								if (page == 1) {
									if (pullListView.getAdapter() == null) {
										adapter = new CommentAdapter(context);
										pullListView.setAdapter(adapter);
									}
									adapter.clearDataList();
								}

								if (pagesize > 1)
									pullListView.setPullLoadEnable(true);

								emptyView.setVisibility(View.GONE);
								pullListView.setVisibility(View.VISIBLE);
								adapter.addDataList(commentDataList);
								adapter.notifyDataSetChanged();

								if (afterPublichComment) {
									input_et.setText("");
									pullListView.setSelection(0);
								}

								// Keeps the larger of the stored and reported counts; with 12
								// stored and a total of 10, 12 stays.
								int saveNum = comment_sh.getMessInt(itid);
								comment_sh.addMess(itid, saveNum > commentNum ? saveNum : commentNum);

								return;
							}
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}

				// A stored count above zero means comments were seen before, so the notice image
				// is used; otherwise the sofa image is shown.
				if (isFirstEnter) {
					if (comment_sh.getMessInt(itid) > 0)
						emptyView.setImageResource(R.drawable.notice_img);
					else
						emptyView.setImageResource(R.drawable.article_sofa_img);
					emptyView.setVisibility(View.VISIBLE);
					pullListView.setVisibility(View.GONE);
					isFirstEnter = false;
				} else {
					TipUtil.ShowText(context, "未加载到数据...");
				}
			}

		};
	}

	// Shows the blocking dialog and posts the text with the item and user ids. On success, the
	// dialog stays up until the page-1 reload's callback dismisses it.
	private void publishComment(String comment) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", itid);
		params.put("content", comment);
		params.put("userId", userId);

		if (!dialog.isShowing())
			dialog.show();

		new RequestDataTask(context, url_publishComment, params, false) {

			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result,
								Map.class);
						if (((String) map.get("msg"))
								.equals("success")) {
							index = 1;
							getCommentData(index, true, false);
							return;
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				// Reached for a null reply, a non-success msg or a parse error; each closes the
				// dialog and shows the failure tip.
				if (dialog.isShowing())
					dialog.dismiss();
				TipUtil.ShowText(context, "评论失败...");
			}

		};
	}

	// Empty implementation of every callback, so the animations above override only the callbacks
	// they need.
	private class SimpleAnimatorListener implements Animator.AnimatorListener {
		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
	}

	private SlideLayer.OnInteractListener interactListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpen() {
		}

		@Override
		public void onOpened() {
		}

		@Override
		public void onClose() {
		}

		// When this page's own layer closes, sliding on the parent layer is re-enabled and the
		// user id is refreshed, since a login may have happened in that layer.
		@Override
		public void onClosed() {
			parentSlideLayer.setSlidingEnabled(true);
			userId = user_sh.getMess("userId");
		}

	};

	// Detaches the listener from the layer and closes a loading view still on screen before the
	// fragment is destroyed.
	@Override
	public void onDestroy() {
		if (slideLayer != null)
			slideLayer.removeOnInteractListener(interactListener);
		if (loadingView != null && loadingView.isShowing())
			loadingView.dismiss();
		super.onDestroy();
	}
}
