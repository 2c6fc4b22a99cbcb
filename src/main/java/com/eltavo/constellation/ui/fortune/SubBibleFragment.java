/*
 * Shows three pages of guide content (nature, love, story) for one zodiac sign, with a title bar,
 * a tab row with a sliding indicator, and a popup grid for picking another sign. initViews builds
 * everything in order: title views, tab row, the user's sign, tab labels, the pager, then the
 * broadcast and message-badge hookups. The page index `type` is shared by tab clicks, the
 * page-change listener, saved state and refreshData. `categoryId` is pushed into the child
 * fragments when the sign changes from the popup or from a login/logout broadcast. onDestroy
 * unregisters the hookups and drops the held references.
 */
package com.eltavo.constellation.ui.fortune;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.BiblePagerAdapter;
import com.eltavo.constellation.adapter.Yunshi_PopupAdapter;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.DateUtil;
import com.eltavo.constellation.utils.FragmentHelper;
import com.eltavo.constellation.utils.LocalReceiver;
import com.eltavo.constellation.utils.MobclickUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class SubBibleFragment extends BaseFragment implements View.OnClickListener {
	// 星座
	protected String xzName = "";
	// 星座Id
	private String categoryId = "139";
	// 当前选中的页面
	private int type;
	// 用户登录/退出广播接收者
	private LocalReceiver mLocalReceiver;
	// 标题栏的高度
	private int titleLayoutHeight;
	private ImageView iv_select_xz;
	// 最顶部的星座名字
	private TextView tv_xzName;
	// 星座名称
	private String[] namesArray;
	private PopupWindow popWindow;
	private FragmentActivity context;
	private View rootView;
	private ImageView ivSlider;
	// 选择星座按钮是否点击第一次
	private boolean isFirstSelectXz;
	// 滑动条图片宽度
	private int ivSliderWidth;
	// 选中字体的颜色
	private int selectedColor;
	private ViewPager viewPager;
	private BiblePagerAdapter adapter;
	//消息提示
	private TextView redPointTv;
	private ImageView msgIv;
	private TextView[] tvsArray;
	private List<BaseFragment> fragmentsList;
	
	/**
	 * Field initializers run before initSlider, so this starts at 0, the first tab's offset.
	 * startSliderAnim then keeps it equal to the end position of the last slide.
	 */
	int startX = ivSliderWidth;
	@Override
	public int getLayoutId() {
		return R.layout.sub_layout_bible;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the page index written by onSaveInstanceState; the key must match the one used
		// there.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("bibleFragemntItem");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	

	@Override
	public void initViews(View rootView) {
		this.rootView = rootView;
		context = getActivity();
		MobclickUtils.onBaodian(context);

		// Cached so the click and page listeners can re-apply the highlight after changeTextColor.
		selectedColor = context.getResources().getColor(
				R.color.tc_yunshi_selected);
		
		// Order matters: the title views and tvsArray must exist before setText2TextView, and
		// settUserInfo must set categoryId before initViewPager creates the child fragments with
		// it.
		initTitleView();
		initNavitagionView();
		settUserInfo();
		setText2TextView();
		initViewPager();
		
		listenReceiver();
		registerMessageNotify();
	}

	private void initTitleView() {
		RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.bible_title_rl);
		// Index 1 of the measured pair is kept as the title height; it later offsets the popup and
		// its content frame.
		titleLayoutHeight = DeviceUtils.getHeghtAndWidth(titleLayout)[1];
		namesArray = context.getResources().getStringArray(R.array.xingzuos);
		
		iv_select_xz = (ImageView) rootView.findViewById(R.id.bible_select_xz);
		iv_select_xz.setOnClickListener(this);
		rootView.findViewById(R.id.bible_menu_btn).setOnClickListener(this);
		tv_xzName = (TextView) rootView.findViewById(R.id.bible_xz_name);
	}
	
	private void initNavitagionView() {
		TextView tv1 = (TextView) rootView.findViewById(R.id.bible_nature);
		TextView tv2 = (TextView) rootView.findViewById(R.id.bible_love);
		TextView tv3 = (TextView) rootView.findViewById(R.id.bible_story);
		tvsArray = new TextView[3];
		tvsArray[0] = tv1;
		tvsArray[1] = tv2;
		tvsArray[2] = tv3;
		for(int i=0; i<3; i++) {
			tvsArray[i].setOnClickListener(this);
		}
		// Highlights the tab for the restored page index.
		changeTextColor(type);
	}
	

	private void setText2TextView() {
		tv_xzName.setText(xzName);
		// Only the first two tabs get the sign prefix, e.g. sign "X" gives "X性格"; the story tab
		// keeps its layout text.
		tvsArray[0].setText(xzName + "性格");
		tvsArray[1].setText(xzName + "爱情");
	}
	
	private void settUserInfo() {
		UserUtils userUtils = UserUtils.getInstance();
		User user = userUtils.getUserInfo(context);
		xzName = user.getConstellation();
		// Maps the sign name to the category id the child fragments load with.
		categoryId = DateUtil.baodianNameToId(xzName);
	}
	
	/**导航**/
	private void initViewPager() {
		initSlider();
		fragmentsList = new ArrayList<BaseFragment>();
		viewPager = (ViewPager) rootView.findViewById(R.id.bible_viewpager); //访问ViewPager这个容器
		
		// After recreation, existing child fragments are reused, found by tag suffix
		// "nature"/"love"; the story fragment is found by class alone. The second newInstance
		// argument matches the page index.
		CBibleNatureFragment natureFragment = (CBibleNatureFragment) FragmentHelper
				.findChildFragmentByTag(this, CBibleNatureFragment.class,
						CBibleNatureFragment.class.getSimpleName() + "nature");
		if (natureFragment == null) {
			natureFragment = CBibleNatureFragment.newInstance(categoryId, "0");
		}
		CBibleNatureFragment loveFragment = (CBibleNatureFragment) FragmentHelper
				.findChildFragmentByTag(this, CBibleNatureFragment.class,
						CBibleNatureFragment.class.getSimpleName() + "love");
		if (loveFragment == null) {
			loveFragment = CBibleNatureFragment.newInstance(categoryId, "1");
		}
		
		
		CBibleStoryFragment storyFragment = (CBibleStoryFragment) FragmentHelper
				.findChildFragment(this, CBibleStoryFragment.class);
		if (storyFragment == null) {
			storyFragment = CBibleStoryFragment.newInstance(categoryId, "2");
		}
		// List order defines the page indexes 0, 1, 2, which must line up with tvsArray and
		// `type`.
		fragmentsList.add(natureFragment);
		fragmentsList.add(loveFragment);
		fragmentsList.add(storyFragment);
		
		adapter = new BiblePagerAdapter(getChildFragmentManager(), fragmentsList);
		viewPager.setAdapter(adapter);
		setPageChangeListener();
		// A limit of 2 keeps all three pages alive, so refreshData can reach each of them through
		// the adapter.
		viewPager.setOffscreenPageLimit(2); //设置预加载界面数量
		viewPager.setCurrentItem(type);//设置进入时显示的子界面
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bible_menu_btn:
			Home.slidingMenu.toggle();//点击按钮，开启关闭侧边栏
			break;
		case R.id.bible_select_xz:
			// The popup is built lazily on the first click, so the arrow position reads the
			// button's laid-out left and width rather than values from before layout.
			if(!isFirstSelectXz) {
				initPopupWindow();
				isFirstSelectXz = true;
			}
			if(popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				startSelectAnim();
				// Shown centred, shifted down by three title heights.
				popWindow.showAtLocation(rootView, Gravity.CENTER, 0, titleLayoutHeight*3);
			}
			break;
		case R.id.bible_nature:
			// setCurrentItem below also fires onPageSelected when the page changes, which moves
			// the slider and re-applies the colours.
			type = 0;
			changeTextColor(type);
			tvsArray[0].setTextColor(selectedColor);
			viewPager.setCurrentItem(0);
			break;
		case R.id.bible_love:
			type = 1;
			changeTextColor(type);
			tvsArray[1].setTextColor(selectedColor);
			viewPager.setCurrentItem(type);
			break;
		case R.id.bible_story:
			type = 2;
			changeTextColor(type);
			tvsArray[2].setTextColor(selectedColor);
			viewPager.setCurrentItem(type);
			break;

		default:
			break;
		}
	}
	
	private void initSlider() {
		ivSlider = (ImageView) rootView.findViewById(R.id.bible_slider);
		// Screen width minus 4dp on each side, split into three tabs. Example: 1080px at density 3
		// gives 1080 - 24 = 1056, so each tab is 352px.
		int screenWidth = DeviceUtils.getScreenWidth(getActivity()) - DeviceUtils.dip2px(context, 4) * 2;
		ivSliderWidth = screenWidth / 3;
		ivSlider.setMinimumWidth(ivSliderWidth);
	}
	
	/** 初始化popupWinodw **/
	private void initPopupWindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.bible_yunshi_selectxingzuo, null);
		FrameLayout frameLayout = (FrameLayout) view
				.findViewById(R.id.bible_pop_fl);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pushes the popup content below the title bar.
		lp.setMargins(0, titleLayoutHeight, 0, 0);
		frameLayout.setLayoutParams(lp);
		ImageView ivLine = (ImageView) view
				.findViewById(R.id.bible_sanjiao_iv);
		// 三角形图片的宽度
		int ivLineWidth = DeviceUtils.getHeghtAndWidth(ivLine)[0];
		// 三角形需要移动的距离
		int ivLeft = iv_select_xz.getLeft() + iv_select_xz.getWidth()/2 - ivLineWidth/2 - DeviceUtils.dip2px(context, 16);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(ivLeft, 0, 0, 0);
		ivLine.setLayoutParams(params);
		popWindow = new PopupWindow(view);
		popWindow.setFocusable(true);
		popWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setOutsideTouchable(true);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		GridView gridView = (GridView) view.findViewById(R.id.bible_gridview);
		gridView.setAdapter(new Yunshi_PopupAdapter(context,
				R.layout.item_bible_xz));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				xzName = namesArray[position];
				setText2TextView();
				// Evaluated left to right, so 139 + position is added first and then turned into a
				// string; position 2 gives "141". The grid order must match namesArray.
				categoryId = 139 + position + "";
				refreshData();
				
				popWindow.dismiss();
			}
		});
		// Every dismissal path (a grid pick, an outside touch, a background tap, or the toggle)
		// rotates the arrow back.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				recoverSelectAnim();
			}
		});
		// The popup fills the window, so a tap on its empty area outside the grid closes it.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Flips the arrow 180° about its centre; fillAfter keeps it flipped until recoverSelectAnim
	 * runs.
	 */
	private void startSelectAnim() {
		RotateAnimation rotateAnim = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setFillAfter(true);
		rotateAnim.setDuration(200);
		iv_select_xz.startAnimation(rotateAnim);

	}

	private void recoverSelectAnim() {
		RotateAnimation recover = new RotateAnimation(180,
				0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		recover.setFillAfter(true);
		recover.setDuration(200);
		iv_select_xz.startAnimation(recover);
	}
	
	/** 改变选中按钮和未选中按钮的字体颜色**/
	private void changeTextColor(int index) {
		// This local shadows the field but reads the same colour resource.
		int selectedColor = getResources().getColor(R.color.tc_yunshi_selected);
		int defaultColor = getResources().getColor(R.color.tc_yunshi_default);
		// An index outside 0 to 2 leaves every tab unselected, at 13sp.
		for(int i=0; i<tvsArray.length; i++) {
			if(i == index) {
				tvsArray[i].setTextColor(selectedColor);
				tvsArray[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			} else {
				tvsArray[i].setTextColor(defaultColor);
				tvsArray[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			}
		}
	}
	
	private void startSliderAnim(int index) {
		// The tab's left offset, e.g. 352 * 2 = 704 for the story tab. Storing it in startX makes
		// the next slide start where this one ended.
		int stopX = ivSliderWidth * index;
		TranslateAnimation anim = new TranslateAnimation(startX, stopX, 0, 0);
		anim.setDuration(200);
		anim.setFillAfter(true);
		ivSlider.startAnimation(anim);
		startX = stopX;
	}
	
	private void setPageChangeListener() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Fires for swipes and for setCurrentItem calls, keeping `type`, the slider and
				// the tab colours in step.
				type = arg0;
				startSliderAnim(arg0);
				changeTextColor(type);
				tvsArray[arg0].setTextColor(selectedColor);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	/**
	 * Writes the new id straight into each live child, then notifies the adapter. Any failure,
	 * such as a cast mismatch, is only logged.
	 */
	private void refreshData() {
		try {
			if(adapter != null) {
				CBibleNatureFragment natureFragment = (CBibleNatureFragment) adapter.getBaseFragmentByTag(0);
				if(natureFragment != null) {
					natureFragment.categoryId = categoryId;
				}
				CBibleNatureFragment loveFragment = (CBibleNatureFragment) adapter.getBaseFragmentByTag(1);
				if(loveFragment != null) {
					loveFragment.categoryId = categoryId;
				}
				CBibleStoryFragment storyFragment = (CBibleStoryFragment) adapter.getBaseFragmentByTag(2);
				if(storyFragment != null) {
					storyFragment.categoryId = categoryId;
				}
				adapter.notifyDataSetChanged();
				// Keeps the pager on the page the user was viewing.
				viewPager.setCurrentItem(type);
				
			}
		} catch (Exception e) {
			Lg.e("" + e);
		}
	}
	
	private void listenReceiver() {
		mLocalReceiver = new LocalReceiver() {
			@Override
			public void onReceiveLogoutUser() {
				super.onReceiveLogoutUser();
				// Skips the update when the fragment is detached or the pager is not built yet.
				if(getActivity() != null && adapter != null) {
					settUserInfo();
					setText2TextView();
					refreshData();
					Lg.e("用户退出登录 xzName:" + xzName);
				}
			}
			@Override
			public void onReceiveUpdateUser() {
				super.onReceiveUpdateUser();
				if(getActivity() != null && adapter != null) {
					settUserInfo();
					setText2TextView();
					refreshData();
					Lg.e("用户登录 xzName:" + xzName);
				}
			}
		};
		// One receiver handles both actions and is unregistered once in onDestroy.
		BroadcastUtils.registerBroadcastReceiver(getActivity(), "logoutUserAction", mLocalReceiver);
		BroadcastUtils.registerBroadcastReceiver(getActivity(), "updateUserAction", mLocalReceiver);
	}
	
	private void registerMessageNotify() {
		redPointTv = (TextView) rootView.findViewById(R.id.bible_message_num_tv);
		msgIv = (ImageView) rootView.findViewById(R.id.bible_message_iv);
		
		// The same two views are passed to unregisterMessageNotify in onDestroy.
		MessageNotifytion.registerMessageNotify(redPointTv, msgIv);
		MessageNotifytion.getInstance().clickMessageIV(context);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("bibleFragemntItem", type);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering happens before the fields are nulled, because it needs the views and the
		// receiver.
		MessageNotifytion.unregisterMessageNotify(redPointTv, msgIv);
		
		BroadcastUtils.unregisterReceiver(context, mLocalReceiver);
		mLocalReceiver = null;
		redPointTv = null;
		msgIv = null;
		fragmentsList = null;
		namesArray = null;
		adapter = null;
		tvsArray = null;
		viewPager = null;
		popWindow = null;
		context = null;
		Lg.e("subBibleFragment 的onDestroy（）被调用=====");
	}
}
