/*
 * Calls AlarmReceiver.onReceive directly with an intent carrying content text and counts the
 * notifications that Robolectric records. The first call posts one notification showing that text.
 * A second call, made after the push switch is stored as false, leaves the count at one.
 */
package com.eltavo.constellation.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvatix.utils.dataoption.SpUtils;
import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.constants.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An alarm set by AddAlarmService shows its text as a notification, unless push is switched off in settings. */
public class AlarmJobsTest extends AppTest {

	@Test
	public void alarmShowsItsContentOnlyWithPushOn() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Intent alarm = new Intent(app(), AlarmReceiver.class).putExtra("content", "今天适合表白");
		new AlarmReceiver().onReceive(app(), alarm);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("今天适合表白", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());

		// Writing false under the push switch key in the user preferences is what stops the second
		// notification; without it the count would reach 2.
		new SpUtils(app(), Constants.user_sp, Context.MODE_PRIVATE).addMess(Constants.user_push_switch_key, false);
		new AlarmReceiver().onReceive(app(), alarm);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
	}
}
