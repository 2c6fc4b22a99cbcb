/*
 * Hosts the home screen with its sliding side menu. When MenuLeftFragment reports a menu click, it
 * swaps the main content between section fragments; other entries open separate activities, and
 * the back and menu keys are handled here. A result for request 102 sets flags in
 * onActivityResult, and onResume then reads them to re-highlight curItemId in the menu and, if
 * asked, open it. Those flags and curItemId survive recreation through onSaveInstanceState and
 * onCreate. Analytics events arriving as com.cocos.MobclickAgent broadcasts are forwarded to
 * MobclickUtils while the activity lives, and startup also runs first-launch guides and a
 * rating-prompt check.
 */
package com.eltavo.constellation.ui.home;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvatix.utils.AppHelper;
import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.belvatix.widget.slidemenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.SlideActivity;
import com.eltavo.constellation.UIApplication;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.ApiClientUser;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.ui.fortune.FortuneFragment;
import com.eltavo.constellation.ui.login.LoginActivity;
import com.eltavo.constellation.ui.setting.SettingActivity;
import com.eltavo.constellation.ui.square.StarSquareFragment;
import com.eltavo.constellation.ui.starbroadcast.StarBroadCastFragment;
import com.eltavo.constellation.ui.user.UserCenterfFragment;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.FragmentHelper;
import com.eltavo.constellation.utils.MobclickUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.Map;

public class Home extends SlideActivity implements ApiClient.ApiClientCallback {
	/**
	 * Equals 102 in decimal, the request code handled in onActivityResult.
	 */
	public static final int GOCOCOS = 0x66;

