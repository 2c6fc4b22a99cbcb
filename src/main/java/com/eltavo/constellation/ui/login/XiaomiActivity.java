package com.eltavo.constellation.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;

import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;

/**
 * 小米账号登录：取手机上登录的小米账号，授权成功后发广播 xiaomilogin(ParcelableKey = User)，由LoginHelper登录
 */
public class XiaomiActivity extends Activity
{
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
		TipUtils.ShowText(this, getString(R.string.login_tip_xiaomi_fail));
		finish();
	}
}
