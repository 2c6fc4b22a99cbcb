/*
 * Provides file helpers for the camera and watermark code. It has a millisecond timestamp name for
 * new files, recursive directory removal, and JPEG recompression into a temp file that the caller
 * deletes after use.
 */
package com.belvatix.camera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机、水印用到的文件工具
 */
public class FileUtils {

	/**
	 * 按当前时间生成文件名（不含扩展名），精确到毫秒，例如 20150812153020123
	 */
	public static String getNewFileName() {
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	/**
	 * 删除目录及其中所有文件
	 *
	 * @return 目录是否已不存在
	 */
	public static boolean deleteDirectory(File dir) {
		if (dir == null || !dir.exists()) {
			return true;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subfolders are emptied first and their results are ignored, so a leftover
					// child shows up only as dir.delete() failing below.
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		return dir.delete();
	}

	/**
	 * 把图片压缩成不超过 maxSizeKB 的JPEG临时文件（质量从90起每次降10，最低10）
	 *
	 * @param path 原图路径
	 * @param maxSizeKB 目标大小（KB）
	 * @return 临时文件路径，原图无法解码或写入失败时为null
	 */
	public static String compressJEPG(String path, int maxSizeKB) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Sizes are compared in whole KB. With maxSizeKB 200, a 450 KB result at quality 90 is
		// retried at 80, 70 and so on. At quality 10 the loop stops even if the file is still too
		// large, so there are at most nine encodings.
		while (baos.size() / 1024 > maxSizeKB && quality > 10) {
			quality -= 10;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The bitmap can be freed here because the encoded bytes are already in baos.
		bitmap.recycle();
		FileOutputStream out = null;
		try {
			// 临时文件放在 java.io.tmpdir（Android 上为应用缓存目录），上传后由调用者删除
			File file = File.createTempFile(getNewFileName(), ".jpg");
			out = new FileOutputStream(file);
			baos.writeTo(out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
