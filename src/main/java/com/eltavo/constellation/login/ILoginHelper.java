/*
 * Package-private contract for posting official-login, registration and profile-completion request
 * bodies.
 */
package com.eltavo.constellation.login;

import java.util.HashMap;

// 登录类型
interface ILoginHelper {
	public void postOfficialLogin(HashMap<String, String> body); // 官方登录
	public void postRegister(HashMap<String, String> body); // 注册用户
	public void postModifyData(HashMap<String, String> body); // 补充资料

}
