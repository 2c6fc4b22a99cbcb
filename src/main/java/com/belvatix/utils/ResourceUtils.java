/*
 * Null-tolerant helpers that look up Android string and drawable resources through a Context,
 * returning null instead of throwing when the context is missing, the id is not positive, or the
 * lookup fails.
 */
package com.belvatix.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtils {
	/**
	 * 获取字符串 返回null 说明获取为空
	 */
	public static final String getString(Context context, int resId) {
		String resStr = null;
		// An id of zero or below skips the lookup entirely; any exception is printed and
		// swallowed, so callers must check for null.
		if (context != null && resId > 0) {
			try {
				resStr = context.getString(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resStr;
	}

	/**
	 * 获取字符串 返回null 说明获取为空
	 */
	public static final String getString(Context context, int resId,
			Object... formatArgs) {
		String resStr = null;
		if (context != null && resId > 0) {
			try {
				resStr = context.getString(resId, formatArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resStr;
	}

	public static final Drawable getDrawable(Context context, int resId) {
		Drawable drawable = null;
		if (context != null && resId > 0) {
			try {
				drawable = context.getResources().getDrawable(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}
}
