/*
 * Shows one content item and its paged comment list in a slide layer, with an input bar for
 * posting a comment or a reply. onCreateView runs initViews at once, or on the parent layer's
 * first full opening. initViews then calls getOneStar, whose success loads comment page 1 through
 * getCommentData, and publishComment reloads page 1 after posting. The fields index, pagesize and
 * isLoadData coordinate swipe refresh and load-more. isCommentType and CommentPosition decide
 * whether sending adds a comment or replies to a listed one.
 */
package com.eltavo.constellations.ui.secondary;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Silences the lint rule against fragments with non-default constructors, which the two-argument
 * constructor below would trigger.
 */
@SuppressLint("ValidFragment")
public class Details_Star extends Fragment implements View.OnClickListener {
	
	private FragmentActivity context;
	
	/**
	 * Content id used to fetch the item, as the contentId of the comment list request, and as the
	 * target of new top-level comments.
	 */
	private String StarArticleId;
	int commentNum;
	Details_StarAdapter adapter;
	LoadingDialog3 dialog;
	private SlideLayer centerLayer;
	private SlideLayer parentSlideLayer;
	boolean isFirstOpen=true;
	boolean firstRequestData=true;
	private View contentView;
	PullListView pullListView;
	/**
	 * index is the 1-based current comment page and pagesize the total page count; both are
	 * overwritten from each successful list response.
	 */
	int index,pagesize;
	/**
	 * True while a comment-list request is in flight; refresh and load-more do nothing while it is
	 * set.
	 */
	boolean isLoadData;
	SwipeRefreshLayout refreshLayout;
	LoadingView loadingView;
	View emptyView;
	/**
	 * Set by showSoftInput4Comment so that sending posts a reply to the row at CommentPosition;
	 * cleared whenever the keyboard hides.
	 */
	boolean isCommentType;
	
	TextView Jubao;
	EditText input_et;
	TextView leftnum_tv;
	ImageView input_bg;
	InputLayout input_layout;
	final int SHOW=0,HIDDEN=1;
	/**
	 * Created with the looper of the thread that constructs the fragment. SHOW reveals the counter
	 * and fades the input overlay in over 200 ms, and no case handles HIDDEN.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW:
				leftnum_tv.setVisibility(View.VISIBLE);
				input_bg.setVisibility(View.VISIBLE);
				input_bg
						.animate()
						.setDuration(200)
						.alphaBy(0)
						.alpha(1)
						.setListener(new SimpleAnimatorListener())
						.start();
				break;
			}
		};
	};
	
	
   /**
    * With this constructor parentSlideLayer stays null, so onCreateView builds the views at once,
    * and setStarArticleId must be called before that happens.
    */
   public Details_Star() {}
   
   public void setStarArticleId(String StarArticleId) {
	this.StarArticleId = StarArticleId;
   }

	public Details_Star(SlideLayer parentSlideLayer,String StarArticleId) {
		this.parentSlideLayer = parentSlideLayer;
		this.StarArticleId = StarArticleId;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a FragmentActivity; it is kept for requests, dialogs, toasts
		// and the support fragment manager.
		context = (FragmentActivity) activity;
	}
	
