/*
 * Reads the active network from ConnectivityManager to report whether any connection is up or
 * whether it is Wi-Fi, and opens the system wireless settings screen.
 */
package com.belvatix.utils.http;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态工具
 */
public class NetUtils {
	/**
	 * 是否有可用的网络连接
	 */
	public static boolean checkNet(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是否是 wifi
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 打开系统的网络设置页面
	 */
	public static void openSettingNet(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// NEW_TASK lets this start from a non-Activity context such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager and no active network both give null, which the callers treat as not
		// connected.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
