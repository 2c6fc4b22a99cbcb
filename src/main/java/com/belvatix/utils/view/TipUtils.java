/*
 * Shows short toasts, either plain text or a single image centered on screen. A null Context shows
 * nothing.
 */
package com.belvatix.utils.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 提示工具
 */
public class TipUtils {
	/**
	 * 短时间显示一条文字提示
	 */
	public static void ShowText(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 以图片的形式显示提示（如分享成功/失败的图片）
	 */
	public static void showImage(Context context, int resId) {
		if (context == null) {
			return;
		}
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(resId);
		// A Toast built with new needs its own view, which is set here before show.
		Toast toast = new Toast(context);
		toast.setView(imageView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
