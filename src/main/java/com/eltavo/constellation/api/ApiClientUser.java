/*
 * Sends user-account requests to the server: asking for and checking an SMS verification code,
 * resetting a password, and syncing the user's like records. Each method fires a PostMapRequest
 * whose overridden onPostReturn handles the reply. Some replies go straight to the caller's
 * callback. Others are acted on here, by storing the user and moving to the home screen, showing a
 * status toast via HttpMsg, or updating local like files through UserOperation.
 */
package com.eltavo.constellation.api;

import android.content.Context;

import com.belvatix.utils.HMACSHA1;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.http.PostMapRequest;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.ui.login.LoginActivity;
import com.eltavo.constellation.utils.UserOperation;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiClientUser {


	/**
	 * 请求验证码
	 *
	 * @param context
	 * @param phoneNumber
	 * @param type        请求验证状态码
	 */
	public static void userGetVerifyCode(Context context, String phoneNumber, String type, ApiClient.ApiClientCallback callback) {
		// The parameters are signed but not posted; they travel in the URL path, which is why the
		// body below is null.
		HashMap<String, String> mMap = new HashMap<String, String>();
		String timestamp = System.currentTimeMillis() + "";
		mMap.put("timestamp", timestamp);
		mMap.put("mobile", phoneNumber);
		mMap.put("action", type);
		// The TreeMap sorts keys (action, mobile, timestamp) so the HMAC-SHA1 input order is
		// fixed. The same timestamp is both a signed field and the HMAC key, and it is sent in the
		// path next to the token.
		String token = HMACSHA1.HmacSHA1Encrypt(new TreeMap<String, String>(mMap), timestamp);
		new PostMapRequest(context, PATH.Url_userGetVerifyCode + "/" + timestamp + "/" + token + "/" + phoneNumber //
				+ "/" + type, null, false) {
			public void onPostReturn(Map<String, Object> mData, boolean isLocked) {
				// The raw reply, possibly null, is passed through unchecked; with no callback it
				// is dropped.
				if (callback != null) {
					callback.onPostReturn(mData);
					Lg.v("====  onPostReturn 中没有回调   =====" + mData);
				}
			};
		};
	}

	/**
	 * 输入手机号码，验证码
	 *
	 * @param context
	 * @param phoneNumber
	 * @param verifyCodeStr
	 * @param callback
	 */
	public static void userVerifyCodeCheck(Context context, String phoneNumber, String verifyCodeStr, ApiClient.ApiClientCallback callback) {

		new PostMapRequest(context, PATH.Url_userCheckVerifyCode, new HashMap<String, String>() {
			{
				put("mobile", phoneNumber);
				put("verifyCode", verifyCodeStr);
			}
		}, false) {
			@Override
			public void onPostReturn(Map<String, Object> mData, boolean isLocked) {
				// Null and status handling are left to ApiClient.dispatchData, which receives the
				// caller's callback.
				ApiClient.dispatchData(context, mData, callback);
			}

		};
	}

	/**
	 * 重置密码
	 *
	 * @param context
	 * @param account       账号
	 * @param verifycode    安全码
	 * @param password      密码
	 */
	public static void userResetPassword(final Context context, final String account, final String verifycode, final String password) {

		new PostMapRequest(context, PATH.Url_userResetPassword, new HashMap<String, String>() {
			{
				put("mobileOrEmail", account);
				put("verifyCode", verifycode);
				put("password", password);
			}
		}, false) {

			@Override
			public void onPostReturn(Map<String, Object> mData, boolean isLocked) {

				// A null map means no usable reply was received, so only a generic no-data toast
				// is shown.
				if (mData == null) {
					TipUtils.ShowText(context, HttpMsg.failNoData);
				} else {
					// Concatenating with "" turns a missing status into the text "null", which
					// HttpMsg.getState cannot parse as a number.
					String status = "" + mData.get(ConstantsUtils.MsgKey);
					if (ConstantsUtils.isSuccess(status)) {
						// On success the context is cast to LoginActivity, so this method expects
						// to be called from that activity.
						if (context != null) {
							// The "entity" object becomes a User that is saved locally before
							// moving to the home screen, so the next screen can read the stored
							// user.
							Map<String, Object> userInfoMap = (Map<String, Object>) mData.get("entity");
							User mUser = ApiParse.parseUserInfo(userInfoMap);
							UserUtils.getInstance().writeUserInfo(context, mUser);
							((LoginActivity) context).goHomeActivity();
						}
					} else {
						HttpMsg.showMsg(context, status);
					}
				}
			}
		};
	}

	/**
	 * 用户点赞表情同步接口
	 *
	 * @param context
	 * @param uid     用户ID
	 */
	public static void getUserClickRecords(final Context context, String uid) {
		HashMap<String, String> mMap = new HashMap<String, String>();
		mMap.put("uid", uid);
		Lg.d("====  更新用户点赞记录  ====== uid:" + uid);
		new PostMapRequest(context, PATH.Url_userClickRecords, mMap, false) {
			public void onPostReturn(Map<String, Object> mData, boolean isLocked) {
				// A null reply or a non-success status leaves local records unchanged, and the
				// caller is never told.
				if (mData != null) {
					String msg = String.valueOf(mData.get(ConstantsUtils.MsgKey));
					if (ConstantsUtils.isSuccess(msg)) {
						List<HashMap<String, Object>> clickRecords = (List<HashMap<String, Object>>) mData.get("clickRecords");

						for (HashMap<String, Object> clickMap : clickRecords) {
							// Each record updates one local like entry, keyed by its idtype and
							// id. The click id gets the suffix "NO", so clickid 5 is stored as
							// "5NO".
							String id = String.valueOf(clickMap.get("idtype"));
							UserOperation.updateZanFile(context, id, String.valueOf(clickMap.get("id")), String.valueOf(clickMap.get("clickid")) + "NO");
						}
					}
				}
			};
		};
	}

}
