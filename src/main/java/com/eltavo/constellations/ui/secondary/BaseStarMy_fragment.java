/*
 * Shows the user's own list of posts or comments inside a sliding layer, with paging, swipe
 * refresh, a delete mode and an inline reply box. Nothing is built until the parent layer first
 * reports onOpened; then initView wires the views and getData fetches page 1 from getURL, passing
 * the raw reply to the subclass's setData. Paging and refresh share indexpage and wait for
 * DataLoaded. Delete mode marks rows in the position array and, on leaving it, removes each marked
 * row locally and sends a delete request for it.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.Star_myAdapter;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.InputLayout2;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.pullListView.OnListViewListener;
import com.eltavo.constellations.view.pullListView.PullListView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

@SuppressLint("ValidFragment")
public abstract class BaseStarMy_fragment extends Fragment implements View.OnClickListener{

	public View baseView,emptyView;
	private SlideLayer ParentLayer,ListLayer;
	public View layerview;
	public TextView Delete,title;
	public FragmentActivity context;

	private ImageView back;
	public PullListView mPullListView;
	SwipeRefreshLayout refreshLayout;
	public LoadingView loadingView;

	/**
	 * Total page count used by load-more. It is never assigned in this class, so while it stays 0,
	 * the first load-more ends paging at once.
	 */
	public int pagesize;
	/**
	 * Stays false until the first reply arrives; refresh and load-more are ignored until then, so
	 * they cannot overlap the initial request.
	 */
	private boolean DataLoaded;
	public int indexpage =  1;
	private SharedPreferencesDao preferencesDao;
	private String USERID;
	private boolean Deleting;

	InputLayout2 input_layout;
	EditText input_et;
	ImageView input_bg;//输入框外层背景
	TextView leftnum_tv;
	LoadingDialog3 dialog;
	private String DynamicCommentid;
	public ImageView nopublishImage;
	FrameLayout item_stardynamic_review;
	public Star_myAdapter myAdapter;

	boolean isFirstOpen = true;
	/**
	 * Message codes that the input layout posts when the soft keyboard shows or hides.
	 */
	final int SHOW =0,HIDDEN = 1;
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDDEN:
				input_et.setText("");
				input_bg.setVisibility(View.GONE);
				input_layout.setVisibility(View.GONE);
				// With the keyboard hidden, the list gets its touches back by returning false.
				mPullListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				break;
			case SHOW:
				input_et.requestFocus();
				input_bg.setVisibility(View.VISIBLE);
				// While the keyboard is up, this listener consumes every touch on the list and
				// closes the keyboard instead of scrolling.
				mPullListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						LittleUtils.hideSoftInput(context, input_et);
						return true;
					}
				});
				break;
			}
		}
	};
	public List<Map<String, Object>> comList;

	/**
	 * Cleared only when a request returns null, so an empty first reply swaps the list for
	 * emptyView while later failures just show a toast.
	 */
	public boolean firstRequestData = true;
	String url;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A page that the system rebuilds with the no-argument constructor has no parent layer or
		// list kind and shows nothing.
		if (getParentSlideLayer() == null)
			return null;
		baseView = LayoutInflater.from(getActivity()).inflate(R.layout.base_starmy, null);
		layerview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_placeholder, null);
		// The user id comes from the "user_sp" preferences and is sent with every list, delete and
		// reply request.
		USERID = new SharedPreferencesDao(getActivity(), "user_sp", Context.MODE_PRIVATE).getMess("userId");
		context = (FragmentActivity) getActivity();
		ParentLayer = getParentSlideLayer();
		ListLayer = (SlideLayer) baseView.findViewById(R.id.list_starlayer);
		ListLayer.setOnInteractListener(mOnInteractListener);
		dialog = new LoadingDialog3(context);
		title = (TextView) baseView.findViewById(R.id.basemy_title);
		nopublishImage = (ImageView) baseView.findViewById(R.id.xingyoushuo_remind_img);
		url = getURL();
		// The views are set up lazily: initView and getData run on the first onOpened only,
		// guarded by isFirstOpen.
		ParentLayer.addOnInteractListener(new SlideLayer.OnInteractListener() {

			@Override
			public void onOpened() {
				if(isFirstOpen){
					initView();
					getData();
					isFirstOpen = false;
				}				
			}

			@Override
			public void onOpen() {
				
			}

			@Override
			public void onClosed() {
				FragmentManager mFragmentManager = context.getSupportFragmentManager();
				// The lookup uses the base class name as the tag, so it finds only a fragment that
				// was added under that exact tag.
				Fragment f = mFragmentManager.findFragmentByTag(BaseStarMy_fragment.class.getName());
				if (f != null) {
					mFragmentManager.beginTransaction().remove(f).commit();
				}
				// Unregisters itself so that a later close of the shared parent layer does not run
				// this cleanup again.
				ParentLayer.removeOnInteractListener(this);
			}

			@Override
			public void onClose() {
				
			}
		});
		return baseView;
	}

	/**
	 * Attached to the nested list layer. Sliding on the parent layer is blocked while a detail
	 * page is opening and restored when it starts closing, so the two layers do not slide
	 * together.
	 */
	public SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpened() {
		}

		@Override
		public void onOpen() {
			ParentLayer.setSlidingEnabled(false);
		}

		@Override
		public void onClosed() {
			LittleUtils.hideSoftInput(context, back);
		}

		@Override
		public void onClose() {
			ParentLayer.setSlidingEnabled(true);
		}

	};
	
	protected abstract SlideLayer getParentSlideLayer();

	private void initView() {
		baseView.findViewById(R.id.base_starmyRL).setOnClickListener(this);
		loadingView = (LoadingView) baseView.findViewById(R.id.base_starmy_loadingview);
		emptyView = baseView.findViewById(R.id.base_starmy_empty);
		
		baseView.findViewById(R.id.backRL).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ParentLayer.closeLayer(true);
			}
		});
		back = (ImageView) baseView.findViewById(R.id.basemy_back_btn);
		Delete = (TextView) baseView.findViewById(R.id.basemy_Delete);
		refreshLayout = (SwipeRefreshLayout) baseView.findViewById(R.id.basestarmy_swipeRefreshLayout);
		mPullListView = (PullListView) baseView.findViewById(R.id.basestarmy_listview);
		input_layout = (InputLayout2) baseView.findViewById(R.id.base_star_input_rl);
		input_et = (EditText) baseView.findViewById(R.id.base_star_comment_input_et);
		leftnum_tv = (TextView) baseView.findViewById(R.id.base_star_comment_leftnum_tv);
		input_bg = (ImageView) baseView.findViewById(R.id.base_star_comment_input_bg);
		input_bg.setOnClickListener(this);
		baseView.findViewById(R.id.base_star_comment_send_iv).setOnClickListener(this);

		input_layout.setOnInputMethodListener(new InputLayout2.OnInputMethodListener() {

			@Override
			public void onShow() {
				handler.sendEmptyMessage(SHOW);
			}

			@Override
			public void onHide() {
				handler.sendEmptyMessage(HIDDEN);
			}

		});
		input_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against a limit of 150, e.g. "12/150". The counter does
				// not cut the text itself.
				leftnum_tv.setText(s.length() + "/" + 150);
			}
		});
		Delete.setOnClickListener(this);
		refreshLayout.setColorScheme(R.color.refresh_color1, R.color.refresh_color2, R.color.refresh_color3, R.color.refresh_color4);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts at page 1 and turns load-more back on, because the last-page
				// branch of onLoadMore turns it off.
				if (DataLoaded) {
					indexpage = 1;
					mPullListView.setPullLoadEnable(true);
					getData();
				}
			}
		});
		mPullListView.setOnItemClickListener(itemClik);
		myAdapter = new Star_myAdapter(getActivity(), isStarMyDynamic(),this) {

			@Override
			protected void showPingLun(String commentId) {
				super.showPingLun(commentId);
				// While delete mode is on, taps on the comment button are ignored. Otherwise the
				// target comment id is stored for publishComment and the input box is shown with
				// the keyboard.
				if (!Deleting) {
					Lg.e("----我的动态评论按钮-->>");
					DynamicCommentid = commentId;
					input_layout.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(input_et, 0);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		};
		mPullListView.setAdapter(myAdapter);
		mPullListView.setPullRefreshEnable(false);
		mPullListView.setOnListViewListener(new OnListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				if (DataLoaded) {
					// Example: with pagesize 3 and indexpage 3, 4 > 3 holds, so paging stops with
					// a toast; with indexpage 2, the page becomes 3 and is fetched.
					if (indexpage + 1 > pagesize) {
						mPullListView.stopLoadMore();
						mPullListView.setPullLoadEnable(false);
						TipUtil.ShowText(context, "已是最后一页数据了...");
					} else {
						indexpage++;
						getData();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.basemy_Delete://管理
			Guanli();
			break;
		case R.id.base_star_comment_input_bg://评论,独立于InputLayout外层
			LittleUtils.hideSoftInput(context, input_et);
			break;
		case R.id.base_star_comment_send_iv:
			// Only a completely empty string is rejected; text made of spaces is still sent.
			String comment = input_et.getText().toString();
			if (comment.equals("")) {
				TipUtil.ShowText(context, "请填写评论内容...");
			} else {
				publishComment(comment);
			}
			break;
		}
	}
	public abstract String getDeleteURL();
	
	public void getData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The content-list endpoint is queried by category and author; every other URL gets the
		// user id as userId.
		if(url.equals("http://app.example/v1/contentServer/getContentList")){
			params.put("categoryId","105");
			params.put("authorId", USERID);
		}else{
			params.put("userId", USERID);
		}
		params.put("page", indexpage + "");//当前页
		params.put("rows", "10");//每页获取10条数据
		// The full-screen loading view appears only before comList exists, so refreshes and later
		// pages rely on their own indicators.
		if(comList == null){
			loadingView.show();
		}
		new RequestDataTask(getActivity(), url, params, false) {
			@Override
			public void onPostReturn(String result) {
				// Set whether or not the request succeeded, so refresh and load-more stay usable
				// after a failed first load.
				DataLoaded = true;
				refreshLayout.setRefreshing(false);
				mPullListView.stopLoadMore();
				if (loadingView.isShowing()) {
					loadingView.dismiss();
				}
				if (result != null) {
					setData(result);
				} else {
					if (firstRequestData) {
						refreshLayout.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}else {
						TipUtil.ShowText(context, "未加载到数据...");
					}
					firstRequestData = false;
				}
			}
		};
	}
	/**
	 * Receives the raw response text of each list request; a null response never reaches it.
	 */
	public abstract void setData(String result);

	/**
	 * 编辑 管理*/
	int deletedCount = 0;
	/**
	 * Marks per row, indexed by adapter position. A row i > 0 is marked with i itself; row 0 is
	 * marked with 100, because the test is "> 0" and a mark of 0 would read as unmarked. Values of
	 * 0 or -1 mean unmarked.
	 */
	int[] position = null;
	public String keyDeleteId;
	private void Guanli() {
		// The first tap enters delete mode and makes a fresh mark array; the second tap leaves it
		// and applies the marks.
		if(!Deleting){
			Deleting = true;
			if(comList != null && comList.size() > 0){
				position = new int[2000];
				position[0] = -1;
			}

			// prepareDelete is read through the class name, so it is shared by every
			// Star_myAdapter instance.
			Star_myAdapter.prepareDelete = true;
			myAdapter.notifyDataSetChanged();
			Delete.setText("完成");
		}else{
			Deleting = false;
			Delete.setText("管理");
			if(comList != null && comList.size() > 0 && position != null){
				int m = comList.size();
				// Rows are walked in ascending order and deletedCount shifts later indexes left.
				// Example: with rows 1 and 3 marked, row 1 is removed at index 1-0, then original
				// row 3 is removed at index 3-1 = 2, which is where it now sits.
				for (int i = 0; i < m; i++) {
					if(i == 0){
						if(position[0] == 100){
							// MethodDelete runs before the remove so that it reads the map of the
							// row being deleted.
							MethodDelete(0);
							comList.remove(0);
							deletedCount++;
						}
					}else{
						if(position[i] > 0){
							MethodDelete(position[i]-deletedCount);
							Lg.e("删除第"+i+"项position[i]:"+position[i]+" n:"+deletedCount+" (position[i]-n):"+(position[i]-deletedCount));
							comList.remove(position[i]-deletedCount);
							deletedCount++;
						}
					}
				}
				// The adapter is refilled from comList, so the local removals show at once, before
				// the server replies.
				myAdapter.clearDataList();
				myAdapter.addDataList(comList);
				Star_myAdapter.prepareDelete = false;
				myAdapter.notifyDataSetChanged();
				deletedCount = 0;
			}
		}
	}
	
	public Map<String, Object> contentMap = null;

	private AdapterView.OnItemClickListener itemClik = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ImageView deleteBg;
			if(isStarMyDynamic()){
				deleteBg = (ImageView) view.findViewById(R.id.item_stardynamic_delete);
			}else{
				deleteBg = (ImageView) view.findViewById(R.id.item_star_delete);
			}
			if(Deleting){
				// Adapter positions are offset by one from the list view position, so position - 1
				// indexes both the mark array and comList.
				if(BaseStarMy_fragment.this.position[position-1] > 0){
					BaseStarMy_fragment.this.position[position-1] = -1;
					// "BgId" records the mark in the row's own map, with "1" for marked and "0"
					// for unmarked.
					comList.get(position - 1).put("BgId", "0");
					deleteBg.setVisibility(View.GONE);
				}else{
					if(position-1 == 0){
						BaseStarMy_fragment.this.position[position-1] = 100;
					}else{
						BaseStarMy_fragment.this.position[position-1] = position-1;
					}
					comList.get(position - 1).put("BgId", "1");
					deleteBg.setVisibility(View.VISIBLE);
				}
			}else{
				String StarArticleId;
				// Rows without a "contentId" fall back to "parentObjectId" as the id of the item
				// to open.
				if(comList.get(position-1).get("contentId")!=null){
					StarArticleId = (String) comList.get(position - 1).get("contentId");
				}else{
					StarArticleId = (String) comList.get(position - 1).get("parentObjectId");
				}
				// The placeholder view is added to the nested layer only once, while the layer is
				// closed and empty.
				if(!ListLayer.isOpened() && ListLayer.getChildCount() == 0){
					ListLayer.addView(layerview);
				}
				Details_Star f = new Details_Star(ListLayer, StarArticleId);
				context.getSupportFragmentManager().beginTransaction().replace(R.id.list_starlayer, f, f.getClass().getName()).commit();
				ListLayer.openLayer(true);		
			}
			}
		};

		/**
		 * Sends the id stored under the key named by keyDeleteId. The row has already left comList
		 * by the time the reply arrives, whatever the server answers.
		 */
		private void MethodDelete(int position) {
			Map<String, Object> maps = comList.get(position);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("deleteId", "" + maps.get(keyDeleteId));
			// Several deletes share one dialog; the first reply dismisses it even if others are
			// still pending.
			if(!dialog.isShowing()){
				dialog.show();
			}
			new RequestDataTask(getActivity(), getDeleteURL(), params,false) {

				@Override
				public void onPostReturn(String result) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (result == null) {
						TipUtil.ShowText(context, "网络不给力");
					}else{
						if (preferencesDao == null) {
							preferencesDao = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
						}
						ObjectMapper objectMapper = new ObjectMapper();
						try {
							Map<String, Object> maps = objectMapper.readValue(result, Map.class);
							if(String.valueOf(maps.get("msg")).equals("success")){
								int oldtotal = preferencesDao.getMessInt("dynamicTotal");
								// On a "success" reply the cached "dynamicTotal" drops by one, but
								// never below 0.
								if(oldtotal >= 1){
									oldtotal -= 1;
									preferencesDao.addMess("dynamicTotal", oldtotal);
								}else{
									preferencesDao.addMess("dynamicTotal", 0);
								}
							}
							// deleteflag is never reset here, so the success toast appears only
							// once in the fragment's life.
							if(String.valueOf(maps.get("msg")).equals("success") && !deleteflag){ 
								deleteflag = true;
								TipUtil.ShowText(context, "删除成功");
							}															
						} catch (JsonParseException e) {
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}
		boolean deleteflag;
		/**
		 * Posts a reply to the comment chosen in showPingLun, using the id stored in
		 * DynamicCommentid.
		 */
		private void publishComment(String comment) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("commentId", DynamicCommentid);
			params.put("content", comment);
			params.put("userId", USERID);
			Lg.e("发表评论：" + params);
			if(!dialog.isShowing()){
				dialog.show();
			}
			new RequestDataTask(context, "http://app.example/v1/commentServer/replyComment", params, false) {

				@Override
				public void onPostReturn(String result) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					if (result != null) {
						try {
							ObjectMapper mapper = new ObjectMapper();
							@SuppressWarnings("rawtypes")
							Map resultMap = mapper.readValue(result, Map.class);
							String message = (String) resultMap.get("message");
							// A reply with no "message" key makes this equals call throw a
							// NullPointerException; the catch handles it, and the code falls
							// through to the failure toast.
							if (message.equals("success")) {
								input_et.setText("");
								LittleUtils.hideSoftInput(context, back);
								input_layout.setVisibility(View.GONE);
								TipUtil.ShowText(context, "评论成功...");
								// Returns early so that only non-success paths reach the failure
								// toast below.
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

		/**
		 * Chooses the item layout's delete overlay id in row clicks and is passed to the adapter.
		 */
		public abstract boolean isStarMyDynamic();

		/**
		 * Read once in onCreateView; the result is also compared with the content-list endpoint to
		 * choose the query parameters.
		 */
		public abstract String getURL();
	}