	/**
	 * Reads userId from the private "user_sp" preferences on every call; onClick treats an empty
	 * value as not logged in.
	 */
	public String getUSERID(){
		return new SharedPreferencesDao(getActivity(), "user_sp", Context.MODE_PRIVATE).getMess("userId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 设置限制自适应
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// attachToRoot is false because the fragment manager attaches the returned view.
		contentView = inflater.inflate(R.layout.details_star, container, false);
		centerLayer = (SlideLayer) contentView.findViewById(R.id.starDetailslayer);
		centerLayer.setOnInteractListener(mOnInteractListener);
		// With a parent layer, view setup waits for the parent's first onOpened, and isFirstOpen
		// keeps it from running twice.
		if(parentSlideLayer!=null){
			parentSlideLayer.addOnInteractListener(new SlideLayer.OnInteractListener() {
				
				@Override
				public void onOpened() {
					if(isFirstOpen){
						initViews();
						isFirstOpen=false;
					}
				}
				
				@Override
				public void onOpen() {
				}
				
				@Override
				public void onClosed() {
					// On close, the shared static PS_Indent is reset to 2 and the fragment tagged
					// with this class name is removed. The listener then unregisters itself so
					// later closes do not repeat the removal.
					CoreTextParams.PS_Indent=2;
					FragmentManager mFragmentManager = context
							.getSupportFragmentManager();
					Fragment f = mFragmentManager.findFragmentByTag(Details_Star.class.getName());
					if (f != null) {
						mFragmentManager.beginTransaction().remove(f)
								.commit();
					}
					parentSlideLayer.removeOnInteractListener(this);
				}
				
				@Override
				public void onClose() {
				}
			});
		}else{
		 initViews();
		 isFirstOpen=false;
		}
		return contentView;
	}
	
	/**
	 * While this inner layer opens, the parent layer's sliding is turned off, and it is turned
	 * back on when the inner layer starts closing, so one gesture does not move both layers.
	 */
	private com.eltavo.constellations.view.SlideLayer.OnInteractListener mOnInteractListener=new SlideLayer.OnInteractListener() {
		
		@Override
		public void onOpened() {
			Lg.e("-----onOpened");
		}
		
		@Override
		public void onOpen() {
			if (parentSlideLayer !=null) {
				parentSlideLayer.setSlidingEnabled(false);
		    }
		}
		
		@Override
		public void onClosed() {
		}
		
		@Override
		public void onClose() {
			if (parentSlideLayer !=null) {
				parentSlideLayer.setSlidingEnabled(true);
			}
		}
	};
	
	/**
	 * Null until a response arrives; initViews skips the fetch and getOneStar skips the loading
	 * view once it is set.
	 */
	Map<String, Object> contentMap;
	public void getOneStar(String contentId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", contentId);
		if(contentMap==null)
		loadingView.show();
		new RequestDataTask(context,
				"http://api.example/v1/contentServer/getContentById",
				params, false) {
			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					// Any non-null response makes contentMap non-null, even one that fails, so
					// later calls no longer show the loading view.
					if(contentMap==null)contentMap = new HashMap<String, Object>();
					try {
						Map<String, Object> maps = mapper.readValue(result,
								Map.class);
						// On success the entity replaces the map and goes to the adapter with this
						// fragment, then page 1 is requested. The early return leaves the loading
						// view for the comment callback to dismiss.
						if (maps.get("msg").equals("success")) {
							contentMap = (Map<String, Object>) maps.get("entity");
							adapter.setDetails_star(Details_Star.this);
							adapter.setContentMap(contentMap);
							getCommentData(1,false);
							firstRequestData=false;
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// A failed first request swaps the list for the empty view, while later failures
				// only show a toast.
				if(firstRequestData){
					refreshLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}else{
					TipUtil.ShowText(context, "未加载到数据...");
				}
				if(loadingView.isShowing()) loadingView.dismiss();
				firstRequestData=false;
			}
		};
	}
	
	public void initViews() {
		dialog = new LoadingDialog3(context);
		loadingView=(LoadingView) contentView.findViewById(R.id.details_star_loadingview);
		emptyView=contentView.findViewById(R.id.details_star_empty);
		input_layout = (InputLayout) contentView
				.findViewById(R.id.details_star_comment_input_rl);
		input_et = (EditText) contentView
				.findViewById(R.id.details_star_comment_input_et);
		leftnum_tv = (TextView) contentView
				.findViewById(R.id.details_star_comment_leftnum_tv);
		input_bg = (ImageView) contentView
				.findViewById(R.id.details_star_comment_input_bg);
		// Setting a null click listener still makes the overlay clickable, so it takes taps meant
		// for the list beneath it. The touch listener hides the keyboard and returns false so
		// normal handling continues.
		input_bg.setOnClickListener(null);
		input_bg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LittleUtils.hideSoftInput(context, contentView);
				return false;
			}
		});
		contentView.findViewById(R.id.details_star_comment_send_iv)
				.setOnClickListener(this);// 发布评论
		
