/*
 * Drives the four pairing pages of the older Home's menu, by zodiac animal, sign, name and blood
 * type, through their real inputs: the wheel popup, the name fields and the arc menus. Each test
 * opens the pages with open and takes a page's front fragment with page; result and back read the
 * flipped side, all from ToolPagesTest. Pairing text comes from a table in the app or from the
 * backend. The rule tests check the name rules, the login prompt before sharing, the bottom bar,
 * and that the menu drops the matching page's close listener.
 */
package com.eltavo.constellation.matching;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tool.measure.MeasureFragment;
import com.eltavo.constellation.tools.ToolPagesTest;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.Yunshi_RewardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 专属匹配 from the older Home's menu: zodiac animals, signs, names and blood types paired, the baike page and share. */
public class MatchingJobsTest extends ToolPagesTest {

	/** Opens one side's wheel, taps its right (3 o'clock) or left (9 o'clock) edge so that sector turns to the top, and confirms. */
	private void choose(Fragment front, int side, boolean right) {
		// Clicking the side's layout opens the wheel in a popup, which is fetched as the app's
		// latest popup window.
		front.getView().findViewById(side).performClick();
		frames(300);
		View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
		MyCircle wheel = (MyCircle) pop.findViewById(R.id.wheelofchoice);
		// For a wheel 400 wide and 400 high, right taps x = 399 and left taps x = 1, both at y =
		// 200.
		float x = right ? wheel.getWidth() - 1 : 1, y = wheel.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up share one point 50 ms apart, a tap rather than a drag. The frames after it
		// let the turn finish before the popup is confirmed.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(1000);
		pop.findViewById(R.id.complete_btn).performClick();
	}

	/** Opens an ArcMenu (the "+" on top of its items) and taps its item. */
	private static void blood(Fragment front, int menu, int item) {
		ViewGroup arc = (ViewGroup) front.getView().findViewById(menu);
		// The last child is the "+" toggle, so it is clicked first to open the menu; item counts
		// from 0 among the children.
		arc.getChildAt(arc.getChildCount() - 1).performClick();
		arc.getChildAt(item).performClick();
	}

	private static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static void names(Fragment front, String female, String male) {
		((EditText) front.getView().findViewById(R.id.female_name)).setText(female);
		((EditText) front.getView().findViewById(R.id.male_name)).setText(male);
		front.getView().findViewById(R.id.result).performClick();
	}