	/**
	 * Static, and reassigned on every onCreate, so it refers to the menu of the most recently
	 * created Home.
	 */
	public static SlidingMenu slidingMenu;
	/**
	 * Set when request 102 returns; onResume acts on it once and clears it.
	 */
	boolean mReturningWithResult;
	/**
	 * Whether onResume opens the side menu after a 102 result. It is changed only by
	 * onActivityResult or by restored state, so it keeps its value across later resumes until the
	 * next result.
	 */
	boolean openMenuAfterCocos;
	/**
	 * Relays analytics events: for a com.cocos.MobclickAgent broadcast, the args string extra is
	 * passed to MobclickUtils.onEvent, and intents without args are dropped.
	 */
	BroadcastReceiver cocosMobReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null
					&& intent.getAction().equals("com.cocos.MobclickAgent")) {
				if (intent.getStringExtra("args") != null) {
					MobclickUtils.onEvent(Home.this,
							intent.getStringExtra("args"));
				}
			}

		}
	};

	/**
	 * Id of the menu item whose section is shown; section switches update it, and onResume
	 * re-highlights it after a 102 result.
	 */
	int curItemId = R.id.iv_home;
	void Lgd(String msg) {
		Lg.d(msg);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the keys written in onSaveInstanceState, so a pending 102 result is still
		// handled after the activity is recreated.
		if(savedInstanceState != null){
			curItemId = savedInstanceState.getInt("curItemId");
			mReturningWithResult = savedInstanceState.getBoolean("mReturningWithResult",false);
			openMenuAfterCocos = savedInstanceState.getBoolean("openMenuAfterCocos", false);
		}
		slidingMenu = getSlidingMenu();

		getWindow().setBackgroundDrawable(null);

		// 初始化
		if (UserUtils.isFirst(this, UserUtils.FirstStart.App)) {
			initFirstStarApp();
		}

		// Click records are requested only for an online user, with this activity as the callback.
		if (UserUtils.isOnline(this)) {
			ApiClientUser.getUserClickRecords(this,
					UserUtils.getUserId(this));
		}

		if (Lg.LogEnable) {
			MobclickAgent.setDebugMode(true);
		}
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// Registered here and unregistered in onDestroy, so events are relayed for the whole life
		// of the activity.
		BroadcastUtils.registerBroadcastReceiver2(this, "com.cocos.MobclickAgent", cocosMobReceiver);
		//左边侧滑菜单
		if(UserUtils.isFirst(this, UserUtils.FirstStart.LeftMenu)){
			// First-start guide for the side menu: a full-screen image in a dialog. Tapping it
			// dismisses the dialog and clears the image's background and click listener.
			final ImageView mImageView = new ImageView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mImageView.setBackgroundResource(R.drawable.guide_avatar_img);
			final Dialog mDialog = new Dialog(this, R.style.LoadingDialogTheme);
			mDialog.addContentView(mImageView, layoutParams);
			mImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
					if (v != null) {
						v.setBackgroundDrawable(null);
						v.setOnClickListener(null);
					}
				}
			}); 
			mDialog.show();
		}
	}

	void initFirstStarApp() {
		if (AppHelper.hasShortcut(this)) {
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Rating prompt check. Keys are built from user id and app version: user 42 on version 1.2
		// reads 42_1.2 and 42_1.2_times. The prompt is requested while not yet rated and the count
		// is at most 5.
		SpUtils spUtils = new SpUtils(this, "user_comment", -1);
		String uID = UserUtils.getUserId(this);
		String version = AppHelper.getAppVersion(this);
		boolean isComment = spUtils.getMessBoolean(uID + "_" + version, false);
		int times = spUtils.getMessInt(uID + "_" + version + "_times");
		// 评价有礼
		if (!isComment && times < 6) {
			UIApplication.getInstance().getShowEvaluate();
		}

		// When a launched activity returns, onActivityResult runs before onResume, so the flags it
		// set are seen here. Clearing mReturningWithResult stops this block from repeating on
		// later resumes.
		if (mReturningWithResult) {
			 
			SlideMenu slideMenu = mMenuFragment.getMenu();
			if (slideMenu != null) {
				slideMenu.updateMenuState(curItemId, false);
			}
			mReturningWithResult = false;
			Lg.e("======  从cocos页面返回  更新界面:");
			 
			if (openMenuAfterCocos) {
				Lg.e("--------  从coco页面返回  准备打开侧边栏  -------");
				if (!slidingMenu.isMenuShowing()) {
					slidingMenu.showMenu();
				}
			}
			 
		}

	}

	 

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Lgd("====   Home onActivityResult == requestCode" +requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// For request 102, a kill extra finishes the activity and ends its process at once.
		// Otherwise the openSlide extra decides whether onResume opens the menu, and a null data
		// intent counts as not opening it.
		switch (requestCode) {
		case 102:// goCocos
			mReturningWithResult = true;
			//cocos杀掉进程
			if (data != null && data.getBooleanExtra("kill", false)) {
				Lg.e("=====  关闭进程  =======");
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			else if(data != null && data.getBooleanExtra("openSlide", false)){
				Lg.e("--------  cocos申请打开侧边栏  --------");
				openMenuAfterCocos = true;
			}
			else{
				Lg.e("--------  cocos没有打开侧边栏  --------");
				openMenuAfterCocos = false;
			}
			break;

		}
	}
	 
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The keys must match the ones read back in onCreate.
		super.onSaveInstanceState(outState);
		outState.putInt("curItemId",curItemId);
		outState.putBoolean("mReturningWithResult",mReturningWithResult);
		outState.putBoolean("openMenuAfterCocos",openMenuAfterCocos);

	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate and releases the message notifier before
		// the receiver reference is dropped.
		BroadcastUtils.unregisterReceiver2(this, cocosMobReceiver);
		MessageNotifytion.getInstance().recycle();
		cocosMobReceiver.clearAbortBroadcast();
		cocosMobReceiver = null;
	}

	 

	/**
	 * Each fragment section reuses an existing fragment of its class when FragmentHelper finds
	 * one, else creates one, then hands it to switchFragment.
	 */
	public void goHomePageFragment() {
		curItemId = R.id.iv_home;
		Fragment mFragment = FragmentHelper.findFragment(this,
				HomePageFragment.class);
		if (mFragment == null) {
			mFragment = new HomePageFragment();
		}
		switchFragment(mFragment);
	}

	public void goFortuneFragment() {
		curItemId = R.id.iv_yunshi;
		// Also moves the menu highlight when the menu is not already on this item;
		// goHomePageFragment and goStarSquareFragment leave the highlight alone.
		if(mMenuFragment.getCurItemId() != R.id.iv_yunshi)
		mMenuFragment.getMenu().updateMenuState(R.id.iv_yunshi, false);
		Fragment mFragment = FragmentHelper.findFragment(this,
				FortuneFragment.class);
		if (mFragment == null) {
			mFragment = new FortuneFragment();
		}
		switchFragment(mFragment);
	}

	public void goStarBroadCastFragment() {
		curItemId = R.id.iv_broadcast;
		if(mMenuFragment.getCurItemId() != R.id.iv_broadcast)
		mMenuFragment.getMenu().updateMenuState(R.id.iv_broadcast, false);
		Fragment mFragment = FragmentHelper.findFragment(this,
				StarBroadCastFragment.class);
		if (mFragment == null) {
			mFragment = new StarBroadCastFragment();
		}
		switchFragment(mFragment);
	}

	public void goStarSquareFragment() {
		curItemId = R.id.iv_quare;
		Fragment mFragment = FragmentHelper.findFragment(this,
				StarSquareFragment.class);
		if (mFragment == null) {
			mFragment = new StarSquareFragment();
		}
		switchFragment(mFragment);
	}

	/**
	 * Opens the cocos activity with the menu's current item id and the value 11 instead of
	 * switching fragments; goToolFragment passes 0.
	 */
	public void goStarSayFragment() {
		UIHepler.goCocosActivity(this, mMenuFragment.getCurItemId(),
				11);
	}

	public void goToolFragment() {
		UIHepler.goCocosActivity(this, mMenuFragment.getCurItemId(),
				0);
	}

	public void goSettingActivity() {
		LittleUtils.startActivity(this, SettingActivity.class, null);
	}

	public void goRecommendActivity() {
		UIHepler.goWebViewActivity(this, "精品推荐", PATH.appDownload);
	}

	public void goUserCenterFragment() {
		FragmentContainerActivity.startFragmentActivity(this,
				UserCenterfFragment.class.getName());
	}

	public void goLoginActivity() {
		LoginActivity.startLoginActivity(this);
	}

 

	/**
	 * Callback for the click-record request made in onCreate; the result is not used.
	 */
	@Override
	public void onPostReturn(Map<String, Object> result) {
	 

	}

	@Override
	public void onBackPressed() {
		Lg.e("=====  onBackPressed ======");
		exit();
	}

	/**
	 * The menu key toggles the side menu and returns false; every other key goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			 
			toggle();
			break;
		default:
			flag = super.onKeyUp(keyCode, event);
			break;
		}
		return flag;
	}

	long exitTime = 0;

	/**
	 * Back first closes an open menu; otherwise two presses within 2000 ms finish. With exitTime
	 * 0, a press at 10000 ms shows the tip and stores 10000. A press at 11500 (1500 apart) then
	 * finishes, while one at 12500 (2500 apart) shows the tip again.
	 */
	public void exit() {
		if (slidingMenu.isMenuShowing()) {
			toggle();// 收回侧边栏
		} else {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				TipUtils.ShowText(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}
}
