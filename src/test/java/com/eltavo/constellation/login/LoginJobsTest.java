/*
 * Drives the older login screen as a user would. Each test starts the older Home, opens
 * LoginActivity from the user centre or a login dialog, types into fields and clicks. It then
 * waits for a toast, for the activity to finish, or for values in the user_sp prefs. The backend
 * replacement answers the requests, so the outcomes depend on its seeded accounts such as aries
 * and scorpio.
 */
package com.eltavo.constellation.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatix.utils.dataoption.MD5;
import com.eltavo.constellation.R;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellation.ui.login.XiaomiActivity;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.push.AddAlarmService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older login page from the user centre or the login dialog: log in, register and complete the profile, reset the password, third-party entries. */
public class LoginJobsTest extends OlderTest {

	/**
	 * Opens the user centre from the menu and taps its login button. follow checks that
	 * LoginActivity is the next started activity and builds it.
	 */
	static LoginActivity loginFromCentre(Home home) {
		menu(home, R.id.menu_userinfor_rl);
		click(home, R.id.login_ibtn);
		return follow(LoginActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		// The empty-string prefix turns a null text into the string "null" instead of throwing.
		return "" + ((TextView) a.findViewById(id)).getText();
	}

	static String user(String key) {
		// A missing key reads as an empty string, which the tests treat as nobody signed in.
		return app().getSharedPreferences("user_sp", 0).getString(key, "");
	}

	static void logIn(LoginActivity a, String email, String password) {
		// login_enter switches to the log-in form. The idle lets that fragment change happen
		// before its fields are looked up.
		click(a, R.id.login_enter);
		idle(100);
		type(a, R.id.login_email_edit, email);
		type(a, R.id.login_password_edit, password);
		click(a, R.id.login_btn);
	}

	static void waitToast(final String text) {
		// Only the latest toast is compared. An earlier toast with the same text would match at
		// once, which is why the third-party test resets the toasts.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The service started last. */
	static Intent lastService() {
		Intent last = null;
		// Drains the queue of started services and keeps the last one, so each call empties the
		// queue for the next check.
		for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
			last = i;
		}
		return last;
	}

	@Test
	public void logsInFromTheUserCentre() {
		Home home = startOlderHome();
		final LoginActivity login = loginFromCentre(home);
		logIn(login, "aries@star.example", "123456");
		// A successful login finishes the activity, so the test waits on that rather than on a
		// delay.
		waitFor("login", login::isFinishing);
		assertEquals("201", user("userId"));
		frames(500);
		assertEquals("小羊", text(home, R.id.tv_name));
		assertEquals("白羊座", text(home, R.id.tv_star_name));
		assertEquals("1995-04-05", text(home, R.id.value_birth_tv));
		// 小羊的未读系统消息：消息旁的红点
		waitFor("the reminder dot", () -> home.findViewById(R.id.tv_my_news_redpoint).getVisibility() == View.VISIBLE);
		// 换了用户，闹钟按其星座重设
		assertEquals(AddAlarmService.class.getName(), lastService().getComponent().getClassName());
	}

	@Test
	public void registersAndCompletesTheProfileStepByStep() {
		Home home = startOlderHome();
		final LoginActivity a = loginFromCentre(home);
		click(a, R.id.login_register);
		idle(100);
		click(a, R.id.userAgreement);
		Intent terms = shadowOf(a).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), terms.getComponent().getClassName());
		// The user-agreement link opens the terms page in WebviewActivity with its url extra.
		assertEquals("http://share.appserver.example/contentShare/worn.html", terms.getStringExtra("url"));
		type(a, R.id.login_email_edit, "virgo@star.example");
		type(a, R.id.login_password_edit, "star2026");
		click(a, R.id.register_btn);
		// The profile steps appear only after the backend accepts the registration. The existing
		// sex-step next button marks that point.
		waitFor("the profile steps", () -> a.findViewById(R.id.sexNext_btn) != null);
		frames(500);

