/*
 * Extracts file names from paths or URLs and copies files by streams. IO failures are logged
 * rather than thrown.
 */
package com.belvatix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.belvatix.utils.lg.Lg;

/**
 * 文件工具
 */
public class FileUtils {
	/**
	 * 从路径或 url 中取文件名（最后一个 / 之后的部分，去掉 ? 后的参数）
	 */
	public static String getName(String path) {
		if (path == null) {
			return null;
		}
		String name = path;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		// With no slash, lastIndexOf gives -1 and the whole string is kept. "dir/img.png?v=2"
		// gives "img.png", and a trailing slash gives an empty name.
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * 复制文件，目标所在目录不存在时先建好；成功返回 true
	 */
	public static boolean copy(String srcPath, String destPath) {
		File dest = new File(destPath);
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			// The result of mkdirs is not checked; a folder that cannot be made shows up as the
			// stream error below.
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at the end of the file.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Lg.e(e.toString());
			return false;
		} finally {
			// Both streams are closed whatever happened, and each is closed even if the other
			// close fails.
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// Close errors are logged and swallowed, so they never replace copy's result.
				Lg.e(e.toString());
			}
		}
	}
}
