/*
 * Entry screen for signing in. It offers login and registration fragments, QQ, Xiaomi and Sina
 * logins through LoginHelper, and a skip straight to Home. When a user id is already stored, it
 * shows a welcome view and opens Home after 300 ms. LoginHelper reports through the LoginCallback
 * methods here: start and finish toggle a loading dialog, success routes by action name, and
 * failure shows a tip. loginFromhome, which is true only when the "loginFromKey" extra equals
 * "home", decides whether success returns to the caller or launches Home.
 */
package com.eltavo.constellation.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.eltavo.constellation.R;
import com.eltavo.constellation.login.completedata.Fragment_completeData;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.ui.secondary.Userinfor_fragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.LoadingDialog3;
import com.eltavo.constellations.utils.TipUtil;

import java.util.HashMap;

public class LoginActivity extends FragmentActivity implements
		View.OnClickListener, LoginCallback {
	Activity context;

	TextView login_enter, login_register, login_direct;
	FrameLayout login_QQ, login_xiaomi, login_sina;
	public boolean loginFromhome;
	/**
	 * Welcome delay before jumping to Home for a user who is already signed in.
	 */
	private long delayMillis=300;
	/**
	 * Shared helper from getInstance; init makes this activity its callback.
	 */
	public LoginHelper mLoginHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		mLoginHelper = LoginHelper.getInstance(context);
		
		setContentView(R.layout.activity_login);
		
		// Setup below still runs; the activity finishes only when the delayed Runnable fires.
		if(!TextUtils.isEmpty(LittleUtils.getUSERID(context))){
			findViewById(R.id.welcome).setVisibility(View.VISIBLE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(LoginActivity.this,Home.class);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}, delayMillis);
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			String where = intent.getStringExtra("loginFromKey");
			// A missing extra or any other value gives false.
			loginFromhome = "home".equals(where) ? true : false; 
		}
		init();
	}

	private void init() {
		// The dialog is created before the callback is registered, so onStartLogin can find it.
		dialog3 = new LoadingDialog3(this);
		mLoginHelper.setmLoginCallback(this);
		// Paired with the unregister call in onDestroy.
		mLoginHelper.registerXiaomiReceiver();
		
		login_enter = (TextView) findViewById(R.id.login_enter);
		login_register = (TextView) findViewById(R.id.login_register);
		login_direct = (TextView) findViewById(R.id.login_direct);
		login_QQ = (FrameLayout) findViewById(R.id.login_QQ);
		login_xiaomi = (FrameLayout) findViewById(R.id.login_xiaomi);
		login_sina = (FrameLayout) findViewById(R.id.login_sina);

		setClickLisenter(login_enter);
		setClickLisenter(login_register);
		setClickLisenter(login_direct);
		setClickLisenter(login_QQ);
		setClickLisenter(login_xiaomi);
		setClickLisenter(login_sina);
		
		// Skipping is hidden when the screen was opened from home, since the user came from there.
		login_direct.setVisibility(loginFromhome ? View.GONE : View.VISIBLE);
	}

	protected void setClickLisenter(View view) {
		view.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.login_enter: //登录
				addFragmentToStack(Fragment_login.newInstance(),Fragment_login.class.getName());
				MobclickAgent.onEvent(context, "10016");
				break;
			case R.id.login_register: //注册
				// The register fragment is tagged with Fragment_login's class name, so a lookup by
				// Fragment_register's name will not find it.
				addFragmentToStack(Fragment_register.newInstance(),Fragment_login.class.getName());
				MobclickAgent.onEvent(context, "10015");
				break;
			case R.id.login_QQ: // QQ登录
				mLoginHelper.postQQLogin();
				MobclickAgent.onEvent(this, "10011");
				break;
			case R.id.login_xiaomi: // 小米登录
				mLoginHelper.postXiaomiLogin();
				MobclickAgent.onEvent(context, "10014");
				break;
			case R.id.login_sina: // 新浪登录
				mLoginHelper.postSinaWeiboLogin();
				MobclickAgent.onEvent(context, "10012");
				break;
			case R.id.login_direct: // 跳过登录进入首页
				intent = new Intent(context, Home.class);
				startActivity(intent);
				MobclickAgent.onEvent(context, "10017");
				context.finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Replaces the container's content and records a back-stack entry, so Back returns to the
	 * previous screen.
	 */
	public void addFragmentToStack(Fragment newFragment, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.login_container, newFragment, tag);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * popBackStack is asynchronous, so the count stays the same during the loop and one pop is
	 * queued for each entry.
	 */
	public void destoryFragments(){
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
			fm.popBackStack();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the complete-data or user-info fragment is found by its tag, Back finishes the
		// whole activity; super is still called either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Fragment fRegisterStepTwo = getSupportFragmentManager().findFragmentByTag(Fragment_completeData.class.getName());
			Fragment fUserinforFragment = getSupportFragmentManager().findFragmentByTag(Userinfor_fragment.class.getName());
			if(fRegisterStepTwo!=null||fUserinforFragment!=null){
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mLoginHelper.unregisterXiaomiReceiver();
		super.onDestroy();
	}

	/*
	 * implements LoginCallback
	 */
	LoadingDialog3 dialog3;
	boolean isWorking;
	@Override
	public void onStartLogin() {
		Lg.e("onStartLogin");
		// Shows nothing while the activity is finishing or while the dialog is already up.
		if(!isFinishing() && dialog3 != null && !dialog3.isShowing()){
			dialog3.show();
		}
	}
	
	@Override
	public void onFinishLogin() {
		Lg.e("onFinishLogin");
		if(dialog3 != null && dialog3.isShowing()){
			dialog3.dismiss();
		}
	}
	
	@Override
	public void onSuccess(final String Action, HashMap<String, Object> userData, final String message) {
		// The helper handles the user data before any navigation.
		mLoginHelper.onSucccessCallback(userData);
		// Navigation is posted to this thread's looper, so it runs after the broadcast below has
		// been sent.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				
				if ("OfficialLogin".equals(Action)
						|| "ResetPwd".equals(Action)) {
					// When opened from home, finishing returns to the caller instead of starting
					// another Home.
					if (!loginFromhome) {
						Intent intent = new Intent(context, Home.class);
						startActivity(intent);
					}
					finish();
				}
				if ("Register".equals(Action)|| "Other".equals(Action)) {
					try {
						// Pops the current login or register fragment; any exception is only
						// logged.
						getSupportFragmentManager().popBackStack();
					} catch (Exception e) {
						Lg.e(""+e);
					}
					completeAction(Action, message);
				}
			}
		});
		
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		// Sent on every success, whatever the action.
		Intent intent = new Intent("updateUserAction");
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void onFail(String Action,String reason) {
		Lg.e("onFail");
		TipUtil.ShowText(context, reason);
	}
	
	/**
	 * Routes after registration or another login by message and origin. For example, Register with
	 * "success" from home adds the complete-data fragment, and from elsewhere it starts Home with
	 * completeRegister=true. Any other message finishes the activity, and also starts Home when
	 * the screen was not opened from home.
	 */
	public void completeAction(String Mode,String message){
		if("success".equals(message)){
			if (loginFromhome) {
				if ("Register".equals(Mode)) { // 补全信息页： \现有用户资料修改页\
					addFragmentToStack(Fragment_completeData.newInstance(),Fragment_completeData.class.getName());
				}else{
					addFragmentToStack(Userinfor_fragment.newInstance(),Userinfor_fragment.class.getName());
				}
			} else {
				Intent intent = new Intent(context, Home.class);
				// The extra's key depends on the mode: Register gives completeRegister, and any
				// other mode gives completeLogin.
				intent.putExtra("Register".equals(Mode)?"completeRegister":"completeLogin", true);
				startActivity(intent);
				finish();
			}
		}else 
			if (loginFromhome) {
				finish();
			} else {
				Intent intent = new Intent(context, Home.class);
				startActivity(intent);
				finish();
			}
	}

}
