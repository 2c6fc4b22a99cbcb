/*
 * Shows the outcome of a finished quiz inside a sliding layer. The constructor takes the layer and
 * a map of quiz data, onCreateView shows only a loading view, and the page is built once the
 * parent layer reports that it has opened. The build picks the answer whose score range holds the
 * result score, draws a ring of how often each answer was chosen and fills the recommended
 * quizzes. Clicks then send a one-time vote, share the result, close layers to retake the quiz, or
 * open a popup of the other answers. Fields filled during the build are read later by onClick and
 * the vote callback, so no click handler can work before the build has run.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.ui.Fragment_ceshi;
import com.eltavo.constellations.utils.HttpUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.ShareUtils;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.SlideLayerUtils;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.view.CircularView;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.SlideLayer.OnInteractListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Lint's warning about a fragment with a non-default constructor is suppressed because the page
 * takes its layer and data from the constructor below.
 */
@SuppressLint("ValidFragment")
public class Fragment_CeshiResult extends BaseCeshiFragment implements OnClickListener {

	View contentView;
	ImageView backIv;
	ImageView titleIv;
	TextView accurateTv;
	TextView inaccurateTv;
	SlideLayer slideLayer;
	/**
	 * Quiz data keyed by the server's field names; each cast in initViews assumes the key is
	 * present with that type.
	 */
	Map<String, Object> contentMap;
	List<Map<String, Object>> answerList;
	List<Map<String, Object>> recommendList;
	LoadingView loadingView;
	SuperTextView superTv;
	String originalAccurateText;
	String originalInAccurateText;
	String testId;
	/**
	 * Stays empty when no answer's score range holds the result score; initOptionsContent and the
	 * other-results click both test for that.
	 */
	String answerNum = "";
	/**
	 * Index in answerList of the matched answer, skipped when the popup lists the other answers.
	 */
	int num = 0;

	// 选项、环形百分比
	TextView a_tv, b_tv, c_tv, d_tv, e_tv, f_tv, g_tv, h_tv;// 各选项
	LinearLayout ab_ll, cd_ll, ef_ll, gh_ll;// 各选项容器
	/**
	 * Indexed by answer position: tvArrays has room for eight answers, and doCircleData shows one
	 * entry of llArrays for every two answers.
	 */
	LinearLayout[] llArrays;// 包含解析的各选项容器数组
	TextView[] tvArrays;// 包含解析的各选项TextView数组
	CircularView circularView;
	/**
	 * Percentage of visitors per answer, filled by doCircleData and handed to the ring.
	 */
	float[] values;
	ImageView iv_otherResult;
	/**
	 * Set only after the server reports success, so a failed vote can be tried again.
	 */
	boolean isAccurateFlag;// true表示用户已经选择过了
	RelativeLayout allRl;
	// popWindow参数
	PopupWindow popWindow;
	View popWindowView;
	/**
	 * Becomes true once the popup has been built, so later clicks reuse the same window.
	 */
	boolean isFirst;
	RelativeLayout slideChildView;

	/**
	 * The layer and data map must be passed here; the no-argument constructor, which the system
	 * uses to rebuild the page, leaves both null, and onCreateView then waits for no layer.
	 */
	public Fragment_CeshiResult(SlideLayer slideLayer, Map<String, Object> map) {
		this.slideLayer = slideLayer;
		this.contentMap = map;
	}

