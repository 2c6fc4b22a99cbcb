/*
 * Drives the older Home activity through its side menu, the badges on menu items, the back and
 * menu keys, the first-use guide, the pages that intent extras open, and recreation. Static
 * helpers here read view text and visibility and send keys straight to onKeyDown. The menu,
 * frames, idle and start helpers are inherited from the base class. Home.menu is static and shared
 * by every Home, so its state is checked after each key. Any test that shows the tarot page first
 * registers its music with Robolectric's player.
 */
package com.eltavo.constellations;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.baibaobox.BoxFragment;
import com.eltavo.constellation.login.Fragment_usercenter2;
import com.eltavo.constellation.login.completedata.Fragment_completeData;
import com.eltavo.constellation.matching.MatchingFragment;
import com.eltavo.constellation.tool.measure.MeasureFragment;
import com.eltavo.constellations.ui.Fragment_Xingyoushuo;
import com.eltavo.constellations.ui.Fragment_ceshi;
import com.eltavo.constellations.ui.Fragment_jiemeng;
import com.eltavo.constellations.ui.Fragment_taluo;
import com.eltavo.constellations.ui.Fragment_xingwen;
import com.eltavo.constellations.ui.Fragment_yunshi;
import com.eltavo.constellations.ui.Fragment_zhenxinhua;
import com.eltavo.constellations.ui.Fragment_zhuanjiaPager;
import com.eltavo.constellations.ui.secondary.Setting_fragment;
import com.eltavo.constellations.ui.secondary.Userinfor_fragment;
import com.eltavo.constellations.view.SlideLayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The older Home: started by intent, its side menu opens each of its twelve screens; its badges, keys, first-use
 * guide and the pages its extras open.
 */
public class HomeJobsTest extends OlderTest {

	static String text(Home home, int id) {
		// Prefixing "" turns a null text into "null" instead of throwing.
		return "" + ((TextView) home.findViewById(id)).getText();
	}

	static int shown(Home home, int id) {
		return home.findViewById(id).getVisibility();
	}

	static void key(Home home, int keyCode) {
		// The key goes straight to onKeyDown, not through view dispatch, and frames then let the
		// 500 ms of animation run.
		home.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frames(500);
	}

