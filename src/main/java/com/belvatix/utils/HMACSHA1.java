/*
 * Signs request parameters with HMAC-SHA1 and returns the digest as hex.
 */
package com.belvatix.utils;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.belvatix.utils.lg.Lg;

/**
 * 请求签名（token）
 * <p>
 * 待签名串：参数按 key 升序（TreeMap 的顺序）拼成 k1=v1&k2=v2，用 UTF-8 编码；
 * 以 key（UTF-8）做 HMAC-SHA1，结果为 40 位小写十六进制。key 为空或出错时返回 ""。
 */
public class HMACSHA1 {
	private static final String MAC_NAME = "HmacSHA1";
	private static final String ENCODING = "UTF-8";

	public static String HmacSHA1Encrypt(TreeMap<String, String> params, String key) {
		StringBuilder sb = new StringBuilder();
		// Iterating a TreeMap gives sorted keys, so {b=2, a=1} signs "a=1&b=2". Values are
		// appended as they are, without URL encoding.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			Mac mac = Mac.getInstance(MAC_NAME);
			mac.init(new SecretKeySpec(key.getBytes(ENCODING), MAC_NAME));
			byte[] digest = mac.doFinal(sb.toString().getBytes(ENCODING));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops a byte such as -1 from sign-extending, so it gives "ff".
				// Each of the 20 digest bytes becomes two digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			Lg.e(e.toString());
			return "";
		}
	}
}
