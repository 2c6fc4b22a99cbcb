/*
 * Computes MD5 hex digests of strings.
 */
package com.belvatix.utils.dataoption;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {
	/**
	 * 字符串（UTF-8）的 MD5，32 位小写十六进制
	 */
	public static String encode(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions are rethrown as unchecked ones, so callers need no try block.
			throw new RuntimeException(e);
		}
	}
}
