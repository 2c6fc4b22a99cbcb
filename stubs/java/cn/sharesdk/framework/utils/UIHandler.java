/* Stand-in for ShareSDK's older UIHandler: hands on to the MobTools stand-in (stubs/, not the real SDK) */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Message;

public class UIHandler {

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		return com.mob.tools.utils.UIHandler.sendMessage(msg, callback);
	}

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return com.mob.tools.utils.UIHandler.sendEmptyMessage(what, callback);
	}
}
