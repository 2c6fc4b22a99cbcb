/*
 * Shows the user centre: a layout forced to full screen height, a parallax header, and nickname,
 * birthday and portrait read from the "user_sp" preferences. A non-empty userId marks the user as
 * logged in. Clicks open the menu, open the user-info fragment or prompt a login, and log in or
 * out. Logout records the logged-out state, starts AddAlarmService, clears the stored user data
 * and redraws the header. initLoginState also reruns whenever the slide layer finishes closing, so
 * changes made behind it show up.
 */
package com.eltavo.constellations.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.login.LoginActivity;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.push.AddAlarmService;
import com.eltavo.constellations.ui.secondary.Userinfor_fragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RecordUtil;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.TipUtil;
import com.eltavo.constellations.utils.loadimg.ImageCache;
import com.eltavo.constellations.utils.loadimg.ImageFetcher;
import com.eltavo.constellations.view.FragmentWithSlideLayer;
import com.eltavo.constellations.view.SlideLayer;
import com.eltavo.constellations.view.parallax.ParallaxScrollView;

public class Fragment_usercenter extends FragmentWithSlideLayer implements
		View.OnClickListener {
	View contentView;
	FragmentActivity activity;
	ImageFetcher imageFetcher;
	/**
	 * 普通用户sp
	 */
	SharedPreferencesDao user_sh;
	private ImageView portrait_iv, on_off_iv;
	private TextView nickname_tv, birthday_tv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so onClick can check whether the host is Home before pushing a fragment.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_usercenter,
				container, false);

		// Must exist before initViews, because initLoginState reads it.
		user_sh = new SharedPreferencesDao(context, "user_sp", 0);
		
		// Created before initViews, because initLoginState may call imageFetcher.loadImage for the
		// portrait.
		initImageFetcher();

		initViews();

		return contentView;
	}

	private void initViews() {
		// The root view is fixed to the full screen height rather than sized by its container.
		int screenHeight = LittleUtils.getScreenHeight(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
		contentView.setLayoutParams(lp);
		ParallaxScrollView parallax = (ParallaxScrollView) contentView
				.findViewById(R.id.scrollView_parallax);
		ImageView image = (ImageView) contentView
				.findViewById(R.id.usercenter_top_bg);
		parallax.setImageViewToParallax(image);

		portrait_iv = (ImageView) contentView
				.findViewById(R.id.usercenter_portrait_iv);
		nickname_tv = (TextView) contentView
				.findViewById(R.id.usercenter_nickname_tv);
		birthday_tv = (TextView) contentView
				.findViewById(R.id.usercenter_birthday_tv);
		on_off_iv = (ImageView) contentView
				.findViewById(R.id.usercenter_on_off_iv);

		contentView.findViewById(R.id.usercenter_menu_btn)
				.setOnClickListener(this);
		contentView.findViewById(R.id.usercenter_userinfor_tv)
				.setOnClickListener(this);
		contentView.findViewById(R.id.usercenter_setting_tv)
				.setOnClickListener(this);
		on_off_iv.setOnClickListener(this);

		slideLayer = (SlideLayer) contentView
				.findViewById(R.id.usercenter_slideLayer);
		// Registered here and removed in onDestroy, which therefore relies on onCreateView having
		// set slideLayer.
		slideLayer.addOnInteractListener(interactListener);

		initLoginState();
	}

	private void initLoginState() {
		// The user counts as logged in exactly when the stored userId is non-empty.
		isLogin = !user_sh.getMess("userId")
				.equals("");
		if (isLogin) {
			nickname_tv.setText(user_sh.getMess("nickname"));
			// Keeps the text before the first space and swaps '-' for '/', so a value of the form
			// Y-M-D time shows as Y/M/D.
			birthday_tv.setText(user_sh.getMess("birthDay").split(" ")[0]
					.replace("-", "/"));
			
			user_sh = new SharedPreferencesDao(context, "user_sp", 0);
			String newIcon = user_sh.getMess("userIconPath");
			Lg.e("flagss:" + newIcon.equals("")+ "newIcon:" + newIcon);
			// A stored local icon path takes priority; otherwise the userIcon value is loaded
			// through imageFetcher.
			if(!newIcon.equals("")){
				 portrait_iv.setImageBitmap(BitmapFactory.decodeFile(newIcon));
			}else{
				orignalIcon = user_sh.getMess("userIcon");
				imageFetcher.loadImage(orignalIcon, portrait_iv);
			}

			on_off_iv.setImageResource(R.drawable.user_out_btn);
		} else {
			nickname_tv.setText("游客");
			birthday_tv.setText("(未登录)");
			portrait_iv.setImageResource(R.drawable.transparent);
			on_off_iv.setImageResource(R.drawable.user_inter_btn);
		}
	}

	/**
	 * isLogin is set only by initLoginState and decides what the info and on/off clicks do.
	 */
	String orignalIcon = "";
	boolean isLogin = false;// 标记是否登录

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 菜单按钮
		case R.id.usercenter_menu_btn:
			Home.menu.showMenu();
			break;
		// 用户信息
		case R.id.usercenter_userinfor_tv:
			// Guests get a login dialog; a logged-in user gets Userinfor_fragment pushed, but only
			// when the host activity is Home.
			if (!isLogin) {// 没有登录
				TipUtil.showLoginDialog(context);
			} else {
				if (activity instanceof Home) {
					((Home) activity).addFragmentToStack(
							Userinfor_fragment.newInstance(),
							Userinfor_fragment.class.getName());
				}
			}
			break;
		// 登入或者登出
		case R.id.usercenter_on_off_iv:
			if (!isLogin) {// 登入
				Intent intent = new Intent(context, LoginActivity.class);
				// Tells LoginActivity the login was started from the home screen.
				intent.putExtra("loginFromKey", "home");
				context.startActivity(intent);

			} else {// 登出
				logout();
			}
			break;
		}
	}

	/**
	 * Records the logged-out state and starts AddAlarmService before clearing the user store;
	 * initLoginState then re-reads the store to redraw the header.
	 */
	private void logout() {
		RecordUtil.getRecordNoLogin(context);
		Intent i = new Intent(context, AddAlarmService.class);
		context.startService(i);
		user_sh.deteletMess();
		initLoginState();
	}

	private void initImageFetcher() {
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				context, "imgcache");// 总缓存
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		imageFetcher = new ImageFetcher(context, Integer.MAX_VALUE);
		imageFetcher.addImageCache(cacheParams);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the parent's children without requesting a layout pass, which detaches
		// contentView from its old container.
		if (contentView != null) {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeAllViewsInLayout();
			}
		}
	}

	@Override
	public void onDestroy() {
		slideLayer.removeOnInteractListener(interactListener);
		super.onDestroy();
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

		@Override
		public void onClosed() {
			// Refreshes the login display and hides the soft keyboard each time the slide layer
			// finishes closing.
			initLoginState();
			LittleUtils.hideSoftInput(context, contentView);
		}
	};

}
