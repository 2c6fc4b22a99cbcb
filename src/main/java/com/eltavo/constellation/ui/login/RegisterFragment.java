/*
 * Phone-number registration screen. It checks the phone, verification code and password, sends
 * them with the password hashed through the shared LoginHelper, and answers its callbacks by
 * showing a loading dialog, a tip, or moving on to the completion step. A second button asks the
 * server for a code of type "0" and locks itself during a 60-second countdown driven by
 * View.postDelayed, with clickEnable as the lock and time as the counter.
 */
package com.eltavo.constellation.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.ResourceUtils;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.MD5;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.view.LoadingDialog;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.ApiClientUser;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseLoginFragment implements View.OnClickListener,LoginCallback
{
	LoadingDialog loadingDialog;
	LoginHelper mLoginHelper;
	
	/**
	 * Countdown length in seconds; time counts down from it and is reset to it at the end.
	 */
	final int TIMETOTAL = 60;
	int time = TIMETOTAL;
	/**
	 * Tick interval in milliseconds.
	 */
	final long INTERVAL = 1000;
	/**
	 * The countdown shows this text followed by the seconds left, and the bare text once the
	 * countdown ends.
	 */
	String hintSendAgain;
	
	EditText nickNameEditText;
	EditText passwordEditText;
	EditText verifycodeEditText;
	TextView verifycode_tv;
	Activity mActivity;
	
	@Override
	public int getLayoutId() 
	{
		return R.layout.login_fragment_register;
	}

	@Override
	public void initViews(View root) 
	{
		mActivity = getActivity();
		// Setting this fragment as the callback replaces whatever screen was registered with the
		// shared helper before.
		mLoginHelper = LoginHelper.getInstance(mActivity);
		mLoginHelper.setLoginCallback(this);
		hintSendAgain = getResources().getString(R.string.login_hint_verifycode_sendagain);
		
		nickNameEditText = (EditText) root.findViewById(R.id.login_phone_edit);
		passwordEditText = (EditText) root.findViewById(R.id.login_password_edit);
		verifycodeEditText = (EditText) root.findViewById(R.id.autchcode_et);
		
		TextView userHint_tv = (TextView) root.findViewById(R.id.login_register_userhint);
		userHint_tv.setOnClickListener(this);
		verifycode_tv = (TextView) root.findViewById(R.id.login_verifycode_sendagain);
		verifycode_tv.setOnClickListener(this);
		TextView next_tv = (TextView) root.findViewById(R.id.login_register_next);
		next_tv.setOnClickListener(this);
	}

	@Override
	public String getTitleText() 
	{
		return ResourceUtils.getString(mActivity, R.string.login_register);
	}

	@Override
	public void onClick(View v) 
	{
		// Hides the keyboard for every click, whichever view it came from.
		LittleUtils.hideSoftInput(getActivity());
		switch (v.getId()) 
		{
			case R.id.login_register_userhint:
			{
				lookUserProtocols();
				break;
			}
			case R.id.login_verifycode_sendagain:
			{
				// Ignores clicks while the countdown holds the lock.
				if(clickEnable)
				{
					getVerifyCode();
				}
				break;
			}
			case R.id.login_register_next:
			{
				login();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Despite its name this registers: checks run phone, then code, then password, and the first
	 * one that fails shows its tip and stops.
	 */
	private void login()
	{
		String mobile = ""+nickNameEditText.getText();
		if (!StringUtils.checkPhoneNum(mobile))
		{
			TipUtils.ShowText(mActivity,getResources().getString(R.string.login_tip_phoneError));
			return;
		}
		String verifycode = ""+verifycodeEditText.getText();
		if (StringUtils.isBlank(verifycode))
		{
			TipUtils.ShowText(mActivity,getResources().getString(R.string.login_tip_editverifycode));
			return;
		}
		String password = ""+passwordEditText.getText();
		if (StringUtils.isBlank(password))
		{
			TipUtils.ShowText(mActivity,getResources().getString(R.string.login_tip_editpassword));
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		// Only the MD5 hash of the password goes into the parameters.
		params.put("password", MD5.encode(password));
		params.put("verifyCode",verifycode);
		mLoginHelper.postRegister(params);
	}

	void getVerifyCode() 
	{
		String mobile = ""+nickNameEditText.getText();
		if (!StringUtils.checkPhoneNum(mobile))
		{
			TipUtils.ShowText(mActivity,getResources().getString(R.string.login_tip_phoneError));
			return;
		}
		// The countdown and the lock start before the request returns, so resend stays blocked
		// until the timer ends even if the request fails.
		startTimer();
		clickEnable = false;
		
		ApiClientUser.userGetVerifyCode(mActivity, mobile, "0", new ApiClient.ApiClientCallback()
		{
			@Override
			public void onPostReturn(Map<String, Object> result) 
			{
				// A null result shows a "no data" tip, a non-success message shows HttpMsg's text,
				// and success shows nothing.
				if(result == null)
				{
					TipUtils.ShowText(mActivity,"未加载到数据...");
					return;
				}else
				{
					String msg = ""+result.get(ConstantsUtils.MsgKey);
					if(!ConstantsUtils.isSuccess(msg))
					{
						HttpMsg.showMsg(mActivity, msg);
					}
				}
			}
		});
	}
	
	boolean clickEnable = true;
	/**
	 * Starting from time 60, the first tick after one second shows 59, and each later tick counts
	 * down one. When time reaches 1 the next tick unlocks the button and resets time to 60, so the
	 * lock lasts about 60 seconds.
	 */
	void startTimer()
	{
		verifycode_tv.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// onDestroy sets the view to null, so a pending tick ends the chain here.
				if (verifycode_tv == null)
					return;
				if (time <= 1)
				{
					clickEnable = true;
					time = TIMETOTAL;
					verifycode_tv.setText(hintSendAgain);
				} 
				else
				{
					verifycode_tv.setText(hintSendAgain + (--time));
					verifycode_tv.postDelayed(this,INTERVAL);
				}
			}
		}, 1000);
	}
	
	private void lookUserProtocols()
	{
		UIHepler.goWebViewActivity(mActivity,getResources().getString(R.string.login_register), PATH.Url_userProtocols);
	}
	
	
	@Override
	public void onStartLogin()
	{
		if (mActivity != null)
		{
			// The dialog is built once and reused on later requests.
			if (loadingDialog == null)
				loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.show();
		}
	}
	@Override
	public void onSuccess(LoginHelper.LoginAction Action, User userData) 
	{
		if (mActivity != null)
		{
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			((LoginActivity)mActivity).goCompleteFragment();
		}
	}
	@Override
	public void onError(LoginHelper.LoginAction Action, String reason) 
	{
		if (mActivity != null)
		{
			if(loadingDialog != null && loadingDialog.isShowing())
				loadingDialog.dismiss();
			TipUtils.ShowText(getActivity(),reason);
		}
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		if(loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		// Detaching from the shared helper makes postData drop any reply that comes after this
		// fragment is gone.
		if (mLoginHelper != null)
			mLoginHelper.setLoginCallback(null);
		mLoginHelper = null;
		loadingDialog = null;
		hintSendAgain = null;
		nickNameEditText = null;
		passwordEditText = null;
		verifycode_tv = null;
		verifycodeEditText = null;
	}
}
