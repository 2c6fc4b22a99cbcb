/*
 * Static device helpers covering density-based pixel conversion, screen and status bar sizes,
 * unconstrained view measurement, a device identifier and heap size. Each reads the Context or
 * Build at call time and keeps no state.
 */
package com.belvatix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;

import com.belvatix.utils.lg.Lg;

/**
 * 设备相关工具
 */
public class DeviceUtils {
	/**
	 * dip 转 px（四舍五入）
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 屏幕高度（px）
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 状态栏高度（px），取系统的 status_bar_height，没有时为 0
	 */
	public static int getStatuBarHeight(Context context) {
		// getIdentifier returns 0 when the system has no such dimen, and the method then returns
		// 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			return context.getResources().getDimensionPixelSize(resId);
		}
		return 0;
	}

	/**
	 * 获取取组件 宽，高 result[0]:宽度,result[1]:高度
	 */
	public static int[] getHeghtAndWidth(View view) {
		int[] o = new int[2];
		// UNSPECIFIED lets the view take the size its content asks for, so this works before
		// layout. The values may differ from the view's final on-screen size.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Calling measure replaces the view's earlier measured size.
		view.measure(w, h);
		o[0] = view.getMeasuredWidth();
		o[1] = view.getMeasuredHeight();
		return o;
	}

	/**
	 * 系统版本号（API level）
	 */
	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 设备标识：IMEI，读不到（无权限或无电话模块）时用 ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Without the phone-state permission this throws, and the catch leaves id null so
				// that ANDROID_ID is used.
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		if (id == null || id.length() == 0) {
			// An empty IMEI falls back to ANDROID_ID, the same as a null one.
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	/**
	 * 应用可用的堆大小（MB），并打印到日志
	 */
	public static int getHeapSize(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int heapSize = am.getMemoryClass();
		// memoryClass is the system's per-app guidance, and maxMemory is the runtime's actual
		// limit; both are logged for comparison.
		Lg.d("heapSize: " + heapSize + "MB, maxMemory: " + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + "MB");
		return heapSize;
	}
}
