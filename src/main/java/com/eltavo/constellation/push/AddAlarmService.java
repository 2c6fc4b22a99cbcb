/*
 * Schedules a one-shot RTC_WAKEUP alarm that broadcasts the given text to AlarmReceiver when it is
 * due.
 */
package com.eltavo.constellation.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class AddAlarmService extends IntentService{

	public AddAlarmService() {
		super("AddAlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}
	
	/**
	 * 完成通知的添加服务
	 */
	private void addAlarm(String content,long alarmTime,int requestCode) {
		
		Intent intent = new Intent(getApplicationContext(),AlarmReceiver.class);
		intent.putExtra("content", content);
		// FLAG_UPDATE_CURRENT with the same requestCode reuses the PendingIntent and swaps in the
		// new content, so AlarmManager.set then replaces the earlier alarm instead of adding a
		// second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode,
				intent,PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	
	}
	
	
}
