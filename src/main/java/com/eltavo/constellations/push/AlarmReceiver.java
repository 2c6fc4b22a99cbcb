/*
 * Handles the alarm broadcasts scheduled by AddAlarmService. When push is enabled in the
 * "sharedpreference_push" preferences, it posts a notification whose text is the broadcast's
 * "content" extra. Tapping the notification opens Home on top of its declared parent stack, and
 * the notification clears itself.
 */
package com.eltavo.constellations.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.SharedPreferencesDao;

import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferencesDao sp=new SharedPreferencesDao(context, "sharedpreference_push", 0);
		Lg.e("isPushable:"+sp.isPushable());
		if(sp.isPushable()){//是否开启消息推送
			String content=intent.getStringExtra("content");//内容
			sendNotification(context, content);
		}
	}

	private void sendNotification(Context context, String content) {
		Intent resultIntent = new Intent(context, Home.class);
		// Building a back stack means that pressing Back from the opened Home follows its declared
		// parent instead of leaving the app.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(Home.class);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, which is fine because each opens the same Home intent.
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		 
		Notification mNotification = new Notification.Builder(context)
		            .setSmallIcon(R.drawable.logo94)
		            .setTicker("九点星座")
		            .setContentTitle("九点星座")
		            .setContentText(content)
		            .setLights(0xff00ff00, 1000, 1000)
		            .setAutoCancel(true)
		            .setContentIntent(resultPendingIntent)
		            .getNotification();
		
		mNotification.defaults = Notification.DEFAULT_ALL;
		NotificationManager mn = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random id gives each reminder its own slot, so a new notification does not replace one
		// still showing.
		mn.notify(new Random().nextInt(), mNotification);
	}

}
