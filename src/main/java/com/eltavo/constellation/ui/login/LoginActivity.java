/*
 * Hosts the login flow. On the start screen, buttons either push fragments (phone login, register)
 * into login_container or start a third-party login through the shared LoginHelper, which reports
 * back through LoginCallback. A new user coming back from third-party login is sent to
 * UserinfoFragment with the back stack cleared; everyone else goes through goHomeActivity.
 * loginFromWelcome decides whether finishing also opens Home and whether the skip button shows.
 * The Xiaomi receiver registered in onCreate is unregistered in onDestroy.
 */
package com.eltavo.constellation.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.WelcomeActivity;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.ui.home.Home;

/**
 * 登录页：手机号登录、注册、QQ/新浪微博/小米登录，首次启动时可跳过
 * 注册成功(或第三方新用户)后补全资料 UserinfoFragment，登录成功后进入首页
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener, LoginCallback
{
	// 首次启动由欢迎页打开：登录、跳过后进入首页；其他页面打开的登录完成后回到原页面
	boolean loginFromWelcome;
	LoginHelper mLoginHelper;
	LoadingDialog loadingDialog;
	
	public static void startLoginActivity(Context context)
	{
		Intent intent = new Intent(context, LoginActivity.class);
		// The flag is true only when the caller is WelcomeActivity itself; any other context,
		// including the application context, gives false.
		intent.putExtra("loginFromWelcome", context instanceof WelcomeActivity);
		// Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		loginFromWelcome = getIntent().getBooleanExtra("loginFromWelcome", false);
		
		mLoginHelper = LoginHelper.getInstance(this);
		mLoginHelper.registerXiaomiReceiver();
		
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_enter).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_QQ).setOnClickListener(this);
		findViewById(R.id.login_sina).setOnClickListener(this);
		findViewById(R.id.login_xiaomi).setOnClickListener(this);
		View direct = findViewById(R.id.login_direct);
		direct.setOnClickListener(this);
		direct.setVisibility(loginFromWelcome ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.login_back:
				finish();
				break;
			case R.id.login_direct:	// 跳过
				goHomeActivity();
				break;
			case R.id.login_enter:	// 手机号登录
				addFragmentToStack(new EnterFragment());
				break;
			case R.id.login_register:
				addFragmentToStack(new RegisterFragment());
				break;
			case R.id.login_QQ:
				// Fragments register themselves as the callback in initViews, so the activity
				// registers again before each third-party login to receive its result.
				mLoginHelper.setLoginCallback(this);
				mLoginHelper.shareSdkAuth(QZone.NAME);
				break;
			case R.id.login_sina:
				mLoginHelper.setLoginCallback(this);
				mLoginHelper.shareSdkAuth(SinaWeibo.NAME);
				break;
			case R.id.login_xiaomi:
				mLoginHelper.setLoginCallback(this);
				mLoginHelper.postXiaomiLogin();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 打开一个页面，返回键回到上一页
	 */
	public void addFragmentToStack(Fragment fragment)
	{
		// The fragment is tagged with its class name, which onBackPressed uses to find
		// UserinfoFragment. commitAllowingStateLoss avoids an exception when called after state is
		// saved, at the cost of losing the change if the activity is restored.
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.login_container, fragment, fragment.getClass().getName())
			.addToBackStack(null)
			.commitAllowingStateLoss();
	}
	
	/**
	 * 注册成功后补全资料：关掉之前的页面，返回键直接进入首页
	 */
	public void goCompleteFragment()
	{
		FragmentManager fm = getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The replacement below is not
		// added to the back stack, so back cannot return to the login or register pages.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction()
			.replace(R.id.login_container, new UserinfoFragment(), UserinfoFragment.class.getName())
			.commitAllowingStateLoss();
	}
	
	/**
	 * 登录完成(或跳过)：从欢迎页来的进入首页，否则回到原页面
	 */
	public void goHomeActivity()
	{
		// Only the flow launched from the welcome page opens Home; otherwise finish() alone
		// returns to the screen that opened login.
		if (loginFromWelcome)
			LittleUtils.startActivity(this, Home.class, null);
		finish();
	}
	
	@Override
	public void onBackPressed() 
	{
		// 补全资料页返回：已登录，不再补全
		if (getSupportFragmentManager().findFragmentByTag(UserinfoFragment.class.getName()) != null)
		{
			goHomeActivity();
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() 
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		mLoginHelper.unregisterXiaomiReceiver();
		super.onDestroy();
	}

	/*
	 * 第三方登录的回调
	 */
	@Override
	public void onStartLogin()
	{
		// Returning early avoids showing a dialog on an activity that is already closing.
		if (isFinishing())
			return;
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	@Override
	public void onSuccess(LoginHelper.LoginAction Action, User userData) 
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		// 第一次登录的新用户先补全资料
		if (User.NewUser.equals(userData.getIsNew()))
			goCompleteFragment();
		else
			goHomeActivity();
	}

	@Override
	public void onError(LoginHelper.LoginAction Action, String reason) 
	{
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
		TipUtils.ShowText(this, reason);
	}
}
