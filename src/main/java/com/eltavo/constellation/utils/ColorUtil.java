/*
 * Maps a zero-based option index to a capital letter by offsetting from 'A', so 2 gives "C".
 */
package com.eltavo.constellation.utils;

/**
 * 选项序号：0 → A，1 → B …
 */
public class ColorUtil {

	public static String getLetter(int position) {
		return String.valueOf((char) ('A' + position));
	}
}
