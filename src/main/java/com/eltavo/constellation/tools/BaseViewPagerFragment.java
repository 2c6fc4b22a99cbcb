/*
 * Abstract host fragment that shows a tool's pages in a ViewPager with a bottom bar. Subclasses
 * supply the page list, bottom text, result type and bottom image array. At first only page 0 is
 * loaded. The full list is loaded, the page listener wired and the shared encyclopedia address map
 * fetched the first time Home.menu closes. Page changes keep the bottom bar and the menu's touch
 * mode in step, and may show a one-time guide popup. onDestroy removes visible child fragments,
 * resets the menu and unregisters the close listener.
 */
package com.eltavo.constellation.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.view.MyLinearLayout;
import com.eltavo.constellations.view.SlideLayer;
import com.belvatix.widget.slidemenu.SlidingMenu;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public abstract class BaseViewPagerFragment extends Fragment implements View.OnClickListener, MyLinearLayout.OnBottomCellClickListener {

	FrameLayout matchingBack;
	public MyLinearLayout myLinearLayout;
	ViewPager matchingViewPager;
	MatchingPagerAdapter fragmentPagerAdapter;
	FragmentActivity activity;
	/**
	 * Static, so it is shared by every instance and read by Basefragment.baikeSetClickListener. It
	 * is fetched only while still null.
	 */
	public static Map<String, Object> BaiKeUrlMap;

	PopupWindow popupWindow;

	public static SlideLayer slideLayer;
	// 是否记住了
	SharedPreferencesDao sh_firstuse;

	View contentView;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.base_viewpager, container,
				false);
		initView();
		// 监听菜单关闭
		Home.menu.addOnClosedListener(onClosedListener);

		return contentView;
	}

	public abstract String[] getFragmentList2();
	public abstract int getPageBottomText();
	public abstract int getResultType(); // 结果页的类型
	public abstract int getPageBottomImg(); // PAGE底部的图片

	public void initView() {
		sh_firstuse = new SharedPreferencesDao(getActivity(), "spname_firstuse", Context.MODE_PRIVATE);
		
		slideLayer = (SlideLayer) contentView.findViewById(R.id.tool_base_slidelayer);
		slideLayer.setOnInteractListener(mOnInteractListener);

		matchingBack = (FrameLayout) contentView.findViewById(R.id.iv_matching_back);
		myLinearLayout = (MyLinearLayout) contentView.findViewById(R.id.matching_bottom_ll);
		myLinearLayout.setBottomData(getPageBottomText(), getArrayImgs());//设置bottom文字和图片
		myLinearLayout.setOnBottomCellClickListener(this);

		matchingBack.setOnClickListener(this);
		matchingViewPager = (ViewPager) contentView.findViewById(R.id.vp_matching);

		// 首次只加载第一个页面
		String[] fragmentList = {getFragmentList2()[0]};

		fragmentPagerAdapter = new MatchingPagerAdapter(activity.getSupportFragmentManager(), getResultType(), fragmentList);

		matchingViewPager.setAdapter(fragmentPagerAdapter);
	}

	void initViewPager() {
		fragmentPagerAdapter.setArrayList2(getFragmentList2());
		fragmentPagerAdapter.notifyDataSetChanged();
		// A limit equal to the page count keeps every page alive once created.
		matchingViewPager.setOffscreenPageLimit(getFragmentList2().length);
		matchingViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				myLinearLayout.setImagePressState(arg0);
				Lg.e("arg0:" + arg0);

				// Read by mOnInteractListener, so the slide layer applies the same page-0 rule.
				nowPosition = arg0;
				// Page 0 uses touch mode 1 and every other page mode 2; onDestroy restores mode 1.
				if(arg0==0){
					Home.menu.setTouchModeAbove(1);
				}else{
					Home.menu.setTouchModeAbove(2);
				}
				//是否第一次使用
				if (sh_firstuse.isFirstTools()) {
					// 判断当前页是否是最后一页
					// 如果是的话,在记录当前的首页使用状况
					if(arg0==getArrayImgs().length-1){		
						if(getArrayImgs()[arg0] == R.drawable.tools_fingerprint_calculation_icon_btn){
							sh_firstuse.setFirstTools(false);
							// Assumes the pager's child order matches page positions, and that the
							// page contains tools_zw_head_bg.
							View viewpager_child = matchingViewPager.getChildAt(arg0);
							View vv = viewpager_child.findViewById(R.id.tools_zw_head_bg);
							int[] location = new int[2];
							// location[1] is the view's top in window coordinates and becomes the
							// popup image's top margin.
							vv.getLocationInWindow(location); // getLocationOnScreen也可以
							loadView(vv.getWidth(), vv.getHeight(), location[1]);	
						}					
					}
				}

			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});		

		if (BaiKeUrlMap == null) {
			// 获取百科地址
			getBaiKeData();
		}
	}	

	// 加载
	private void loadView(int w, int h, int y) {

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_welcomezhiwen, null);
		popupWindow = new PopupWindow(view, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		// 让指纹图片加载				
		ImageView prompt_yes = (ImageView) view.findViewById(R.id.wowen_iv);
		android.widget.RelativeLayout.LayoutParams ll = new android.widget.RelativeLayout.LayoutParams(w, h);
		// Centres the image horizontally: screen 1080 and width 600 give left and right margins of
		// 240.
		int left = (LittleUtils.getScreenWidth(activity) - w) / 2;
		ll.setMargins(left, y, left, 0);
		prompt_yes.setLayoutParams(ll);
		// 完成按钮
        view.findViewById(R.id.prompt_enter_in_btn).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
			}
			
		});
		// matchingBack only supplies the window to show in; the popup fills the screen from the
		// top.
		popupWindow.showAtLocation(matchingBack, Gravity.TOP, 0, 0);
	}

	/**
	 * @Title: getBaiKeData
	 * @Description: 获取百科地址
	 */
	private void getBaiKeData() {
		HashMap<String, String> params = new HashMap<>();
		// The result arrives in onPostReturn. A null result is ignored and parse errors are only
		// logged, so BaiKeUrlMap stays null.
		new RequestDataTask(getActivity(), "http://baike-service.example/ws/baike.json", params, true) {
			@Override
			public void onPostReturn(String result) {
				if (result != null) {
					try {
						ObjectMapper mapper = new ObjectMapper();
						@SuppressWarnings("unchecked")
						Map<String, Object> map = mapper.readValue(result,
								Map.class);
						if (map != null) {
							BaiKeUrlMap = map;
						}
					} catch (Exception e) {
						Lg.e(e.toString());
					}
				}
			}
		};
	}
	int nowPosition;
	private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {

		@Override
		public void onOpen() {

			// Opening the slide layer always leaves touch mode at 2.
			if(nowPosition == 0 || Home.menu.getTouchModeAbove() != 2){
				Home.menu.setTouchModeAbove(2);
			}
		}

		@Override
		public void onOpened() {

		}

		@Override
		public void onClose() {

		}

		@Override
		public void onClosed() {
			// On close, mode 1 comes back only on page 0, matching onPageSelected.
			if(nowPosition == 0 ){
				Home.menu.setTouchModeAbove(1);
			}
		}
	};
	private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {
		// The listener stays registered until onDestroy, so without this flag each menu close would
		// rebuild the pages.
		boolean isFirstClosed = true;
		@Override
		public void onClosed() {
			// Runs initViewPager just once per instance, however many times the menu closes.
			if (isFirstClosed) {
				initViewPager();
				isFirstClosed = false;
			}
		}
	};

	@Override
	public void onBottomCellClick(int postion) {
		matchingViewPager.setCurrentItem(postion, true);
		// Also set here because selecting the page that is already showing does not call
		// onPageSelected.
		myLinearLayout.setImagePressState(postion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_matching_back:
			Home.menu.showMenu();
			break;

		default:
			break;
		}
	}

	// 获取ArrayImgs图片数组
	public int[] getArrayImgs() {
		// getPageBottomImg must name a typed-array resource; entries that are not resources come
		// back as 0.
		TypedArray ar = getResources().obtainTypedArray(getPageBottomImg());
		int len = ar.length();
		int[] resIds = new int[len];
		for (int i = 0; i < len; i++) {
			resIds[i] = ar.getResourceId(i, 0);
		}
		// Returned to the framework once the ids are copied out; the TypedArray must not be used
		// afterwards.
		ar.recycle();
		return resIds;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Walks from the last fragment backwards and removes only visible ones.
		// commitAllowingStateLoss lets the removal go through even after the state has been saved.
		List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
		int temp = fragments.size();
		Fragment f = null;
		while (temp > 0) {
			f = fragments.get(temp - 1);
			if (null != f && f.isVisible()) {
				activity.getSupportFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
			}
			temp--;
		}

		// 设置菜单一直可拉出
		Home.menu.setTouchModeAbove(1);
		Home.menu.removeOnClosedListener(onClosedListener);
	}
}
