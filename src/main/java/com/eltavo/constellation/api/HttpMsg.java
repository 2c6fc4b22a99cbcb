/*
 * Holds the user-facing message texts and server status codes for HTTP replies. getState maps a
 * numeric status string to a Chinese message, and showMsg shows that message as a toast.
 */
package com.eltavo.constellation.api;

import android.content.Context;

import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;

public class HttpMsg {

	public static final String cancelAuth = "取消授权..";
	public static final String failWeakNetWork = "网络不给力";
	public static final String failMsg = "操作失败";
	public static final String failLogin = "登陆失败...";
	public static final String failParse = "数据有误";
	public static final String failNoData = "未加载到数据...";
	public static final String hintReceiveVerfiyCode = "发送成功，请注意接收";
	public static final String tipMsg = "请输入验证码或密码";
	public static final String failAuth = "授权失败";
	public static final String failAccountRepeat = "该用户已存在";
	public static final String failUpdtaeData = "完善用户信息失败";
	public static final String failEmoji = "获取表情失败";
	public static final String failAccountLocked = "账号异常，限制登录";
	public static final String failCodeError = "验证码错误";
	/**
	 * Named server codes that getState also uses as case labels.
	 */
	public static final int fail_repeat = 10007;
	public static final int none_data = 10012;

	public static enum httpState{
			errorNet, errorParser
	}

	public static void showMsg(Context context, String mStatus) {
		// Fails in the same way as getState when the status is not numeric.
		TipUtils.ShowText(context, getState(mStatus));
	}

	public static String getState(String statusCode) {
		// A non-numeric status such as "null" makes parseInt throw NumberFormatException, which is
		// not caught here.
		int statusInt = Integer.parseInt(statusCode);
		String s = "";
		switch (statusInt) {
		case 10001:
			s = "不合法的用户";
			break;
		case 10002:
			s = "手机号已被注册";
			break;
		case 10003:
			s = "邮箱已被注册";
			break;
		case 10004:
			s = "用户已存在";
			break;
		case 10005:
			s = "无效的邀请码";
			break;
		case 10006:
			s = "内容不合法";
			break;
		// For example, status "10007" matches fail_repeat and returns "已参与".
		case fail_repeat:
			s = "已参与";
			break;
		case 10008:
			s = "用户不存在";
			break;
		case 10009:
			s = "密码错误";
			break;
		case 10010:
			s = "操作失败";
			break;
		case none_data:
			s = "数据不存在";
			break;
		case 10013:
			s = "请求重复";
			break;
		case 10014:
			s = "无效的手机号码";
			break;
		case 500:
			s = "服务器错误";
			break;
		// An unknown code, such as 10011, gets the same text as 10010 and is also logged as an
		// error.
		default:
			s = "操作失败";
			Lg.e("----  没有接口状态码信息:status=" + statusInt);
			break;
		}
		return s;
	}

}
