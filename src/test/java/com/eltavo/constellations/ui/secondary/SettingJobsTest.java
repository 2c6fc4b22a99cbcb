package com.eltavo.constellations.ui.secondary;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eltavo.constellation.R;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.push.AddAlarmService;
import com.eltavo.constellations.view.SlideLayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older settings from the user centre: each item, feedback, log out. */
public class SettingJobsTest extends OlderTest {

	static Home settings() {
		Home home = startOlderHome();
		menu(home, R.id.menu_userinfor_rl);
		click(home, R.id.iv_setting);
		frames(500);
		return home;
	}

	static void waitToast(final String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachItemDoesItsWorkAndLogOutSignsTheUserOut() throws Exception {
		signInOlder("scorpio@star.example");
		final Home home = settings();
		click(home, R.id.setting_pingjia_tv);
		assertEquals("market://details?id=com.eltavo.constellation", shadowOf(app()).getNextStartedActivity().getDataString());
		click(home, R.id.setting_fenxiang_tv);
		assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
		shadowOf(app()).getLatestPopupWindow().dismiss();
		File cached = new File(app().getCacheDir(), "old.txt");
		cached.createNewFile();
		click(home, R.id.setting_clearcache_tv);
		assertEquals("清除完毕", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		click(home, R.id.version_rl);
		waitToast("已是最新版本");
		click(home, R.id.setting_help_tv);
		Intent help = shadowOf(app()).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
		assertEquals("http://service.example/ws/help/help.html", help.getStringExtra("url"));

		click(home, R.id.setting_aboutus_tv);
		frames(1000);
		SlideLayer layer = (SlideLayer) home.findViewById(R.id.setting_slideLayer);
		assertTrue(layer.isOpened());
		click(home, R.id.aboutus_back_btn);
		frames(1000);
		click(home, R.id.setting_feedback_tv);
		frames(1000);
		((EditText) home.findViewById(R.id.content_edt)).setText("希望加上每日提醒的时间设置");
		((EditText) home.findViewById(R.id.edit_qq)).setText("10001");
		click(home, R.id.commit_tv);
		waitToast("提交成功");
		frames(1000);
		assertFalse(layer.isOpened());

		while (shadowOf(app()).getNextStartedService() != null) {
			// the services started before log out
		}
		click(home, R.id.setting_logout_iv);
		assertEquals("", app().getSharedPreferences("user_sp", 0).getString("userId", ""));
		assertEquals(AddAlarmService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		click(home, R.id.setting_back_btn);
		frames(500);
		assertEquals(View.VISIBLE, home.findViewById(R.id.login_ibtn).getVisibility());
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		Home home = settings();
		click(home, R.id.setting_feedback_tv);
		frames(1000);
		click(home, R.id.commit_tv);
		assertEquals("填写完建议后再提交哦～", ShadowToast.getTextOfLatestToast());
		assertTrue(((SlideLayer) home.findViewById(R.id.setting_slideLayer)).isOpened());
		// 没登录时没有“退出登录”
		assertEquals(View.GONE, home.findViewById(R.id.setting_logout_iv).getVisibility());
	}
}
