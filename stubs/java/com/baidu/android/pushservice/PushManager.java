/* Stand-in for Baidu push's PushManager: no push server; startWork/stopWork only record the state, tags are kept in memory and each tag call answers the app's receiver by broadcast (stubs/, not the real SDK) */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static boolean started;
	private static final List<String> tags = new ArrayList<String>();

	/** 没有推送服务器：只记下已启动，不会绑定（onBind 不会被调用） */
	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
	}

	public static void stopWork(Context context) {
		started = false;
		deliver(context, result(PushConstants.METHOD_UNBIND));
	}

	public static boolean isPushEnabled(Context context) {
		return started;
	}

	/**
	 * The builder is ignored here, unlike Baidu push, which uses it for the notifications it
	 * shows.
	 */
	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
	}

	public static void setTags(Context context, List<String> newTags) {
		ArrayList<String> success = new ArrayList<String>();
		synchronized (tags) {
			for (String tag : newTags) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
				success.add(tag);
			}
		}
		deliver(context, result(PushConstants.METHOD_SET_TAGS)
				.putStringArrayListExtra(PushConstants.EXTRA_SUCCESS_TAGS, success)
				.putStringArrayListExtra(PushConstants.EXTRA_FAIL_TAGS, new ArrayList<String>()));
	}

	public static void delTags(Context context, List<String> oldTags) {
		ArrayList<String> success = new ArrayList<String>();
		synchronized (tags) {
			for (String tag : oldTags) {
				tags.remove(tag);
				success.add(tag);
			}
		}
		deliver(context, result(PushConstants.METHOD_DEL_TAGS)
				.putStringArrayListExtra(PushConstants.EXTRA_SUCCESS_TAGS, success)
				.putStringArrayListExtra(PushConstants.EXTRA_FAIL_TAGS, new ArrayList<String>()));
	}

	public static void listTags(Context context) {
		ArrayList<String> list;
		synchronized (tags) {
			list = new ArrayList<String>(tags);
		}
		deliver(context, result(PushConstants.METHOD_LIST_TAGS)
				.putStringArrayListExtra(PushConstants.EXTRA_SUCCESS_TAGS, list));
	}

	/**
	 * The error code is always 0 here, so no tag or unbind call ever reports a failure to the
	 * receiver.
	 */
	private static Intent result(String method) {
		return new Intent(PushConstants.ACTION_RECEIVE)
				.putExtra(PushConstants.EXTRA_METHOD, method)
				.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
	}

	// 发给本应用在清单里登记的推送接收器
	private static void deliver(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
