/*
 * Maps a zodiac sign name to its id string, "1" through "12", in the fixed order of the signs.
 */
package com.belvatix.utils;

public class XzName2IdUtils {
	/**
	 * 根据星座名称获取对应的id
	 */
	public static String xingwenNameToId(String xzName) {
		String id;
		// Calling equals on the literal means a null name matches nothing and falls through to
		// "12" rather than throwing.
		if ("白羊座".equals(xzName)) {
			id = "1";
		} else if ("金牛座".equals(xzName)) {
			id = "2";
		} else if ("双子座".equals(xzName)) {
			id = "3";
		} else if ("巨蟹座".equals(xzName)) {
			id = "4";
		} else if ("狮子座".equals(xzName)) {
			id = "5";
		} else if ("处女座".equals(xzName)) {
			id = "6";
		} else if ("天秤座".equals(xzName)) {
			id = "7";
		} else if ("天蝎座".equals(xzName)) {
			id = "8";
		} else if ("射手座".equals(xzName)) {
			id = "9";
		} else if ("摩羯座".equals(xzName)) {
			id = "10";
		} else if ("水瓶座".equals(xzName)) {
			id = "11";
		} else {
			// 其他名称（包括双鱼座）均为12
			id = "12";
		}
		return id;
	}

}