		click(a, R.id.login_complete_man);
		click(a, R.id.sexNext_btn);
		frames(1000);
		// 农历：公历 1990年9月18日是闰五月之后的七月三十，再切回公历
		((AbstractWheel) a.findViewById(R.id.birthday_month_wheel)).setCurrentItem(8);
		((AbstractWheel) a.findViewById(R.id.birthday_day_wheel)).setCurrentItem(17);
		// Wheel indexes are zero-based, so month 8 and day 17 above select September 18.
		click(a, R.id.birthday_nongli_tv);
		assertEquals(" 1990年  七月  三十", text(a, R.id.birthday_selected_tv));
		click(a, R.id.birthday_gongli_tv);
		// 生日：点日期打开滚轮，转到 1996年9月1日，点旁边收起
		click(a, R.id.birth_selected_rl);
		((AbstractWheel) a.findViewById(R.id.birthday_year_wheel)).setCurrentItem(1996 - 1941, true);
		((AbstractWheel) a.findViewById(R.id.birthday_month_wheel)).setCurrentItem(8, true);
		((AbstractWheel) a.findViewById(R.id.birthday_day_wheel)).setCurrentItem(0, true);
		// 滚轮转着，一帧帧地画在屏幕上，如设备所画
		Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// The year wheel's index is the year minus 1941, its first year. The animated scrolls
		// advance as frames are drawn, so 50 draws 20 ms apart give them about a second to settle.
		for (int frame = 0; frame < 50; frame++) {
			a.getWindow().getDecorView().draw(screen);
			frames(20);
		}
		View birthday = a.findViewById(R.id.stub_birthday_inflateId);
		long t = SystemClock.uptimeMillis();
		// A single down event at (2, 2), inside the birthday area, is the tap beside the wheels.
		// The down time and event time are the same uptime.
		birthday.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		assertEquals("1996年  9月  1日", text(a, R.id.birthday_selected_tv));
		click(a, R.id.birthdayNext_btn);
		frames(1000);
		click(a, R.id.login_blood_o);
		click(a, R.id.bloodNext_btn);
		// The blood-type step is the last one, so its next button finishes the activity.
		assertTrue(a.isFinishing());

