/* Stand-in for ShareSDK's ShareSDK entry point: hands out platforms that sign nobody in and share nothing (stubs/, not the real SDK) */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	/** 按平台名取平台；未知的名字返回 null */
	public static Platform getPlatform(Context context, String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		} else if (QZone.NAME.equals(name)) {
			return new QZone();
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo();
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat();
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}

	public static void logDemoEvent(int event, Platform platform) {
	}
}
