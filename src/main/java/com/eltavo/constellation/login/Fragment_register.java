/*
 * Registration screen. The register button reads the email and password, builds a request map that
 * uses the email as both username and email, and sends it through the LoginActivity's helper only
 * when the input is valid. The agreement link opens the user agreement page in WebviewActivity.
 */
package com.eltavo.constellation.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltavo.constellation.R;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellations.utils.LittleUtils;
import com.belvatix.utils.dataoption.MD5;
import com.eltavo.constellations.utils.TipUtil;

import java.util.HashMap;

public class Fragment_register extends Fragment_baseLogin implements OnClickListener{
	final String TITLE="注册";
	EditText login_email_edit;
	EditText login_password_edit;
	
	/**
	 * Rebuilt on every register press, so it holds only the most recent attempt's values.
	 */
	HashMap<String,String> paramsRegister ;
	
	public static Fragment_register newInstance() {
		Fragment_register mFragment_Register = new Fragment_register();
		return mFragment_Register;
	}
	
	@Override
	public void initViews() {
		login_email_edit = (EditText) root.findViewById(R.id.login_email_edit);
		login_password_edit = (EditText) root
				.findViewById(R.id.login_password_edit);
		root.findViewById(R.id.register_btn).setOnClickListener(this);
		root.findViewById(R.id.userAgreement).setOnClickListener(this);
	}
	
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
		case R.id.register_btn:
			String username=login_email_edit.getText().toString();
			String password=login_password_edit.getText().toString();
			// The map is filled before validation. On invalid input it is still built, but never
			// sent.
			paramsRegister=new HashMap<String,String>();
			paramsRegister.put("username",username);
			// The same text serves as both username and email.
			paramsRegister.put("email", username);
			paramsRegister.put("password", MD5.encode(password));
			// The request needs a well-formed email and a non-empty password.
			if(LittleUtils.checkEmail(username)&&!TextUtils.isEmpty(password)){
				// instanceof is false for null, so no request is sent when the host is not a
				// LoginActivity.
				if(activity instanceof LoginActivity)
				activity.mLoginHelper.postRegister(paramsRegister);
			}else{
				TipUtil.ShowText(context, "输入有误");
			}
			
			break;
		case R.id.userAgreement:
			// WebviewActivity receives the page address and its title as the "url" and "title"
			// extras.
			Intent intent = new Intent(context, WebviewActivity.class);
			intent.putExtra("url", "http://share.appserver.example/contentShare/worn.html");
			intent.putExtra("title", "用户协议");
			context.startActivity(intent);
			break;
			
		//@formatter:on
		}
		
	}


	@Override
	public int getLayoutID() {
		return R.layout.login_register;
	}

	@Override
	public String getTitleText() {
		return TITLE;
	}
}
