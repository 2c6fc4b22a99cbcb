/*
 * Wraps one named SharedPreferences file with a single reused editor; each write is committed at
 * once.
 */
package com.belvatix.utils.dataoption;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SpUtils {
	SharedPreferences sp;
	SharedPreferences.Editor ed;

	/**
	 * mode 为负数（如 -1）时按 MODE_PRIVATE；全局可读写的位不再被系统允许，去掉
	 */
	@SuppressWarnings("deprecation")
	public SpUtils(Context context, String name, int mode) {
		if (mode < 0) {
			// Example: -1 becomes MODE_PRIVATE.
			mode = Context.MODE_PRIVATE;
		}
		// Clears the world-readable and world-writeable bits from whatever mode is passed in.
		mode &= ~(Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE);
		sp = context.getSharedPreferences(name, mode);
		ed = sp.edit();
	}

	/** 没有时返回 "" */
	public String getMessString(String key) {
		return sp.getString(key, "");
	}

	/** 没有时返回 0 */
	public int getMessInt(String key) {
		return sp.getInt(key, 0);
	}

	public boolean getMessBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void addMess(String key, String value) {
		ed.putString(key, value);
		// commit writes synchronously on the calling thread; its result is ignored here.
		ed.commit();
	}

	public void addMess(String key, int value) {
		ed.putInt(key, value);
		ed.commit();
	}

	public void addMess(String key, boolean value) {
		ed.putBoolean(key, value);
		ed.commit();
	}

	/**
	 * 清空这个文件里的所有数据
	 */
	public void deteletMess() {
		// Clears only this file's keys; other preference files are untouched.
		ed.clear();
		ed.commit();
	}
}
