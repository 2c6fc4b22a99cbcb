/*
 * Shows one article in a full-screen popup that scales in from a given point and scales out before
 * it closes. It then loads the article body and its paged comment list from a remote service, and
 * lets the user post a comment or reply to one. The constructor inflates the layout and builds the
 * popup. show() runs the open animation; when it ends, initData fetches the article, and a
 * successful fetch then requests comment page 1. Shared fields carry request state: isLoadData
 * blocks overlapping comment loads, index and pagesize drive paging, and firstRequestData and
 * isFirstRequest pick the failure display and whether the adapter is attached or only refreshed.
 */
package com.eltavo.constellations.ui.secondary;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellations.adapter.Details_StarAdapter;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.InputLayout;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.MyPopupWindow;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Acts as click listener for the back button, the send button and the dim input background,
 * dispatching on the view id in onClick.
 */
public class DialogXingyoushuo implements View.OnClickListener {

	private Activity context;
	public SlideLayer centerLayer;
	private SlideLayer parentSlideLayer;

	private String StarArticleId;

	private View parentView;
	View emptyView;
	LoadingView loadingView;
	SwipeRefreshLayout refreshLayout;
	private View contentView;

	public View view;
	public MyPopupWindow pop;
	LoadingDialog3 dialog;
	ScaleAnimation mScaleAnimation1, mScaleAnimation2;
	float CAMERA_HEIGHT;
	TextView Jubao;
	ImageView input_bg;
	TextView leftnum_tv;
	EditText input_et;
	InputLayout input_layout;
	PullListView pullListView;
	Details_StarAdapter adapter;
	int pagesize;
	int commentNum, index;
	/**
	 * firstRequestData starts true so that only a failure before any successful article load shows
	 * the empty layout.
	 */
	boolean isLoadData, isCommentType, firstRequestData = true;
	Map<String, Object> contentMap;
	List<Map<String, Object>> commentDataList;
	final int SHOW = 0;
	final int HIDDEN = 1;
	/**
	 * Receives SHOW when the input layout reports the soft keyboard opening. It reveals the
	 * character counter and fades in the background behind the input.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				leftnum_tv.setVisibility(View.VISIBLE);
				input_bg.setVisibility(View.VISIBLE);
				// alpha(1f) sets the animation target, so the background ends fully opaque
				// whatever alphaBy asked for.
				input_bg.animate().setDuration(200).alphaBy(0f).alpha(1f)
						.setListener(new SimpleAnimatorListener()).start();

				break;
			case HIDDEN:
				break;
			default:
				break;
			}
		}
	};

	public boolean isShowing() {
		return pop == null ? false : pop.isShowing();
	};

	public DialogXingyoushuo(SlideLayer parentSlideLayer, Activity context,
			View view, float CAMERA_HEIGHT, float Notificationtop,
			String StarArticleId) {
		this.context = context;
		this.parentSlideLayer = parentSlideLayer;
		this.StarArticleId = StarArticleId;
		this.parentView = view;
		// The layout is inflated and all views wired here, before the popup exists, so view is
		// ready when show() sets it as content.
		LoadDialogView(context, CAMERA_HEIGHT);
	}

	public void LoadDialogView(Activity context, float CAMERA_HEIGHT) {
		this.view = getDialogView();
		this.CAMERA_HEIGHT = CAMERA_HEIGHT;
		this.pop = new MyPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		// Colour 0 is fully transparent, so the popup adds no visible backdrop of its own.
		ColorDrawable dw = new ColorDrawable(0);
		// 为弹窗设置背景
		pop.setBackgroundDrawable(dw);
	}

	public void show(float pX, float pY) {
		parentView = getParentView();
		// 得到parentView相对于屏幕的位置
		int parentViewLoc[] = new int[2];
		// The parent's screen position is passed as the x/y offset for the centred popup.
		parentView.getLocationOnScreen(parentViewLoc);
		pop.setContentView(view);
		// The open and close animations share the pivot (pX, pY), given in pixels relative to the
		// view, so the dialog grows from and shrinks back to the same point.
		mScaleAnimation1 = new ScaleAnimation(0, 1, 0, 1, pX, pY);
		mScaleAnimation1.setDuration(500);
		mScaleAnimation2 = new ScaleAnimation(1, 0, 1, 0, pX, pY);
		mScaleAnimation2.setDuration(500);

		mScaleAnimation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Loading is deferred until the open animation finishes, so requests and list
				// updates do not run during the scale.
				initData();
				onLoadComment();
			}
		});
		mScaleAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The popup's animation flags are set for the whole close animation and flipped
				// back at its end, just before the real dismiss.
				pop.setAnimationEnd(false);
				pop.setAnimationStart(true);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pop.setAnimationEnd(true);
				pop.setAnimationStart(false);
				pop.dismiss();
			}
		});
		pop.showAtLocation(parentView, Gravity.CENTER,
				parentViewLoc[0], parentViewLoc[1]);
		view.startAnimation(mScaleAnimation1);

		// A dismiss first plays the shrink animation; the popup is only removed in that
		// animation's onAnimationEnd. It also resets the static indent in CoreTextParams to 2.
		pop.setOnBeforeDismissListener(new MyPopupWindow.OnBeforeDismissListener() {

			@Override
			public void BeforeDismiss() {
				view.startAnimation(mScaleAnimation2);
				Lg.e("BeforeDismiss");
				CoreTextParams.PS_Indent = 2;
			}
		});
	}

	public void initData() {
		// 初始化数据
		// 如果没有请求数据显示loading UI 否则不显示
		if (contentMap == null) {
			// Once contentMap holds a value, showing the dialog again reuses it and skips the
			// article request.
			getOneStar(StarArticleId);
		}
	}

	public View getParentView() {
		return parentView;
	}

	private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpened() {
			// While the inner layer is open, the parent layer cannot slide; closing it re-enables
			// sliding.
			parentSlideLayer.setSlidingEnabled(false);
		}

		@Override
		public void onOpen() {

		}

		@Override
		public void onClosed() {

		}

		@Override
		public void onClose() {
			parentSlideLayer.setSlidingEnabled(true);
		}
	};

	public View getDialogView() {
		// Makes the activity window resize when the soft keyboard appears instead of keeping its
		// size.
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentView = LayoutInflater.from(context).inflate(R.layout.details_star, null);
		centerLayer = (SlideLayer) contentView.findViewById(R.id.starDetailslayer);
		centerLayer.setOnInteractListener(mOnInteractListener);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch-down on the content hides the adapter's delete buttons. Returning
				// false lets the touch carry on to child views.
				if (adapter != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					adapter.hideAllDeleteButton();
				}
				return false;
			}
		});

		initViews();
		return contentView;
	}

	private String getUSERID() {
		// An empty userId is treated in onClick as not logged in.
		SharedPreferencesDao dao = new SharedPreferencesDao(context, "user_sp", 0);
		return dao.getMess("userId");
	}

	// 获取正文
	public void getOneStar(String itid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", itid);
		// The loading view is dismissed either by onContentLoadFailed or by the comment-list
		// response.
		loadingView.show();
		new RequestDataTask(context,
				"http://star.app.example/v1/contentServer/getContentById", params, false) {
			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					if (contentMap == null)
						contentMap = new HashMap<String, Object>();
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> maps = mapper.readValue(result, Map.class);
						Object msg = maps.get("msg");
						// If "msg" is missing, equals throws a NullPointerException. The catch
						// below turns that into a load failure.
						if (msg.equals("success")) {
							contentMap = (Map<String, Object>) maps.get("entity");
							// A new adapter is made on each successful article load; it is put on
							// the list only by the first comment response.
							adapter = new Details_StarAdapter(context, true);
							adapter.setDialogXYS(DialogXingyoushuo.this);
							adapter.setContentMap(contentMap);
							adapter.notifyDataSetChanged();
							refreshLayout.setVisibility(View.VISIBLE);
							emptyView.setVisibility(View.GONE);
							// Cleared here so that later failures show a toast instead of
							// replacing the list with the empty layout.
							firstRequestData = false;
							getCommentData(1, false);// 获取评论列表
						} else {
							onContentLoadFailed();
						}

					} catch (Exception e) {
						e.printStackTrace();
						onContentLoadFailed();
					}
				} else {
					// 当返回null的时候代表请求数据失败，把空布局显示出来，提示没有数据，loading布局消失
					onContentLoadFailed();
				}
			};
		};
	}

	private void onContentLoadFailed() {
		// Example: the first article request fails, so the empty layout replaces the list. After
		// that, any failure only shows a toast.
		if (firstRequestData) {
			refreshLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			TipUtil.ShowText(context, "未加载到数据...");
		}
		if (loadingView.isShowing())
			loadingView.dismiss();
		firstRequestData = false;
	}

	public void initViews() {
		dialog = new LoadingDialog3(context);
		loadingView = (LoadingView) contentView.findViewById(R.id.details_star_loadingview);
		emptyView = contentView.findViewById(R.id.details_star_empty);
		input_layout = (InputLayout) contentView.findViewById(R.id.details_star_comment_input_rl);
		input_et = (EditText) contentView.findViewById(R.id.details_star_comment_input_et);
		leftnum_tv = (TextView) contentView.findViewById(R.id.details_star_comment_leftnum_tv);
		input_bg = (ImageView) contentView.findViewById(R.id.details_star_comment_input_bg);
		input_bg.setOnClickListener(this);
		contentView.findViewById(R.id.details_star_comment_send_iv).setOnClickListener(this);

		input_layout.setOnInputMethodListener(new InputLayout.OnInputMethodListener() {
			@Override
			public void onShow() {
				handler.sendEmptyMessage(SHOW);
			}

			@Override
			public void onHide() {
				isCommentType = false;
				input_bg.animate().setDuration(400).alphaBy(1f).alpha(0f)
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
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 150; for example, 12 characters display as
				// "12/150". Length is not limited here.
				leftnum_tv.setText(s.length() + "/150");
			}
		});

		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.details_star_comment_swipeRefreshLayout);
		refreshLayout.setColorScheme(
				R.color.refresh_color1,
				R.color.refresh_color2,
				R.color.refresh_color3,
				R.color.refresh_color4);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe refresh reloads from page 1 and re-enables load-more, unless a comment
				// request is already running.
				if (!isLoadData) {
					index = 1;
					getCommentData(index, false);
					pullListView.setPullLoadEnable(true);
				}
			}
		});

		contentView.findViewById(R.id.details_star_back_btn).setOnClickListener(this);
		pullListView = (PullListView) contentView.findViewById(R.id.details_star_listview);
		pullListView.setMyTouchListener(new PullListView.MyTouchListener() {
			@Override
			public void onTouch() {
				if (adapter != null) {
					adapter.hideAllDeleteButton();
				}
			}
		});
		pullListView.setOnItemClickListener(null);
		pullListView.setPullLoadEnable(false);
		pullListView.setPullRefreshEnable(false);
		pullListView.setOnListViewListener(new OnListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (!isLoadData) {
					// Example: with index 3 and pagesize 3, page 4 would exceed the total, so
					// load-more is turned off and a toast is shown.
					if ((index + 1) > pagesize) {
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "没有更多评论了...");
					} else {
						// isLoadData is set before the request, so repeated load-more callbacks
						// cannot request the same page twice.
						isLoadData = true;
						index += 1;
						getCommentData(index, false);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.details_star_back_btn:
			// 关闭评论页面
			LittleUtils.hideSoftInput(context, input_et);
			if (pop.isShowing()) {
				pop.dismiss();
			}
			break;
		case R.id.details_star_comment_send_iv:
			// 发送按钮
			if (getUSERID().equals("")) {
				TipUtil.showLoginDialog(context);
				break;
			}
			String comment = input_et.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				TipUtil.ShowText(context, "请填写评论内容...");
				break;
			} else {
				LittleUtils.hideSoftInput(context, contentView);
			}
			// isCommentType chooses between replying to the comment at CommentPosition and adding
			// a top-level comment.
			publishComment(comment, isCommentType);
			break;
		case R.id.details_star_comment_input_bg:
			// 透明背景，点击关闭软键盘
			LittleUtils.hideSoftInput(context, input_et);
			break;
		default:
			break;
		}
	}

	public void onLoadComment() {
	}

	private void getCommentData(final int page, final boolean afterPublichComment) {
		// 获取评论数据
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", StarArticleId);
		params.put("page", page + "");
		// Pages hold 10 comments each; the response's pagesize is the page count that onLoadMore
		// checks against.
		params.put("rows", "10");
		isLoadData = true;
		new RequestDataTask(context, "http://star.app.example/v1/commentServer/getCommentList", params, false) {

			@Override
			public void onPostReturn(String result) {
				// Request flags, refresh spinners and load-more are reset on every response,
				// success or not. Load-more comes back only when more than one page exists.
				isLoadData = false;
				refreshLayout.setRefreshing(false);
				pullListView.stopLoadMore();
				pullListView.setPullLoadEnable(false);
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
				try {
					if (result != null) {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result, Map.class);
						if (((String) map.get("msg")).equals("success")) {
							// The server's values replace the local index, page count and total,
							// so paging follows what the server returned.
							pagesize = (Integer) map.get("pagesize");
							index = (Integer) map.get("index");
							commentNum = (Integer) map.get("total");
							commentDataList = (List<Map<String, Object>>) map
									.get("rows");
							if (commentDataList != null) {
								// Page 1 clears both the adapter and allCommentList, keeping
								// allCommentList in the same order as the displayed comments that
								// publishComment indexes into.
								if (page == 1) {
									adapter.clearCommentData();
									allCommentList.clear();
								}
								allCommentList.addAll(commentDataList);
								if (pagesize > 1) {
									pullListView.setPullLoadEnable(true);
								}
								adapter.setCommentNum(commentNum);
								adapter.addCommentData(commentDataList);
								// Only reloads triggered by a successful post clear the input
								// field and confirm with a toast.
								if (afterPublichComment) {
									input_et.setText("");
									LittleUtils.hideSoftInput(context, input_et);
									TipUtil.ShowText(context, "评论成功...");
								}
							}
						}
					}
				} catch (Exception e) {
					Lg.e(e.toString());
				}
				// The first comment response attaches the adapter to the list, provided the
				// article loaded. Later responses just notify it.
				if (isFirstRequest) {
					if (adapter != null) {
						adapter.setContentMap(contentMap);
						pullListView.setAdapter(adapter);
						isFirstRequest = false;
					}
				} else {
					adapter.notifyCommentDataChange();
				}
			}
		};
	}

	boolean isFirstRequest = true;

	// 发表评论
	private void publishComment(String comment, boolean isCommentType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getUSERID());
		String url;
		if (isCommentType) {
			// CommentPosition is set by showSoftInput4Comment and indexes allCommentList to find
			// the comment being replied to.
			params.put("commentId", allCommentList.get(CommentPosition).get(
					"commentId")
					+ "");
			url = "http://star.app.example/v1/commentServer/replyComment";
		} else {
			params.put("contentId", StarArticleId);
			url = "http://star.app.example/v1/commentServer/addComment";
		}
		params.put("content", comment);
		Lg.e("发表评论：" + params);
		// The blocking dialog stays up until the post response arrives.
		if (!dialog.isShowing())
			dialog.show();
		new RequestDataTask(context, url, params, false) {

			@Override
			public void onPostReturn(String result) {
				if (dialog.isShowing())
					dialog.dismiss();
				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result, Map.class);
						if (((String) map.get("msg")).equals("success")) {
							// After a successful post the list is reloaded from page 1 with
							// afterPublichComment true, so the new comment appears and the input
							// is cleared.
							index = 1;
							getCommentData(index, true);
							return;
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				// Reached when the response is null, reports anything but success, or fails to
				// parse.
				TipUtil.ShowText(context, "评论失败...");
			}
		};
	}

	int CommentPosition;
	List<Map<String, Object>> allCommentList = new ArrayList<Map<String, Object>>();

	/**
	 * Switches sending to reply mode for the comment at position. Hiding the keyboard sets
	 * isCommentType back to false, so the next send is a plain comment again.
	 */
	public void showSoftInput4Comment(int position) {
		isCommentType = true;
		CommentPosition = position;
		input_et.requestFocus();
		/** 切换软键盘 **/
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard rather than forcing it open, after focusing the input.
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * No-op AnimatorListener, so callers override only the callbacks they need, such as
	 * onAnimationEnd when fading out.
	 */
	private class SimpleAnimatorListener implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}

		@Override
		public void onAnimationEnd(Animator animation) {

		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}
	}

	public interface OnClickLoginCallback {

		void initLoginView(View view);

	};

	public interface OnBeforeDismiss {
		void BeforeDimiss();
	};

}
