/* Stand-in for Baidu auto-update's BDAutoUpdateSDK: there is no update server, so every check finds no update (stubs/, not the real SDK) */
package com.baidu.autoupdatesdk;

import android.content.Context;

public class BDAutoUpdateSDK {

	public static void silenceUpdateAction(Context context) {
	}

	/** 没有新版本：直接通知检查结束 */
	public static void uiUpdateAction(Context context, UICheckUpdateCallback callback) {
		if (callback != null) {
			callback.onCheckComplete();
		}
	}
}
