/* Stand-in for Umeng's MobclickAgent (analytics): nothing is sent anywhere, events are only logged (stubs/, not the real SDK) */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, String label) {
		if (debugMode) {
			Log.d(TAG, "event " + eventId + (label == null ? "" : " " + label));
		}
	}
}
