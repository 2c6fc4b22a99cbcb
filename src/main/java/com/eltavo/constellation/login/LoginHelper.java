/*
 * Runs the app's account operations: registration, password login, profile update, password reset,
 * and third-party login through QQ Zone, Sina Weibo and a Xiaomi activity whose result comes back
 * as a local broadcast. Every post method does nothing until a LoginCallback has been set. Server
 * replies are parsed from JSON into a Map and routed by onResult to onSuccess or onFail, tagged
 * with the operation name. Third-party flows fill the shared userBean from the platform profile,
 * then initParamsOther sends a login request tagged Other, and onSucccessCallback persists a
 * returned user into preferences.
 */
package com.eltavo.constellation.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.eltavo.constellation.ui.login.XiaomiActivity;
import com.eltavo.constellations.push.AddAlarmService;
import com.eltavo.constellations.ui.Fragment_yunshi;
import com.eltavo.constellations.ui.secondary.LocalReceiver;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.RecordUtil;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.utils.UpdateFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class LoginHelper implements ILoginHelper, PlatformActionListener, Handler.Callback {
	/**
	 * Operation tags that are passed back through LoginCallback so the caller can tell which
	 * request a success or failure belongs to; onResult also checks them to apply per-operation
	 * rules.
	 */
	public final String Register = "Register";
	public final String OfficialLogin = "OfficialLogin";
	public final String ModifyData = "ModifyData";
	public final String Other = "Other";
	public final String ResetPwd = "ResetPwd";

	private final String pathLogin = "http://star.example/v1/loginServer/login";
	private final String pathUpdate = "http://star.example/v1/loginServer/updateUser";
	private final String pathRegister = "http://star.example/v1/loginServer/register";
	private final String pathResetPwd = "http://star.example/v1/loginServer/resetPwd";

	/**
	 * In onCancel and onError these codes travel in Message.arg1. In the second message from
	 * onComplete, MSG_AUTH_COMPLETE travels in Message.what, and handleMessage switches on what
	 * before it looks at arg1.
	 */
	private static final int  MSG_AUTH_CANCEL = 3;
	private static final int  MSG_AUTH_ERROR = 4;
	private static final int  MSG_AUTH_COMPLETE = 5;

	LocalBroadcastManager localBroadcastManager;
	LocalReceiver localReceiver;

	private Activity context;
	private LoginCallback mLoginCallback;

	private boolean sendBroadCast = true;
	/**
	 * Holds the third-party profile between the platform callback and initParamsOther; the Xiaomi
	 * receiver replaces it outright.
	 */
	private UserBean userBean;

	public LoginHelper(Activity con) {
		this.context = con;
		userBean = new UserBean();
	}

	/**
	 * Initializes ShareSDK on every call and returns a new helper each time, so callers must keep
	 * the returned instance to keep its callback and receiver.
	 */
	public static LoginHelper getInstance(Activity context) {
		ShareSDK.initSDK(context);
		final LoginHelper mHelper = new LoginHelper(context);
		return mHelper;
	}
	public void registerXiaomiReceiver() {
		localReceiver = new LocalReceiver() {
			@Override
			public void onReceiveXiaomi(Bundle content) {
				// The Xiaomi activity supplies a complete UserBean, so initParamsOther gets null
				// and keeps the avatar from that bean.
				userBean = (UserBean) content.getParcelable("ParcelableKey");
				initParamsOther(null);
			}
		};
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction("LoginXiaomiAction");
		localBroadcastManager.registerReceiver(localReceiver, filter);
	}
	/**
	 * Uses the manager and receiver set by registerXiaomiReceiver, so it must only follow that
	 * call.
	 */
	public void unregisterXiaomiReceiver() {
		localBroadcastManager.unregisterReceiver(localReceiver);
	}
	@Override
	public void postRegister(HashMap<String, String> params) {
		if (mLoginCallback != null) {
			register(Register,pathRegister, params);
		}
	}

	@Override
	public void postOfficialLogin(HashMap<String, String> params) {
		if (mLoginCallback != null) {
			onGetData(OfficialLogin,pathLogin, params);
		}
	}

	@Override
	public void postModifyData(HashMap<String, String> params) {
		if (mLoginCallback != null) {
			register(ModifyData,pathUpdate, params);
		}
	}

	public void postResetPassword(HashMap<String, String> params) {
		if (mLoginCallback != null) {
			onGetData(ResetPwd,pathResetPwd, params);
		}
	}

	public void postQQLogin() {
		if (mLoginCallback != null) {
			authorize(ShareSDK.getPlatform(context, QZone.NAME));
		}
	}

	public void postSinaWeiboLogin() {
		if (mLoginCallback != null) {
			authorize(ShareSDK.getPlatform(context, SinaWeibo.NAME));
		}
	}

	public void postXiaomiLogin() {
		if (mLoginCallback != null) {
			Intent intent = new Intent(context, XiaomiActivity.class);
			context.startActivity(intent);
		}
	}
	/**
	 * The method only constructs the UpdateFile subclass; its onPostRurn override gets the raw
	 * reply, null meaning a network failure, and hands parsed JSON to onResult.
	 */
	protected void register(final String NAME,final String URL,
							HashMap<String, String> params) {
		mLoginCallback.onStartLogin();
		new UpdateFile(context, URL, params){
			@Override
			public void onPostRurn(String result) {
				mLoginCallback.onFinishLogin();
				if(result == null){
					mLoginCallback.onFail(NAME, "网络不给力");
				}else{
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						Map maps = (Map) objectMapper.readValue(result, Map.class);
						onResult( maps, NAME);
					} catch (IOException e1) {
						mLoginCallback.onFail(NAME, "数据有误");
						e1.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Same reply handling as register, but over RequestDataTask, used for login, password reset
	 * and the third-party login.
	 */
	protected void onGetData(final String NAME,final String URL,
			HashMap<String, String> params) {
		mLoginCallback.onStartLogin();
		new RequestDataTask(context, URL, params, false){
			@Override
			public void onPostReturn(String result) {
				mLoginCallback.onFinishLogin();
				if(result == null){
					mLoginCallback.onFail(NAME, "网络不给力");
				}else{
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						Map maps = (Map) objectMapper.readValue(result, Map.class);
						onResult( maps, NAME);
					} catch (IOException e1) {
						mLoginCallback.onFail(NAME, "数据有误");
						e1.printStackTrace();
					}
				}
			}
		};
	}

	protected void onResult(Map<String, Object> maps, String NAME){
		String message = (String) maps.get("msg");
		// For registration a "repeat" reply means the account already exists and is a failure; for
		// the other operations "repeat" is treated like "success" below.
		if (Register.equals(NAME) && "repeat".equals(message)) {
			mLoginCallback.onFinishLogin();
			mLoginCallback.onFail(NAME, "该用户已存在");
			return;
		}
		if ("success".equals(message) || "repeat".equals(message)) {
			HashMap<String, Object> userData = (HashMap<String, Object>) maps
					.get("appUser");
			// A success reply without an appUser object ends here without calling onSuccess or
			// onFail.
			if (userData == null) {
				return;
			}
			String lock = (String) userData.get("isLock");
			// The server marks locked accounts with isLock "1", and these are refused even though
			// the request itself succeeded.
			if ("1".equals(lock)) {
				mLoginCallback.onFail(NAME,"账号异常，限制登录");
				return;
			}
			mLoginCallback.onSuccess(NAME,userData, message);
		} else {
			// Any other msg gives a generic failure, except that a reset-password reply of
			// "codeError" reports a wrong verification code.
			String reason = "操作失败";
			if (ResetPwd.equals(NAME)) {
				if ("codeError".equals(message)) {
					reason = "验证码错误";
				}
			}
			mLoginCallback.onFail(NAME, reason);
		}
	}

	protected void initParamsOther(HashMap<String, Object> platform) {
		// The QQ avatar key is checked first, so a map holding both keys takes the QQ image.
		if (platform != null) {
			if (platform.get("figureurl_qq_2") != null)// qq avatar
				userBean.setAvastar(platform.get("figureurl_qq_2").toString());
			else if (platform.get("avatar_large") != null)// sina weibo avatar
				userBean.setAvastar(platform.get("avatar_large").toString());
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// openId is sent only when present; the Xiaomi bean or onComplete sets it.
		if (!TextUtils.isEmpty(userBean.getOpenId())) {
			params.put("openId", userBean.getOpenId());
		}
		params.put("username", "default");
		params.put("avastar",
				TextUtils.isEmpty(userBean.getAvastar()) ? " " : userBean
						.getAvastar());
		params.put(
				"nickName",
				TextUtils.isEmpty(userBean.getNickName()) ? "default"
						: userBean.getNickName());
		params.put("bloodType", "A");
		params.put("sex", userBean.getSex());
		String star = "双子座";
		try {
			if (!TextUtils.isEmpty(userBean.getBirthday())) {
				params.put("birthday", userBean.getBirthday());
			} else {
				// A missing birthday is replaced in the bean but not sent; only the star sign is
				// derived from it.
				userBean.setBirthday("2014-06-15 00:00:00");
			}
			// The time part is stripped before the sign is looked up, so "2014-06-15 00:00:00"
			// becomes "2014-06-15". Any exception falls back to the default sign, and finally
			// ensures "star" is always sent.
			star = DateUtil.getXingzuo(userBean.getBirthday().replace("00:00:00", "").trim());
		} catch (Exception e) {
			star = "双子座";
		} finally {
			params.put("star", star);
		}

		onGetData(Other, pathLogin, params);
	}

	/**
	 * Writes the server's user fields into the "user_sp" preferences, substituting defaults for an
	 * empty birthday, nickname, constellation or blood type.
	 */
	public void onSucccessCallback(HashMap<String, Object> userData) {
		SharedPreferencesDao spDao = new SharedPreferencesDao(context,
				"xingwen_add_num",
				Context.MODE_PRIVATE);

		SharedPreferencesDao sp = new SharedPreferencesDao(context,
				"user_sp",
				Context.MODE_PRIVATE);
		sp.addMess(
				"birthDay",
				TextUtils.isEmpty((String) userData.get("birthday")) ? "2014-06-15 00:00:00"
						: (String) userData.get("birthday"));
		sp.addMess("userIcon", (String) userData.get("avatarUrl"));
		sp.addMess("nickname",
				TextUtils.isEmpty((String) userData.get("nickName")) ? "default"
						: (String) userData.get("nickName"));
		sp.addMess("userSex", (String) userData.get("sex"));
		sp.addMess("star",
				TextUtils.isEmpty((String) userData.get("constellation")) ? "双子座"
						: (String) userData.get("constellation"));// 会是null
		sp.addMess("userId", (String) userData.get("userId"));
		sp.addMess("bloodType",
				TextUtils.isEmpty((String) userData.get("bloodType")) ? "A"
						: (String) userData.get("bloodType"));
		String userTag = (String) userData.get("tags");

		// Braces are stripped from the tag string, so "{a,b}" is stored as "a,b". A null or blank
		// result is replaced by a prompt to add tags.
		if(userTag != null){
			userTag = userTag.replace("{", "");
			userTag = userTag.replace("}", "");
			userTag = userTag.trim();
		}
		if (TextUtils.isEmpty(userTag)) {
			userTag = "马上添加自己的标签吧!";
		}
		sp.addMess("tags", userTag);
		RecordUtil.updateRecordNoLogin(context);
		RecordUtil.getRecordAfterLogin(context, (String) userData.get("userId"));
		// The sign number is recomputed from the stored sign, so it follows the server's
		// constellation or the default.
		Fragment_yunshi.xzn = LittleUtils.getXzn(context, sp.getMess("star"));
		Lg.e("星座号:" + (Fragment_yunshi.xzn - 1) + "－－星座："
				+ sp.getMess("star"));

		Intent intent = new Intent(context, AddAlarmService.class);
		context.startService(intent);
	}

	protected void authorize(Platform plat) {
		if (mLoginCallback != null) {
			mLoginCallback.onStartLogin();
		}
		// Clearing the stored account makes the platform authorize again instead of reusing an
		// earlier login; results arrive through this helper's listener methods.
		plat.removeAccount();
		plat.setPlatformActionListener(this);
		plat.showUser(null);
	}

	// ----------------三方登录回调----------

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.arg1 = MSG_AUTH_CANCEL;
		msg.arg2 = action;
		msg.obj = platform;
		// Platform callbacks are forwarded to handleMessage on the UI thread, where LoginCallback
		// is invoked.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// This first message has what left at zero, so handleMessage sends it to the inner switch,
		// where arg1 MSG_AUTH_COMPLETE matches no case and nothing happens.
		Message msg = new Message();
		msg.arg1 = MSG_AUTH_COMPLETE;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
		userBean.setOpenId(platform.getDb().getUserId());
		userBean.setNickName(platform.getDb().getUserName());
		userBean.setAvastar(platform.getDb().getUserIcon());
		String sex = platform.getDb().getUserGender();
		// Gender maps "m" to "1", "f" to "2", and anything else to "0".
		if (sex.equals("m")) {
			userBean.setSex("1");
		} else if (sex.equals("f")) {
			userBean.setSex("2");
		} else {
			userBean.setSex("0");
		}
		// This second message carries the raw profile map in what, and it triggers initParamsOther
		// after the bean fields above are set.
		Message msg2 = new Message();
		msg2.what = MSG_AUTH_COMPLETE;
		msg2.obj = res;
		UIHandler.sendMessage(msg2, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		// The account is cleared so the next attempt starts a fresh authorization.
		platform.removeAccount();
		Message msg = new Message();
		msg.arg1 = MSG_AUTH_ERROR;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_AUTH_COMPLETE:{
				@SuppressWarnings("unchecked")
				HashMap<String,Object> map=(HashMap<String,Object>)msg.obj;
				try {
					// Errors while building the third-party request are only logged, so
					// LoginCallback gets no onFinishLogin or onFail for them.
					initParamsOther(map);
				}
				catch (Exception e) {
					Lg.e(e.toString());
				}
			}
			break;
			default:
				// Cancel and error both report under the Other tag with a fixed "cancel" or
				// "error" reason.
				switch(msg.arg1) {
					case MSG_AUTH_CANCEL:{
						mLoginCallback.onFinishLogin();
						mLoginCallback.onFail(Other, "cancel");
					}
					break;
					case MSG_AUTH_ERROR: {
						mLoginCallback.onFinishLogin();
						mLoginCallback.onFail(Other, "error");
					}
					break;
					default:
				}
		}
		// Returns false, so the message is never reported as handled.
		return false;
	}

	public void setmLoginCallback(LoginCallback mLoginCallback) {
		this.mLoginCallback = mLoginCallback;
	}

	public void setSendBroadCast(boolean sendBroadCast) {
		this.sendBroadCast = sendBroadCast;
	}

}
