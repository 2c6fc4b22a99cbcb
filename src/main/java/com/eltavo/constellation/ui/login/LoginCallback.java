/*
 * onStartLogin marks a request starting; onSuccess carries the resulting User and onError a reason
 * the pages show as a tip, both tagged with the LoginHelper.LoginAction.
 */
package com.eltavo.constellation.ui.login;

import com.eltavo.constellation.constants.User;

/**
 * 登录、注册、修改资料的进度和结果，由LoginHelper回调给当前页面
 */
public interface LoginCallback {
	public void onStartLogin();
	public void onSuccess(LoginHelper.LoginAction Action, User userData);
	public void onError(LoginHelper.LoginAction Action, String reason);
}
