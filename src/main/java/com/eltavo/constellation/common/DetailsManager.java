/*
 * Keeps a process-wide stack of detail screens in a static field. Screens push themselves with
 * addActivity. finishActivity pops from the top, finishing each screen, until keepCount remain: 1
 * leaves the first detail page and 0 closes them all. The stack is created on the first push.
 */
package com.eltavo.constellation.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 详情页面栈：记录打开的详情页(推荐内容会再打开一个详情页)，
 * 返回时可一次关闭推荐详情页，回到第一个详情页
 */
public class DetailsManager {

	public static Stack<Activity> activityStack;
	private static DetailsManager instance;

	private DetailsManager() {
	}

	public static DetailsManager getActivityManager() {
		if (instance == null) {
			instance = new DetailsManager();
		}
		return instance;
	}

	/** 添加详情页到栈顶 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 关闭详情页，只保留栈底的 keepCount 个
	 * @param keepCount 0：全部关闭   1：回到第一个详情页
	 */
	public void finishActivity(int keepCount) {
		if (activityStack == null) {
			return;
		}
		// Example: with [A, B, C] and keepCount 1, C and then B are popped and finished, and A
		// stays. Screens that are already finishing are still popped. A keepCount at or above the
		// size does nothing.
		while (activityStack.size() > keepCount) {
			Activity activity = activityStack.pop();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