	/** The tarot page plays its music from res/raw: Robolectric's player needs to know its length. */
	static void tarotMusic() {
		// Registers a 60000 ms length with no preparation delay for the raw tarot track; this must
		// run before Home shows the tarot page.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.taluomusic)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@Test
	public void menuOpensEachScreen() throws Exception {
		tarotMusic();
		Home home = startOlderHome();
		// Home starts on the fortune page.
		assertEquals(Fragment_yunshi.class, home.getSupportFragmentManager().findFragmentById(R.id.home).getClass());
		// Menu items and expected pages are parallel arrays, paired by index; the last entry
		// brings the menu back to the fortune page.
		int[] items = { R.id.menu_userinfor_rl, R.id.menu_xingwen_rl, R.id.menu_zhuanjia_rl, R.id.menu_zhenxinhua_rl,
				R.id.menu_xingyoushuo_rl, R.id.menu_taluo_rl, R.id.menu_jiemeng_rl, R.id.menu_ceshi_rl, R.id.menu_peidui_rl,
				R.id.menu_cesuan_rl, R.id.menu_jingpintuijian, R.id.menu_yunshi_rl };
		Class<?>[] pages = { Fragment_usercenter2.class, Fragment_xingwen.class, Fragment_zhuanjiaPager.class,
				Fragment_zhenxinhua.class, Fragment_Xingyoushuo.class, Fragment_taluo.class, Fragment_jiemeng.class,
				Fragment_ceshi.class, MatchingFragment.class, MeasureFragment.class, BoxFragment.class, Fragment_yunshi.class };
		for (int i = 0; i < items.length; i++) {
			assertEquals(pages[i], menu(home, items[i]).getClass());
			idle(1500);
			// Choosing any item closes the side menu.
			assertFalse(Home.menu.isMenuShowing());
		}
	}

	@Test
	public void reTapRestartsTarotInPlaceAndOpensANewDreamSearch() {
		tarotMusic();
		Home home = startOlderHome();
		Fragment tarot = menu(home, R.id.menu_taluo_rl);
		// Tapping tarot again returns the same fragment, restarted in place.
		assertSame(tarot, menu(home, R.id.menu_taluo_rl));
		Fragment dreams = menu(home, R.id.menu_jiemeng_rl);
		Fragment newSearch = menu(home, R.id.menu_jiemeng_rl);
		assertEquals(Fragment_jiemeng.class, newSearch.getClass());
		// A second tap on dreams puts a new fragment in place of the old one.
		assertNotSame(dreams, newSearch);
		Fragment fortune = menu(home, R.id.menu_yunshi_rl);
		// Fortune, like tarot, keeps its fragment on a second tap.
		assertSame(fortune, menu(home, R.id.menu_yunshi_rl));
	}

	@Test
	public void badgesCountWhatIsNewSinceTheItemWasLastOpened() throws Exception {
		signInOlder("aries@star.example");
		Map<String, Object> totals = post("http://api.horoscope.example/v1/appServer/getCount", "ids", "92,98,105,100,99");
		// From the keys used below, 98 is the news total and 92 the tests total.
		final int news = (Integer) totals.get("98"), tests = (Integer) totals.get("92");
		// 上次看过的总数：星闻少 3 条，专家少 1 条，真心话都看过了，心理测试没看过
		SharedPreferences seen = app().getSharedPreferences("spname_hongdian", 0);
		// A badge shows the total minus the saved total, so news saved at total - 3 shows "3"; the
		// keys end with a space, kept as written.
		seen.edit().putInt("xingwentotal ", news - 3).putInt("zhuanjiatotal ", (Integer) totals.get("100") - 1)
				.putInt("zhenxinhuatotal ", (Integer) totals.get("99")).commit();
		final Home home = startOlderHome();
		waitFor("the badges", () -> shown(home, R.id.menu_xingwen_hongdian) == View.VISIBLE);
		assertEquals("3", text(home, R.id.menu_xingwen_hongdian));
		assertEquals("1", text(home, R.id.menu_zhuanjia_hongdian));
		assertEquals(View.INVISIBLE, shown(home, R.id.menu_zhenxinhua_hongdian));
		// Tests were never opened, so the badge is the full total, shown as "99+" from 99 up; for
		// example 120 shows "99+" and 12 shows "12".
		assertEquals(tests >= 99 ? "99+" : "" + tests, text(home, R.id.menu_ceshi_hongdian));
		// 小羊有未读的提醒
		assertEquals(View.VISIBLE, shown(home, R.id.tv_dynamic_num));
		// The side menu is opened so the signed-in name can be read.
		Home.menu.showMenu();
		assertEquals("小羊", text(home, R.id.menu_username_tv));

		// Opening news clears its badge and saves the current total, so a new Home shows no news
		// badge while the experts badge remains.
		menu(home, R.id.menu_xingwen_rl);
		assertEquals(View.INVISIBLE, shown(home, R.id.menu_xingwen_hongdian));
		assertEquals(news, seen.getInt("xingwentotal ", 0));
		final Home again = startOlderHome();
		waitFor("the badges", () -> shown(again, R.id.menu_zhuanjia_hongdian) == View.VISIBLE);
		assertEquals(View.INVISIBLE, shown(again, R.id.menu_xingwen_hongdian));
	}

	@Test
	public void backClosesPagesThenOpensTheMenuAndASecondBackWithinTwoSecondsLeaves() throws Exception {
		signInOlder("scorpio@star.example");
		Home home = startOlderHome();
		menu(home, R.id.menu_userinfor_rl);
		click(home, R.id.usercenter_edit_btn);
		frames(1000);
		click(home, R.id.iv_setting);
		frames(1000);
		// Back first closes the settings fragment, leaving the user center layer open.
		key(home, KeyEvent.KEYCODE_BACK);
		assertNull(home.getSupportFragmentManager().findFragmentByTag(Setting_fragment.class.getName()));
		assertTrue(((SlideLayer) home.findViewById(R.id.usercenterLayer)).isOpened());
		// 有层打开时 MENU 键不动菜单
		key(home, KeyEvent.KEYCODE_MENU);
		assertFalse(Home.menu.isMenuShowing());
		// A second back closes the layer, after which MENU toggles the side menu open and shut.
		key(home, KeyEvent.KEYCODE_BACK);
		assertFalse(((SlideLayer) home.findViewById(R.id.usercenterLayer)).isOpened());
		key(home, KeyEvent.KEYCODE_MENU);
		assertTrue(Home.menu.isMenuShowing());
		key(home, KeyEvent.KEYCODE_MENU);
		assertFalse(Home.menu.isMenuShowing());

		// With nothing open, back opens the side menu; the next back shows the exit toast.
		key(home, KeyEvent.KEYCODE_BACK);
		assertTrue(Home.menu.isMenuShowing());
		key(home, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 两秒按的是墙上的钟
		Thread.sleep(2100);
		// Over two seconds after the first toast, back only shows the toast again, making the
		// count 2.
		key(home, KeyEvent.KEYCODE_BACK);
		assertFalse(home.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// A back within two seconds of the last toast finishes Home.
		key(home, KeyEvent.KEYCODE_BACK);
		assertTrue(home.isFinishing());
	}

	@Test
	public void guideShowsOnlyOnFirstUse() {
		Home home = startOlderHome();
		// The guide is the dialog Home showed on its first start.
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Tapping the guide's content closes it.
		assertFalse(guide.isShowing());
		home.finish();
		startOlderHome();
		// The second start shows no new dialog, so the latest is still the first guide.
		assertSame(guide, ShadowDialog.getLatestDialog());
	}

	@Test
	public void extrasOpenTheProfilePagesInsteadOfTheGuide() {
		Home registered = Robolectric.buildActivity(Home.class, new Intent(app(), Home.class).putExtra("completeRegister", true)).setup().get();
		frames(500);
		// completeRegister opens the complete-data page over home_fl, with no guide yet.
		assertEquals(Fragment_completeData.class, registered.getSupportFragmentManager().findFragmentById(R.id.home_fl).getClass());
		assertNull(ShadowDialog.getLatestDialog());
		// 完成资料页关掉后才显示首次使用的引导
		key(registered, KeyEvent.KEYCODE_BACK);
		// Back removes the page, and only then does the guide appear.
		assertNull(registered.getSupportFragmentManager().findFragmentById(R.id.home_fl));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Home loggedIn = Robolectric.buildActivity(Home.class, new Intent(app(), Home.class).putExtra("completeLogin", true)).setup().get();
		frames(500);
		// completeLogin opens the user info page instead.
		assertEquals(Userinfor_fragment.class, loggedIn.getSupportFragmentManager().findFragmentById(R.id.home_fl).getClass());
	}

	@Test
	public void aRotatedHomeKeepsTarotAndTheProfileSteps() {
		tarotMusic();
		// A controller rather than the activity, so recreate can rebuild it.
		ActivityController<Home> tarot = showOlderHome();
		menu(tarot.get(), R.id.menu_taluo_rl);
		idle(1500);
		// After recreation the tarot page is still the one shown.
		assertEquals(Fragment_taluo.class, recreate(tarot).get().getSupportFragmentManager().findFragmentById(R.id.home).getClass());

		// Recreated before any step, the profile steps must still work.
		Home steps = recreate(Robolectric.buildActivity(Home.class, new Intent(app(), Home.class).putExtra("completeRegister", true)).setup()).get();
		click(steps, R.id.login_complete_man);
		click(steps, R.id.sexNext_btn);
		frames(1000);
		// Picking a sex and pressing next moves the pager to step 1.
		assertEquals(1, ((ViewPager) steps.findViewById(R.id.complete_vp)).getCurrentItem());
	}
}
