/*
 * Reads this app's own package info for its version name and code, checks whether a home-screen
 * shortcut exists, and opens the app's store page. Failures are logged or shown as a tip rather
 * than thrown.
 */
package com.belvatix.utils;

import java.util.List;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;

/**
 * 应用信息相关工具
 */
public class AppHelper {
	/**
	 * 版本名（versionName），取不到时为 ""
	 */
	public static String getAppVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A missing package and a null versionName both give an empty string.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 版本号（versionCode），取不到时为 0
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 is enough, because only versionName and versionCode are read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			Lg.e(e.toString());
			return null;
		}
	}

	/**
	 * 桌面上是否已有本应用的快捷方式：8.0 起查已固定的快捷方式，之前查桌面（launcher）的收藏表里是否有以应用名为标题的项
	 */
	public static boolean hasShortcut(Context context) {
		// API 26 is Android 8.0, the first release with ShortcutManager.
		if (Build.VERSION.SDK_INT >= 26) {
			ShortcutManager sm = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
			if (sm == null) {
				return false;
			}
			List<ShortcutInfo> pinned = sm.getPinnedShortcuts();
			// Any pinned shortcut of this app counts; titles are not compared on this path.
			return pinned != null && !pinned.isEmpty();
		}
		String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		Uri uri = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
		Cursor c = null;
		try {
			// Matches rows whose title equals the app label. A launcher without this provider, or
			// a permission error, lands in the catch and returns false.
			c = context.getContentResolver().query(uri, new String[] { "title" }, "title=?", new String[] { title }, null);
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			Lg.e(e.toString());
			return false;
		} finally {
			// The cursor is closed on both the success path and the error path.
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * 打开应用市场里本应用的页面去评价
	 */
	public static void appraiseApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets a non-Activity context start the store page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			TipUtils.ShowText(context, "未找到应用市场");
		}
	}
}
