/* Stand-in for Umeng's UmengUpdateAgent: the update check finds no update (stubs/, not the real SDK) */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** 没有更新服务器：检查结果总是“没有新版本”，什么也不显示 */
	public static void update(Context context) {
	}
}
