/*
 * Sends the push library's broadcasts to the app's own package and checks what each one leads to.
 * A notification click's custom JSON picks the screen to open, a message raises the unread badge
 * on the fortune page, and a credit broadcast shows a toast with the amount. Each delivery idles
 * briefly so the receivers and any started activities run before the assertions.
 */
package com.eltavo.constellation.push;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.R;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.ui.home.Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** What the push service and the Qihoo wall deliver: notification clicks, messages (the unread count), credits. */
public class PushJobsTest extends AppTest {

	/** The push service's broadcast to the app's receiver. */
	private static void deliver(Intent intent) {
		// Setting the package keeps the broadcast inside this app, so only its receivers get it.
		app().sendBroadcast(intent.setPackage(app().getPackageName()));
		idle(100);
	}

	private static Intent clicked(String custom) {
		return new Intent(PushConstants.ACTION_RECEIVER_NOTIFICATION_CLICK).putExtra(PushConstants.EXTRA_EXTRA, custom);
	}

	@Test
	public void notificationClickOpensHomeOrItsPage() {
		// An idtype of luck leads to Home. An idtype of notification with a url opens the web page
		// at that url, titled 通知.
		deliver(clicked("{\"idtype\":\"luck\"}"));
		follow(Home.class);
		deliver(clicked("{\"idtype\":\"notification\",\"url\":\"" + PATH.Url_helper + "\"}"));
		WebviewActivity web = follow(WebviewActivity.class);
		assertEquals(PATH.Url_helper, web.getIntent().getStringExtra("url"));
		assertEquals("通知", ((TextView) web.findViewById(R.id.commont_title)).getText().toString());
	}

	@Test
	public void messageRaisesTheUnreadCount() {
		Home home = startHome();
		click(home, R.id.iv_yunshi);
		idle(500);
		click(home, R.id.iv_bottom_yunshi);
		idle(500);
		TextView unread = (TextView) home.findViewById(R.id.sufortune_message_num);
		// The badge is hidden when nothing is unread, so a hidden badge counts as 0 and must then
		// read 1 after one message.
		int before = unread.getVisibility() == View.VISIBLE ? Integer.parseInt(unread.getText().toString()) : 0;
		deliver(new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "{\"title\":\"新消息\"}"));
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals(String.valueOf(before + 1), unread.getText().toString());
	}

	@Test
	public void qihooCreditShowsWhatWasGiven() {
		// The receiver is addressed by class name. Type 5 with credit 10 must give the toast
		// ending in "赠送: 10".
		app().sendBroadcast(new Intent().setClassName(app(), "com.eltavo.constellation.qhexchange.QIntegralReceiver")
				.putExtra("type", 5).putExtra("credit", 10));
		idle(100);
		assertEquals("亲，您成功激活了一个应用，赠送: 10", ShadowToast.getTextOfLatestToast());
	}
}
