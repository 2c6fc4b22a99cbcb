/*
 * Independent static helpers used across screens. They cover dp-to-pixel conversion and screen
 * metrics, measuring a view, hiding the soft keyboard, email validation, and the user id from
 * preferences. They also map a constellation name to its number, cap a count string, open the app
 * market page, and show a one-time guide overlay. The only shared state is the compiled EMAIL
 * pattern.
 */
package com.eltavo.constellations.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;

import java.util.regex.Pattern;

/**
 * 小工具（老版本）：尺寸换算、屏幕、软键盘、用户信息等
 */
public class LittleUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest whole number for positive values.
		// At density 1.5, 3dp gives 4.5 + 0.5 = 5, and 10dp gives 15 + 0.5, which truncates to 15.
		return (int) (dpValue * getDensity(context) + 0.5f);
	}

	/** 屏幕密度 */
	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕宽度（px） */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度（px） */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 测量控件，返回 {宽, 高} */
	public static int[] getHeghtAndWidth(View view) {
		// UNSPECIFIED in both directions lets the view report its natural content size whatever
		// its parent would allow. The returned array is in width, height order.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return new int[] { view.getMeasuredWidth(), view.getMeasuredHeight() };
	}

	/** 隐藏 view 所在窗口的软键盘 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			// Flag 0 asks for the keyboard to be hidden without the implicit-only restriction. The
			// window token ties the request to the window the view is attached to.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** 百分比字符串转星级（5 颗星）："80%" -> 4.0 */
	public static float percent2float(String percent) {
		// Forwards to the library class that has the same simple name, which is why the call is
		// written fully qualified.
		return com.belvatix.utils.LittleUtils.percent2float(percent);
	}

	/** 邮箱格式检查 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** 已登录用户的 id，未登录为 "" */
	public static String getUSERID(Context context) {
		// Reads the userId entry from the private preferences named user_sp.
		return new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE).getMess("userId");
	}

	/** 星座名转星座号（1..12，R.array.xingzuos 的顺序）；不认识的名字为 3（双子座） */
	public static int getXzn(Context context, String star) {
		String[] xingzuos = context.getResources().getStringArray(R.array.xingzuos);
		// Array index i maps to i + 1, so the first entry gives 1.
		for (int i = 0; i < xingzuos.length; i++) {
			if (xingzuos[i].equals(star)) {
				return i + 1;
			}
		}
		return 3;
	}

	/** 数字超过 n 位时显示为 n 个 9 加 "+"（如 999+） */
	public static String transferNumber(String number, int n) {
		// The check uses the number of characters, not the numeric value. With n = 3, "1000"
		// becomes "999+", while "999" and null are returned unchanged.
		if (number == null || number.length() <= n) {
			return number;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append('9');
		}
		return sb.append('+').toString();
	}

	/** 去应用市场评价 */
	public static void appraiseApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets the intent start even when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Lg.e(e.toString());
			TipUtil.ShowText(context, "没有找到应用市场");
		}
	}

	/** 首次使用的引导图，点一下关闭并记下已看过 */
	public static void showGuide(Activity activity, final SharedPreferencesDao sh_firstuse) {
		// A full-screen translucent dialog that holds a single image. Tapping the image first
		// writes false through setFirstUse on sh_firstuse, then dismisses the dialog.
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		ImageView guide = new ImageView(activity);
		guide.setImageResource(R.drawable.guide_index_img);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sh_firstuse.setFirstUse(false);
				dialog.dismiss();
			}
		});
		dialog.setContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.show();
	}
}
