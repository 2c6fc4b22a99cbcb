/*
 * Shared string constants: an app folder under external storage, a downloads content URI, and
 * relative paths for watermark files and temporary zips.
 */
package com.belvatix.camera.net;

import android.os.Environment;

public class Constant {

	/**
	 * Computed once at class load; the trailing slash lets file names be appended directly.
	 */
	public static final String Camera_Customer_Path = Environment.getExternalStorageDirectory() + "/星座胶卷/";

	public static final String CONTENT_URL = "content://downloads/my_downloads";
	public static final String WM_Local = "WaterMarks/";
	public static final String WM_NET_Local = "/constellation/WaterMarks/";
	public static final String WM_NET_Temp = "/constellation/tempZip/";
}
