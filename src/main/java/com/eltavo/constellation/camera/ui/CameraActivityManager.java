/*
 * Keeps a static list of the activities opened during the capture-and-publish flow so
 * exitAllActivitys can finish them together. addActivity first drops entries already finishing, so
 * closed screens do not pile up in the list.
 */
package com.eltavo.constellation.camera.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 拍照发表流程（相机 → 发表 → 分享）中打开的页面，发表完成后一起关闭
 */
public class CameraActivityManager {

	private static List<Activity> activityList = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		// 已经关闭的页面不再保留
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		// An activity added twice is kept twice; exitAllActivitys copes because the second entry
		// is already finishing.
		activityList.add(activity);
	}

	/**
	 * 关闭流程中的所有页面
	 */
	public static void exitAllActivitys() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after finishing so the static list keeps no references to the closed activities.
		activityList.clear();
	}
}
