/*
 * Hosts a four-tab pager of Fragment_zhuanjia pages, with a horizontally scrolling tab strip and a
 * slider image animated under the selected tab. Views are set up only the first time the sliding
 * menu closes, through onClosedListener, which runs initView, initSlider and InitViewPager in that
 * order because the later two use views that initView finds. Selecting a page updates the static
 * pagerIndex, moves the slider, sets the menu's touch mode and calls init on that page's fragment
 * so it loads on first view. The static slideLayer and commitLayer are published for other
 * classes, and onDestroy clears them and empties SlideLayer.stack.
 */
package com.eltavo.constellations.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.adapter.ZhuanjiaPagerAdapter;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.view.LoadingView;
import com.eltavo.constellations.view.SlideLayer;
import com.belvatix.widget.slidemenu.SlidingMenu;

public class Fragment_zhuanjiaPager extends Fragment implements
		View.OnClickListener {

	View view;
	FragmentActivity activity;

	ZhuanjiaPagerAdapter adapter;

	/**
	 * Currently selected page, read by Fragment_zhuanjia when a slide layer closes; reset to 0 on
	 * each onCreateView.
	 */
	public static int pagerIndex;
	private LoadingView loadingView;

	private HorizontalScrollView switchScrollView;
	private LinearLayout ll;
	/**
	 * Full measured width of the tab row, used to scroll to the last tab.
	 */
	int llWidth;
	private ImageView slider;
	private TextView tangliqi;
	private TextView naonao;
	private TextView sushan;
	private TextView xiaoguai;

	private ViewPager viewPager;

	/************************Count Width Params***********************/
	// 页卡宽度
	int screenWidth;
	// 横标初始x坐标
	int sliderInitX;
	int toX = 0;
	/**
	 * Slider's x after its last animation; each animation starts here so the slider moves on from
	 * where it stopped.
	 */
	int startX;
	/**
	 * Animates the slider from startX to msg.arg1 and records that target, like the tail of
	 * slideBottomImg.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int toX = msg.arg1;
			TranslateAnimation translateAnimation = new TranslateAnimation(
					startX, toX, 0, 0);
			translateAnimation.setDuration(100);
			translateAnimation.setFillAfter(true);
			slider.startAnimation(translateAnimation);
			startX = toX;
		}
	};

	/**
	 * Static so other classes can reach them; set in initView and nulled in onDestroy.
	 */
	public static SlideLayer slideLayer;
	public static SlideLayer commitLayer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		view = inflater.inflate(R.layout.zhuanjia_pager, container, false);
		loadingView = (LoadingView) view.findViewById(R.id.zhuanjia_loadingview);
		loadingView.show();
		
		// Registered here and removed in onDestroy; it triggers the one-time setup.
		Home.menu.addOnClosedListener(onClosedListener);

		pagerIndex = 0;
		return view;
	}

	public void initView() {

		view.findViewById(R.id.zhuanjia_menu_btn).setOnClickListener(this);
		// 切换栏目
		switchScrollView = (HorizontalScrollView) view
				.findViewById(R.id.zhuanjia_switch);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		// Measuring with UNSPECIFIED lets ll report its whole content width even if that is wider
		// than the scroll view.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		ll.measure(w, h);
		llWidth = ll.getMeasuredWidth();

		// 移动标
		tangliqi = (TextView) view.findViewById(R.id.zhuanjia_tangliqi);
		naonao = (TextView) view.findViewById(R.id.zhuanjia_naonao);
		sushan = (TextView) view.findViewById(R.id.zhuanjia_sushan);
		xiaoguai = (TextView) view.findViewById(R.id.zhuanjia_xiaoguai);
		slider = (ImageView) view.findViewById(R.id.zhuanjia_huakuai);
		viewPager = (ViewPager) view.findViewById(R.id.zhuanjia_viewpager);
		slideLayer = (SlideLayer) view.findViewById(R.id.paper_slideLayer);
		commitLayer = (SlideLayer) view.findViewById(R.id.paper_slideLayer2);

		tangliqi.setOnClickListener(this);
		naonao.setOnClickListener(this);
		sushan.setOnClickListener(this);
		xiaoguai.setOnClickListener(this);
	}

	public void InitViewPager() {

		adapter = new ZhuanjiaPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		// Keeps up to four pages on each side of the current one alive instead of recreating them.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				pagerIndex = arg0;
				slideBottomImg(arg0);
				if (arg0 == 0)
					Home.menu.setTouchModeAbove(1);
				else
					Home.menu.setTouchModeAbove(0);

				// The cast assumes every page is a Fragment_zhuanjia; init does nothing after its
				// first run.
				Fragment_zhuanjia child = (Fragment_zhuanjia) adapter.getBaseFragmentByTag(arg0);
				child.init();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});

		if (loadingView.isShowing()) {
			loadingView.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.zhuanjia_menu_btn:
			Home.menu.showMenu();
			break;
		case R.id.zhuanjia_tangliqi:
			// The first and last tabs also scroll the strip to its start or toward its far end.
			viewPager.setCurrentItem(0);
			switchScrollView.smoothScrollTo(0, 0);
			break;
		case R.id.zhuanjia_naonao:
			viewPager.setCurrentItem(1);
			break;
		case R.id.zhuanjia_sushan:
			viewPager.setCurrentItem(2);
			break;
		case R.id.zhuanjia_xiaoguai:
			viewPager.setCurrentItem(3);
			switchScrollView.smoothScrollTo(1000, 0);
			break;
		}

	}

	/*************************************************
	 * 底部滑动任务
	 * 
	 ***********************************************/

	private void initSlider() {

		toX = LittleUtils.dip2px(activity, 12);
		slider.setMinimumWidth(tangliqi.getWidth());
		// Sizes the slider to the first tab and animates it from x 0 to that tab's left edge,
		// holding it there.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, tangliqi.getLeft(), 0, 0);// 从起点移动到第一个栏目位置
		Lg.e("tangliqiWIDTH:" + tangliqi.getLeft());
		translateAnimation.setFillAfter(true);// 动画结束后停止在动画结束位置
		slider.startAnimation(translateAnimation);

		sliderInitX = toX;
	}

	/**
	 * Matches the slider's width to the chosen tab and targets the tab's left edge.
	 */
	private void slideBottomImg(int index) {

		switch (index) {
		case 0:
			slider.setMinimumWidth(tangliqi.getWidth());
			switchScrollView.smoothScrollTo(0, 0);
			toX = tangliqi.getLeft();
			break;
		case 1:
			slider.setMinimumWidth(naonao.getWidth());
			switchScrollView.smoothScrollTo(0, 0);
			toX = naonao.getLeft();
			break;
		case 2:
			slider.setMinimumWidth(sushan.getWidth());
			switchScrollView.smoothScrollTo(0, 0);
			toX = sushan.getLeft();
			break;
		case 3:
			slider.setMinimumWidth(xiaoguai.getWidth());
			// Example: llWidth 1200 and screenWidth 1080 give moveX 120, so a tab with left 900
			// gets toX 780 after the strip scrolls by 120.
			int moveX = llWidth - screenWidth;
			toX = xiaoguai.getLeft() - moveX;
			switchScrollView.smoothScrollTo(moveX, 0);
			break;
		default:
			toX = tangliqi.getLeft();
			break;
		}

		final int div = screenWidth / 4;
		TranslateAnimation translateAnimation = new TranslateAnimation(startX, toX, 0, 0);// 从当前位置移动到目标位置
		translateAnimation.setDuration(100);
		// Fill-after keeps the slider drawn at toX, and startX records that for the next move.
		translateAnimation.setFillAfter(true);// 动画结束后停止在动画结束位置
		slider.startAnimation(translateAnimation);
		startX = toX;
	}

	boolean isFirstClosed = true;
	private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {
		@Override
		public void onClosed() {
			// The flag makes the setup run once, even though the menu may close many times.
			if (isFirstClosed) {/**仅在菜单第一次关闭时初始化页面*/
				initView();
				initSlider();
				InitViewPager();
				isFirstClosed = false;
			}
		}
	};
	
	@Override
	public void onDestroy() {
		// Unregisters the listener added in onCreateView.
		Home.menu.removeOnClosedListener(onClosedListener);
		if (slideLayer != null) {
			slideLayer.removeAllViews();
		}
		if (commitLayer != null) {
			commitLayer.removeAllViews();
		}
		slideLayer = null;
		commitLayer = null;

		// Pops every entry of the shared stack so later layers start with an empty stack, which
		// Fragment_zhuanjia's onClosed checks.
		int countLayer = SlideLayer.stack.size();
		for (; countLayer > 0; countLayer--) {
			SlideLayer.stack.pop();
		}
		super.onDestroy();
	}
}