	@Test
	public void zodiacPairReadsTheTableAndOpensItsBaike() {
		open(R.id.menu_peidui_rl);
		Fragment front = page(0);
		choose(front, R.id.female_shengxiao_layout, true);
		choose(front, R.id.male_shengxiao_layout, false);
		// From the starting position, the female wheel's right edge gives 虎 and the male wheel's
		// left edge gives 猴.
		assertEquals("虎 猴", text(front, R.id.female_shengxiao_chn) + " " + text(front, R.id.male_shengxiao_chn));
		front.getView().findViewById(R.id.result).performClick();
		// Both lines come from the table, so no sign-in is needed.
		assertEquals(Arrays.asList("配对指数 男猴--女虎：45分", "配对结果 猴虎六冲，易起争执，需耐心磨合。"), result(0));

		front.getView().findViewById(R.id.matching_baike).performClick();
		Yunshi_RewardActivity baike = follow(Yunshi_RewardActivity.class);
		assertEquals("百科", ((TextView) baike.findViewById(R.id.commont_title)).getText().toString());
		// The baike page loads a fixed URL into its WebView, and the shadow reports it as the last
		// loaded URL.
		assertEquals("http://baike-service.example/ws/baike/gone.html", shadowOf((WebView) baike.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void signPairComesFromTheServerAndIsShared() throws Exception {
		// Signed in because sharing asks a guest to log in first, as a rule test below checks.
		signInOlder("aries@star.example");
		open(R.id.menu_peidui_rl);
		Fragment front = page(1);
		choose(front, R.id.female_xingzuo_layout, true);
		choose(front, R.id.male_xingzuo_layout, false);
		front.getView().findViewById(R.id.result).performClick();
		assertEquals(Arrays.asList("配对指数 80%", "星座元素 天秤座属风象，白羊座属火象", "配对结果 很合拍，相处起来轻松又有火花。"), result(1));

		String link = share(1);
		// The link carries the girl's and the boy's sign as query parameters, and the page it
		// points to is fetched to check it shows the same elements.
		assertEquals("http://share.astro.example/contentShare/matchtest/xzMatchResult.html?girl=%E5%A4%A9%E7%A7%A4%E5%BA%A7&boy=%E7%99%BD%E7%BE%8A%E5%BA%A7", link);
		assertTrue(get(link).contains("星座元素：天秤座属风象，白羊座属火象"));
	}

	@Test
	public void namePairComesFromTheServer() {
		open(R.id.menu_peidui_rl);
		// Three characters each fall within the two to five the name rule allows.
		names(page(2), "李小红", "王大明");
		assertEquals(Arrays.asList("缘分指数 81%", "配对结果 李小红与王大明：很合拍，相处起来轻松又有火花。"), result(2));
	}

	@Test
	public void bloodPairReadsTheTableAndAgainTakesANewPair() {
		open(R.id.menu_peidui_rl);
		Fragment front = page(3);
		blood(front, R.id.blood_female, 2);
		blood(front, R.id.blood_male, 1);
		front.getView().findViewById(R.id.result).performClick();
		assertEquals(Arrays.asList("B型女与O型男: 配对指数85分", "配对说明： B型的活泼和O型的热情相得益彰，在一起充满活力。"), result(3));

		// Again turns back to the front. The wait lets the flip finish before the back is checked
		// as gone and a new pair is chosen.
		back(3).findViewById(R.id.tool_again_tv).performClick();
		frames(1500);
		assertEquals(View.GONE, back(3).getVisibility());
		// Items 0 and 3 give AB for the female and A for the male, where 2 and 1 gave B and O.
		blood(front, R.id.blood_female, 0);
		blood(front, R.id.blood_male, 3);
		front.getView().findViewById(R.id.result).performClick();
		assertEquals("AB型女与A型男: 配对指数80分", result(3).get(0));
	}

	// ------------------------------------------------------------ rules

	@Test
	public void namesMustBeTwoToFiveChineseCharacters() {
		open(R.id.menu_peidui_rl);
		Fragment front = page(2);
		// An empty male name is refused first with the completeness toast, then a Latin name fails
		// the Chinese-name check.
		names(front, "李小红", "");
		assertEquals("请输入完整", ShadowToast.getTextOfLatestToast());
		names(front, "Lily", "王大明");
		assertEquals("请输入中文姓名", ShadowToast.getTextOfLatestToast());
		frames(1500);
		// Neither refused pair flips the page, even once the flip time has passed.
		assertEquals("the page doesn't turn", View.GONE, back(2).getVisibility());
	}

	@Test
	public void aGuestIsAskedToLogInBeforeSharing() {
		open(R.id.menu_peidui_rl);
		// The guest presses result without choosing, so the wheels' default pair is used, and the
		// back side is read before share is tapped.
		page(0).getView().findViewById(R.id.result).performClick();
		result(0);
		back(0).findViewById(R.id.tool_share_tv).performClick();
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", shadowOf(login).getMessage().toString());
	}

	@Test
	public void bottomBarShowsItsCaptionsAndTurnsThePages() {
		open(R.id.menu_peidui_rl);
		// The bottom bar's second cell is the 星座 one. Its child 1 is the caption, and child 0 is a
		// group whose second child shows once its page is current.
		ViewGroup cell = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.matching_bottom_ll)).getChildAt(1)).getChildAt(0);
		TextView caption = (TextView) cell.getChildAt(1);
		assertEquals("星座", caption.getText().toString());
		// The alpha byte, color >>> 24, must be above 0: 0x00FFFFFF gives 0 and counts as unseen,
		// and the text size must be positive.
		assertTrue("the caption can be seen", caption.getCurrentTextColor() >>> 24 > 0 && caption.getTextSize() > 0);
		cell.performClick();
		frames(1000);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.vp_matching);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, ((ViewGroup) cell.getChildAt(0)).getChildAt(1).getVisibility());
	}

	@Test
	public void theMenuLetsGoOfMatchingWhenMeasuringOpens() {
		open(R.id.menu_peidui_rl);
		Fragment measure = menu(home, R.id.menu_cesuan_rl);
		assertEquals(MeasureFragment.class, measure.getClass());
		frames(1500);
		// the menu waits on the measuring page alone, not on the matching page that is gone
		List<?> waiting = ReflectionHelpers.getField(Home.menu, "mOnClosedListeners");
		// Exactly one listener waits, and its enclosing instance is the measuring fragment, so
		// none from the matching page is left.
		assertEquals(1, waiting.size());
		assertSame(measure, ReflectionHelpers.getField(waiting.get(0), "this$0"));
	}
}
