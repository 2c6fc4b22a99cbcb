package com.eltavo.constellations.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.login.LoginActivity;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.view.SlideLayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 心理测试 from the older Home's menu: the banner and the paged list, a category, a test answered to its result, a one-page test. */
public class CeshiJobsTest extends OlderTest {

	Home home;
	Fragment_ceshi page;
	ListView list;

	/** Opens 心理测试 from the side menu; its views are built once the menu has slid closed. Returns Home's controller. */
	ActivityController<Home> openTests() {
		ActivityController<Home> shown = showOlderHome();
		show(shown.get());
		return shown;
	}

	/** Home rebuilt from its saved state, as after a rotation: 心理测试 fills its list when the menu next closes. */
	ActivityController<Home> rotate(ActivityController<Home> shown) {
		ActivityController<Home> rebuilt = recreate(shown);
		show(rebuilt.get());
		return rebuilt;
	}

	private void show(Home shown) {
		home = shown;
		page = (Fragment_ceshi) menu(home, R.id.menu_ceshi_rl);
		list = (ListView) home.findViewById(R.id.ceshi1_listView);
		waitFor("the tests", () -> page.dataList.size() > 0);
	}

	/** Taps the row of the test with this title. */
	static void tapTest(ListView list, String title) {
		for (int p = 0; p < list.getCount(); p++) {
			Object item = list.getItemAtPosition(p);
			if (item instanceof Map && title.equals(((Map<?, ?>) item).get("testTitle"))) {
				list.performItemClick(null, p, 0);
				return;
			}
		}
		fail("no test " + title);
	}

	static String text(View in, int id) {
		TextView v = (TextView) in.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	static void waitText(final View in, final int id, final String text) {
		waitFor(text, () -> text.equals(text(in, id)));
	}

	/** Starts the test shown on the start layer and answers its questions with these options (0 = A). */
	static void answer(SlideLayer start, SlideLayer pagerLayer, int... options) {
		start.findViewById(R.id.startceshi_begin).performClick();
		for (int n = 1; n <= options.length; n++) {
			final String number = n + ".";
			waitFor("question " + n, () -> question(pagerLayer, number) != null);
			ListView q = question(pagerLayer, number);
			// scrolled to the option (the header is row 0)
			q.setSelection(1 + options[n - 1]);
			frames(100);
			q.getChildAt(1 + options[n - 1] - q.getFirstVisiblePosition()).performClick();
			frames(500);
			if (n == options.length) {
				// the last page's footer, below the options: the submit button
				((ViewGroup) q.getAdapter().getView(q.getCount() - 1, null, q)).getChildAt(0).performClick();
			}
		}
	}

	/** The list of the question page whose title starts with number, once it is laid out. */
	static ListView question(SlideLayer layer, String number) {
		ViewPager pager = (ViewPager) layer.findViewById(R.id.detailsceshi_viewpager);
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			ListView q = (ListView) pager.getChildAt(i).findViewById(R.id.ceshiDetails_list);
			if (q.getChildCount() > 2 && q.getChildAt(0) instanceof TextView && ((TextView) q.getChildAt(0)).getText().toString().startsWith(number)) {
				return q;
			}
		}
		return null;
	}

	static String result(SlideLayer layer) {
		SuperTextView content = (SuperTextView) layer.findViewById(R.id.ceshi_result_content_tv);
		return content == null || content.getSb() == null ? "" : content.getSb();
	}

