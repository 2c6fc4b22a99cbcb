/*
 * Tests the older daily alarms. Starting Home queues AddAlarmService, which the test runs by hand.
 * It checks that the service schedules alarms at hour 9 whose intents carry text beginning with
 * the user's sign. One alarm's intent is then fed straight to AlarmReceiver. That must post a
 * notification with the same text that opens Home, or none once push is switched off in settings.
 */
package com.eltavo.constellations.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older alarms: Home starts AddAlarmService, which sets one alarm a day at 9:00 for the user's sign; each shows a notification that opens Home. */
public class AlarmJobsTest extends OlderTest {

	static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the service Home started, as Android would; the alarms it set. */
	static List<ShadowAlarmManager.ScheduledAlarm> runAlarmService() {
		// getNextStartedService takes the queued intent off the list, so this helper works once
		// per started Home.
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(AddAlarmService.class.getName(), start.getComponent().getClassName());
		// Runs the service's lifecycle by hand with flags 0 and start id 1, since Robolectric does
		// not start services itself.
		Robolectric.buildService(AddAlarmService.class, start).create().startCommand(0, 1);
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		waitFor("the alarms", () -> !alarms.getScheduledAlarms().isEmpty());
		return alarms.getScheduledAlarms();
	}

	@Test
	public void homeSetsADailyAlarmForTheSignAndItsNotificationOpensHome() throws Exception {
		signInOlder("scorpio@star.example");
		startOlderHome();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = runAlarmService();
		assertTrue(alarms.size() >= 6);
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
			Calendar at = Calendar.getInstance();
			// Calendar.getInstance uses the default time zone, so hour 9 is checked in local time.
			at.setTimeInMillis(alarm.triggerAtTime);
			assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
			assertTrue(shadowOf(alarm.operation).getSavedIntent().getStringExtra("content").startsWith("天蝎座"));
		}

		Intent rung = shadowOf(alarms.get(0).operation).getSavedIntent();
		// Calls the receiver directly with the alarm's saved intent, as AlarmManager would deliver
		// it when the alarm fires.
		new AlarmReceiver().onReceive(app(), rung);
		Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals(rung.getStringExtra("content"), shadowOf(shown).getContentText());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntents()[0];
		assertEquals(Home.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void pushSwitchedOffInSettingsSilencesTheAlarms() throws Exception {
		Home home = startOlderHome();
		List<ShadowAlarmManager.ScheduledAlarm> alarms = runAlarmService();
		// 没登录时按双子座提醒
		assertTrue(shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra("content").startsWith("双子座"));
		menu(home, R.id.menu_userinfor_rl);
		click(home, R.id.iv_setting);
		frames(500);
		((Switch) home.findViewById(R.id.setting_tuisong_switch)).setChecked(false);
		// The alarm scheduled before the switch change is replayed; the receiver must honour the
		// setting when it fires, not when it was set.
		new AlarmReceiver().onReceive(app(), shadowOf(alarms.get(0).operation).getSavedIntent());
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
