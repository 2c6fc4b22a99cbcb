/*
 * Runs on an IntentService worker thread and turns the user's stored star sign into scheduled
 * reminders. It reads "star" from the "user_sp" preferences, falling back to a fixed default sign
 * when the value is empty. It sends the name as parameter "xz" to the luck-day list request. For
 * each returned row whose time, converted by DateUtil.getDate_9h, is later than now, addAlarm
 * schedules a wake-up broadcast to AlarmReceiver that carries the row's content.
 */
package com.eltavo.constellations.push;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.DateUtil;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.utils.SharedPreferencesDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * 请求运势推送数据并设置定时提醒
 */
public class AddAlarmService extends IntentService {
	
	public AddAlarmService() {
		super("AddAlarmService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Lg.e("获取推送消息");
		SharedPreferencesDao sp = new SharedPreferencesDao(getApplicationContext(), "user_sp", 0);
		String userXingzuoName;
		if(sp.getMess("star").equals("")){//未设置星座时，默认使用双子座
			userXingzuoName="双子座";
		}else{
			userXingzuoName = sp.getMess("star");
		}
		if (!userXingzuoName.equals("")) {
			// Looks up the sign's 1-based position in the xingzuos array, so a match at index 2
			// gives "3"; the request below sends the sign's name.
			String[] xingzuoNames = getApplicationContext().getResources()
					.getStringArray(R.array.xingzuos);
			for (int i = 0; i < xingzuoNames.length; i++) {
				if (xingzuoNames[i].equals(userXingzuoName)) {
					String pid = (i + 1) + "";
					break;
				}
			}
		}

		getPushData(userXingzuoName);
	}

	/**
	 * The request code keeps PendingIntents apart, so with FLAG_UPDATE_CURRENT a second alarm for
	 * the same index replaces the first and its "content" extra.
	 */
	private void addAlarm(String content, long alarmTime, int requestCode) {
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		intent.putExtra("content", content);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time alarmTime and wakes the device if it is asleep.
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
	}

	private void getPushData(String userXingzuoName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("xz", userXingzuoName);
		
		new RequestDataTask(getApplicationContext(),
				"http://api.example/v1/forecastServer/getLuckDayList", params, false) {
			@Override
			public void onPostReturn(String result) {
				// A null result ends the callback without scheduling anything.
				if (result != null) {
					ObjectMapper mapper = new ObjectMapper();
					try {
						Map<String, Object> map = mapper.readValue(result, Map.class);
						// Calling equals on the literal means a missing "msg" key just skips the
						// rows instead of throwing.
						if ("success".equals(map.get("msg"))) {
							long now=System.currentTimeMillis();
							List<Map<String, Object>> mapList = (List<Map<String, Object>>) map.get("rows");
							for (int i = 0; i < mapList.size(); i++) {
								Map<String, Object> contentMap = mapList.get(i);
								long yunshiDate=DateUtil.getDate_9h((String)contentMap.get("time"));
								// Rows whose converted time has already passed are skipped, but
								// their index still counts, so request codes follow row positions
								// and may have gaps.
								if(yunshiDate>now){
									addAlarm((String) contentMap.get("content"), yunshiDate, i);
								}
							}
						}
					} catch (Exception e) {
						// Any parse or cast failure stops the loop here, and alarms already set
						// for earlier rows stay scheduled.
						e.printStackTrace();
					}
				}
			}
		};
	}
}
