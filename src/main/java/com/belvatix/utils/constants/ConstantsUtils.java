/*
 * Shared constants plus checks that compare a status value's string form with fixed codes.
 */
package com.belvatix.utils.constants;

public class ConstantsUtils {
	public static String SUCCESS="success";
	public static String ROWS="rows";
	public static int itemCount=10;
	public static String kutchp = "http://api.example/ws/content/index";
	public static String MsgKey="status";
	private static String success="200",
			  exist="10004";
	public static boolean isSuccess(Object msgKey){
		// Concatenating with "" turns any object, or null, into text, so numeric and string codes
		// both match.
		return (msgKey+"").equals(success);
	}
	
	public static boolean isExist(Object msgKey){
		return (msgKey+"").equals(exist);
	}
}
