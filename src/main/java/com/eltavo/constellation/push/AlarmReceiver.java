/*
 * Shows an alarm broadcast's "content" extra as a notification that opens Home when tapped, but
 * only while the push switch read by BPushUtils.switchPush is on; with the switch off the
 * broadcast is dropped.
 */
package com.eltavo.constellation.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.home.Home;

import java.util.Random;

/**
 * 接收AddAlarmService设定的闹钟广播，推送开关打开时把"content"显示为通知，点击进入首页
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (BPushUtils.switchPush(context)) {
			sendNotification(context, intent.getStringExtra("content"));
		}
	}

	private void sendNotification(Context context, String content) {
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// to Home; FLAG_IMMUTABLE stops whoever holds it from filling in the intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, Home.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.logo94)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(content)
				.setAutoCancel(true)
				.setContentIntent(pendingIntent)
				.getNotification();
		// DEFAULT_ALL turns on the default sound, vibration and lights.
		notification.defaults = Notification.DEFAULT_ALL;
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random id on each call means a new notification normally sits beside earlier ones
		// instead of replacing them.
		nm.notify(new Random().nextInt(), notification);
	}
}
