/*
 * Shows a login prompt with two buttons: confirm dismisses it and opens the login screen, while
 * cancel or a touch outside just dismisses it.
 */
package com.eltavo.constellation.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.login.LoginActivity;

/**
 * 提示登录的对话框：“去登录”打开登录页，“取消”关闭
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept from the constructor to start the login activity after dismissal.
	 */
	private Context context;

	public LoginDialog(Context context) {
		super(context, R.style.dialogStyle);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.dialog_login_confirm).setOnClickListener(this);
		findViewById(R.id.dialog_login_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_login_confirm:
			// Dismissed before launching so the dialog is gone when the user comes back.
			dismiss();
			LoginActivity.startLoginActivity(context);
			break;
		case R.id.dialog_login_cancel:
			dismiss();
			break;
		}
	}
}
