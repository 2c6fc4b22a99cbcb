/*
 * Events a login helper reports to its screen: start, finish, success with user data, failure.
 */
package com.eltavo.constellation.login;

import java.util.HashMap;

public interface LoginCallback {
	public void onStartLogin();
	public void onFinishLogin();
	public void onSuccess(String Action,HashMap<String, Object> userData,String Operator);
	public void onFail(String Action,String errorMessage);
}
