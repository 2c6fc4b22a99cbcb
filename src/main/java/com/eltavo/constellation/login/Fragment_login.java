/*
 * Login screen. The forgot-password link pushes the recovery screen. The login button checks that
 * the email has a valid format and that the password is not empty, then hands a username and
 * hashed password to the LoginActivity's helper for the official login request. Invalid input
 * shows an error tip instead.
 */
package com.eltavo.constellation.login;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.LittleUtils;
import com.belvatix.utils.dataoption.MD5;
import com.eltavo.constellations.utils.TipUtil;

import java.util.HashMap;

public class Fragment_login extends Fragment_baseLogin implements
		OnClickListener {
	final String TITLE = "登录";
	EditText login_email_edit;
	EditText login_password_edit;
	String emailAddress;

	public static Fragment_login newInstance() {
		Fragment_login mFragment_Login = new Fragment_login();
		return mFragment_Login;
	}

	@Override
	public void initViews() {
		root.findViewById(R.id.forgetpassword_tv).setOnClickListener(this);
		root.findViewById(R.id.login_btn).setOnClickListener(this);
		login_email_edit = (EditText) root.findViewById(R.id.login_email_edit);
		login_password_edit = (EditText) root
				.findViewById(R.id.login_password_edit);
	}
	
	/**
	 * Clears focus from both input fields before the base class hides the soft keyboard.
	 */
	@Override
	public void onDestroyView() {
		((ViewGroup)root).clearChildFocus(login_email_edit);
		((ViewGroup)root).clearChildFocus(login_password_edit);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//@formatter:off
		case R.id.forgetpassword_tv:
			// Pushes the recovery screen, passing this class's name along with it.
			activity.addFragmentToStack(Fragment_forgetPassword.newInstance(), Fragment_login.class.getName());
			break;
		case R.id.login_btn:
			
			// Both conditions must hold. The email is checked untrimmed, and the password only has
			// to be non-empty.
			if(LittleUtils.checkEmail(login_email_edit.getText().toString())&&!TextUtils.isEmpty(login_password_edit.getText())){
				HashMap<String,String> params=new HashMap<String,String>();
				params.put("username",login_email_edit.getText().toString());
				// Only the MD5.encode result of the password goes into params, not the typed text.
				params.put("password", MD5.encode(login_password_edit.getText().toString()));
				// Depends on activity having been set in onAttach, that is, on a LoginActivity
				// host.
				activity.mLoginHelper.postOfficialLogin(params);
				
			}else{
				TipUtil.ShowText(context, "输入有误");
			}
			
			break;
		//@formatter:on
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.login_login;
	}

	@Override
	public String getTitleText() {
		return TITLE;
	}


}
