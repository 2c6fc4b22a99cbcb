/*
 * Keeps a process-wide unread message count and the views that screens register to show it.
 * onMessage posts to the main looper to add one and refresh every registered count view.
 * registerMessageNotify adds a count view once and moves the icon to the end of the list;
 * clickMessageIV then gives that last icon its click. The click shows a login dialog to guests;
 * for online users it zeroes the count, refreshes the views and opens the message screen. Screens
 * call unregisterMessageNotify or recycle to release their views.
 */
package com.eltavo.constellation.messages;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息提醒
 * 推送来的消息记为未读，未读数显示在各页面注册的数字控件上；点消息图标进入消息页（游客弹登录框），未读清零
 */
public class MessageNotifytion {

	private static MessageNotifytion instance;

	/** 未读消息数 */
	private int unreadCount = 0;
	/** 注册的未读数控件和消息图标 */
	private List<TextView> numViews = new ArrayList<TextView>();
	private List<ImageView> iconViews = new ArrayList<ImageView>();
	/**
	 * Runs the count change and view updates on the main thread, even when onMessage is called
	 * from a push thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private MessageNotifytion() {
	}

	public static MessageNotifytion getInstance() {
		if (instance == null) {
			synchronized (MessageNotifytion.class) {
				if (instance == null) {
					instance = new MessageNotifytion();
				}
			}
		}
		return instance;
	}

	/**
	 * 注册页面上的未读数和消息图标，并显示当前未读数
	 */
	public static void registerMessageNotify(TextView numTv, ImageView messageIv) {
		MessageNotifytion notify = getInstance();
		if (numTv != null && !notify.numViews.contains(numTv)) {
			notify.numViews.add(numTv);
		}
		if (messageIv != null) {
			// 最后注册的图标放在最后，clickMessageIV 给它设置点击
			notify.iconViews.remove(messageIv);
			notify.iconViews.add(messageIv);
		}
		// Shows the current count at once. A null numTv is ignored inside showUnread.
		notify.showUnread(numTv);
	}

	public static void unregisterMessageNotify(TextView numTv, ImageView messageIv) {
		MessageNotifytion notify = getInstance();
		notify.numViews.remove(numTv);
		if (messageIv != null) {
			notify.iconViews.remove(messageIv);
			messageIv.setOnClickListener(null);
		}
	}

	/**
	 * 给刚注册的消息图标添加点击事件
	 */
	public void clickMessageIV(final Activity activity) {
		// Wires only the last icon in the list, so it must follow that screen's
		// registerMessageNotify.
		if (iconViews.isEmpty()) {
			return;
		}
		iconViews.get(iconViews.size() - 1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!UserUtils.isOnline(activity)) {
					new LoginDialog(activity).show();
					return;
				}
				// The count is zeroed only for users who are online; guests keep their unread
				// count.
				unreadCount = 0;
				showUnread();
				UIHepler.goMessageActivity(activity);
			}
		});
	}

	/**
	 * 推送的透传消息：未读数加一
	 */
	public void onMessage(Context context, String message, String customContentString) {
		Lg.d("=== 收到消息: " + message + "  custom: " + customContentString);
		handler.post(new Runnable() {

			@Override
			public void run() {
				unreadCount++;
				showUnread();
			}
		});
	}

	/**
	 * 释放注册的控件
	 */
	public void recycle() {
		// Releases the views but keeps unreadCount, so screens that register later still see the
		// count.
		numViews.clear();
		iconViews.clear();
	}

	private void showUnread() {
		for (TextView tv : numViews) {
			showUnread(tv);
		}
	}

	private void showUnread(TextView tv) {
		if (tv == null) {
			return;
		}
		if (unreadCount > 0) {
			// Example: 5 shows "5", 150 shows "99+", and 0 hides the view.
			tv.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
}
