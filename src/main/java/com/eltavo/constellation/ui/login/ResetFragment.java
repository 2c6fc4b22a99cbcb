/*
 * Password-reset screen for an account passed in through setAccount. As soon as its views are
 * built, it requests a verification code of type "1" and starts a 60-second countdown that keeps
 * the resend button disabled. Submitting reads the code and new password, hashes the password, and
 * passes both with the account to userResetPassword.
 */
package com.eltavo.constellation.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.ResourceUtils;
import com.belvatix.utils.dataoption.MD5;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.ApiClientUser;

import java.util.Map;

public class ResetFragment extends BaseLoginFragment implements View.OnClickListener
{

	TextView reset;
	EditText account_ed;
	EditText password_et;
	/**
	 * Account the code is sent to and the password is reset for; setAccount sets it.
	 */
	String account;
	final int TIMETOTAL = 60;
	int time = TIMETOTAL;
	final long INTERVAL = 1000;
	String hintSendAgain;
	Activity mActivity;
	
	@Override
	public int getLayoutId() 
	{
		return R.layout.login_fragment_reset;
	}
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		// Kept from onAttach so getTitleText and the code request can use it.
		mActivity = activity;
	}
	
	/**
	 * Must be called before the views are built, since initViews sends the code to this account
	 * straight away.
	 */
	public void setAccount(String account)
	{
		this.account = account;
	}

	@Override
	public void initViews(View root) 
	{
		hintSendAgain = getResources().getString(R.string.login_hint_verifycode_sendagain);
		// Despite its name, this is bound to the verification-code input, and its text is sent as
		// the code.
		account_ed = (EditText) root.findViewById(R.id.autchcode_et);
		password_et = (EditText) root.findViewById(R.id.login_password_edit);
		
		reset = (TextView) root.findViewById(R.id.login_reset_sendagain);
		TextView next = (TextView) root.findViewById(R.id.login_reset_login);
		TextView reset_ok = (TextView) root.findViewById(R.id.common_complete);
		
		// The code request and the countdown start every time the view is created, without a tap.
		sendVerifyCode();
		next.setOnClickListener(this);
		reset_ok.setOnClickListener(this);
		startTimer();
		reset.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				startTimer();
				LittleUtils.hideSoftInput(getActivity());
				sendVerifyCode();
			}
		});
	}
	
	/**
	 * Each tick disables the button and shows the seconds left; from time 60 it counts 59 down to
	 * 1, and the tick after that re-enables the button and resets time to 60.
	 */
	void startTimer()
	{
		reset.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (reset == null)
					return;
				if (time <= 1) 
				{
					reset.setEnabled(true);
					time = TIMETOTAL;
					reset.setText(hintSendAgain);
				} 
				else 
				{
					reset.setEnabled(false);
					reset.setText(hintSendAgain+(--time));
					reset.postDelayed(this, INTERVAL);
				}
			}
		}, 1000);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		
		account = null;
		account_ed = null;
		clickEnable = false;
		hintSendAgain = null;
		mActivity = null;
		password_et = null;
		// Setting reset to null makes any pending countdown tick return without touching the view.
		reset = null;
	}
	
	void sendVerifyCode()
	{
		ApiClientUser.userGetVerifyCode(mActivity, account, "1", new ApiClient.ApiClientCallback()
		{
			@Override
			public void onPostReturn(Map<String, Object> result) 
			{
				TipUtils.ShowText(mActivity,"发送成功，请注意接收");
			}
		});
	}
	
	@Override
	public String getTitleText() 
	{
		return ResourceUtils.getString(mActivity, R.string.login_title_resetpassword);
	}

	@Override
	public void onClick(View v)
	{
		// Both the login button and the complete button submit the same reset.
		if(v.getId() == R.id.login_reset_login 
		|| v.getId() == R.id.common_complete)
		{
			LittleUtils.hideSoftInput(getActivity());
			String password = ""+password_et.getText();
			String verifycode = ""+account_ed.getText();
			// If either the password or the code is blank, a single shared tip is shown and
			// nothing is sent.
			if(StringUtils.isBlank(password) || StringUtils.isBlank(verifycode))
			{
				TipUtils.ShowText(mActivity, ResourceUtils.getString(mActivity, R.string.login_tip_resetpassword));
				return;
			}
			ApiClientUser.userResetPassword(mActivity, account, verifycode,MD5.encode(password));
		}
	}
	
	boolean clickEnable = true;
}
