/*
 * Splash screen shown at launch: it sets its layout, starts the Baidu push service with the
 * "api_key" meta value, and after DelayTime milliseconds opens the next screen and finishes
 * itself. On a first launch, as reported by UserUtils.isFirst, it saves the app's version code
 * under "versionCode" in the "user_sp" preferences, then sends a signed-out user to login and
 * anyone else to Home. On later launches it goes straight to Home. A silent update check also runs
 * when UIApplication.isCheckVersion is set.
 */
package com.eltavo.constellation;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.belvatix.utils.AppHelper;
import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.activity.ActivityPageManager;
import com.belvatix.utils.dataoption.SpUtils;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.push.BPushUtils;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.ui.login.LoginActivity;
import com.eltavo.constellation.utils.UserUtils;

/**
* 说明：每次app启动时显示的欢迎界面
 */
public class WelcomeActivity extends FragmentActivity {
	// 延时时间
	final long DelayTime = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//加载布局文件
		setContentView(R.layout.activity_welcome);
		/**去掉窗口背景*/
		getWindow().getDecorView().setBackgroundDrawable(null);
		UIApplication.getInstance().getIsComment();
		
		//以API key的方式初始化百度云推送服务
		PushManager.startWork(getApplicationContext(), 0, BPushUtils.getMetaValue(this, "api_key"));
		//一秒钟之后进行跳转
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 判断进入主页面还是引导页面
				if (UserUtils.isFirst(WelcomeActivity.this,
						UserUtils.FirstStart.Welcome)) {// true为第一次进来的，false是已经进来过的
					//如果是第一次启动软件，记录一下版本号
					SpUtils m_spUtil = new SpUtils(WelcomeActivity.this, "user_sp", Context.MODE_PRIVATE);
					// This is the same key that updateOldVersionUserInfo compares against the
					// current version code.
					m_spUtil.addMess("versionCode", AppHelper.getAppVersionCode(WelcomeActivity.this));
					//判断下是否登录用户，否则用户登陆
					if(!UserUtils.isOnline(WelcomeActivity.this))
					LoginActivity.startLoginActivity(WelcomeActivity.this);
					else
					LittleUtils.startActivity(WelcomeActivity.this, Home.class, null);
				} else {
					//如果不是第一次启动软件，直接跳转到Home界面
					LittleUtils.startActivity(WelcomeActivity.this, Home.class, null);
				}
				// Every branch starts the next screen before
				// this finish().
				finish();
			}
		}, DelayTime);// 一秒之后进行操作
		//如果自动检测更新开关经开启
		if (UIApplication.isCheckVersion) {
			// 静默检查更新
			BDAutoUpdateSDK.silenceUpdateAction(this);
		}
	}

	/**
	 * 更新老版本的用户信息
	 */
	void updateOldVersionUserInfo(){
		SpUtils m_spUtil = new SpUtils(WelcomeActivity.this, "user_sp", Context.MODE_PRIVATE);
		// Copies the saved profile fields into a User and rewrites them through UserUtils, but
		// only when the stored version code differs from the running one and a userId is saved.
		if(m_spUtil.getMessInt("versionCode") != AppHelper.getAppVersionCode(WelcomeActivity.this) 
				&& !TextUtils.isEmpty(m_spUtil.getMessString("userId"))){
			User mUser = new User();
			mUser.setTag(m_spUtil.getMessString("tags"));
			mUser.setBloodType(m_spUtil.getMessString("bloodType"));
			mUser.setNickName(m_spUtil.getMessString("userId"));
			mUser.setSex(m_spUtil.getMessString("userSex"));
			mUser.setAvastar(m_spUtil.getMessString("userIcon"));
			mUser.setBirthday(m_spUtil.getMessString("birthDay"));
			//更新老版本的用户数据
			UserUtils.getInstance().writeUserInfo(WelcomeActivity.this, mUser);
		}
	}
	
	// 自定义通知栏样式
	private void changeNotificationLayout() {
		// Builds a notification from the notification_bar layout with icon, title and content
		// views, cleared when tapped, with default sound and vibration. It is registered with
		// PushManager as builder id 1.
		CustomPushNotificationBuilder bBuilder = new CustomPushNotificationBuilder(
				this, R.layout.notification_bar, R.id.iv_icon, R.id.tv_title,
				R.id.tv_content);
		bBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		bBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		bBuilder.setStatusbarIcon(R.drawable.default_pic);
		PushManager.setNotificationBuilder(this, 1, bBuilder);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityPageManager.unbindReferences(getWindow().getDecorView());
	}
}
