/*
 * Dispatches in-app broadcasts by action string to hooks that do nothing by default, so subclasses
 * override only the events they need.
 */
package com.eltavo.constellation.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvatix.utils.lg.Lg;

/**
 * 应用内广播接收：用户信息变动、退出登录、小米账号登录结果
 * 用 BroadcastUtils.registerBroadcastReceiver 注册，子类按需重写 onReceiveXxx
 */
public abstract class LocalReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The "xiaomilogin" action is forwarded only when extras exist, so its hook never receives
		// null; unknown actions are ignored.
		if ("xiaomilogin".equals(action)) {
			if (intent.getExtras() != null) {
				onReceiveXiaomi(intent.getExtras());
			}
		} else if ("updateUserAction".equals(action)) {
			Lg.d(" ===  用户信息有变动了   =====");
			onReceiveUpdateUser();
		} else if ("logoutUserAction".equals(action)) {
			Lg.d(" ===  用户退出登录了   =====");
			onReceiveLogoutUser();
		}
	}

	public void onReceiveXiaomi(Bundle bundle) {
	}

	public void onReceiveUpdateUser() {
	}

	public void onReceiveLogoutUser() {
	}
}
