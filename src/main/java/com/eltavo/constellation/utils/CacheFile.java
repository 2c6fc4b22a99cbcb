/*
 * Reports and clears the image disk cache set up in GlideUtils. The file work runs on AsyncTask
 * background threads, and each result goes to an optional callback on the main thread.
 */
package com.eltavo.constellation.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.belvatix.utils.lg.Lg;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 图片磁盘缓存（GlideUtils 设置的目录）的大小与清理，都在后台线程进行
 */
public class CacheFile {

	/**
	 * 后台任务完成后的回调（主线程）
	 */
	public interface AsyncTaskCallback<T> {
		void onPostExecute(T t);
	}

	/**
	 * 缓存大小（字节）
	 */
	public static void getDiskCacheSize(final Context context, final AsyncTaskCallback<Long> callback) {
		// Must match the folder that InternalCacheDiskCacheFactory is given in
		// GlideUtils.setupGlide (the app cache dir plus DISK_CACHE_DIR), or the size is measured
		// for the wrong place.
		final File dir = new File(context.getApplicationContext().getCacheDir(), GlideUtils.DISK_CACHE_DIR);
		new AsyncTask<Void, Void, Long>() {

			@Override
			protected Long doInBackground(Void... params) {
				return getFileSize(dir);
			}

			@Override
			protected void onPostExecute(Long result) {
				if (callback != null) {
					callback.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * 清理缓存，成功返回true
	 */
	public static void deleteDiskCache(final Context context, final AsyncTaskCallback<Boolean> callback) {
		final Context appContext = context.getApplicationContext();
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// Glide requires clearDiskCache to run off the main thread, which
					// doInBackground provides; any exception is logged and reported as false.
					Glide.get(appContext).clearDiskCache();
					return true;
				} catch (Exception e) {
					Lg.e(e.toString());
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (callback != null) {
					callback.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * Sums file lengths recursively; a null or missing path counts 0, and a directory whose
	 * listFiles returns null adds nothing.
	 */
	static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}
}
