/*
 * Sends analytics events through MobclickAgent, one method per screen or action, each with a fixed
 * event id string. Reports are grouped by these id strings, so changing one starts counting a
 * separate event.
 */
package com.eltavo.constellation.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟行为统计：各页面/操作的事件
 */
public class MobclickUtils {

	/** 自定义事件（cocos页面传来的事件id） */
	public static void onEvent(Context context, String eventId) {
		// Passes the caller's id through unchanged; the other methods fix theirs in code.
		MobclickAgent.onEvent(context, eventId);
	}

	/** 运势 */
	public static void onYunshi(Context context) {
		MobclickAgent.onEvent(context, "yunshi");
	}

	/** 宝典 */
	public static void onBaodian(Context context) {
		MobclickAgent.onEvent(context, "baodian");
	}

	/** 星座专家 */
	public static void onXingzuoZhuanjia(Context context) {
		MobclickAgent.onEvent(context, "xingzuo_zhuanjia");
	}

	/** 生肖运势（星座专家页的第二种） */
	public static void onShengxiaoYunshi(Context context) {
		MobclickAgent.onEvent(context, "shengxiao_yunshi");
	}

	/** 星播-精选 */
	public static void onStarBroadJingXuan(Context context) {
		MobclickAgent.onEvent(context, "starbroad_jingxuan");
	}

	/** 星播-微星座 */
	public static void onCommonConstellation(Context context) {
		MobclickAgent.onEvent(context, "common_constellation");
	}

	/** 星播-真心话 */
	public static void onZhenxinhua(Context context) {
		MobclickAgent.onEvent(context, "zhenxinhua");
	}

	/** 星播-命理 */
	public static void onMingli(Context context) {
		MobclickAgent.onEvent(context, "mingli");
	}

	/** 星播-测试 */
	public static void onTest(Context context) {
		MobclickAgent.onEvent(context, "test");
	}

	/** 星广场 */
	public static void onSquare(Context context) {
		MobclickAgent.onEvent(context, "square");
	}

	/** 注册登录 */
	public static void onLogin(Context context) {
		MobclickAgent.onEvent(context, "login");
	}

	/** 账号登录 */
	public static void onLoginEnter(Context context) {
		MobclickAgent.onEvent(context, "login_enter");
	}

	/** 精品推荐：下载完成（应用名） */
	public static void onDownLoad(Context context, String appName) {
		// The three-argument onEvent records appName as the event label, so downloads are counted
		// per app under the one "download" id.
		MobclickAgent.onEvent(context, "download", appName);
	}

	/** 精品推荐：安装完成（应用名） */
	public static void onDownLoadOK(Context context, String appName) {
		// Uses the same label form under "download_ok", so download and install counts per app can
		// be compared.
		MobclickAgent.onEvent(context, "download_ok", appName);
	}
}
