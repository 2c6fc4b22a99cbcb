/*
 * Drives the login screens from a first start and from the menu's avatar: registering a new phone
 * with an SMS code and a profile, refusal of a wrong password or a taken phone, a password reset,
 * skipping as a guest, and third-party buttons that sign no one in. firstStart runs the welcome
 * screen and follows it to LoginActivity. logIn opens the login form before typing into it, and
 * waitToast waits for a toast's exact text. The SMS code is read from the backend's record for the
 * phone. Success is judged by the screen finishing, the menu's name and UserUtils' online state.
 */
package com.eltavo.constellation.ui.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.WelcomeActivity;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Login, register, reset, skip and third-party login, from the first start's login page or the menu's avatar. */
public class LoginJobsTest extends AppTest {

	/** The login page of a first start (Welcome → LoginActivity, which can be skipped). */
	static LoginActivity firstStart() {
		// setup runs the welcome screen to resumed, and the idle lets it start the login screen
		// before follow looks for it.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idle(1100);
		return follow(LoginActivity.class);
	}

	static void type(LoginActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void waitToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The "" prefix gives a String even when the name text is null.
	 */
	static String menuName(Home home) {
		return "" + ((TextView) home.findViewById(R.id.tv_name)).getText();
	}

	static void logIn(final LoginActivity a, String phone, String password) {
		// The enter button shows the login form, so the fields are typed only after it and the
		// submit button is pressed last.
		click(a, R.id.login_enter);
		idle(100);
		type(a, R.id.login_phone_edit, phone);
		type(a, R.id.login_password_edit, password);
		click(a, R.id.login_enter_login);
	}

	@Test
	public void newPhoneRegistersCompletesProfileAndLogsIn() {
		final LoginActivity a = firstStart();
		click(a, R.id.login_register);
		idle(100);
		// A phone not yet registered, unlike 13800000002, which the refusal test finds taken.
		final String phone = "13912340008";
		type(a, R.id.login_phone_edit, phone);
		click(a, R.id.login_verifycode_sendagain);
		// The code is read from the backend's SMS record for the phone once the send request has
		// reached it.
		waitFor("the SMS", () -> backend.Backend.sms(phone) != null);
		type(a, R.id.autchcode_et, backend.Backend.sms(phone));
		type(a, R.id.login_password_edit, "star2026");
		click(a, R.id.login_register_next);
		// The nickname field exists only once registration has succeeded, so its presence marks
		// that step.
		waitFor("the profile page", () -> a.findViewById(R.id.userinfo_nickname) != null);

		type(a, R.id.userinfo_nickname, "新来的星友");
		click(a, R.id.usertag_rl);
		waitFor("the tags", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.userTagsView) != null);
		AlertDialog tags = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup grid = (ViewGroup) tags.findViewById(R.id.userTagsView);
		TextView tag = (TextView) grid.getChildAt(0);
		tag.performClick();
		// a tag of more than ten characters shows shortened and is chosen whole
		TextView longTag = (TextView) grid.getChildAt(grid.getChildCount() - 1);
		// The full tag has 12 characters: its first ten show, followed by "...", while the value
		// chosen keeps all 12.
		assertEquals("喜欢在星空下许愿的双...", "" + longTag.getText());
		longTag.performClick();
		tags.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// Chosen tags are joined with commas in click order: the first grid tag, then the long
		// one.
		String chosen = tag.getText() + ",喜欢在星空下许愿的双鱼座";
		assertEquals(chosen, "" + ((TextView) a.findViewById(R.id.userinfor_tag_tv)).getText());
		click(a, R.id.common_complete);
		waitFor("the profile saved", a::isFinishing);
		Home home = follow(Home.class);
		assertEquals("新来的星友", menuName(home));
		assertEquals(chosen, UserUtils.getInstance().getUserInfo(home).getTag());

		// 退出后用新手机号登录
		click(home, R.id.iv_face);
		FragmentContainerActivity center = follow(FragmentContainerActivity.class);
		// While signed in, the avatar opens the user centre. After the switch it opens
		// LoginActivity instead.
		click(center, R.id.user_center_switch);
		click(home, R.id.iv_face);
		final LoginActivity b = follow(LoginActivity.class);
		logIn(b, phone, "star2026");
		waitFor("login", b::isFinishing);
		assertEquals("新来的星友", menuName(home));
	}

	@Test
	public void wrongPasswordAndRegisteredPhoneAreRefused() {
		final LoginActivity a = firstStart();
		// A registered phone with another password, so the screen stays open and no one is online.
		logIn(a, "13800000001", "654321");
		waitToast("密码错误");
		assertFalse(a.isFinishing());
		assertFalse(UserUtils.isOnline(a));

		// Back leaves the login form, which brings register within reach.
		a.onBackPressed();
		click(a, R.id.login_register);
		idle(100);
		type(a, R.id.login_phone_edit, "13800000002");
		click(a, R.id.login_verifycode_sendagain);
		waitToast("手机号已被注册");
		assertFalse(UserUtils.isOnline(a));
	}

	@Test
	public void forgottenPasswordIsReset() {
		final LoginActivity a = firstStart();
		final String phone = "13800000005";
		click(a, R.id.login_enter);
		idle(100);
		type(a, R.id.login_phone_edit, phone);
		click(a, R.id.login_enter_forget);
		// The forget button sends a reset code to the typed phone, and the code is then read from
		// the backend.
		waitToast("发送成功，请注意接收");
		type(a, R.id.autchcode_et, backend.Backend.sms(phone));
		type(a, R.id.login_password_edit, "lion5555");
		click(a, R.id.login_reset_login);
		waitFor("reset", a::isFinishing);
		// The reset also logs the user in, and the stored name is the account's, 狮子王.
		assertEquals("狮子王", UserUtils.getUserName(a));
		Home home = follow(Home.class);

		// 新密码能登录
		UserUtils.getInstance().deleteUserInfo(home);
		click(home, R.id.iv_face);
		LoginActivity b = follow(LoginActivity.class);
		logIn(b, phone, "lion5555");
		waitFor("login with the new password", b::isFinishing);
		assertTrue(UserUtils.isOnline(b));
	}

	@Test
	public void skipGoesHomeAsGuest() {
		LoginActivity a = firstStart();
		click(a, R.id.login_direct);
		Home home = follow(Home.class);
		assertEquals("游客", menuName(home));
		assertFalse(UserUtils.isOnline(home));
	}

	@Test
	public void thirdPartyLoginSignsNobodyIn() {
		LoginActivity a = firstStart();
		click(a, R.id.login_QQ);
		// QQ authorisation fails with a toast; Sina is pressed and given 200 ms, and it must not
		// finish the screen either.
		waitToast("授权失败");
		click(a, R.id.login_sina);
		idle(200);
		click(a, R.id.login_xiaomi);
		XiaomiActivity mi = follow(XiaomiActivity.class);
		// The third screen shows its no-account tip and closes at once, while the login screen
		// stays open and no one is online.
		assertTrue(ShadowToast.showedToast(mi.getString(R.string.login_tip_xiaomi_noaccount)));
		assertTrue(mi.isFinishing());
		assertFalse(UserUtils.isOnline(a));
		assertFalse(a.isFinishing());
	}
}
