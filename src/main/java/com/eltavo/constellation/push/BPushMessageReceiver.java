package com.eltavo.constellation.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.belvatix.utils.http.NetUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.UIApplication;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.ui.home.Home;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 推送消息的广播接收类。
 */
public class BPushMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * 调用PushManager.startWork后，sdk将对push
	 * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。 如果您需要用单播推送，需要把这里获取的channel
	 * id和user id上传到应用server中，再调用server接口用channel id和user id给单个手机或者用户推送。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id。errorCode非0时为null
	 * @param userId
	 *            应用user id。errorCode非0时为null
	 * @param channelId
	 *            应用channel id。errorCode非0时为null
	 * @param requestId
	 *            向服务端发起的请求id。在追查问题时有用；
	 * @return none
	 */
	@Override
	public void onBind(final Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Lg.e("百度推送 onBind:" + "userId:" + userId + "channelId:" + channelId
				+ "errorCode:" + errorCode);

		if (errorCode == 0) {
			// Only the first successful bind stores the ids; the tag refresh starts from listTags,
			// whose callback deletes old tags and then sets the user tags.
			if(BPushUtils.hasBind(context) == false){
				BPushUtils.setBind(
						context, userId, channelId);
				if (BPushUtils.switchPush(context) == true) {
					PushManager.listTags(context);

				}
			}
			//当绑定成功后每次开始百度服务都更新一下推送信息到服务器
			if(UIApplication.isBaiduId == false){
			BPushUtils.updatePushInfo(context);
			}
		} else if (NetUtils.checkNet(context)) {
			// 绑定失败且有网络时，延时2秒重新启动推送服务
			Handler handler = new Handler();
				Runnable runnable = new Runnable() {
				@Override
				public void run() {
					PushManager.startWork(context,
							PushConstants.LOGIN_TYPE_API_KEY,
							BPushUtils.getMetaValue(context, "api_key"));
				}
			};
			handler.postDelayed(runnable, 2000);
		}

	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		Lg.e("====     调用MessageNotifytion onMessage() =======");
		MessageNotifytion messageNotify = MessageNotifytion.getInstance();
		messageNotify.onMessage(context, message, customContentString);
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		// Null, empty or blank custom content is ignored, so a click with no payload does nothing.
		if (customContentString != null
				&& !customContentString.trim().equals("")) {
			try {
				JSONObject obj = new JSONObject(customContentString);
				// getString throws when "idtype" is missing, and the catch below swallows that.
				// Unknown idtype values are ignored.
				String idtype = obj.getString("idtype");
				if (idtype.equals("luck")) {
					Intent it = new Intent();
					// The receiver context is not an Activity, so NEW_TASK is required to start an
					// activity from it.
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setClass(context, Home.class);
					context.startActivity(it);
				} else if (idtype.equals("notification")) {
					// A "notification" payload without "url" opens nothing.
					if (obj.has("url")) {
						String u = obj.getString("url");
						Intent it = new Intent();
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.setClass(context, WebviewActivity.class);
						it.putExtra("title", "通知");
						it.putExtra("url", u);
						context.startActivity(it);
					}
				}
			} catch (JSONException e) {
				Lg.e("" + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param successTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		if (successTags != null && failTags != null) {
			Lg.e("====调用onDelTags successTags.size: " + successTags.size()
					+ "failTags.size:" + failTags.size());
		} else {
			Lg.e("====调用onDelTags successTags 和 failTags均为空");
		}

		// 删除tag失败
		if (failTags != null && failTags.size() > 0) {
			PushManager.delTags(context, failTags);
		} else {
			BPushUtils.setUserTags(context);
		}

	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		Lg.e("====     调用onListTags =======");
		// 列出tag成功
		if (tags != null && tags.size() > 0) {
			PushManager.delTags(context, tags);
		} else {
			BPushUtils.setUserTags(context);
		}
	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		Lg.e("title: " + title + "description: " + description
				+ "customContentString: " + customContentString);
	}
}