		// The profile is saved asynchronously. A September 1 birthday gives Virgo, which is the
		// value polled here.
		waitFor("the profile saved", () -> "处女座".equals(user("star")));
		// Choosing the male option stores userSex as "1".
		assertEquals("1", user("userSex"));
		assertEquals("O", user("bloodType"));
		frames(500);
		// The shown name matches the part of the registration email before the @.
		assertEquals("virgo", text(home, R.id.tv_name));
		assertEquals("处女座", text(home, R.id.tv_star_name));
	}

	@Test
	public void emptyOrWrongPasswordAndATakenEmailAreRefused() {
		Home home = startOlderHome();
		final LoginActivity a = loginFromCentre(home);
		logIn(a, "aries@star.example", "");
		// An empty password is refused locally with an immediate toast. The wrong password below
		// is refused by the backend, so the test has to wait for that toast.
		assertEquals("输入有误", ShadowToast.getTextOfLatestToast());
		type(a, R.id.login_password_edit, "654321");
		click(a, R.id.login_btn);
		waitToast("操作失败");
		assertFalse(a.isFinishing());
		assertEquals("", user("userId"));

		// Popping the back stack returns from the log-in form to the entry page, where the
		// register button is.
		a.getSupportFragmentManager().popBackStack();
		click(a, R.id.login_register);
		idle(100);
		type(a, R.id.login_email_edit, "scorpio@star.example");
		type(a, R.id.login_password_edit, "123456");
		click(a, R.id.register_btn);
		// scorpio is a seeded user, so registering that email fails and no userId is stored.
		waitToast("该用户已存在");
		assertEquals("", user("userId"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
		final String email = "libra@star.example";
		// Creates libra directly at the backend, with the password MD5-hashed as in the later
		// login check, so the forgotten-password flow finds an existing account.
		post("http://star.example/v1/loginServer/register", "username", email, "email", email, "password", MD5.encode("libra1"));
		Home home = startOlderHome();
		final LoginActivity a = loginFromCentre(home);
		click(a, R.id.login_enter);
		idle(100);
		click(a, R.id.forgetpassword_tv);
		idle(100);
		type(a, R.id.login_email_edit, email);
		click(a, R.id.backpassword_nextBtn);
		idle(100);
		// The fragment is found under the forget-password class name as its tag and is cast to the
		// reset page.
		final Fragment_resetPassword reset = (Fragment_resetPassword) a.getSupportFragmentManager().findFragmentByTag(Fragment_forgetPassword.class.getName());
		// the page keeps the userId of the mail's reply, sent back with the code
		final Field userId = Fragment_resetPassword.class.getDeclaredField("userId");
		userId.setAccessible(true);
		// A non-null userId means the mail reply has arrived, and only then does the backend hold
		// a code to read.
		waitFor("the mail sent", () -> userId.get(reset) != null);
		String code = backend.Backend.mail(email);
		// Only the first digit is changed, so the code is wrong by one character: a leading 1
		// becomes 2 and any other digit becomes 1. For example, 4821 becomes 1821.
		type(a, R.id.login_checkcode_edit, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		type(a, R.id.login_newpassword_edit, "libra2");
		click(a, R.id.complete);
		waitToast("验证码错误");
		type(a, R.id.login_checkcode_edit, code);
		click(a, R.id.complete);
		waitFor("the reset", a::isFinishing);
		assertEquals("libra", user("nickname"));
		// The backend now accepts the new password, which proves the reset reached it and not only
		// the app.
		assertEquals("success", post("http://star.example/v1/loginServer/login", "username", email, "password",
				MD5.encode("libra2")).get("msg"));
	}

	@Test
	public void thirdPartyEntriesSignNobodyIn() {
		Home home = startOlderHome();
		LoginActivity a = loginFromCentre(home);
		click(a, R.id.login_QQ);
		waitToast("error");
		// Both entries show the same text, so the second wait needs the first toast cleared or it
		// would pass at once.
		ShadowToast.reset();
		click(a, R.id.login_sina);
		waitToast("error");
		click(a, R.id.login_xiaomi);
		XiaomiActivity xiaomi = follow(XiaomiActivity.class);
		// The Xiaomi entry's activity finishes straight away and signs nobody in, while the login
		// page stays open.
		assertTrue(xiaomi.isFinishing());
		assertFalse(a.isFinishing());
		assertEquals("", user("userId"));
	}

	@Test
	public void loginDialogOfAScreenThatNeedsAUserLogsInOnANewHome() {
		final Home home = startOlderHome();
		// 未登录时分享今日运势要先登录（今日运势到了才能分享）
		waitFor("today's fortune", () -> home.findViewById(R.id.yunshi_share_btn).hasOnClickListeners());
		click(home, R.id.yunshi_share_btn);
		// Without a user, the share tap shows a dialog whose positive button leads to the login
		// page.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		final LoginActivity a = follow(LoginActivity.class);
		// When opened from the dialog, the login page shows its direct section.
		assertEquals(View.VISIBLE, a.findViewById(R.id.login_direct).getVisibility());
		logIn(a, "scorpio@star.example", "123456");
		waitFor("login", a::isFinishing);
		// Logging in from the dialog starts a new Home, and its static menu shows the signed-in
		// scorpio user.
		Home next = follow(Home.class);
		frames(500);
		Home.menu.showMenu();
		assertEquals("天蝎小王子", text(next, R.id.menu_username_tv));
		assertEquals("天蝎座", text(next, R.id.menu_userbirthday_tv));
	}
}
