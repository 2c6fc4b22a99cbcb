/*
 * Shows the user center, but builds its views only when the Home sliding menu first reports
 * closed. At that point it reads the user from the "user_sp" preferences and shows either a
 * logged-out panel or a logged-in one. The logged-in panel has the avatar, sex icon, name, star
 * and tags, plus two child fragments (profile data and messages) swapped inside
 * usercenter_container. The local broadcasts "updateUserAction" and "logoutUserAction" re-render
 * the panel through initData and logoutView. The selected tab is tracked by which indicator image
 * is visible. A remote count request drives the red dot, and a one-time guide popup can follow the
 * first profile update.
 */
package com.eltavo.constellation.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.widget.SlidingUpPanelLayout;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.secondary.LocalReceiver;
import com.eltavo.constellations.ui.secondary.Setting_fragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.loadimg.ImageCache;
import com.eltavo.constellations.utils.loadimg.ImageFetcher;
import com.eltavo.constellations.view.SlideLayer;
import com.belvatix.widget.slidemenu.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class Fragment_usercenter2 extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach by casting the host, so the host activity must be a FragmentActivity.
	 */
	FragmentActivity context;
	FragmentManager fragmentManager;
	SlideLayer slideLayer;
	FrameLayout contentLayout;
	View contentView;
	SlidingUpPanelLayout slidePaneLayout;
	/**处于未登录状态时显示的布局*/
	RelativeLayout unloginContent_rl;
	/**登录后显示的布局*/
	RelativeLayout contentRl;
	/**登录后显示的用户数据布局*/
	RelativeLayout tags_rl;
	/**滑动背景的标题*/
	RelativeLayout titleRl;
	
	View editView;
	/**用户信息*/
	Fragment_usercenter2_data contentDataFragment;
	/**消息提醒*/
	Fragment contentNewsFragment;
	/**设置页面*/
	Fragment settingFragment;
	TextView tv_unlogin;
	/**消息提醒小红点*/
	TextView tv_myNews_redpoint;
	
	/**用户头像*/
	ImageView iv_portrait;
	/**我的消息*/
	ImageView iv_myNews;
	ImageView iv_myCenter;
	/**用户性别*/
	ImageView iv_sex_icon;
	/**用户昵称*/
	TextView tv_name;
	/**用户星座*/
	TextView tv_star_name;
	/**用户标签*/
	List<TextView> tagsTV_list;
	/**未登录状态时显示*/
	ImageButton btn_logn;
	/**登录后显示*/
	RelativeLayout  name_xz_rl;

	SharedPreferencesDao sp;
	SharedPreferencesDao  sp_usercentr;
	ImageFetcher imageFetcher;
	/**
	 * Read from preferences on the first menu close and again in initData; an empty value is
	 * treated as logged out, so initViews skips initData.
	 */
	String userId;
	
	static public boolean isFirst;
	
	/**
	 * Set by the update receiver when the first-edit flag is still true, and consumed once by the
	 * next onResume.
	 */
	boolean showGuide;
	LocalBroadcastManager localBroadcastManager;
	LocalReceiver localReceiver;

	/**
	 * Both start false, so the first click on either tab always runs; after that, clicking the
	 * active tab again does nothing until the other tab is clicked.
	 */
	boolean newsClicked;
	boolean personal_centerClicked;


	@Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);
	    context=(FragmentActivity) activity;
	    fragmentManager=context.getSupportFragmentManager();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		contentView=inflater.inflate(R.layout.fragment_usercenter2, container,false);
		/** 会员中心滑出后回调事件*/
		Home.menu.addOnClosedListener(onClosedListener);
		return contentView;
	}
	
	/**
	 * 初始化view
	 */
	private void initViews() {
		// Requires contentView, context, sp and userId to be set already, which the
		// onClosedListener does before calling this.
		contentLayout = (FrameLayout) contentView.findViewById(R.id.usercenter_container);
		contentView.findViewById(R.id.usercenter2_slide).setVisibility(View.VISIBLE);
		
		btn_logn = (ImageButton) contentView.findViewById(R.id.login_ibtn);
		btn_logn.setOnClickListener(this);
		name_xz_rl = (RelativeLayout) contentView.findViewById(R.id.name_xz_rl);
		
		contentView.findViewById(R.id.login_usercenter_back).setOnClickListener(this);
		
		slideLayer = (SlideLayer) contentView.findViewById(R.id.usercenterLayer);
		unloginContent_rl = (RelativeLayout) contentView.findViewById(R.id.unlogin_content_rl);
		tv_unlogin = (TextView) contentView.findViewById(R.id.tv_empty);
		tv_unlogin.setText("登录之后更精彩测算更精准～");
		contentView.findViewById(R.id.tv_my_news).setOnClickListener(this);
		contentView.findViewById(R.id.tv_personal_center).setOnClickListener(this);
		
		iv_myNews = (ImageView) contentView.findViewById(R.id.iv_my_news);
		iv_myCenter = (ImageView) contentView.findViewById(R.id.iv_personal_center);
		tv_myNews_redpoint = (TextView) contentView.findViewById(R.id.tv_my_news_redpoint);
		
		contentView.findViewById(R.id.iv_setting).setOnClickListener(this);
		
		
		iv_sex_icon = (ImageView) contentView.findViewById(R.id.iv_sex_icon);
		tv_name = (TextView) contentView.findViewById(R.id.tv_name);
		tv_star_name = (TextView) contentView.findViewById(R.id.tv_star_name);
		iv_portrait = (ImageView) contentView.findViewById(R.id.iv_portrait_img);
		
		slidePaneLayout = (SlidingUpPanelLayout) contentView.findViewById(R.id.usercenter2_slide);
		/**true可以滑动，false禁止滑动*/
		slidePaneLayout.setEnabled(false);
		slidePaneLayout.setEnableDragViewTouchEvents(true);
		slidePaneLayout.setOverlayed(true);
		/**动态设置背景滑动距离*/
		titleRl = (RelativeLayout) contentView.findViewById(R.id.usercenter2_title_rl);
		// The panel height is the visible window height minus the part of the title background
		// above the navigation strip, using the value at index 1 from
		// LittleUtils.getHeghtAndWidth. Example: window 1800, title 600, navigation 150 gives 1800
		// - (600 - 150) = 1350.
		int title_bgHeight = LittleUtils.getHeghtAndWidth(titleRl)[1];
		
		
		RelativeLayout content_navigation = (RelativeLayout) contentView.findViewById(R.id.content_title_rl);
		Rect rect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int Height = rect.bottom - rect.top;
		int panelHeight = Height -(title_bgHeight-LittleUtils.getHeghtAndWidth(content_navigation)[1]);
		slidePaneLayout.setPanelHeight(panelHeight);
		
		contentRl = (RelativeLayout) contentView.findViewById(R.id.usercenter2_content_rl);
		slidePaneLayout.setScrollableView(contentRl, 0);
		
		// onClick builds a fresh Setting_fragment for every settings tap, so this instance is
		// replaced on first use.
		settingFragment = new Setting_fragment();
		
		slideLayer.setOnInteractListener(mInteractListener);
		
		// With an empty userId the logged-out panel stays as laid out.
		if(!userId.equals("")){
			initData();
		}
	}

	

	
	/**
	 * 初始化用户数据
	 */
	private void initData() {
		tags_rl = (RelativeLayout) contentView.findViewById(R.id.tags_rl);
		tags_rl.setVisibility(View.VISIBLE);
		
		/**加载用户头像*/
		imageFetcher.loadImage(sp.getMess("userIcon"), iv_portrait);
		if(sp.getMess("userSex").equals("1")){
			iv_sex_icon.setImageResource(R.drawable.personal_center_male_img);	
		}else{
			iv_sex_icon.setImageResource(R.drawable.personal_center_female_img);	
		}
		tv_name.setText(sp.getMess("nickname"));
		tv_star_name.setText(sp.getMess("star"));
		// sp_usercentr exists only after this line has run; the update receiver relies on that by
		// calling initData before isFirstEdit.
		sp_usercentr=new SharedPreferencesDao(context, "usercenter_sp", Context.MODE_PRIVATE);
		userId = sp.getMess("userId");
		contentDataFragment = new Fragment_usercenter2_data(slideLayer);
		// When the messages fragment reports its reminders handled, the red dot on the tab is
		// hidden.
		contentNewsFragment = new Fragment_usercenter2_news()	{
			@Override
			public void onRemindCallback() {
				super.onRemindCallback();
				tv_myNews_redpoint.setVisibility(View.INVISIBLE);
			};
		};
		((Fragment_usercenter2_news)contentNewsFragment).setSlideLayer(slideLayer);
		
		/**根据当前选中的选项显示对应的fragment*/
		if (iv_myNews.getVisibility() == View.VISIBLE) {
			showFragment(contentDataFragment, contentNewsFragment);
		} else {
			showFragment(contentNewsFragment, contentDataFragment);
		}
		
		// Clears the texts left by a previous user before new tags are filled in.
		if(tagsTV_list != null){
			for(int i=0;i<tagsTV_list.size();i++){
				tagsTV_list.get(i).setText("");
			}
		}
		
		// Tags are stored as one comma-separated string. The placeholder prompt means no tags were
		// set, and in that case the cleared views stay empty.
		if (!sp.getMess("tags").contains("马上添加自己的标签吧!")) {
			initTagsView();
			getTags();
		}

		// Asynchronous: the red dot only appears later, and only for a positive count.
		getRemindNum();
		
		unloginContent_rl.setVisibility(View.GONE);
		name_xz_rl.setVisibility(View.VISIBLE);
		btn_logn.setVisibility(View.GONE);
		
	}
	
	/**
	 * 初始化用户标签
	 */
	private void initTagsView(){
		tagsTV_list = new ArrayList<TextView>();
		TextView tv1 = (TextView) contentView.findViewById(R.id.tags_tv1);
		TextView tv2 = (TextView) contentView.findViewById(R.id.tags_tv2);
		TextView tv3 = (TextView) contentView.findViewById(R.id.tags_tv3);
		TextView tv4 = (TextView) contentView.findViewById(R.id.tags_tv4);
		TextView tv5 = (TextView) contentView.findViewById(R.id.tags_tv5);
		TextView tv6 = (TextView) contentView.findViewById(R.id.tags_tv6);
		TextView tv7 = (TextView) contentView.findViewById(R.id.tags_tv7);
		TextView tv8 = (TextView) contentView.findViewById(R.id.tags_tv8);
		tagsTV_list.add(tv1);
		tagsTV_list.add(tv2);
		tagsTV_list.add(tv3);
		tagsTV_list.add(tv4);
		tagsTV_list.add(tv5);
		tagsTV_list.add(tv6);
		tagsTV_list.add(tv7);
		tagsTV_list.add(tv8);
	}
	/**
	 *  用户标签
	 */
	private void getTags() {
		String[]tagsArray = sp.getMess("tags").split(",");
		float [] sizeArray = {15 ,18 ,19 ,16, 16 ,18, 19, 17};
		for (int i = 0; i < tagsArray.length; i++) {
			tagsTV_list.get(i).setVisibility(View.VISIBLE);
			tagsTV_list.get(i).setText(tagsArray[i]);
			if (i % 2 == 0) {
				tagsTV_list.get(i).setTextColor(context.getResources().getColor(R.color.tags_color1));
			} else {
				tagsTV_list.get(i).setTextColor(context.getResources().getColor(R.color.tags_color2));
			}
			tagsTV_list.get(i).setTextSize(sizeArray[i]);
		}
	}
	
	/**
	 * Reverts to the logged-out look on a logoutUserAction broadcast; the hint text follows the
	 * selected tab, just as the tab clicks set it.
	 */
	private void logoutView() {
		tags_rl.setVisibility(View.GONE);
		iv_portrait.setImageDrawable(context.getResources().getDrawable(R.drawable.personal_center_portrait_img));
		unloginContent_rl.setVisibility(View.VISIBLE);
		name_xz_rl.setVisibility(View.GONE);
		btn_logn.setVisibility(View.VISIBLE);
		tv_myNews_redpoint.setVisibility(View.INVISIBLE);
		if (iv_myNews.getVisibility() == View.VISIBLE) {
			tv_unlogin.setText("登录之后才能看到消息提醒哦～");
		} else{
			tv_unlogin.setText("登录之后更精彩测算更精准～");
		}
		if(tagsTV_list != null){
			for(int i=0;i<tagsTV_list.size();i++){
				tagsTV_list.get(i).setText("");
			}
		}
	
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.login_ibtn:
			// Opens the login screen, telling it through "loginFromKey" that the request came from
			// "home".
			Intent it = new Intent(context,LoginActivity.class);
			it.putExtra("loginFromKey", "home");
			startActivity(it);
			break;
		case R.id.iv_setting:
			settingFragment = new Setting_fragment();
			// Replaces whatever is in setting_container_rl and goes on the back stack, so Back
			// returns to the user center.
			addFragmentToStack(settingFragment, Setting_fragment.class.getName());
			break;
			
		case R.id.tv_personal_center:	
			if(!personal_centerClicked){
				// unloginContent_rl being GONE is the logged-in test; when logged out only the
				// hint text changes.
				if(unloginContent_rl.getVisibility() == View.GONE){
					showFragment(contentNewsFragment, contentDataFragment);
				}else{
					tv_unlogin.setText("登录之后更精彩测算更精准～");
				}
				iv_myCenter.setVisibility(View.VISIBLE);
				iv_myNews.setVisibility(View.INVISIBLE);
				
				personal_centerClicked = true;
				newsClicked = false;
			}
			
			break;
		case R.id.tv_my_news:
			
			if(!newsClicked){
				if(unloginContent_rl.getVisibility() == View.GONE){
					showFragment(contentDataFragment, contentNewsFragment);
					((Fragment_usercenter2_news)contentNewsFragment).setSlideLayer(slideLayer);
				}
				else {
					tv_unlogin.setText("登录之后才能看到消息提醒哦～");
				}
				
				iv_myNews.setVisibility(View.VISIBLE);
				iv_myCenter.setVisibility(View.INVISIBLE);
				
				newsClicked = true;
				personal_centerClicked = false;
			}
			
			break;
		case R.id.login_usercenter_back:
			// The back button reopens the Home sliding menu.
			Home.menu.showMenu();
			break;
		default:
			break;
		}
				
	}
    
	/**
	 * The tag lets the fragment be found by class name; the back-stack entry itself is unnamed.
	 */
	private void addFragmentToStack(Fragment newFragment,String tag){
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.setting_container_rl, newFragment,tag);		
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.addToBackStack(null);
		ft.commit();
	} 
	

	@Override
	public void onResume() {
		super.onResume();
		// The guide is shown at most once per showGuide flag. If the data fragment has no view
		// yet, the flag is still cleared and no guide appears.
		if (showGuide) {
			editView = contentDataFragment.getView();
			showGuide = false;
			if (editView != null) {
				final Button editBtn = (Button) editView.findViewById(R.id.usercenter_edit_btn);
				// Posting waits until the edit button is laid out, so its size and window location
				// are real values.
				editBtn.post(new Runnable() {
					
					@Override
					public void run() {
						
						int[] location = new int[2];
						editBtn.getLocationInWindow(location);
						showGuide(editBtn.getWidth(), editBtn.getHeight(), location);
					}
				});
				
			}
		}
	}

	private void showGuide(int width, int height, int[] location) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.userinfo_welcome, null); 
		// Full-screen (-1 is MATCH_PARENT in both directions) and focusable. The background
		// drawable lets the popup react to outside touches and Back.
		final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		ImageView imageView = (ImageView) contentView.findViewById(R.id.userinf_welcome_edite);
		// The highlight image gets the edit button's size and is offset by its window coordinates,
		// so it sits over the real button.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
		layoutParams.setMargins(location[0], location[1], 0, 0);
		imageView.setLayoutParams(layoutParams);
		// Tapping anywhere on the background closes the guide.
		contentView.findViewById(R.id.userinfo_welcome_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		popupWindow.showAtLocation(getView(), Gravity.TOP, 0, 0);
	}
	
	/**
	 * 隐藏curFragment并显示fragment
	 */
	private void showFragment(Fragment curFragment, Fragment fragment) {
		// Hides curFragment if it is attached, then shows the target or adds it on first use.
		// commitAllowingStateLoss lets broadcasts that arrive after the state was saved still
		// commit without an exception.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (curFragment != null && curFragment.isAdded()) {
			transaction.hide(curFragment);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.usercenter_container, fragment);
		}
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 初始化ImageFetcher及其缓存参数
	 */
	private void initImageFetcher(){
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, "imgcache");
		// A quarter of the app's memory goes to the in-memory image cache; Integer.MAX_VALUE is
		// passed as ImageFetcher's size argument.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(context, Integer.MAX_VALUE);
		imageFetcher.addImageCache(cacheParams);
	}
	
	/**
	 * While the slide layer is opening or open, swipes cannot pull out the Home menu; sliding is
	 * re-enabled once the layer has closed.
	 */
	private SlideLayer.OnInteractListener mInteractListener = new SlideLayer.OnInteractListener() {
		@Override
		public void onOpened() {
		}
		@Override
		public void onOpen() {
			Home.menu.setSlidingEnabled(false);
		}
		@Override
		public void onClosed() {
			Home.menu.setSlidingEnabled(true);
		}
		@Override
		public void onClose() {
		}
	};
	
	private void getData(){
		// One receiver handles both actions. Its single unregister in onDestroy drops both filter
		// registrations.
		localReceiver=new LocalReceiver(){
			@Override
			public void onReceiveUpdateUser() {
				super.onReceiveUpdateUser();
				initData();
				// First profile update only: flip the stored flag and let the next onResume place
				// the guide over the edit button.
				if (sp_usercentr.isFirstEdit()) {
					sp_usercentr.setFirstEdit(false);
					showGuide = true;
				}
			}
			@Override
			public void onReceiveLogoutUser() {
				super.onReceiveLogoutUser();
				logoutView();
			}
		};
		localBroadcastManager=LocalBroadcastManager.getInstance(context);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("updateUserAction");
		localBroadcastManager.registerReceiver(localReceiver, intentFilter);
		
		 IntentFilter intentFilter1 = new IntentFilter();
		 intentFilter1.addAction("logoutUserAction");
		 localBroadcastManager.registerReceiver( localReceiver, intentFilter1);
	}

	
	
	
	@Override 
	public void onDestroy() {
		// Null when the menu never closed, because registration happens only in getData.
		if (localBroadcastManager != null) {
			localBroadcastManager.unregisterReceiver(localReceiver);
		}
		Home.menu.removeOnClosedListener(onClosedListener);
		super.onDestroy();
	}
	
	private SlidingMenu.OnClosedListener onClosedListener = new SlidingMenu.OnClosedListener() {
		/**设置第一次打开个人中心时获取数据*/
		boolean isFirstClosed = true;
		@Override
		public void onClosed() {
			if (isFirstClosed) {
				// The order matters: initViews may call initData, which needs sp, userId and
				// imageFetcher already set; receivers are registered last.
				sp = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
				userId = sp.getMess("userId");
				initImageFetcher();
				initViews();
				getData();
				isFirstClosed = false;
			}
		}
	};
	
	private void getRemindNum(){
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("ids","105");
		params.put("userId",userId);
		// Constructing the task is all this method does; the response arrives in onPostReturn.
		new RequestDataTask(context, "http://api.example/v1/appServer/getCount", params, false){
			@Override
			public void onPostReturn(String result) {
				// A null result is ignored.
				if(result!=null){
					ObjectMapper mapper=new ObjectMapper();
					try {
						Map map = mapper.readValue(result, Map.class);
						// A missing "myDynamic" key or a non-integer value ends in the catch block
						// below; only a positive count is stored in Constants.RemindNum and shows
						// the dot.
						Integer remindNum=(Integer) map.get("myDynamic");
						Lg.e("remindNum:"+remindNum);
						if (remindNum>0) {
							Constants.RemindNum=remindNum;
							tv_myNews_redpoint.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						
						e.printStackTrace();
					}
					
				}
			}
		};
	}
	
	
}
