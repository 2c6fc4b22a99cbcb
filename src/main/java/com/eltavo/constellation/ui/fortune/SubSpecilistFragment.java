/*
 * Shows a scrolling list of expert content below a parallax header with a banner image, a title
 * bar that fades in as the list scrolls, and a horizontal strip of master avatars. Loading runs in
 * two stages. While no master list is held, loadList and onRefresh fetch it with getImageUrlList.
 * The callback then fills the header from the first master, sets masterId and calls onRefresh
 * once, which now reaches the base class paging that uses getUrl and getParams. Tapping an avatar
 * enlarges it, shrinks the previous one, refills the header and reloads the list for that master,
 * while zanMap keeps each master's shown like count across switches.
 */
package com.eltavo.constellation.ui.fortune;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.BaseRefreshFragment;
import com.belvatix.utils.http.VolleyUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.belvatix.widget.MyProgress;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.HorizonalScrollVIewAdapter;
import com.eltavo.constellation.adapter.Yunshi_SpecialistRefreshAdapter;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.MobclickUtils;
import com.eltavo.constellation.utils.UserOperation;
import com.eltavo.constellation.utils.ZanAnimation;
import com.eltavo.constellation.widget.FortuneHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class SubSpecilistFragment extends BaseRefreshFragment implements View.OnClickListener {
	private View mAllListView;
	private LayoutInflater inflater;
	private Activity context;

	//头部缩略图
	private List<String> urlList = new ArrayList<String>();
	private HorizonalScrollVIewAdapter imgAdapter;
	/**
	 * Side length in pixels of an unselected avatar, taken from the like area's height in
	 * setScrollViewAdapter; the selected avatar is scale times this.
	 */
	private int originalWidth;
	private int scalwWidth;
	private ViewGroup rootView = null;
	/**
	 * The avatar currently shown enlarged; scaleDownIv restores it before another one is enlarged.
	 */
	private View preView;
	private FortuneHorizontalScrollView scrollView;

	//头部标题
	private View mTitleView;
	/**
	 * Shared by the title bar as its background; onNewScroll sets its alpha from 0 (transparent at
	 * the top) to 255.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private TextView tvTitle, tvDesc;
	/**
	 * Read from the arguments in onAttach; 0 picks the constellation banner and text, any other
	 * value the zodiac ones, and it is also sent as a request parameter.
	 */
	private int type;
	private TextView tvZanCount;
	private ImageView ivZan;
	/**
	 * Selected master; sent as categoryId in getParams and used as the key for zanMap and the
	 * stored like state.
	 */
	private int masterId;
	/**
	 * masterId to the like count currently shown for that master, so counts raised locally survive
	 * switching avatars.
	 */
	private Map<Integer, Integer> zanMap = new HashMap<Integer, Integer>();

	//第一次请求数据成功后标记
	private boolean isFirstLoadData;
	private TextView redPointTv;
	private ImageView msgIv;
	/**
	 * Null or empty means the masters are not loaded yet, which makes loadList and onRefresh fetch
	 * them instead of paging.
	 */
	private List<Map<String,Object>> mastersList;
	private View mListViewBackgroundView;
	private RelativeLayout zanLayout;
	private FrameLayout mHeaderContainer;
	/**
	 * When true the header moves at half the list's scroll speed; when false it moves with the
	 * list.
	 */
	private boolean mUseParallax = true;
	/**
	 * Enlargement factor for the selected avatar, e.g. an 80px thumb becomes 104px.
	 */
	private float scale = 1.3f;
	/**
	 * Height of the banner image, used as the list header height, the background's top margin and
	 * the upper bound of the fade.
	 */
	private int mHeaderContainerHeight;
	private View mRootHeaderView;
	/**
	 * Starts at -1 so the first onNewScroll always applies the header height.
	 */
	private int mLastHeaderHeight = -1;
	private boolean mFirstGlobalLayoutPerformed;
	/**
	 * offsetTopAndBottom moves views relative to where they are, so the last applied positions are
	 * kept to compute deltas.
	 */
	private int mLastDampedScroll;
	private int mLastScrollPosition;

	protected static final String TYPE = "type";

	protected View contentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// getArguments must hold a bundle before attach; with none, getInt is called on null and
		// throws.
		Bundle bun = getArguments();
		type = bun.getInt(TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (ViewGroup) super.onCreateView(inflater, container,
				savedInstanceState);
		context = getActivity();
		this.inflater = LayoutInflater.from(context);

		// Must run before initHeaderView, which sets layout params on the empty view created here.
		initListView();

		if (mListView != null) {
			rootView.addView(mAllListView);
		}

		mHeaderContainer = (FrameLayout) rootView.findViewById(R.id.fab__header_container);

		// The banner view is kept across view recreation, so it is detached from any previous
		// parent before being added at index 0, behind the other children.
		if (mRootHeaderView == null) {
			mRootHeaderView = inflater.inflate(R.layout.fortune_fragment_specialist_header_bg, null, false);
		}
		if (mRootHeaderView.getParent() != null) {
			((ViewGroup) mRootHeaderView.getParent()).removeView(mRootHeaderView);
		}
		mHeaderContainer.addView(mRootHeaderView, 0);
		initializeGradient(mHeaderContainer);

		// initTitleView adds the title after the list so it draws on top; initTitleBar must follow
		// it because it sets the background on mTitleView.
		initTitleView();
		initTitleBar();

		initHeaderView();


		initFooterView();

		mListViewBackgroundView =  rootView.findViewById(R.id.fab__listview_background);

		// The background is made screen-tall so it still covers the area under the list after it
		// is shifted by scrolling.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mListViewBackgroundView.getLayoutParams();
		params.height = DeviceUtils.getScreenHeight(getActivity());

		mListViewBackgroundView.setLayoutParams(params);

		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.MATCH_PARENT, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec =  View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.EXACTLY);
		mHeaderContainer.measure(widthMeasureSpec, heightMeasureSpec);
		// Gives the list header and the background's top margin the banner height.
		updateHeaderHeight(mHeaderContainerHeight);

		// Reapplies the header height once after the first layout; from then on addParallaxEffect
		// starts recording its last positions.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int headerHeight = mHeaderContainerHeight;
				if (!mFirstGlobalLayoutPerformed && (headerHeight != 0)) {


					updateHeaderHeight(headerHeight);
					mFirstGlobalLayoutPerformed = true;
				}
			}
		});

		registerMessageNotify();  
		return rootView;
	}
	/**
	 * Binds the title's badge and icon to message notifications; onDestroy unregisters the same
	 * views.
	 */
	private void registerMessageNotify(){
		MessageNotifytion.registerMessageNotify(redPointTv,msgIv);
		MessageNotifytion.getInstance().clickMessageIV(context);
	}

	private void initializeGradient(ViewGroup headerContainer) {
		headerContainer.findViewById(R.id.fab__gradient).setBackgroundDrawable(null);
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Scroll position: no child gives 0, a first child other than the header means the header
		// is off screen and counts as fully scrolled, else the header's negative top is the
		// scrolled distance.
		View topChild = view.getChildAt(0);
		if (topChild == null) {
			onNewScroll(0);
		}else if (topChild != mHeaderView) {//当firstVisibleItem > 0 时，会进入这个逻辑
			onNewScroll(mHeaderContainerHeight);
		} else {
			onNewScroll(-topChild.getTop());
		}
	}

	private void onNewScroll(int scrollPosition) {
		int currentHeaderHeight = mHeaderContainerHeight;	
		if (currentHeaderHeight != mLastHeaderHeight) {
			updateHeaderHeight(currentHeaderHeight);
		}
		// Fade span is the banner height minus the title height, e.g. 600 - 100 = 500; a scroll of
		// 250 gives ratio 0.5 and alpha 127, and anything at or beyond 500 gives 255.
		int headerHeight = currentHeaderHeight - mTitleView.getHeight();
		float ratio = (float) Math.min(Math.max(scrollPosition, 0), headerHeight) / headerHeight;
		int newAlpha = (int) (ratio * 255);
		mActionBarBackgroundDrawable.setAlpha(newAlpha);

		addParallaxEffect(scrollPosition);
	}

	private void addParallaxEffect(int scrollPosition) {
		int offset ;
		float damping = mUseParallax ? 0.5f : 1.0f;
		// E.g. a scroll of 100 with parallax moves the header up by 50 in total while the
		// background moves the full 100, staying with the list.
		int dampedScroll = (int) (scrollPosition * damping);
		offset = mLastDampedScroll - dampedScroll;
		mHeaderContainer.offsetTopAndBottom(offset);

		if (mListViewBackgroundView != null) {
			offset = mLastScrollPosition - scrollPosition;
			mListViewBackgroundView.offsetTopAndBottom(offset);
		}

		// Until the first layout pass the last positions stay 0, so each offset is computed
		// against 0 rather than accumulated.
		if (mFirstGlobalLayoutPerformed) {
			mLastScrollPosition = scrollPosition;
			mLastDampedScroll = dampedScroll;
		}

	}

	//初始化标题
	private void initTitleView(){
		mTitleView = inflater.inflate(R.layout.fortune_base_specialist_title, null, false);
		tvTitle = (TextView) mTitleView.findViewById(R.id.base_specialist_title);
		mTitleView.setBackgroundDrawable(mActionBarBackgroundDrawable);
		mTitleView.findViewById(R.id.specialist_menu_btn).setOnClickListener(this);
		msgIv = (ImageView) mTitleView.findViewById(R.id.master_message_iv);
		redPointTv = (TextView) mTitleView.findViewById(R.id.master_message_num_tv); 
		// Height comes from common_top_height, the same value used for the refresh spinner offset.
		rootView.addView(mTitleView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.common_top_height)));

	}
	private void initTitleBar() {
		// The drawable is kept across view recreation; alpha 0 makes the title transparent while
		// the list is at the top.
		if (mActionBarBackgroundDrawable == null) {
			mActionBarBackgroundDrawable = context.getResources().getDrawable(R.drawable.basespeciatist_common_top);
		}

		mTitleView.setBackgroundDrawable(mActionBarBackgroundDrawable);
		mActionBarBackgroundDrawable.setAlpha(0);
	}

	private void initListView(){
		mAllListView = inflater.inflate(R.layout.fragment_base_listrefresh, null);
		mListView = (ListView) mAllListView.findViewById(R.id.fragment_listview);

		mSwipeRefreshLayout = (SwipeRefreshLayout)mAllListView.findViewById(R.id.fragment_listrefreshlayout);
		mSwipeRefreshLayout.setColorScheme(R.color.swiperefresh_color1,R.color.swiperefresh_color2,R.color.swiperefresh_color3,R.color.swiperefresh_color4);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// Pull-to-refresh stays disabled until the master list callback enables it.
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(false);
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);  
		// Places the refresh spinner just below the title bar, moving from its bottom to 25dp
		// further down.
		int  max = getResources().getDimensionPixelOffset(R.dimen.common_top_height);
		int min= max+DeviceUtils.dip2px(getActivity(), 25.0f);
		mSwipeRefreshLayout.setProgressViewOffset(false, max, min);
		mLoading = (MyProgress)mAllListView.findViewById(R.id.fragment_listrefresh_loading);
		mEmpty = mAllListView.findViewById(R.id.fragment_listrefresh_empty);

		mEmptyImage = (ImageView)mEmpty.findViewById(R.id.data_empty_image);
		mEmptyMessage = (TextView)mEmpty.findViewById(R.id.data_empty_message);
	}

	private void initHeaderView(){
		mHeaderView = (ViewGroup) inflater.inflate(R.layout.fortune_fragment_specialist_header, null, false);
        ImageView iv_bgHeight= (ImageView) mHeaderView.findViewById(R.id.base_specialist_titleBgImg);
        // Measured banner height, which sizes the list header and the background margin.
        mHeaderContainerHeight=DeviceUtils.getHeghtAndWidth(iv_bgHeight)[1];
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Pushes the empty or error view below the banner so it does not cover it.
		lp.topMargin = mHeaderContainerHeight;
		mEmpty.setLayoutParams(lp);
		tvDesc = (TextView) mHeaderView.findViewById(R.id.base_specialist_desc_tv);
		tvZanCount = (TextView) mHeaderView.findViewById(R.id.base_special_tv_zan_count);
		zanLayout = (RelativeLayout) mHeaderView.findViewById(R.id.base_fortune_zan_rl);
		scrollView = (FortuneHorizontalScrollView) mHeaderView.findViewById(R.id.fortune_scrollview);
		// Keeps horizontal swipes on the avatar strip from opening the sliding menu; onDestroy
		// clears the ignored views.
		Home.slidingMenu.addIgnoredView(scrollView);

		RelativeLayout.LayoutParams zanParams = (RelativeLayout.LayoutParams) zanLayout.getLayoutParams();
		// Like area is 3/8 of the screen width, e.g. 405px on a 1080px screen; its height later
		// sizes the avatars.
		zanParams.width = (int) (DeviceUtils.getScreenWidth(context) * 3 / 8.0);
		zanLayout.setLayoutParams(zanParams);
	
		ivZan = (ImageView) mHeaderView.findViewById(R.id.base_special_iv_zan);
		ivZan.setImageResource(R.drawable.fortune_like_img);
		//为了初始化显示
		ivZan.setOnClickListener(this);

		imgAdapter = new HorizonalScrollVIewAdapter(context);
if (type == 0) {
			//头部背景图
			iv_bgHeight.setImageResource(R.drawable.fortune_specialistbackground_img);
			tvDesc.setText(R.string.fortune_specialist_one);
			MobclickUtils.onXingzuoZhuanjia(getActivity());
		} else {
			iv_bgHeight.setImageResource(R.drawable.fortune_animalbackground_img);
			tvDesc.setText(R.string.fortune_zodiac_one);
			tvTitle.setText("李文远");
			MobclickUtils.onShengxiaoYunshi(getActivity());
		}

		// Header starts at height 0; updateHeaderHeight later sets the banner height.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		if (mHeaderView != null) {
			mListView.addHeaderView(mHeaderView, null, false);
		}
	}

	private void initFooterView(){
		mFooterView = inflater.inflate(R.layout.listview_footer, null);
		mFooterProgressBar = (View)mFooterView.findViewById(R.id.listview_foot_progress);
		mFooterTextView = (TextView)mFooterView.findViewById(R.id.listview_foot_more);
		// A footer tap loads the next page only in the MESSAGE_STATE_MORE state.
		mFooterTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mMessageState == MessageData.MESSAGE_STATE_MORE){
					onLoadNextPage();
				}
			}
		});
		if (mFooterView != null) {
			mListView.addFooterView(mFooterView);
		}
		mFooterView.setVisibility(View.GONE);
	}
	/**
	 * Fetches the masters of the given type and feeds both the header and the avatar strip.
	 */
	private void getImageUrlList(String type,Context context) {
		ApiClient.getFortuneMastersList(context, type, new ApiClient.ApiClientCallback() {
			
			@Override
			public void onPostReturn(Map<String, Object> result) {
				// The fragment has been detached, so the result is dropped.
				if(getActivity() == null){
					return;
				}
				if(mSwipeRefreshLayout != null){
					mSwipeRefreshLayout.setRefreshing(false);
					mSwipeRefreshLayout.setEnabled(true);
				}
				if (result != null) {
					List<Map<String,Object>> newMasterlist = (List<Map<String, Object>>) result.get("rows");
					// No masters: hide loading and show the empty state only if the list holds no
					// items.
					if (newMasterlist == null || newMasterlist.size() <= 0) {
						mLoading.setVisibility(View.GONE);
						if(mAdapter.getCount() < 1){
							showEmptyState();
						}
					}else{
						mastersList = newMasterlist;
						// The first master is selected by default.
						Map<String,Object> map = newMasterlist.get(0);
						//标题设置
						initTopTitle(map);
						masterId = (Integer) map.get("masterId");
						if(mLoading != null){
							mLoading.setVisibility(View.GONE);
						}
						// On the first successful load onRefresh now goes to the base class, since
						// mastersList is no longer empty.
						if (!isFirstLoadData) {
							onRefresh();
							isFirstLoadData = true;
						}
						int length = newMasterlist.size();
						
						// urlList is rebuilt in master order, so avatar i matches mastersList
						// entry i.
						urlList.clear();
						for (int i = 0; i < length; i++) {
							String url = (String) newMasterlist.get(i).get("avatar");
							urlList.add(url);							
						}
					}
				}else{
					// A null result shows the error state only if the list holds no items.
					mLoading.setVisibility(View.GONE);
					if(mAdapter.getCount() < 1){
						showLoadErrorState();
					}
				}
				// Runs on every path; with no URLs the strip shows 4 placeholder avatars.
				imgAdapter.addDataList(urlList);
				setScrollViewAdapter(imgAdapter, mHeaderView);
				Lg.e("setScrollViewAdapter============setScrollViewAdapter");
			}
		});		
	}
	/**
	 * A missing field or wrong type throws, is logged, and leaves the remaining header fields
	 * unchanged. Like state "0" means not liked; "4", which onClick stores, shows attentionCount
	 * plus one.
	 */
	private void initTopTitle(Map<String, Object> map){
		try {
			//标题设置
			tvTitle.setText((String)map.get("name"));
			String desc = (String)map.get("description");
			desc = desc.trim();
			tvDesc.setText(desc);
			
			int zanCount = (Integer) map.get("attentionCount");
			masterId =  (Integer) map.get("masterId");
			//初始化点赞
			String s1 = UserOperation.getClickState(context, "masterInfo", masterId + "");
			Lg.e("专家点赞: "+ s1+" zanCount:"+zanCount);
			if (s1.equals("0")) {
				ivZan.setImageResource(R.drawable.fortune_like_img);
				tvZanCount.setText(zanCount + "");
				ivZan.setOnClickListener(this);
				zanMap.put(masterId, zanCount);
			}else{
				ivZan.setImageResource(R.drawable.fortune_pinklike_img);
				if ("4".equals(s1)) {
					zanCount = zanCount + 1;
					tvZanCount.setText(zanCount + "");
				}else{
					tvZanCount.setText(zanCount + "");
				}
				zanMap.put(masterId, zanCount);
			}
		} catch (Exception e) {
			Lg.e(""+e);
		}
	}
	/**
	 * Unlike initTopTitle, when the master is liked and zanMap already holds a count, that cached
	 * count is shown, so a like made in this fragment survives switching masters.
	 */
	private void refreshTopTitle(Map<String, Object> map){
		try {
			//标题设置
			tvTitle.setText((String)map.get("name"));
			String desc = (String)map.get("description");
			desc = desc.trim();
			tvDesc.setText(desc);

			int zanCount = (Integer) map.get("attentionCount");
			masterId =  (Integer) map.get("masterId");
			//初始化点赞
			String s1 = UserOperation.getClickState(context, "masterInfo", masterId + "");
			Lg.e("专家点赞: "+ s1+" zanCount:"+zanCount);
			if (s1.equals("0")) {
				ivZan.setImageResource(R.drawable.fortune_like_img);
				ivZan.setOnClickListener(this);
				tvZanCount.setText(zanCount + "");
				zanMap.put(masterId, zanCount);
			}else{
				ivZan.setImageResource(R.drawable.fortune_pinklike_img);
				if (zanMap.containsKey(masterId)) {
					zanCount = zanMap.get(masterId);
					tvZanCount.setText(zanCount + "");
					Lg.e("zan=======包含此key====");
				}else{
					if ("4".equals(s1)) {
						zanCount = zanCount + 1;
						tvZanCount.setText(zanCount + "");
					}else{
						tvZanCount.setText(zanCount + "");
					}
					zanMap.put(masterId, zanCount);
					Lg.e("zan=======不包含====");
				}
			}
		} catch (Exception e) {
			Lg.e(""+e);
		}
	
	}

	/**
	 * Rebuilds the strip inside the scroll view's first child, a LinearLayout; the first avatar
	 * starts enlarged and tagged "up", the rest "normal".
	 */
	private void setScrollViewAdapter(final HorizonalScrollVIewAdapter adapter, View headerView) {

		// E.g. a like area 80px high gives 80px thumbs and a 104px first avatar.
		int zanHeight = DeviceUtils.getHeghtAndWidth(zanLayout)[1];
		originalWidth = zanHeight;
		LinearLayout container = (LinearLayout) scrollView.getChildAt(0);
		int totalCount = 0;
		if (urlList.size() == 0) {
			totalCount = 4;
		} else {
			totalCount = urlList.size();
		}
		container.removeAllViews();
		for (int i = 0; i < totalCount; i++) {
			View view = adapter.getView(i, null, container);		
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			if (i == 0) {
				lp.width = (int) (scale * zanHeight);
				lp.height = (int) (scale * zanHeight);
				FrameLayout layout = (FrameLayout) view;
				layout.setForeground(null);
				view.setTag("up");
				preView = view;
			} else {
				lp.width = zanHeight;
				lp.height = zanHeight;
				view.setTag("normal");
			}
			view.setLayoutParams(lp);			
			view.setOnClickListener(new MyOnclickListener(i));
			container.addView(view);
		}
	}

	/**
	 * Shrinks the previous selection first, then enlarges v; the "up" tag lets a click on the
	 * selected avatar be ignored.
	 */
	private void scaleUpIv(ViewGroup v){
		scaleDownIv();
		scalwWidth = (int) (scale * originalWidth);
		int scaleHeight = (int) (scale * originalWidth);
		((FrameLayout)v).setForeground(null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scalwWidth,scaleHeight);
		v.setTag("up");
		v.setLayoutParams(lp);
		preView = v;
	}

	private void scaleDownIv(){
		if (preView != null) {
			FrameLayout layout = (FrameLayout)preView;
			// Unselected avatars get this overlay; the selected one has none.
			layout.setForeground(context.getResources().getDrawable(R.drawable.shape_rectangle_alpha));
			LinearLayout.LayoutParams prelp = (LinearLayout.LayoutParams) preView.getLayoutParams();
			prelp.width = originalWidth;
			prelp.height = originalWidth;
			preView.setLayoutParams(prelp);
			preView.setTag("normal");
		}
	}

	//点击事件
	class MyOnclickListener implements View.OnClickListener{
		private int position;

		/**
		 * position is the avatar's index, which matches its entry in mastersList.
		 */
		public MyOnclickListener(int position){
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// Cancels pending content requests so a page for the previous master cannot arrive
			// after the switch.
			VolleyUtils.getInstance(getActivity()).cancelAll(PATH.Url_getExpertContentlist);
			if (!v.getTag().equals("up")) {
				scaleUpIv((ViewGroup)v);
				// Placeholder avatars shown before masters load have no entry, so their taps only
				// resize.
				if( mastersList != null && mastersList.size() > 0){
					Map<String,Object> map = mastersList.get(position);
					if (map != null) {
						masterId = (Integer) map.get("masterId");
						refreshTopTitle(map);
						onRefresh();
					}

				}
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Position 0 is the header, so data index is position - 1; a bad index or field is caught
		// and logged.
		if (position <= mAdapter.getCount()) {
			try {
				List<HashMap<String,Object>> dataList = mAdapter.getDataList();
				HashMap<String,Object> map = dataList.get(position - 1);
				Integer cid = (Integer) map.get("cid");
				String idtype = (String) map.get("idtype");
				UIHepler.goDetailsActivity(context, String.valueOf(cid), idtype);
			} catch (Exception e) {
				Lg.e(""+e);
			}
		}
	}

	@Override
	public SimpleBaseAdapter getAdapter() {
		if (mAdapter == null) {
			mAdapter = new Yunshi_SpecialistRefreshAdapter(getActivity());
		}
		return mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_getExpertContentlist;
	}

	/**
	 * Page of 10 items for the selected master, e.g. index 2 and masterId 7 send pagenum=2,
	 * pagesize=10, categoryId=7.
	 */
	@Override
	public HashMap<String, String> getParams(int index) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("idtype", "master");
		map.put("pagenum", String.valueOf(index));
		map.put("pagesize", "10");
		map.put(TYPE, String.valueOf(type));
		map.put("categoryId", String.valueOf(masterId));
		return map;
	}
	@Override
	public int getLayoutId() {
		return R.layout.sub_specialist_test;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.specialist_menu_btn:
			((Home)getActivity()).toggle();// 显示侧滑菜单
			break;
		case R.id.base_special_iv_zan:
			// onClickZan stores state "4" for this master; when it returns false the like is
			// refused with a repeat notice.
			boolean isZanSuccess = UserOperation.onClickZan(context, "masterInfo", masterId+"","4");
			Lg.e("isZanSuccess:"+isZanSuccess);
			if (isZanSuccess ) {
				ivZan.setImageResource(R.drawable.fortune_pinklike_img);
				ivZan.startAnimation(new ZanAnimation());
				// New count is the displayed count plus one, so the text must be a plain integer.
				int zan = Integer.parseInt(tvZanCount.getText().toString()) + 1;
				tvZanCount.setText(zan + "");
				if (zanMap != null) {
					zanMap.put(masterId, zan);
				}
			}else{
				TipUtils.ShowText(context, "已经点击过，重复操作");
			}
			break;
		}

	}
	/**
	 * Sets the list header height and moves the background's top to the same height, then records
	 * it for onNewScroll.
	 */
	private void updateHeaderHeight(int headerHeight) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		params.height = headerHeight;
		mHeaderView.setLayoutParams(params);
		if (mListViewBackgroundView != null) {
			FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mListViewBackgroundView.getLayoutParams();
			params2.topMargin = headerHeight;
			mListViewBackgroundView.setLayoutParams(params2);
		}

		mLastHeaderHeight = headerHeight;
	}
	/**
	 * Until masters are loaded any page request fetches the master list instead; its callback then
	 * triggers the first refresh.
	 */
	@Override
	public void loadList(final int page, final int action) {		
		if (mastersList != null && mastersList.size() > 0) {
			super.loadList(page, action);
		}else{
			getImageUrlList(String.valueOf(type),context);
			Lg.e("loadList============return");
		}
	}
	
	@Override
	public void onRefresh() {
		// Without masters this refresh is routed to getImageUrlList, whose callback refreshes
		// again once the list exists.
		if (mastersList != null && mastersList.size() > 0) {
			super.onRefresh();
			Lg.e("onRefresh============onRefresh");
		}else{
			//通过此回调刷新
			getImageUrlList(String.valueOf(type),context);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Leaves the retained drawable opaque once the view is gone.
		mActionBarBackgroundDrawable.setAlpha(255);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the ignored view added in initHeaderView and the notification binding from
		// registerMessageNotify.
		Home.slidingMenu.clearIgnoredViews();
		MessageNotifytion.unregisterMessageNotify(redPointTv,msgIv);
		redPointTv = null;
		msgIv = null;
		if( urlList != null ){
			urlList.clear();
			urlList = null;
		}
		if( mastersList != null){
			mastersList.clear();
			mastersList = null;
		}
		if( zanMap != null){
			zanMap.clear();
			zanMap = null;
		}
		mActionBarBackgroundDrawable = null;
		mRootHeaderView = null;
		context = null;
		inflater = null;
	}

}