	public Fragment_CeshiResult() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_ceshi_result, null);
		loadingView = (LoadingView) contentView
				.findViewById(R.id.result_loadingview);
		// The loading view covers the page until the layer's onOpened callback builds the content.
		loadingView.show();
		if (slideLayer != null)
			slideLayer.addOnInteractListener(parentLayerListener);
		return contentView;
	}

	private OnInteractListener parentLayerListener = new OnInteractListener() {

		@Override
		public void onOpen() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onOpened() {
			// initViews returns true whenever it finishes. The content is revealed only if the
			// loading view is still up.
			if (initViews()) {
				if (loadingView.isShowing()) {
					loadingView.dismiss();
					allRl.setVisibility(View.VISIBLE);
					// Removing the listener inside its own callback stops a later opening of the
					// same layer from rebuilding the views.
					slideLayer.removeOnInteractListener(this);
				}
			}
		}

		@Override
		public void onClosed() {
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化视图
	 */
	private boolean initViews() {
		// 返回键
		contentView.findViewById(R.id.ceshi_result_backbtn)
				.setOnClickListener(this);
		titleIv = (ImageView) contentView.findViewById(R.id.detailsceshi_titleImg);
		// 加载题目背景图，没有图时隐藏阴影
		if(contentMap.get("coverImg")!=null && !""
				.equals(contentMap.get("coverImg").toString())){
			imageLoader.displayImage(contentMap.get("coverImg").toString(),
					titleIv,imageLoadingListener);
		}else{
			contentView.findViewById(R.id.detailsceshi_titleShadow).
				setVisibility(View.GONE);
		}
		// 题目标题
		TextView tvTitle = (TextView) contentView.findViewById(R.id.detailsceshi_title_name);
		tvTitle.setText(contentMap.get("testTitle").toString());
		// 题目分类
		TextView tv_kind = (TextView) contentView.findViewById(R.id.detailsceshi_title_kind);
		// testCategory is a nested map, and only its categoryName is shown.
		tv_kind.setText((CharSequence) ((Map<String, Object>) contentMap
				.get("testCategory")).get("categoryName"));
		tv_kind.setVisibility(View.VISIBLE);
		// 隐藏back键
		contentView.findViewById(R.id.detailsceshi_backbtn).setVisibility(View.GONE);

		// 设置准与不准
		accurateTv = (TextView) contentView.findViewById(R.id.accurate_tv);
		// The label is a glyph plus the server count, e.g. an upCount of 12 gives "准 12". The text
		// is saved so onClick can later tell which label a vote changed.
		accurateTv.setText("准 " + (Integer) contentMap.get("upCount"));
		originalAccurateText = accurateTv.getText().toString();
		accurateTv.setOnClickListener(this);
		inaccurateTv = (TextView) contentView.findViewById(R.id.inaccurate_tv);
		inaccurateTv.setText("瞎 " + (Integer) contentMap.get("downCount"));
		originalInAccurateText = inaccurateTv.getText().toString();
		inaccurateTv.setOnClickListener(this);
		// 再测一次按钮
		contentView.findViewById(R.id.again_tv).setOnClickListener(this);
		// 分享结果按钮
		contentView.findViewById(R.id.share_tv).setOnClickListener(this);

		// 初始化结果
		superTv = (SuperTextView) contentView.findViewById(R.id.ceshi_result_content_tv);
		testId = (String) contentMap.get("testId");
		answerList = (List<Map<String, Object>>) contentMap.get("answers");
		// The first answer with minScore <= score <= maxScore wins, and both bounds are inclusive.
		// Example: for a score of 7 and ranges 0-5 and 6-10, the second answer matches and num
		// becomes 1. If none matches, answerNum stays empty and superTv gets no text.
		int score = (Integer) contentMap.get("resultScore");
		for (int i = 0; i < answerList.size(); i++) {
			int maxScore = (Integer) answerList.get(i).get("maxScore");
			int minScore = (Integer) answerList.get(i).get("minScore");
			if (score >= minScore && score <= maxScore) {
				answerNum = answerList.get(i).get("answerNum").toString();
				num = i;
				// Shown text is the answer number, a dot, then the answer text.
				String content = new StringBuilder()
						.append(answerNum)
						.append(".")
						.append(answerList.get(i).get("anwserContent")
								.toString()).toString();
				setSuperText(superTv,content==null?"":content);
				break;
			}
		}
		// 设置选项及百分比
		initOptionsContent();

		// 设置相关推荐内容
		recommendList = (List<Map<String, Object>>) contentMap
				.get("recommendData");
		// A non-empty list fills the three slots from entries 0, 1 and 2. A null title shows as
		// empty text.
		if (recommendList != null &&recommendList.size() != 0){
		    TextView tv1 = (TextView) contentView
				.findViewById(R.id.recommend_content_tv1);
		TextView tv2 = (TextView) contentView
				.findViewById(R.id.recommend_content_tv2);
		TextView tv3 = (TextView) contentView
				.findViewById(R.id.recommend_content_tv3);

		tv1.setText(recommendList.get(0).get("testTitle") == null ? "" : recommendList.get(0).get("testTitle").toString());
		tv2.setText(recommendList.get(1).get("testTitle") == null ? "" : recommendList.get(1).get("testTitle").toString());
		tv3.setText(recommendList.get(2).get("testTitle") == null ? "" : recommendList.get(2).get("testTitle").toString());

		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		tv3.setOnClickListener(this);
		}
		else {//如果不展示相关推荐，影藏相关布局
			contentView.findViewById(R.id.result_recommend_rl).setVisibility(View.GONE);
			contentView.findViewById(R.id.relative_recommend_tv).setVisibility(View.GONE);
		}
		// allRl is looked up last; onOpened makes it visible once this method returns.
		allRl = (RelativeLayout) contentView.findViewById(R.id.parent_rl);
		return true;
	}

	private void initOptionsContent() {
		RelativeLayout optionsLayout = (RelativeLayout) contentView
				.findViewById(R.id.options_rl);
		optionsLayout.setVisibility(View.VISIBLE);

		a_tv = (TextView) contentView.findViewById(R.id.tv_a);
		b_tv = (TextView) contentView.findViewById(R.id.tv_b);
		c_tv = (TextView) contentView.findViewById(R.id.tv_c);
		d_tv = (TextView) contentView.findViewById(R.id.tv_d);
		e_tv = (TextView) contentView.findViewById(R.id.tv_e);
		f_tv = (TextView) contentView.findViewById(R.id.tv_f);
		g_tv = (TextView) contentView.findViewById(R.id.tv_g);
		h_tv = (TextView) contentView.findViewById(R.id.tv_h);

		ab_ll = (LinearLayout) contentView.findViewById(R.id.layout_ab);
		cd_ll = (LinearLayout) contentView.findViewById(R.id.layout_cd);
		ef_ll = (LinearLayout) contentView.findViewById(R.id.layout_ef);
		gh_ll = (LinearLayout) contentView.findViewById(R.id.layout_gh);
		llArrays = new LinearLayout[] { ab_ll, cd_ll, ef_ll, gh_ll };
		tvArrays = new TextView[] { a_tv, b_tv, c_tv, d_tv, e_tv, f_tv, g_tv,
				h_tv };
		circularView = (CircularView) contentView
				.findViewById(R.id.circularview);
		iv_otherResult = (ImageView) contentView
				.findViewById(R.id.other_answer_iv);
		// 注意此处答案为空时不能画环形
		if (answerNum.equals("")) {
			iv_otherResult.setVisibility(View.GONE);
			TipUtil.ShowText(context, "连接服务器有误");
		}else{
			// doCircleData must fill values before initCircleView hands them to the ring.
			doCircleData();
			initCircleView();
			iv_otherResult.setOnClickListener(this);
		}
	}

	/**
	 * 绘制环形
	 */
	private void initCircleView() {
		circularView.setAnnularPercent(values);
		// The centre of the ring shows the matched answer's number.
		circularView.setCircleText(answerNum);
		circularView.setCircleTextSize(36.0f);
		circularView.start();
	}

	/**
	 * 各选项百分比数据
	 */
	private void doCircleData() {
		values = new float[answerList.size()];
		int llSize;
		
		// llSize is half the answer count rounded up: 5 answers give 3, and 6 answers give 3.
		if (answerList.size() % 2 == 0){
			llSize = answerList.size() / 2;
		}
		else{
			llSize = answerList.size() / 2 + 1;
		}
		Lg.e("llSize:" + llSize);
		// With more than eight answers, llArrays runs past its four entries. The catch logs this
		// and swaps values for eight zero slots, and the finally block still fills percentages
		// until its own catch stops it at the first index tvArrays can't hold.
		try {
			for (int i = 0; i < llSize; i++) {
				llArrays[i].setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			Lg.e(e.toString());
			values = new float[8];
		}finally{
			try {
				for (int i = 0; i < answerList.size(); i++) {
					int seclectCount = (Integer) answerList.get(i).get("selectedCount");
					int tempInt2 = (Integer) contentMap.get("testVisitCount");
					// The percentage is selectedCount / testVisitCount * 100, or 0 when there are
					// no visits; e.g. 3 of 12 gives 25.0. The label adds 0.5 and truncates, so
					// 16.67 shows "17%" and 33.33 shows "33%".
					values[i] = tempInt2 == 0 ? 0f : (float) ((seclectCount / (tempInt2 * 1.0)) * 100.0);
					tvArrays[i].setVisibility(View.VISIBLE);
					tvArrays[i].setText(((int) (values[i] + 0.5f)) + "%");
				}
			} catch (Exception e) {
				Lg.e(e.toString());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 准
		case R.id.accurate_tv:
			// Before any successful vote, this sends "1". After one, a label still equal to its
			// saved text is the side not chosen, which picks the toast.
			if (!isAccurateFlag) {// 没有选择过
				updateInAccurateData("1");
			} else {
				if (accurateTv.getText().equals(originalAccurateText)) {
					TipUtil.ShowText(context, "已经选择了不准，不能再选啦");
				} else {
					TipUtil.ShowText(context, "只能选一次哦");
				}
			}
			break;
		// 瞎
		case R.id.inaccurate_tv:
			// Same logic as the case above, sending "0".
			if (!isAccurateFlag) {// 没有选择过
				updateInAccurateData("0");
			} else {
				if (inaccurateTv.getText().equals(originalInAccurateText)) {
					TipUtil.ShowText(context, "已经选择了准，不能再选啦");
				} else {
					TipUtil.ShowText(context, "只能选一次哦");
				}
			}

			break;
		// 再测一次
		case R.id.again_tv:
			// The last entry of SlideLayer.stack is the layer now on top. Depending on its id, a
			// pair of layers held statically by Fragment_ceshi closes; any other id does nothing.
			int Id=SlideLayer.stack.get(SlideLayer.stack.size()-1).getId();
			if(Id==R.id.ceshi1_slidelayer5){   //判断当前详情界面Id
				  Fragment_ceshi.slideLayer5.closeLayer(true);
				  Fragment_ceshi.slideLayer3.closeLayer(true);
			}else if (Id == R.id.ceshi1_slidelayer6) {
				 Fragment_ceshi.slideLayer6.closeLayer(true);
				 Fragment_ceshi.slideLayer4.closeLayer(true);
			}
			break;
		// 分享
		case R.id.share_tv:
			// Sharing needs a stored user id; otherwise a login dialog is shown.
			if (getUSERID() != "") {
				shareResult();
			} else {
				TipUtil.showLoginDialog(context);
			}

			break;
		// 查看其它结果按钮
		case R.id.other_answer_iv:
			
			// The popup is built on the first click after a matched answer, then shown at the
			// bottom of contentView whenever it is not already showing.
			if(!isFirst && !answerNum.equals("")){
				isFirst = true;
				initPopupWindow();
				initPopView();
			}
			if (!popWindow.isShowing()) {
				popWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			}
			break;
			//相关推荐点击事件
		case R.id.recommend_content_tv1:
			 String id= recommendList.get(0).get("testId").toString();
			 // testType arrives as a value parsed from its string form, so non-numeric text throws
			 // NumberFormatException.
			 int testType=Integer.parseInt(recommendList.get(0).get("testType").toString());
			SlideLayerUtils.openStartCeshiLayer(context, id, testType);
			break;
		case R.id.recommend_content_tv2:
			 id= recommendList.get(1).get("testId").toString();
			 int testType1=Integer.parseInt(recommendList.get(1).get("testType").toString());
			SlideLayerUtils.openStartCeshiLayer(context, id, testType1);
			break;
		case R.id.recommend_content_tv3:
			 id= recommendList.get(2).get("testId").toString();
			 int testType2=Integer.parseInt(recommendList.get(2).get("testType").toString());
			SlideLayerUtils.openStartCeshiLayer(context, id, testType2);
			break;
		case R.id.ceshi_result_backbtn:
			slideLayer.closeLayer(true);
			break;

		// Tapping the dim frame of the popup closes it; the click listener is set in initPopView.
		case R.id.otherresult_framelayout:
			popWindow.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * 分享结果
	 */
	private void shareResult() {
		// Builds the share parameters: app title, a message holding the quiz title, a link
		// carrying testId, and the cover image URL or an empty string. ShareUtils receives them
		// with contentView as its anchor.
		HashMap<String, String> mParamsMap = new HashMap<String, String>();
		final String appTitle = "九点星座";
		mParamsMap.put("titleText", appTitle);
		final String content = "我刚刚在《"+appTitle+"》里做了一个【"
				+ contentMap.get("testTitle").toString()
				+ "】的测试，你也来测测吧。";
		final String titleUrl = "http://share.horoscope.example/contentShare/index.html?testId="
				+ testId;
		mParamsMap.put("content", content);
		mParamsMap.put("titleUrl", titleUrl);
		mParamsMap.put("imgUrl", contentMap.get("coverImg") == null ? "" : contentMap.get("coverImg").toString());
		new ShareUtils(context, mParamsMap, contentView, true, null);
	}

	/**
	 * 初始化popWindow
	 */
	private void initPopupWindow() {
		popWindowView = context.getLayoutInflater().inflate(
				R.layout.popup_ceshi_otherresult, null);
		// Focusable, full-screen and touchable outside. The transparent background drawable lets
		// the platform dismiss the popup on outside touches and the back key.
		popWindow = new PopupWindow(popWindowView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setAnimationStyle(R.style.anim_pop_share_show);
	}

	/**
	 * 初始化视图
	 */
	private void initPopView() {
		SuperTextView tvTemp = (SuperTextView) popWindowView
				.findViewById(R.id.slide_stv);
		List<Map<String, Object>> list = (List<Map<String, Object>>) contentMap
				.get("answers");
		StringBuffer sb = new StringBuffer();
		// Lists every answer except the one at num, each as number, dot and text, ending in CRLF.
		for (int j = 0; j < list.size(); j++) {
			if (j != num) {
				String content = list.get(j).get("anwserContent").toString();
				sb.append(
						list.get(j).get("answerNum") + "."
								+ content + "\r\n");
			}
		}
		setSuperText(tvTemp, sb.toString());
		// 设置popwindow框架
		FrameLayout frameLayout = (FrameLayout) popWindowView
				.findViewById(R.id.otherresult_framelayout);
		// Half-transparent black covers the whole window. The answers panel sits at the bottom at
		// two thirds of screen height, e.g. 1280 px on a 1920 px screen.
		frameLayout.setBackgroundColor(0x7f000000);
		frameLayout.setOnClickListener(this);
		RelativeLayout rlTemp = (RelativeLayout) popWindowView
				.findViewById(R.id.other_answer_rl);
		// 设置popup的高度
		int height = 2 * LittleUtils.getScreenHeight(context) / 3;
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		layoutParams.gravity = Gravity.BOTTOM;
		rlTemp.setLayoutParams(layoutParams);
	}
	

	
	/*
	 * 将string 设置到SuperTextView上
	 */

	private void setSuperText(SuperTextView superTextView, String content) {
		// Colours and sizes come from resources. They are applied only while the fragment is
		// attached to an activity, so a detached fragment leaves the view untouched.
		Resources resources = context.getResources();
		int BG_COLOR = resources.getColor(R.color.bg_read);
		int TEXT_COLOR = resources.getColor(R.color.tc_yunshi_content);
		float TEXT_SIZE = resources.getDimension(R.dimen.ts4);
		float SPACE = resources.getDimension(R.dimen.baodian_padding);
		if (getActivity() != null) {
			superTextView.setHeight(LittleUtils.getScreenHeight(getActivity()));
			superTextView.setWidth(LittleUtils.getScreenWidth(getActivity()));
			superTextView._setBgColor(BG_COLOR);
			superTextView._setFontColor(TEXT_COLOR);
			superTextView._setFontSize(TEXT_SIZE);
			// These spacings are static fields of CoreTextParams, so every view that reads them
			// sees the same values.
			CoreTextParams.LTSpacing=SPACE;
			CoreTextParams.RTSpacing=SPACE;
			superTextView._setText("", content);
		}
	}

	/**
	 * 更新准与不准数据
	 * @param flag : 0-不准 1-准
	 */
	private void updateInAccurateData(final String flag) {

		// With no network, only a toast is shown. Otherwise testId and the flag go to the vote
		// endpoint, and onPostReturn receives the reply.
		if (!HttpUtils.isNetworkReachable(context)) {
			TipUtil.ShowText(context, "网络连接异常...");
		} else {
			HashMap<String, String> requestMap = new HashMap<String, String>();
			requestMap.put("testId", testId);
			requestMap.put("action", flag);
			new RequestDataTask(context,
					"http://star.horoscope.example/v1/questionnaireServer/addVote", requestMap, false) {
				@Override
				public void onPostReturn(String result) {
					if (result != null) {
						ObjectMapper map = new ObjectMapper();
						Map<String, Object> tempMap;
						try {
							tempMap = map.readValue(result, Map.class);
							// The reply is JSON, and only a msg of "success" counts. The new label
							// is the original count from contentMap plus one, e.g. 12 becomes 13.
							// Other messages show a failure toast, parse errors are logged, and a
							// null reply is ignored.
							if (((String) tempMap.get("msg")).equals("success")) {
								isAccurateFlag = true;
								TipUtil.ShowText(Fragment_CeshiResult.this.context, "成功");
								if (flag.equals("1")) {
									accurateTv.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.test_accurate_img, 0,
											0);
									accurateTv.setText("准 "
											+ ((Integer) contentMap
													.get("upCount") + 1));
								} else {
									inaccurateTv
											.setCompoundDrawablesWithIntrinsicBounds(
													0,
													R.drawable.test_inaccurate_press_img,
													0, 0);
									inaccurateTv.setText("瞎 "
											+ ((Integer) contentMap
													.get("downCount") + 1));
								}
							} else {
								TipUtil.ShowText(Fragment_CeshiResult.this.context, "失败");
							}
						} catch (Exception e) {
							Lg.e("" + e);
							e.printStackTrace();
						}
					}
				}
			};
		}
	}

	/**
	 * 获取个人中心用户ID
	 */
	private String getUSERID() {
		// Reads userId from the private "user_sp" preferences file.
		SharedPreferencesDao shared = new SharedPreferencesDao(context,
				"user_sp", Context.MODE_PRIVATE);
		return shared.getMess("userId");
	}

}
