/*
 * Small UI helpers: starting an Activity with optional extras, hiding the soft keyboard, and
 * turning a percentage string into a five-star rating.
 */
package com.belvatix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belvatix.utils.lg.Lg;

/**
 * 零碎工具
 */
public class LittleUtils {
	/**
	 * 打开一个 Activity，bundle 可为 null
	 */
	public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 隐藏软键盘（当前获得焦点的控件）
	 */
	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token for the keyboard
			// call.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 百分比字符串转星级（5 颗星）："80%" -> 4.0；不能解析时为 0
	 */
	public static float percent2float(String percent) {
		if (percent == null) {
			return 0;
		}
		// Spaces around the number and before the % sign are trimmed, so " 95 % " gives 4.75.
		String s = percent.trim();
		if (s.endsWith("%")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		try {
			// Dividing by 20 maps 100% to 5 stars. Nothing clamps the result, so "150%" gives 7.5.
			return Float.parseFloat(s) / 20f;
		} catch (NumberFormatException e) {
			Lg.e(e.toString());
			return 0;
		}
	}
}
