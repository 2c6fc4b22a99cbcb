/*
 * Package-private contract for the three login-flow server calls, each taking its request fields
 * as a string map.
 */
package com.eltavo.constellation.ui.login;

import java.util.HashMap;

// 登录类型
interface ILoginHelper {
	public void postLogin(HashMap<String, String> params); // 登录
	public void postRegister(HashMap<String, String> params); // 注册用户
	public void postModifyData(HashMap<String, String> params); // 修改资料
}
