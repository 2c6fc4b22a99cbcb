/*
 * Reports free external storage in megabytes.
 */
package com.belvatix.utils;

import java.io.File;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD 卡工具
 */
public class SDUtils {
	/**
	 * SD 卡可用空间（MB），没有挂载时为 0
	 */
	public static long getAvaiableSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// The block count times the block size stays a long before it is divided down to MB, so
		// large cards do not overflow.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024 / 1024;
	}
}
