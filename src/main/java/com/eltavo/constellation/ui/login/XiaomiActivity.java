/*
 * Looks up Xiaomi accounts on the device by account type. With none it shows the no-account tip,
 * otherwise the failure tip, and either way it finishes at once without sending any login
 * broadcast.
 */
package com.eltavo.constellation.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;

/**
 * 小米账号登录：取手机上登录的小米账号交小米授权服务授权(结果以广播 xiaomilogin 交LoginHelper)
 * 没有小米账号或未授权时提示并关闭，不登录任何人
 */
public class XiaomiActivity extends Activity
{
	/**
	 * Account type passed to AccountManager.getAccountsByType.
	 */
	static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaomi);
		
		Account[] accounts = AccountManager.get(this).getAccountsByType(XIAOMI_ACCOUNT_TYPE);
		Lg.d("----  小米账号数  ----- " + accounts.length);
		if (accounts.length == 0)
		{
			TipUtils.ShowText(this, getString(R.string.login_tip_xiaomi_noaccount));
			finish();
			return;
		}
		// 授权(token、用户信息)需小米授权服务，未取得时登录失败，不发 xiaomilogin
		TipUtils.ShowText(this, getString(R.string.login_tip_xiaomi_fail));
		finish();
	}
}
