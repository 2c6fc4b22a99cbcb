/*
 * Shows one article as an Android fragment page: a list whose header holds the type, title and
 * date, whose rows come from ReadAdapter and whose footer holds a recommendation list, with a
 * bottom bar for liking, commenting, sharing and a settings popup. The argument constructor reads
 * the article map and picks the endpoints, liked-id list and comment type index; onAttach loads
 * colours and sizes, and onCreateView builds the views and applies the day or night look.
 * Subclasses supply getArticle, onClickZan and onClickShare. The article is fetched only once its
 * slide layer first finishes opening, and closing the comment layer refreshes the comment count
 * and like state from shared preferences. Day or night mode and text size live in global Constants
 * fields, so a change affects every page.
 */
package com.eltavo.constellations.ui.secondary;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.adapter.ReadAdapter;
import com.eltavo.constellations.adapter.RecommendAdapter;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.Fragment_zhenxinhua;
import com.eltavo.constellations.ui.Fragment_zhuanjiaPager;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.PopWindowUtil;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.SlideLayerUtils;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.InnerListView;
import com.eltavo.constellations.view.SlideLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class AbstractRead extends Fragment implements View.OnClickListener {



	/** 文章类型 **/
	final String ZhuanJia = "星座专家";
	final String ZhenxinHua = "星座真心话";
	public static final int TAG_zhuanjia = 0;
	public static final int TAG_zhenxinhua = 1;
	public static final int TAG_ceshi = 2;
	public String type = ZhuanJia;
	/**
	 * Comment type index passed to SlideLayerUtils.openComment: the tag plus one, so 1 for the
	 * expert type and 2 for the other.
	 */
	private int typeIndex = TAG_zhuanjia + 1;

	/** 列表 **/
	ListView contentList;
	ReadAdapter mReadAdapter;
	View topView, belowView;
	ImageView emptyView;
	LoadingView loadingView;
	/** 颜色资源 **/
	Resources res;
	TypedArray colors_titleBg;
	int color_article;
	int color_article_night;
	int color_bg;
	int color_bg_night;
	/** 标题的左右padding适配 **/
	float paddingLeft;
	float paddingRight;
	/** 标题部分控件 **/
	TextView type_tv, title_tv, time_tv;
	/** 底部部分控件 **/
	View zan_ll;
	TextView zan_tv, comment_tv, share_tv;
	ImageView zan_iv, setting_btn;
	ImageView below_line1, below_line2, below_line3;
	PopWindowUtil setting_pop;
	String url_getArticle = "",url_zan_share="";
	Map<String, Object> articleData;
	/**
	 * Set once getArticle has run from the first onOpened, so reopening the layer does not fetch
	 * again.
	 */
	boolean firstLoadData;// 是否第一次读取

	/** 底部点赞查询，热评个数查询 **/
	SharedPreferencesDao comment_sh, zan_sh, share_sh,user_sh;
	/** 点赞的itid列表 **/
	ArrayList<String> zanList; 
	String itid;
	protected FragmentActivity context;
	protected String userId;

	/** 布局显示、隐藏 **/
	boolean isBottomShown = true;
	boolean isSettingShow = false;

	/** 内容的初始化与切换 **/
	public AbstractRead() {
		super();
	}

	/**
	 * The type should be one of the two type strings; any other value leaves both URLs empty and
	 * zanList unset. The article id comes from "contentId", else from "id", and stays null if the
	 * map has neither; either value must be a String.
	 */
	public AbstractRead(Activity context, Map<String, Object> article,
			String type) {
		super();
		this.context = (FragmentActivity) context;
		this.articleData = article;
		if (articleData == null) {
			articleData = new HashMap<String, Object>();
		}
		if (articleData.get("contentId") != null) {
			itid = (String) articleData.get("contentId");
		} else if (articleData.get("id") != null) {
			itid = (String) articleData.get("id");
		}
		this.type = type;
		// Separate preference files hold the user, comment counts, like counts and share counts;
		// comment counts are read back keyed by itid when the comment layer closes.
		user_sh = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
		userId = user_sh.getMess("userId");
		comment_sh = new SharedPreferencesDao(context, "spname_comment_num",
				Context.MODE_PRIVATE);
		zan_sh = new SharedPreferencesDao(context, "spname_zan_num",
				Context.MODE_PRIVATE);
		share_sh = new SharedPreferencesDao(context, "spname_share_num",
				Context.MODE_PRIVATE);
		if (type.equals(ZhuanJia)) {
			url_getArticle = "http://api.example/v1/contentServer/getContentById";
			url_zan_share = "http://api.example/v1/voteServer/addVote";
			zanList = Constants.idlist_zhuanjia_a_zan;
			typeIndex = TAG_zhuanjia + 1;
		} else if (type.equals(ZhenxinHua)) {
			url_getArticle = "http://api.example/v1/contentServer/getContentById";
			url_zan_share = "http://api.example/v1/voteServer/addVote";
			zanList = Constants.idlist_zhenxinhua_zan;
			typeIndex = TAG_zhenxinhua + 1;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Resources are read here rather than in the constructor because getResources needs the
		// fragment to be attached.
		res = getResources();
		colors_titleBg = getResources().obtainTypedArray(
				R.array.colors_read_title_bg);
		color_article = res.getColor(R.color.tc_yunshi_content);
		color_article_night = res.getColor(R.color.tc_night_article);
		color_bg = res.getColor(R.color.tc_article_bg);
		color_bg_night = res.getColor(R.color.tc_night_article_bg);
		paddingLeft = res.getDimension(R.dimen.read_paddingleft);
		paddingRight = res.getDimension(R.dimen.read_paddingright);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A page that the system rebuilds with the no-argument constructor has no article and
		// shows nothing.
		if (articleData == null)
			return null;
		// Resize the window for the soft keyboard so it does not cover the page's lower part.
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentView = inflater.inflate(R.layout.read, container, false);
		if (contentView != null) {
			contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// initViews runs only after contentView is set, since every lookup it makes goes through
		// that view.
		initViews();
		return contentView;
	}

	// *****************************************************************普通初始化
	/** 普通 初始化 **/
	protected View contentView;

	private void initViews() {
		// 读取实时内容
		contentList = (ListView) contentView.findViewById(R.id.contentList);
		// The header is added before setAdapter, which older ListView versions require for header
		// views.
		contentList.addHeaderView(getHeaderView());
		mReadAdapter = new ReadAdapter(context);
		contentList.setAdapter(mReadAdapter);
		contentList.addFooterView(getFooterView());
		emptyView = (ImageView) contentView.findViewById(R.id.read_empty);
		loadingView = (LoadingView) contentView
				.findViewById(R.id.read_loadingview);
		loadingView.setDayMode(Constants.isDay);

		// Tap handling for the bottom bar: the scroll position is recorded on press and compared
		// on release. With a press at 0 and a release at 15 the gap 15 exceeds 10, so the bar is
		// hidden; with a gap of 5 the release counts as a tap and toggles the bar. Returning false
		// leaves the event for the list to handle.
		contentList.setOnTouchListener(new View.OnTouchListener() {
			int lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					lastY = v.getScrollY();
					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					if (Math.abs(v.getScrollY() - lastY) > 10) {
						if (isBottomShown) {
							belowView.setVisibility(View.GONE);
							isBottomShown = false;
						}
						return false;
					} else {
						if (isBottomShown) {
							belowView.setVisibility(View.GONE);
							isBottomShown = false;
						} else {
							belowView.setVisibility(View.VISIBLE);
							isBottomShown = true;
						}
					}
					break;
				}
				return false;
			}
		});

		belowView = contentView.findViewById(R.id.read_below_ll);
		zan_ll = contentView.findViewById(R.id.read_zan_ll);
		zan_tv = (TextView) contentView.findViewById(R.id.read_zan_tv);
		zan_iv = (ImageView) contentView.findViewById(R.id.read_zan_iv);
		comment_tv = (TextView) contentView.findViewById(R.id.read_comment_tv);
		share_tv = (TextView) contentView.findViewById(R.id.read_share);
		setting_btn = (ImageView) contentView.findViewById(R.id.read_setting_iv);
		setting_pop = new PopWindowUtil(context, belowView, this);
		below_line1 = (ImageView) contentView
				.findViewById(R.id.read_below_line1);
		below_line2 = (ImageView) contentView
				.findViewById(R.id.read_below_line2);
		below_line3 = (ImageView) contentView
				.findViewById(R.id.read_below_line3);
		// Liking is disabled only when voteStatus is present and either equals 1 or the contentId
		// is already in zanList; with no voteStatus the button stays clickable even for an id in
		// the list.
		if (articleData.get("voteStatus") != null && ((Integer) articleData.get("voteStatus") == 1 ||zanList.contains((String) articleData.get("contentId")))
) {
			zan_ll.setOnClickListener(null);
		} else {
			zan_ll.setOnClickListener(this);
		}
		share_tv.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		setting_btn.setOnClickListener(this);

		// The layer given interactListener1 is the one openComment uses for comments, so its close
		// refreshes this page; the other layers get interactListener, which triggers the first
		// article load.
		if(ZhuanJia.equals(type)){
			Fragment_zhuanjiaPager.commitLayer.addOnInteractListener(interactListener1);
			Fragment_zhuanjiaPager.slideLayer.addOnInteractListener(interactListener);
		}
		if(ZhenxinHua.equals(type)){
			Fragment_zhenxinhua.slideLayer3.addOnInteractListener(interactListener1);
			Fragment_zhenxinhua.slideLayer.addOnInteractListener(interactListener);
			Fragment_zhenxinhua.slideLayer2.addOnInteractListener(interactListener);
		}
		// Applied last because change2Day and change2Night touch the header, footer and bottom-bar
		// views assigned above.
		if (Constants.isDay) {
			change2Day();
		} else {
			change2Night();
		}
	}

	//**************************************************************初始化顶部标题和底部列表
	
	View getHeaderView() {
		// Fills topView and the three header text views that the mode switches later recolour;
		// createTime is reformatted through DateUtil.
		View headerView = LayoutInflater.from(context).inflate(
				R.layout.item_read_header, null);
		topView = (View) headerView.findViewById(R.id.read_title_rl);
		type_tv = (TextView) headerView.findViewById(R.id.read_type_tv);
		title_tv = (TextView) headerView.findViewById(R.id.read_title_tv);
		time_tv = (TextView) headerView.findViewById(R.id.read_time_tv);
		type_tv.setText(type);
		title_tv.setText((String) articleData.get("title"));
		time_tv.setText(DateUtil.transformDateFormat((String) articleData
				.get("createTime")));
		return headerView;
	}

	LinearLayout recommend_layout;
	TextView recommend_tv;
	InnerListView recommend_lv;
	public RecommendAdapter adapter;

	/**
	 * Only looks up the recommendation views; the public adapter is assigned elsewhere, which is
	 * why the mode switches check it for null.
	 */
	View getFooterView() {
		View footer = LayoutInflater.from(context).inflate(
				R.layout.item_recommend_footer, null);
		recommend_layout = (LinearLayout) footer
				.findViewById(R.id.recommend_layout);
		recommend_tv = (TextView) footer.findViewById(R.id.recommend_tv);
		recommend_lv = (InnerListView) footer.findViewById(R.id.recommend_lv);
		return footer;
	}

	@Override
	public void onDestroyView() {
		// Only the comment-layer listener is removed here; interactListener removes itself in its
		// own onClosed.
		if (ZhenxinHua.equals(type) && Fragment_zhenxinhua.slideLayer3 != null) {
			Fragment_zhenxinhua.slideLayer3
					.removeOnInteractListener(interactListener1);
		}
		if (ZhuanJia.equals(type) && Fragment_zhuanjiaPager.commitLayer != null) {
			Fragment_zhuanjiaPager.commitLayer
					.removeOnInteractListener(interactListener1);
		}
		super.onDestroyView();
	}

	
		//***************************************************************顶部字体及日夜间按钮
	@Override
	public void onClick(View v) {
		// The text-size and day/night ids belong to the settings popup, which is built with this
		// fragment; the other ids are the bottom bar and article content.
		switch (v.getId()) {
		case R.id.textsizeMin:
			minishTextSize();
			break;
		case R.id.textsizeMax:
			enlargeTextSize();
			break;
		case R.id.SunOrMoon:// 切日夜间
			// Flips the global mode, restyles the page and updates the popup's own day or night
			// look to match.
			if (Constants.isDay) {
				Constants.isDay = false;
				change2Night();
				setting_pop.switchDayOrNight(Constants.isDay);
			} else {
				Constants.isDay = true;
				change2Day();
				setting_pop.switchDayOrNight(Constants.isDay);
			}
			break;
		case R.id.read_zan_ll:// 点赞
			onClickZan();
			break;
		case R.id.read_comment_tv:// 评论
			// The expert type, or a missing slideLayer3, uses the expert pager's commitLayer;
			// otherwise slideLayer3 hosts the comments.
			SlideLayerUtils
					.openComment(
							context,
							itid,
							typeIndex,
							ZhuanJia.equals(type) || Fragment_zhenxinhua.slideLayer3 == null ? Fragment_zhuanjiaPager.commitLayer
									: Fragment_zhenxinhua.slideLayer3);
			// With more than one layer stacked, sliding is re-enabled on the topmost one after the
			// comment layer opens.
			if (SlideLayer.stack.size() > 1) {
				SlideLayer.stack.get(SlideLayer.stack.size() - 1)
						.setSlidingEnabled(true);
			}
			break;
		case R.id.read_share:// 分享
			onClickShare();
			break;
		case R.id.read_setting_iv:// 设置
			// isSettingShow tracks the popup so the same button both opens and closes it.
			if (!isSettingShow) {
				setting_pop.showMore();
				setting_pop.switchDayOrNight(Constants.isDay);
				isSettingShow = true;
			} else {
				setting_pop.dimiss();
				isSettingShow = false;
			}
			break;
		// A tap on the article text toggles the bottom bar the same way a short tap on the list
		// does.
		case R.id.read_content_supertv:
			if (isBottomShown) {
				belowView.setVisibility(View.GONE);
				isBottomShown = false;
			} else {
				belowView.setVisibility(View.VISIBLE);
				isBottomShown = true;
			}
			break;
		}
	}

	public abstract void getArticle();
	public abstract void onClickZan();
	public abstract void onClickShare();
	/**
	 * Listener on the article's slide layers: the first completed open fetches the article, and a
	 * completed close unregisters it from every layer of its type.
	 */
	private SlideLayer.OnInteractListener interactListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpen() {

		}

		@Override
		public void onOpened() {
			// 首次打开时读取文章
			if (!firstLoadData) {
				getArticle();
				firstLoadData = true;
			}
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onClosed() {
			if (ZhenxinHua.equals(type)) {
				Fragment_zhenxinhua.slideLayer.removeOnInteractListener(this);
				Fragment_zhenxinhua.slideLayer2.removeOnInteractListener(this);
			} else if (ZhuanJia.equals(type)) {
				Fragment_zhuanjiaPager.slideLayer.removeOnInteractListener(this);
			}
		}

	};
	/**
	 * Listener on the comment layer: after it closes, sliding is restored on the top layer and the
	 * comment count and like state are reloaded, since they may have changed while comments were
	 * open.
	 */
	private SlideLayer.OnInteractListener interactListener1 = new SlideLayer.OnInteractListener() {
		@Override
		public void onClose() {
		}

		@Override
		public void onClosed() {
			if (SlideLayer.stack.size() > 1) {
				SlideLayer.stack.get(SlideLayer.stack.size() - 1)
						.setSlidingEnabled(true);
			}
			// 设置评论数，接收评论传递的信息
			int commentNum = comment_sh.getMessInt(itid);
			// A stored count of 0 shows an empty label instead of "0".
			comment_tv.setText(commentNum == 0 ? "" : commentNum + "");
			userId = user_sh.getMess("userId");
			// Like state is refreshed only for a logged-in user, that is a non-empty stored
			// userId.
			if(!userId.equals("")){
				// The click-listener check uses the map's "itid" entry, while the icon checks
				// below use the itid field.
				if (zanList.contains(articleData.get("itid"))) {// 已点赞
					zan_ll.setOnClickListener(null);
				} else {
					zan_ll.setOnClickListener(AbstractRead.this);
				}
				if (Constants.isDay) {
					if (zanList.contains(itid)) {// 已点赞
						zan_iv.setImageResource(R.drawable.article_like2_img);
					} else {
						zan_iv.setImageResource(R.drawable.article_like_img);
					}
				} else {
					if (zanList.contains(itid)) {// 已点赞
						zan_iv.setImageResource(R.drawable.read_night_like2_img);
					} else {
						zan_iv.setImageResource(R.drawable.read_night_like_img);
					}
				}
			}
		}

		@Override
		public void onOpen() {
		}

		@Override
		public void onOpened() {
		}

	};


	/**切换到日间模式**/
	public void change2Day() {
		contentView.setBackgroundColor(res.getColor(R.color.bg_read));
		// nextInt(4) gives 0 to 3, so the title bar takes one of the first four colours of the
		// array at random each time day mode is applied, with 0 as the fallback colour.
		int index = new Random().nextInt(4);
		topView.setBackgroundColor(colors_titleBg.getColor(index, 0));
		type_tv.setBackgroundResource(R.drawable.read_mark_img);
		type_tv.setTextColor(res.getColor(R.color.tc_common_title));
		title_tv.setTextColor(res.getColor(R.color.tc_common_title));
		time_tv.setTextColor(res.getColor(R.color.tc_common_title));
		emptyView.setImageResource(R.drawable.notice_img);

		changeContent2Day();

		belowView.setBackgroundResource(R.drawable.read_bg_img);
		// 点赞数索引
		if (articleData.get("voteStatus") != null
				&& (Integer) articleData.get("voteStatus") == 1||zanList.contains(itid)) {
			zan_iv.setImageResource(R.drawable.article_like2_img);
		} else {
			zan_iv.setImageResource(R.drawable.article_like_img);
		}
		zan_tv.setTextColor(res.getColor(R.color.tc_yunshi_content));
		// 评论数
		comment_tv.setTextColor(res.getColor(R.color.tc_yunshi_content));
		comment_tv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.article_review_img, 0, 0, 0);
		// 分享
		share_tv.setTextColor(res.getColor(R.color.tc_yunshi_content));
		share_tv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.article_share_img, 0, 0, 0);
		// 设置按钮
		setting_btn.setImageResource(R.drawable.read_more_btn);
		// 分割线
		below_line1.setImageResource(R.drawable.read_line3_img);
		below_line2.setImageResource(R.drawable.read_line3_img);
		below_line3.setImageResource(R.drawable.read_line3_img);
		recommend_tv.setBackgroundColor(getResources().getColor(
				R.color.recommend_tv_bg));
		recommend_tv.setTextColor(getResources().getColor(
				R.color.recommend_title_bg));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**切换到夜间模式**/
	public void change2Night() {
		contentView.setBackgroundColor(res.getColor(R.color.bg_article_night));

		// Night mode always uses a black title bar instead of a random colour.
		topView.setBackgroundColor(Color.rgb(0, 0, 0));
		type_tv.setBackgroundResource(R.drawable.read_night_mark_img);
		type_tv.setTextColor(res.getColor(R.color.tc_night_time));
		title_tv.setTextColor(res.getColor(R.color.tc_night_title));
		time_tv.setTextColor(res.getColor(R.color.tc_night_time));
		emptyView.setImageResource(R.drawable.night_loading_fail_img);

		changeContent2Night();

		belowView.setBackgroundResource(R.drawable.read_night_bottom_bg);
		// 点赞数索引
		if (articleData.get("voteStatus") != null
				&& (Integer) articleData.get("voteStatus") == 1||zanList.contains(itid)) {
			zan_iv.setImageResource(R.drawable.read_night_like2_img);
		} else {
			zan_iv.setImageResource(R.drawable.read_night_like_img);
		}
		zan_tv.setTextColor(res.getColor(R.color.tc_night_article));
		// 评论数
		comment_tv.setTextColor(res.getColor(R.color.tc_night_article));
		comment_tv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.read_night_review_img, 0, 0, 0);
		// 分享
		share_tv.setTextColor(res.getColor(R.color.tc_night_article));
		share_tv.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.read_night_share_img, 0, 0, 0);
		// 设置按钮
		setting_btn.setImageResource(R.drawable.read_night_more_btn);
		// 分割线
		below_line1.setImageResource(R.drawable.read_night_line_img);
		below_line2.setImageResource(R.drawable.read_night_line_img);
		below_line3.setImageResource(R.drawable.read_night_line_img);
		recommend_tv.setBackgroundColor(getResources().getColor(
				R.color.recommend_tv_bg_night));
		recommend_tv.setTextColor(getResources().getColor(
				R.color.recommend_title_bg_night));
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
/**字体大小**/
	private void enlargeTextSize() {
		// Steps of 2 while below the maximum; a size one below the maximum still passes the check
		// and ends one above it. The size is global, so other pages share it.
		if (Constants.textSize < Constants.MaxTextSize) {
			Constants.textSize += 2f;
			Lg.e("=== TextSize:" + Constants.textSize);
			mReadAdapter.setTextSize(Constants.textSize);
		} else {
			TipUtil.ShowText(context, "不能再大了哦，亲...");
		}
	}

	private void minishTextSize() {
		// Mirrors enlargeTextSize, stepping down by 2 while above the minimum.
		if (Constants.textSize > Constants.MinTextSize) {
			Constants.textSize -= 2f;
			Lg.e("=== TextSize:" + Constants.textSize);
			mReadAdapter.setTextSize(Constants.textSize);
		} else {
			TipUtil.ShowText(context, "不能再小了哦，亲...");
		}
	}

	private void changeContent2Day() {
		// Writes the global mode too, so a call through change2Day alone keeps Constants.isDay in
		// step with the page.
		Constants.isDay = true;
		loadingView.setDayMode(Constants.isDay);
		mReadAdapter.setTextColor(color_article);
	}

	private void changeContent2Night() {
		Constants.isDay = false;
		loadingView.setDayMode(Constants.isDay);
		mReadAdapter.setTextColor(color_article_night);
	}
	
	/**********************************************************销毁**************************************************/
	@Override
	public void onDestroy() {
		// A loading view still showing is dismissed before the fragment is destroyed.
		if (loadingView != null && loadingView.isShowing()) {
			loadingView.dismiss();
		}
		super.onDestroy();
	}

}
