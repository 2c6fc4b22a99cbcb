/*
 * Asks for the account email for password recovery. Pressing next trims the input and checks it. A
 * valid address makes the LoginActivity push a reset-password screen that carries the email. An
 * invalid one shows an input-error tip.
 */
package com.eltavo.constellation.login;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltavo.constellation.R;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.TipUtil;

public class Fragment_forgetPassword extends Fragment_baseLogin implements
		OnClickListener {
	final String TITLE = "密码找回";
	EditText login_email_edit;

	public static Fragment_forgetPassword newInstance() {
		Fragment_forgetPassword mForgetPassword = new Fragment_forgetPassword();
		return mForgetPassword;
	}

	@Override
	public void initViews() {
		login_email_edit = (EditText) root.findViewById(R.id.login_email_edit);
		root.findViewById(R.id.backpassword_nextBtn).setOnClickListener(this);
	}
	/**
	 * Takes focus off the email field before the base class hides the soft keyboard.
	 */
	@Override
	public void onDestroyView() {
		((ViewGroup)root).clearChildFocus(login_email_edit);
		super.onDestroyView();
	}

	@Override
	public int getLayoutID() {
		return R.layout.login_forgetpassword;
	}

	@Override
	public String getTitleText() {
		return TITLE;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//@formatter:off 
		case R.id.backpassword_nextBtn://下一步 
			String email = login_email_edit.getText().toString().trim();
			// The check runs on the trimmed text, so an address typed with surrounding spaces
			// still passes, and the trimmed form is the one passed on.
			if(LittleUtils.checkEmail(email)){
	            Lg.e("==== 邮箱匹配成功  =====");
	            // The address goes into the new fragment's arguments through newInstance.
	            activity.addFragmentToStack(
						Fragment_resetPassword.newInstance(email), Fragment_forgetPassword.class.getName());
	        }else{
	        	TipUtil.ShowText(context, "输入有误");
	        }
			break;
		//@formatter:on  
		}

	}

}
