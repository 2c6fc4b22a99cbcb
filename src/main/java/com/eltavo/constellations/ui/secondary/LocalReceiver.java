/*
 * Turns three local broadcast actions into Message objects and passes each straight to its own
 * handleMessage. That method calls a hook that does nothing until a subclass overrides it.
 * Dispatch is synchronous on the receiving thread and does not go through a Handler queue.
 */
package com.eltavo.constellations.ui.secondary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belvatix.utils.lg.Lg;

public abstract class LocalReceiver extends BroadcastReceiver implements Handler.Callback{

	public final int RECEIVED_XIAOMI = 2;
	public final int RECEIVED_UPDATEUSER = 3;
	public final int RECEIVED_LOGOUT = 4;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Lg.e("======  onReceive   =========");
		// The first action is accepted only when extras are present, because its hook receives the
		// Bundle. The other two actions also attach extras, but their hooks ignore them.
		if (intent.getExtras() != null && intent.getAction().equals("LoginXiaomiAction")) {
			Message msg = new Message();
			msg.what = RECEIVED_XIAOMI;
			msg.obj = intent.getExtras();
			handleMessage(msg);
		}else if(intent.getAction().equals("updateUserAction")){
			Lg.e(" ===  用户信息有变动了   =====");
			Message msg = new Message();
			msg.what = RECEIVED_UPDATEUSER;
			msg.obj = intent.getExtras();
			handleMessage(msg);
		}else if(intent.getAction().equals("logoutUserAction")){
			Lg.e(" ===  用户退出登录了   =====");
			Message msg = new Message();
			msg.what = RECEIVED_LOGOUT;
			msg.obj = intent.getExtras();
			handleMessage(msg);
		}
	}

	public void onReceiveXiaomi(Bundle bundle) {};

	public void onReceiveUpdateUser() {};
	
	public void onReceiveLogoutUser(){};

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case RECEIVED_XIAOMI:
			onReceiveXiaomi((Bundle) msg.obj);
			break;
		case RECEIVED_UPDATEUSER:
			onReceiveUpdateUser();
			break;
		case RECEIVED_LOGOUT:
			onReceiveLogoutUser();
			break;
		}
		// Returning false reports the message as unhandled, so a Handler built with this callback
		// would still run its own handleMessage.
		return false;
	}

}
