/*
 * Keeps Baidu push state in two SharedPreferences files: binding data (userId, channelId, bind
 * flag, last tag) under baidu_push_sp, and the user's push switch under user_sp. The ids saved by
 * setBind are what updatePushInfo later reads and sends to the server, so setBind has to run first
 * or the upload stops early. delPushTags starts push work again when it is off and then asks for
 * the tag list, while setUserTags tags the device with the signed-in user's constellation. When
 * nothing is stored, hasBind reads false and switchPush reads true.
 */
package com.eltavo.constellation.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.dataoption.SpUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.Constants;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 百度推送工具：绑定信息、推送开关、用户标签、上传推送信息
 */
public class BPushUtils {

	/**
	 * 读取清单中 application 的 meta-data（如 api_key），没有时返回 null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		// NameNotFoundException is only logged; the method then falls through to return null, the
		// same result as a manifest with no meta-data bundle.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				return metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Lg.e(e.toString());
		}
		return null;
	}

	/**
	 * 是否已绑定过百度推送
	 */
	public static boolean hasBind(Context context) {
		return new SpUtils(context, Constants.baidu_push_sp, Context.MODE_PRIVATE).getMessBoolean(Constants.baidu_bind_sp_key, false);
	}

	/**
	 * 保存绑定得到的 userId、channelId
	 */
	public static void setBind(Context context, String userId, String channelId) {
		SpUtils sp = new SpUtils(context, Constants.baidu_push_sp, Context.MODE_PRIVATE);
		sp.addMess(Constants.baidu_userid_sp_key, userId);
		sp.addMess(Constants.baidu_channelid_sp_key, channelId);
		sp.addMess(Constants.baidu_bind_sp_key, true);
	}

	/**
	 * 用户是否打开了推送（设置页的开关，默认打开）
	 */
	public static boolean switchPush(Context context) {
		return new SpUtils(context, Constants.user_sp, Context.MODE_PRIVATE).getMessBoolean(Constants.user_push_switch_key, true);
	}

	/**
	 * 重新设置标签：列出已有标签，在 onListTags/onDelTags 中删除旧标签后设置当前用户的标签；推送被关闭过时先重新开启
	 */
	public static void delPushTags(Context context) {
		// Push work stopped by closePush is started again with the manifest's api_key before the
		// tags are listed.
		if (!PushManager.isPushEnabled(context)) {
			PushManager.startWork(context, PushConstants.LOGIN_TYPE_API_KEY, getMetaValue(context, "api_key"));
		}
		PushManager.listTags(context);
	}

	/**
	 * 设置当前用户的标签（星座）
	 */
	public static void setUserTags(Context context) {
		List<String> tags = new ArrayList<String>();
		// Signed-out users, and users with a blank constellation, end with an empty list: the
		// stored tag becomes "" and setTags is not called.
		if (UserUtils.isOnline(context)) {
			User user = UserUtils.getInstance().getUserInfo(context);
			if (user != null && !StringUtils.isBlank(user.getConstellation())) {
				tags.add(user.getConstellation());
			}
		}
		// Only the first tag is stored; the list holds at most one entry here.
		new SpUtils(context, Constants.baidu_push_sp, Context.MODE_PRIVATE).addMess(Constants.user_push_tag_key,
				tags.isEmpty() ? "" : tags.get(0));
		if (tags.size() > 0) {
			PushManager.setTags(context, tags);
		}
	}

	/**
	 * 关闭推送
	 */
	public static void closePush(Context context) {
		PushManager.stopWork(context);
	}

	/**
	 * 把百度推送的 userId、channelId 与设备、用户一起传给服务器：/user/updatePushInfo/{IMEI}/{uid}/{userId}/{channelId}
	 */
	public static void updatePushInfo(Context context) {
		SpUtils sp = new SpUtils(context, Constants.baidu_push_sp, Context.MODE_PRIVATE);
		String userId = sp.getMessString(Constants.baidu_userid_sp_key);
		String channelId = sp.getMessString(Constants.baidu_channelid_sp_key);
		// Either stored id being empty stops the upload before anything is built.
		if ("".equals(userId) || "".equals(channelId)) {
			return;
		}
		String deviceId = DeviceUtils.getIMEI(context);
		String uid = UserUtils.getUserId(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("deviceId", deviceId);
		params.put("uid", uid);
		params.put("userId", userId);
		params.put("channelId", channelId);
		// The same four values go into params and into the URL path, in
		// deviceId/uid/userId/channelId order.
		ApiClient.updatePushInfo(context, PATH.Url_updatePushInfo + "/" + deviceId + "/" + uid + "/" + userId + "/" + channelId, params);
	}
}
