/*
 * Network helpers: a connectivity check through ConnectivityManager, and two ways to read an
 * InputStream to the end as UTF-8 text. inToStr keeps the bytes exactly as they are; inToStr2
 * normalises line breaks.
 */
package com.eltavo.constellations.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvatix.utils.lg.Lg;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 网络工具（老版本）
 */
public class HttpUtils {
	/** 是否有可用的网络 */
	public static boolean isNetworkReachable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 读完输入流，按 UTF-8 转成字符串；流为 null 或读取出错时为 "" */
	public static String inToStr(InputStream in) {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			// Reads in 4096-byte chunks and copies only the len bytes actually read. Decoding
			// happens once at the end, so a multi-byte UTF-8 character split across two chunks
			// still comes out whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Lg.e(e.toString());
			return "";
		}
	}

	/** 按行读完输入流（UTF-8），行与行之间用 "\n" 连接（去掉 "\r"）；流为 null 或读取出错时为 "" */
	public static String inToStr2(InputStream in) {
		if (in == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The separator goes only before each line after the first, so a trailing newline
				// is dropped. readLine already strips "\r", so "a\r\nb\n" becomes "a\nb".
				if (sb.length() > 0) {
					sb.append("\n");
				}
				sb.append(line);
			}
		} catch (IOException e) {
			Lg.e(e.toString());
		}
		return sb.toString();
	}
}
