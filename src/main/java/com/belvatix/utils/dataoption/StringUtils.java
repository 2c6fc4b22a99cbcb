/*
 * String checks and edits used around the app, plus copying text to the clipboard.
 */
package com.belvatix.utils.dataoption;

import java.util.regex.Pattern;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 字符串工具
 */
public class StringUtils {
	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空串或只含空白字符时为 true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 去掉所有空白字符，null 返回空串
	 */
	public static String deleteBlank(String str) {
		if (str == null) {
			return "";
		}
		// The \s class removes spaces, tabs and line breaks anywhere in the string.
		return str.replaceAll("\\s", "");
	}

	/**
	 * 检查手机号格式
	 */
	public static boolean checkPhoneNum(String phone) {
		// Surrounding spaces are trimmed before matching.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is null; only the text is used.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}
}
