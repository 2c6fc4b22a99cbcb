/*
 * Robolectric tests sign a user in, open the older profile editor from Home's menu and drive its
 * pop-ups: birthday wheels, blood type, tag picker, and a gallery image cropped in
 * CutImageActivity, then save. Results are read back from the "user_sp" preferences through user
 * and from Home's views. Because popup returns only the latest pop-up window, each lookup must
 * follow the tap that opens it. The second test checks that a birthday in another sign clears the
 * tag and that cancel restores the old date and tag.
 */
package com.eltavo.constellations.ui.secondary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvatix.utils.dataoption.MD5;
import com.eltavo.constellation.R;
import com.eltavo.constellation.view.wheel.AbstractWheel;
import com.eltavo.constellations.CutImageActivity;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older profile page from the user centre: nickname, sex, birthday on the wheels, blood type, a tag from the picker and a cropped head portrait, saved. */
public class ProfileJobsTest extends OlderTest {

	/**
	 * A missing key reads as an empty string, so a value that was never saved fails the
	 * assertEquals instead of throwing.
	 */
	static String user(String key) {
		return app().getSharedPreferences("user_sp", 0).getString(key, "");
	}

	static PopupWindow popup() {
		return shadowOf(app()).getLatestPopupWindow();
	}

	@Test
	public void editsTheProfileAndUploadsACroppedHeadPortrait() throws Exception {
		String email = "leo@star.example";
		// Registers the account on the test server with an MD5 of the password before signing in
		// with it.
		post("http://star.example/v1/loginServer/register", "username", email, "email", email, "password", MD5.encode("123456"));
		signInOlder(email);
		final Home home = startOlderHome();
		menu(home, R.id.menu_userinfor_rl);
		click(home, R.id.usercenter_edit_btn);
		frames(1000);

		((EditText) home.findViewById(R.id.userinfo_nickname)).setText("狮子王");
		click(home, R.id.userinfor_sex_boy_radiobutton);
		click(home, R.id.birthday_rl);
		((AbstractWheel) popup().getContentView().findViewById(R.id.userinfor_selectbirthday_year_wheel)).setCurrentItem(1990 - 1900, true);
		((AbstractWheel) popup().getContentView().findViewById(R.id.userinfor_selectbirthday_month_wheel)).setCurrentItem(6, true);
		((AbstractWheel) popup().getContentView().findViewById(R.id.userinfor_selectbirthday_day_wheel)).setCurrentItem(29, true);
		// The wheels animate, so the frames let them settle. Year index 90 over a 1900 base is
		// 1990, month index 6 is July and day index 29 is the 30th, which gives 1990-07-30.
		frames(1000);
		popup().getContentView().findViewById(R.id.useless_userinfor_finishbirthday_tip).performClick();
		assertEquals("1990-07-30", "" + ((TextView) home.findViewById(R.id.userinfor_birthday_tv)).getText());
		click(home, R.id.userblood_rl);
		popup().getContentView().findViewById(R.id.blood_ab_tv).performClick();
		// 标签：选一个，点周围空白处确定
		click(home, R.id.tag_changes);
		// The tag view is filled in later, so the test waits until it exists before picking its
		// first child.
		waitFor("the tags", () -> popup().getContentView().findViewById(R.id.userTagsView) != null);
		frames(500);
		TextView tag = (TextView) ((ViewGroup) popup().getContentView().findViewById(R.id.userTagsView)).getChildAt(0);
		tag.performClick();
		popup().getContentView().findViewById(R.id.usertags_bg).performClick();
		// Tapping the pop-up's background confirms the chosen tag, which then shows on the
		// profile.
		assertEquals("" + tag.getText(), "" + ((TextView) home.findViewById(R.id.userinfor_tag_tv)).getText());

		// 头像：从相册选一张，裁好
		click(home, R.id.userIcon_rl);
		popup().getContentView().findViewById(R.id.chose_photo_tv).performClick();
		ShadowActivity shadow = shadowOf(home);
		// The pick must be ACTION_PICK. Answering it with a copied PNG's file Uri makes Home start
		// a crop activity for a result.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(app().getCacheDir(), "gallery.png");
		Files.copy(new File("stubs/data/img/photo-sky.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The crop activity is built by hand from that intent and confirmed, and its result code
		// and data are fed back to Home as its result.
		CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, crop.intent).setup().get();
		click(cut, R.id.photozoom_ok);
		shadow.receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());

		click(home, R.id.userinfor_edit_btn);
		waitFor("saved", () -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("狮子王", user("nickname"));
		// The boy button is stored as "1", the birthday gets a midnight time, the sign comes from
		// the 30 July date, and tags keep a trailing comma.
		assertEquals("1", user("userSex"));
		assertEquals("1990-07-30 00:00:00", user("birthDay"));
		assertEquals("狮子座", user("star"));
		assertEquals("AB", user("bloodType"));
		assertEquals(tag.getText() + ",", user("tags"));
		assertTrue(user("userIcon").startsWith("http://star.app.example/upload/"));
		frames(1000);
		// After the save, the header views show the new nickname and sign.
		assertEquals("狮子王", "" + ((TextView) home.findViewById(R.id.tv_name)).getText());
		assertEquals("狮子座", "" + ((TextView) home.findViewById(R.id.tv_star_name)).getText());
	}

	@Test
	public void aBirthdayOfAnotherSignClearsTheTagsAndCancelRestoresTheDate() throws Exception {
		signInOlder("scorpio@star.example");
		Home home = startOlderHome();
		menu(home, R.id.menu_userinfor_rl);
		click(home, R.id.usercenter_edit_btn);
		frames(1000);
		// The account starts with the tag 电影, which the cancel at the end must restore.
		assertEquals("电影", "" + ((TextView) home.findViewById(R.id.userinfor_tag_tv)).getText());
		click(home, R.id.birthday_rl);
		// a short drag settles back on the same month
		View month = popup().getContentView().findViewById(R.id.userinfor_selectbirthday_month_wheel);
		long t = SystemClock.uptimeMillis();
		// The three events share down time t and are 300 ms apart, and the finger moves 25 pixels,
		// from y 100 to 125.
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 10, 125, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 10, 125, 0));
		frames(1000);
		assertEquals("1993-11-08", "" + ((TextView) home.findViewById(R.id.userinfor_birthday_tv)).getText());
		((AbstractWheel) month).setCurrentItem(6, true);
		// Month index 6 moves the date into another sign, which replaces the tag with the prompt
		// text.
		frames(1000);
		assertEquals("马上添加自己的标签吧!", "" + ((TextView) home.findViewById(R.id.userinfor_tag_tv)).getText());
		// Cancel restores both the date and the tag that were shown before the wheels changed.
		popup().getContentView().findViewById(R.id.useless_userinfor_canclebirthday_tip).performClick();
		assertEquals("1993-11-08", "" + ((TextView) home.findViewById(R.id.userinfor_birthday_tv)).getText());
		assertEquals("电影", "" + ((TextView) home.findViewById(R.id.userinfor_tag_tv)).getText());
	}
}
