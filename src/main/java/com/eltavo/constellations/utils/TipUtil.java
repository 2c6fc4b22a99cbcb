/*
 * Thin wrappers over the library TipUtils for text and image tips, plus a login prompt. The prompt
 * starts the login screen by class name rather than by a compiled class reference.
 */
package com.eltavo.constellations.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.belvatix.utils.view.TipUtils;

/**
 * 提示工具（老版本）
 */
public class TipUtil {
	/** 老版本的登录页 */
	private static final String LOGIN_ACTIVITY = "com.eltavo.constellation.login.LoginActivity";

	/** 短时间显示一条文字提示 */
	public static void ShowText(Context context, String text) {
		TipUtils.ShowText(context, text);
	}

	/** 以图片的形式显示提示 */
	public static void showImage(Context context, int resId) {
		TipUtils.showImage(context, resId);
	}

	/** 提示登录：“登录”打开登录页，“取消”关闭 */
	public static void showLoginDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage("请先登录")
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// setClassName resolves the activity only at run time. If no activity with
						// that name is declared in the manifest, startActivity throws
						// ActivityNotFoundException.
						intent.setClassName(context, LOGIN_ACTIVITY);
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