		input_layout
		.setOnInputMethodListener(new InputLayout.OnInputMethodListener() {
			@Override
			public void onShow() {
				handler.sendEmptyMessage(SHOW);
			}
			@Override
			public void onHide() {
				// Hiding the keyboard returns to top-level comment mode and fades the overlay out
				// over 400 ms. The overlay and counter are hidden only when the fade ends.
				isCommentType=false;
				input_bg.animate().setDuration(400).alphaBy(1).alpha(0).setListener(new SimpleAnimatorListener(){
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
				// Shows the typed length over 150, for example "12/150"; this watcher only
				// displays the count and does not limit the input.
				leftnum_tv.setText(s.length() + "/150");
			}
		});
		
		refreshLayout = (SwipeRefreshLayout) contentView
				.findViewById(R.id.details_star_comment_swipeRefreshLayout);
		refreshLayout.setColorScheme(R.color.refresh_color1,
				R.color.refresh_color2, R.color.refresh_color3,
				R.color.refresh_color4);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down refresh reloads page 1 unless a request is already running.
				if (!isLoadData) {
					index = 1;
					getCommentData(index,false);
					pullListView.setPullLoadEnable(true);
				}
			}
		});
		refreshLayout.setVisibility(View.VISIBLE);
		
		contentView.findViewById(R.id.details_star_back_btn).setOnClickListener(this);// 返回
				
		pullListView = (PullListView) contentView
				.findViewById(R.id.details_star_listview);
		pullListView.setMyTouchListener(new PullListView.MyTouchListener() {
			@Override
			public void onTouch() {
				if (adapter != null) {
					adapter.hideAllDeleteButton();
				}
			}
		});
		pullListView.setOnItemClickListener(null);
		// Load-more stays off until a list response reports more than one page.
		pullListView.setPullLoadEnable(false);// 不上拉加载更多
		pullListView.setPullRefreshEnable(false);// 不下拉刷新
		pullListView.setOnListViewListener(new OnListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				if (!isLoadData) {
					// For example, with index 3 and pagesize 3 the check is 4 > 3, so paging
					// stops. Otherwise isLoadData is set before the request so repeated pulls are
					// ignored, and the pre-incremented index is later replaced by the server's
					// value.
					if (index + 1 > pagesize) {
						pullListView.stopLoadMore();
						pullListView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "没有更多评论了...");
					} else {
						isLoadData = true;
						getCommentData(++index,false);
					}
				}
			}
		});
		adapter=new Details_StarAdapter(context,false);
		// The item is fetched only if no earlier response has set contentMap.
		if(contentMap==null)
			getOneStar(StarArticleId);
	}
	
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.details_star_back_btn://返回
			LittleUtils.hideSoftInput(context,input_et);
			// Closing the parent layer fires its onClosed, which removes this fragment.
			parentSlideLayer.closeLayer(true);
			break;
		case R.id.details_star_comment_send_iv:// 发表评论
			if (getUSERID().equals("")) {
				showLoginDialog();
				return;
			}
			String comment = input_et.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				TipUtil.ShowText(context, "请填写评论内容...");
				return;
			} else {
				LittleUtils.hideSoftInput(context, contentView);
				publishComment(comment, isCommentType);
			}
			break;
		}
    }
    
    
    
    /**
     * Requests page page with 10 rows. afterPublichComment marks a reload after posting, which
     * also clears the input and confirms success.
     */
    private void getCommentData(int page,final boolean afterPublichComment) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("contentId", StarArticleId);
		params.put("page", page+"");
		params.put("rows", "10");
		isLoadData = true;
		new RequestDataTask(context,
				"http://api.example/v1/commentServer/getCommentList",
				params, false) {
			@Override
			public void onPostReturn(String result) {
				// Every response ends the loading view, the refresh spinner and the load-more
				// state, and turns load-more off. It is turned back on only when pagesize > 1.
				if(loadingView.isShowing()) loadingView.dismiss();
				isLoadData = false;
				refreshLayout.setRefreshing(false);
				pullListView.stopLoadMore();
				pullListView.setPullLoadEnable(false);
				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result,
								Map.class);
						String msg = (String) map.get("msg");
						if (msg.equals("success")) {
							// The casts expect the server to send pagesize, index and total as
							// JSON integers, and a mismatch lands in the catch.
							pagesize = (Integer) map.get("pagesize");
							index = (Integer) map.get("index");
							commentNum = (Integer) map.get("total");
							List<Map<String, Object>> TEMPcommentDataList = new ArrayList<>();
							TEMPcommentDataList = (List<Map<String, Object>>) map
									.get("rows");
							if (TEMPcommentDataList != null) {
								// Page 1 clears both the local list and the adapter so that a
								// refresh or a post-publish reload replaces the rows rather than
								// appending them.
								if (page == 1) {
									commentDataList.clear();
									adapter.clearCommentData();
								}
								if (pagesize > 1)
									pullListView.setPullLoadEnable(true);
								adapter.setCommentNum(commentNum);
								commentDataList.addAll(TEMPcommentDataList);
								adapter.addCommentData(TEMPcommentDataList);
								if (afterPublichComment) {
									input_et.setText("");
									LittleUtils.hideSoftInput(context, input_et);
									TipUtil.ShowText(context, "评论成功...");
								}
							} 
						} 
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				// The adapter is attached to the list on the first response, whether it succeeded
				// or not; later responses only notify it.
				if (isFirstRequest) {
					adapter.setContentMap(contentMap);
					pullListView.setAdapter(adapter);
					isFirstRequest = false;
				}else{
					adapter.notifyCommentDataChange();
				}
				// The list is shown and the empty view hidden after every comment response,
				// whatever its result.
				refreshLayout.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				firstRequestData=false;
			}
		};
	}
	
	/**
	 * Holds the same rows in the same order as the adapter, so a row position can look up the
	 * commentId for a reply.
	 */
	List<Map<String, Object>> commentDataList = new ArrayList<Map<String, Object>>();
	boolean isFirstRequest = true;
	int CommentPosition;

	// 发表评论
	private void publishComment(String comment, boolean isCommentType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getUSERID());
		String url;
		// A reply reads the commentId of the row at CommentPosition, so that position must lie
		// inside commentDataList.
		if(isCommentType){
			params.put("commentId", commentDataList.get(CommentPosition).get("commentId")+"");
			url="http://api.example/v1/commentServer/replyComment";
		}else{
			params.put("contentId", StarArticleId);
			url="http://api.example/v1/commentServer/addComment";
		}
		params.put("content", comment);
		Lg.e("发表评论："+params);
		// The blocking dialog stays up until the post request returns.
		if (!dialog.isShowing())
			dialog.show();
		new RequestDataTask(context,url,
				params, false) {
			@Override
			public void onPostReturn(String result) {
				if (dialog.isShowing())
					dialog.dismiss();
				if (result!= null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						Map<String, Object> map = mapper.readValue(result,Map.class);
						String msg = (String) map.get("msg");
						// After a successful post, page 1 is reloaded with afterPublichComment
						// set. The success toast appears only if that reload returns rows.
						if (msg.equals("success")) {
							index = 1;
							getCommentData(index,true);
							return;
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
				TipUtil.ShowText(context, "评论失败...");
			}
		};
	}
	
	/**显示登录对话框*/
	public void showLoginDialog(){
		TipUtil.showLoginDialog(getActivity());
	}
	
	/**
	 * Switches sending to reply mode for the row at position, focuses the input and forces the
	 * keyboard open. initViews must already have run, because input_et is used here.
	 */
	public void showSoftInput4Comment(int position) {
		isCommentType=true;
		CommentPosition = position;
		input_et.requestFocus();
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	/**
	 * A no-op animator listener. Because a view's animator keeps its listener between animations,
	 * passing this in the SHOW fade replaces the hide listener, so the end of the fade-in does not
	 * hide the overlay.
	 */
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


}
