/*
 * Static helpers that turn a Context into the app's cache directory, record file and a per-app
 * file location, and empty the cache tree. clearCache runs the recursive delete on the cache
 * directory, which removes every file and subdirectory below it but keeps the directory itself.
 */
package com.eltavo.constellations.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件工具（老版本）
 */
public class FileUtils {
	/** 请求缓存的根目录 */
	public static String getCacheDir(Context context) {
		return context.getCacheDir().getAbsolutePath();
	}

	/** 点赞等记录的本地文件 */
	public static File getRecordFile(Context context) {
		return new File(context.getFilesDir(), "record");
	}

	/** 应用自己的目录下的文件（如拍照的临时图片），目录不在时先建好 */
	public static File createPackageFile(Context context, String name) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// Creates the directory chain if it is missing; a directory that already exists is left as
		// it is.
		dir.mkdirs();
		return new File(dir, name);
	}

	/** 清除缓存目录下的文件 */
	public static void clearCache(Context context) {
		delete(context.getCacheDir(), false);
	}

	/**
	 * Children are deleted first, so each directory is empty by the time it is deleted itself.
	 * With self false the starting directory is kept. listFiles returns null for a plain file,
	 * which ends the recursion.
	 */
	private static void delete(File file, boolean self) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child, true);
			}
		}
		if (self) {
			file.delete();
		}
	}
}
