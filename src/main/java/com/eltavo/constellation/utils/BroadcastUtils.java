/*
 * Thin wrappers around two broadcast mechanisms: in-process broadcasts through
 * LocalBroadcastManager, and system broadcasts through Context for use across processes. A
 * receiver has to be unregistered through the same family it was registered with, since a local
 * receiver is unknown to Context and the reverse.
 */
package com.eltavo.constellation.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 广播工具
 * 应用内广播用 LocalBroadcastManager；带2的方法为全局广播（跨进程，如cocos进程）
 */
public class BroadcastUtils {

	/******************** 应用内广播 ********************/

	public static void registerBroadcastReceiver(Context context, String action, BroadcastReceiver receiver) {
		// Each registration filters on exactly one action; a receiver needing several actions
		// would register once per action.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}

	public static void sendBroadcast(Context context, String action) {
		// Delegates with a null bundle, so the intent carries only the action.
		sendBroadcast(context, action, null);
	}

	public static void sendBroadcast(Context context, String action, Bundle bundle) {
		Intent intent = new Intent(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/******************** 全局广播 ********************/

	public static void registerBroadcastReceiver2(Context context, String action, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(action);
		// Android 13起动态注册要声明是否导出；只收本应用（含其他进程）的广播
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void unregisterReceiver2(Context context, BroadcastReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	/** 参数放在 "args" 里 */
	public static void sendBroadcast2(Context context, String action, String args) {
		Intent intent = new Intent(action);
		// Receivers read the argument as the "args" String extra; a null args still puts the key,
		// with a null value.
		intent.putExtra("args", args);
		context.sendBroadcast(intent);
	}
}