	@Test
	public void bannerAndListPages() {
		openTests();
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.ceshi1_titleViewpaer)).getChildAt(0);
		waitFor("the banner", () -> banner.getAdapter().getCount() == 4);
		// 19 tests, 10 a page
		assertEquals(10, page.dataList.size());
		assertEquals("你的吃货等级", page.dataList.get(0).get("testTitle"));
		// the banner's row, above the first test, opens no test
		list.performItemClick(null, 1, 0);
		frames(200);
		assertFalse(Fragment_ceshi.slideLayer.isOpened());
		list.setSelection(list.getCount() - 2);
		waitFor("page 2", () -> page.dataList.size() == 19);
		list.setSelection(list.getCount() - 2);
		frames(200);
		assertEquals("已是最后一页数据了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryButtonListsItsTests() {
		openTests();
		home.findViewById(R.id.ceshi1_caifu).performClick();
		waitFor("the 财富 layer", () -> Fragment_ceshi.slideLayer0.findViewById(R.id.categorize_ceshi_listview) != null);
		final ListView category = (ListView) Fragment_ceshi.slideLayer0.findViewById(R.id.categorize_ceshi_listview);
		waitFor("the 财富 tests", () -> category.getAdapter() != null && category.getAdapter().getCount() == 4);
		assertEquals("财富测试", text(Fragment_ceshi.slideLayer0, R.id.categorize_ceshi_back_btn));
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) Fragment_ceshi.slideLayer0.findViewById(R.id.categorize_content_ceshi_swipeRefreshLayout);
		pullToRefresh(refresh);
		waitFor("the spinner to stop", () -> !refresh.isRefreshing());
		assertEquals(4, category.getAdapter().getCount());
		tapTest(category, "你是守财奴还是月光族");
		waitText(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_name, "你是守财奴还是月光族");
		assertEquals("财富", text(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_kind));
	}

	@Test
	public void twoTestsAnsweredDifferentlyVoteRecommendAndShare() throws Exception {
		signInOlder("aries@star.example");
		openTests();
		tapTest(list, "你的恋爱指数有多高");
		waitText(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_name, "你的恋爱指数有多高");
		// all A: 3 points, the first result
		answer(Fragment_ceshi.slideLayer, Fragment_ceshi.slideLayer3, 0, 0, 0);
		final SlideLayer first = Fragment_ceshi.slideLayer5;
		waitFor("the result", () -> result(first).startsWith("A."));
		assertEquals("A.你在爱里比较慎重，需要时间慢慢靠近。", result(first));
		// 9 + 1 of 21 takers reached A
		assertEquals("48%", text(first, R.id.tv_a));
		assertEquals("准 1", text(first, R.id.accurate_tv));
		first.findViewById(R.id.accurate_tv).performClick();
		waitText(first, R.id.accurate_tv, "准 2");
		first.findViewById(R.id.inaccurate_tv).performClick();
		assertEquals("已经选择了准，不能再选啦", ShadowToast.getTextOfLatestToast());

		// a recommended test, all D: 12 points, the last result
		assertEquals("你是哪种类型的恋人", text(first, R.id.recommend_content_tv1));
		first.findViewById(R.id.recommend_content_tv1).performClick();
		waitText(Fragment_ceshi.slideLayer2, R.id.detailsceshi_title_name, "你是哪种类型的恋人");
		answer(Fragment_ceshi.slideLayer2, Fragment_ceshi.slideLayer4, 3, 3, 3);
		final SlideLayer second = Fragment_ceshi.slideLayer6;
		waitFor("the result", () -> result(second).startsWith("C."));
		assertEquals("C.你热烈直接，爱就要大声说出来。", result(second));

		second.findViewById(R.id.share_tv).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.sinaWeibo).performClick();
		idle(200);
		// the share stand-in has no platform: the failure tip
		ImageView tip = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.intro_share1_img, shadowOf(tip.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void onePageTestVotesOnce() {
		openTests();
		tapTest(list, "白羊座恋爱时的小心思");
		final SlideLayer layer = Fragment_ceshi.slideLayer;
		waitText(layer, R.id.detailsceshi_title_name, "白羊座恋爱时的小心思");
		assertEquals("瞎 3", text(layer, R.id.ceshi2_inaccurate_tv));
		layer.findViewById(R.id.ceshi2_inaccurate_tv).performClick();
		waitText(layer, R.id.ceshi2_inaccurate_tv, "瞎 4");
		layer.findViewById(R.id.ceshi2_accurate_tv).performClick();
		assertEquals("已经选择了不准，不能再选啦", ShadowToast.getTextOfLatestToast());
		layer.findViewById(R.id.ceshi2_inaccurate_tv).performClick();
		assertEquals("只能选一次哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTestIsAnsweredAfterRotationsOnItsQuestionsAndOnItsResult() throws Exception {
		signInOlder("aries@star.example");
		ActivityController<Home> shown = openTests();
		tapTest(list, "你适合创业还是上班");
		waitText(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_name, "你适合创业还是上班");
		Fragment_ceshi.slideLayer.findViewById(R.id.startceshi_begin).performClick();
		waitFor("question 1", () -> question(Fragment_ceshi.slideLayer3, "1.") != null);
		// the start page and the questions are rebuilt by the system, without their layers
		shown = rotate(shown);
		tapTest(list, "你适合创业还是上班");
		waitText(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_name, "你适合创业还是上班");
		answer(Fragment_ceshi.slideLayer, Fragment_ceshi.slideLayer3, 0, 0, 0);
		waitFor("the result", () -> result(Fragment_ceshi.slideLayer5).startsWith("A."));
		// the result page is rebuilt by the system, without its layer and answers
		rotate(shown);
		tapTest(list, "你适合创业还是上班");
		waitText(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_name, "你适合创业还是上班");
		answer(Fragment_ceshi.slideLayer, Fragment_ceshi.slideLayer3, 0, 0, 0);
		waitFor("the result", () -> result(Fragment_ceshi.slideLayer5).startsWith("A."));
		assertEquals("A.你踏实可靠，在稳定的团队里最能发光。", result(Fragment_ceshi.slideLayer5));
	}

	/** 情感 from the category buttons, then its one-page test 白羊座恋爱时的小心思 from the category's list. */
	void loveTestFromItsCategory() {
		home.findViewById(R.id.ceshi1_qinggan).performClick();
		waitFor("the 情感 tests", () -> {
			ListView category = (ListView) Fragment_ceshi.slideLayer0.findViewById(R.id.categorize_ceshi_listview);
			return category != null && category.getAdapter() != null && category.getAdapter().getCount() > 2;
		});
		tapTest((ListView) Fragment_ceshi.slideLayer0.findViewById(R.id.categorize_ceshi_listview), "白羊座恋爱时的小心思");
		waitText(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_name, "白羊座恋爱时的小心思");
	}

	@Test
	public void aCategoryAndItsOnePageTestOpenAgainAfterARotationOnThem() {
		ActivityController<Home> shown = openTests();
		loveTestFromItsCategory();
		// the category and the one-page test are rebuilt by the system, without their layers
		rotate(shown);
		loveTestFromItsCategory();
		assertEquals("情感", text(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_kind));
	}

	@Test
	public void startingATestAsksToSignIn() {
		openTests();
		tapTest(list, "你适合创业还是上班");
		waitText(Fragment_ceshi.slideLayer, R.id.detailsceshi_title_name, "你适合创业还是上班");
		Fragment_ceshi.slideLayer.findViewById(R.id.startceshi_begin).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请先登录", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		follow(LoginActivity.class);
	}

	@Test
	public void theMenuLetsGoOfTheTestsWhenAnotherPageOpens() {
		openTests();
		menu(home, R.id.menu_xingwen_rl);
		frames(1500);
		for (Object waiting : (List<?>) ReflectionHelpers.getField(Home.menu, "mOnClosedListeners")) {
			assertFalse("the menu still holds the tests page", waiting.getClass().getName().startsWith(Fragment_ceshi.class.getName()));
		}
	}
}
