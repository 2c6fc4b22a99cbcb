/*
 * Phone-and-password login page. Both buttons first require a valid phone number: "forget" pushes
 * ResetFragment with that number onto LoginActivity's stack, and "login" sends the number and an
 * MD5 hash of the password through the shared LoginHelper. The fragment registers itself as
 * LoginHelper's callback in initViews, so onStartLogin, onSuccess and onError drive its loading
 * dialog and, on success, call LoginActivity.goHomeActivity. It must be hosted by LoginActivity,
 * since both branches cast the Activity to it.
 */
package com.eltavo.constellation.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.ResourceUtils;
import com.belvatix.utils.dataoption.MD5;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.constants.User;

import java.util.HashMap;

/**
 * 手机号+密码登录，忘记密码进入重置密码页
 */
public class EnterFragment extends BaseLoginFragment implements View.OnClickListener,LoginCallback
{
	LoadingDialog loadingDialog;
	LoginHelper mLoginHelper;
	EditText phoneEditText;
	EditText passwordEditText;
	Activity mActivity;
	
	@Override
	public int getLayoutId() 
	{
		return R.layout.login_fragment_enter;
	}

	@Override
	public void initViews(View root) 
	{
		// mActivity is cached here because getTitleText reads it; onDestroy clears it so that late
		// callbacks are ignored.
		mActivity = getActivity();
		mLoginHelper = LoginHelper.getInstance(mActivity);
		mLoginHelper.setLoginCallback(this);
		
		phoneEditText = (EditText) root.findViewById(R.id.login_phone_edit);
		passwordEditText = (EditText) root.findViewById(R.id.login_password_edit);
		root.findViewById(R.id.login_enter_forget).setOnClickListener(this);
		root.findViewById(R.id.login_enter_login).setOnClickListener(this);
	}

	@Override
	public String getTitleText() 
	{
		return ResourceUtils.getString(mActivity, R.string.login_denglu);
	}

	@Override
	public void onClick(View v) 
	{
		LittleUtils.hideSoftInput(mActivity);
		// ""+ turns the Editable into a String.
		String mobile = ""+phoneEditText.getText();
		// This check runs before the switch, so even "forget" needs a valid number.
		if (!StringUtils.checkPhoneNum(mobile))
		{
			TipUtils.ShowText(mActivity,getResources().getString(R.string.login_tip_phoneError));
			return;
		}
		switch (v.getId()) 
		{
			case R.id.login_enter_forget:
			{
				// 向该手机号发送验证码，重置密码
				ResetFragment mResetFragment = new ResetFragment();
				mResetFragment.setAccount(mobile);
				((LoginActivity) mActivity).addFragmentToStack(mResetFragment);
				break;
			}
			case R.id.login_enter_login:
			{
				String password = ""+passwordEditText.getText();
				if (StringUtils.isBlank(password))
				{
					TipUtils.ShowText(mActivity,getResources().getString(R.string.login_tip_editpassword));
					return;
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobile", mobile);
				// Only the MD5 of the password is put in the request, not the typed text.
				params.put("password", MD5.encode(password));
				mLoginHelper.postLogin(params);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onStartLogin()
	{
		if (mActivity != null)
		{
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(mActivity);
			loadingDialog.show();
		}
	}
	
	@Override
	public void onSuccess(LoginHelper.LoginAction Action, User userData) 
	{
		// mActivity is null after onDestroy, so a result arriving then is dropped.
		if (mActivity != null)
		{
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			((LoginActivity)mActivity).goHomeActivity();
		}
	}
	
	@Override
	public void onError(LoginHelper.LoginAction Action, String reason) 
	{
		if (mActivity != null)
		{
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			TipUtils.ShowText(mActivity,reason);
		}
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// The dialog is dismissed together with the view so it does not outlive the page.
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		mActivity = null;
		mLoginHelper = null;
		loadingDialog = null;
		phoneEditText = null;
		passwordEditText = null;
	}
}
