/*
 * Prints debug, error and verbose lines under one fixed tag, but only while LogEnable is true.
 */
package com.belvatix.utils.lg;

import android.util.Log;

/**
 * 日志工具，LogEnable 为 false 时不输出
 */
public class Lg {
	/** 是否输出日志 */
	public static boolean LogEnable = false;
	private static final String TAG = "Lg";

	public static void d(String msg) {
		if (LogEnable) {
			// String.valueOf turns a null message into the text null.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		if (LogEnable) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	public static void v(String msg) {
		if (LogEnable) {
			Log.v(TAG, String.valueOf(msg));
		}
	}
}
