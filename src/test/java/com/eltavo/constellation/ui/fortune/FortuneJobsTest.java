/*
 * Covers the fortune section opened from Home's menu tile. This includes the fortune list with its
 * period tabs, trend curve and tool row, the sign picker, commenting and sharing, and the
 * all-comments screen. It also covers the bible with its sign texts and stories, and the two
 * expert pages with their likes. open stores the started Home in a field that the later helpers
 * and clicks work through. Rows are found by the type of each adapter item rather than by fixed
 * positions, and asynchronous loads are awaited by polling adapters, web view content or toasts.
 */
package com.eltavo.constellation.ui.fortune;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvatix.utils.fragment.BaseRefreshFragment;
import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.DetailsActivity;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.ui.login.LoginActivity;
import com.eltavo.constellation.utils.FragmentHelper;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.widget.YunshiLineView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fortune from Home's menu: the fortune page and its sign picker and comments, the bible, the experts. */
public class FortuneJobsTest extends AppTest {

	/**
	 * Set by open, which every test calls first, either directly or through fortunePage.
	 */
	private Home home;

	/** Home → menu tile → fortune; then the bottom bar's page (iv_bottom_yunshi, iv_bible, iv_expert, iv_zodiac). */
	private FortuneFragment open(int page) {
		// Each half-second idle lets a click's fragment change and its loading start before the
		// next step.
		home = startHome();
		click(home, R.id.iv_yunshi);
		idle(500);
		click(home, page);
		idle(500);
		// The FortuneFragment is found inside Home; the bottom bar's pages live in its child
		// fragment manager.
		return (FortuneFragment) FragmentHelper.findFragment(home, FortuneFragment.class);
	}

	/** The fortune page once its fortune and its latest comments show. */
	private ListView fortunePage() {
		open(R.id.iv_bottom_yunshi);
		final ListView list = (ListView) home.findViewById(R.id.fortune_fragment2_lv);
		// The page is ready only when both a text row and a comment row exist past position 0.
		waitFor("fortune and comments", () -> position(list, "text") > 0 && position(list, "comment") > 0);
		return list;
	}

	/** The first row of the type ("time", "text", "share", "tool"; "comment" = a row without a type), or -1. */
	private static int position(ListView list, String type) {
		// The adapter is checked for null on each pass, so a list that has not filled yet simply
		// yields -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// A missing type becomes "null" through String.valueOf and is then renamed comment, so
			// asking for comment matches rows that have no type.
			if (item instanceof Map && type.equals(String.valueOf(((Map<?, ?>) item).get("type")).replace("null", "comment"))) {
				return i;
			}
		}
		return -1;
	}

	/** The view of the first row of the type, as the list shows it. */
	private static View row(ListView list, String type) {
		int i = position(list, type);
		// setSelection scrolls the row into view so that getChildAt can reach it. The child index
		// is the position minus the first visible one; for example, position 7 with 5 first
		// visible is child 2.
		list.setSelection(i);
		idle(100);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void fortunePageShowsEachPeriodTheTrendAndTheLatestComments() {
		ListView list = fortunePage();
		YunshiLineView trend = (YunshiLineView) home.findViewById(R.id.lineView);
		waitFor("the trend curve's point", () -> trend.getPointView().getVisibility() == View.VISIBLE);
		// The first date is kept. Inside assertNotEquals, the old date is read before the new one
		// is assigned, so each tab is compared with the tab before it.
		String date = text(row(list, "time"), R.id.yunshi_tv_time);
		for (int tab : new int[] { R.id.yunshi_tomorrow_tv, R.id.yunshi_week_tv, R.id.yunshi_month_tv, R.id.yunshi_year_tv }) {
			click(home, tab);
			assertNotEquals(date, date = text(row(list, "time"), R.id.yunshi_tv_time));
		}
		// The text row must show its item's title.
		Map<?, ?> year = (Map<?, ?>) list.getAdapter().getItem(position(list, "text"));
		assertEquals(year.get("title"), text(row(list, "text"), R.id.item_yunshi_content_title));
		Map<?, ?> comment = (Map<?, ?>) list.getAdapter().getItem(position(list, "comment"));
		assertEquals(comment.get("username"), text(row(list, "comment"), R.id.yunshi_comment_title_hot));

		int tool = position(list, "tool");
		// Clicking the tool row has to request a result from the activity whose action names the
		// cocos PlayActivity. Only the recorded intent is checked.
		list.performItemClick(row(list, "tool"), tool, tool);
		assertEquals("com.eltavo.constellation.cocos.PlayActivity", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void pickedSignShowsItsFortune() {
		ListView list = fortunePage();
		String first = text(home.getWindow().getDecorView(), R.id.title_tv_name);
		String content = String.valueOf(((Map<?, ?>) list.getAdapter().getItem(1)).get("content"));
		click(home, R.id.iv_down);
		// Android hands the picker a copy of the intent (the picker writes its result into it)
		Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
		follow(ChooseXzActivity.class);
		// The picker is built from a new copy of the intent, and the recorded intent is kept for
		// receiveResult to match the request against.
		ChooseXzActivity picker = Robolectric.buildActivity(ChooseXzActivity.class, new Intent(asked)).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.yunshi_gridView);
		// There are twelve cells. Cell 4 is 狮子座, as the title shows afterwards.
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		// The click alone has to finish the picker with its result.
		assertTrue(picker.isFinishing());
		shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Rules out a starting sign of 狮子座, which would make the title check prove nothing.
		assertNotEquals("狮子座", first);
		assertEquals("狮子座", text(home.getWindow().getDecorView(), R.id.title_tv_name));
		waitFor("狮子座's fortune", () -> position(list, "text") > 0
				&& String.valueOf(((Map<?, ?>) list.getAdapter().getItem(1)).get("content")).startsWith("狮子座"));
		assertNotEquals(content, ((Map<?, ?>) list.getAdapter().getItem(1)).get("content"));
	}

	@Test
	public void commentOnTheFortunePage() {
		ListView list = fortunePage();
		row(list, "share").findViewById(R.id.fortune_comment_iv).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		View send = popup.getContentView().findViewById(R.id.input_send);
		EditText input = (EditText) popup.getContentView().findViewById(R.id.input_editText);

		input.setText("今天心情不错");
		// Sending while signed out opens the login dialog instead, and confirming that dialog
		// leads to LoginActivity.
		send.performClick();
		LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
		login.findViewById(R.id.dialog_login_confirm).performClick();
		follow(LoginActivity.class);

		signIn("2", "星友二号");
		// A blank input is refused with a toast even when signed in.
		input.setText(" ");
		send.performClick();
		assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());
		input.setText("今天心情不错");
		send.performClick();
		waitFor("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful send clears the input.
		assertEquals("", input.getText().toString());
	}

	@Test
	public void shareTheFortuneWithoutClientShowsTheFailTip() {
		ListView list = fortunePage();
		row(list, "share").findViewById(R.id.fortune_share_wechat).performClick();
		idle(200);
		// With no client to share to, the toast's view is an image made from the intro_share1_img
		// drawable.
		ImageView tip = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.intro_share1_img, shadowOf(tip.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void allCommentsReadPagesAndTakeOne() {
		ListView list = fortunePage();
		// Scrolls to the end so that the more button at the list's foot is laid out.
		list.setSelection(list.getCount() - 1);
		idle(100);
		home.findViewById(R.id.yunshi_comment_more_ib).performClick();
		FortuneCommentActivity all = follow(FortuneCommentActivity.class);
		final ListView comments = (ListView) all.findViewById(R.id.fragment_listview);
		// The first page has to pass 10 rows, and the foot's more button has to push the count
		// past 12.
		waitFor("first page", () -> comments.getAdapter() != null && comments.getAdapter().getCount() > 10);
		all.findViewById(R.id.listview_foot_more).performClick();
		waitFor("second page", () -> comments.getAdapter().getCount() > 12);

		signIn("3", "星友三号");
		((EditText) all.findViewById(R.id.input_editText)).setText("双子座加油");
		click(all, R.id.input_send);
		// The new comment is expected at position 0, ahead of the older ones.
		waitFor("the comment first", () -> "双子座加油".equals(((Map<?, ?>) comments.getAdapter().getItem(0)).get("message")));
	}

	/** The child of the type among the parent's children. */
	private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			// Children without a view are skipped, so only a shown child of the type is returned;
			// otherwise null.
			if (type.isInstance(f) && f.getView() != null) {
				return type.cast(f);
			}
		}
		return null;
	}

	private static String page(SubBibleFragment bible, int index) {
		// Reads, through the shadow, the HTML last loaded into the web view of the bible's child
		// at that index. It gives an empty string until a load has happened.
		ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) bible.getChildFragmentManager().getFragments().get(index)
				.getView().findViewById(R.id.blble_webview)).getLastLoadDataWithBaseURL();
		return html == null ? "" : html.data;
	}

	@Test
	public void bibleShowsNatureLoveAndStories() {
		final SubBibleFragment bible = child(open(R.id.iv_bible), SubBibleFragment.class);
		String sign = text(bible.getView(), R.id.bible_xz_name);
		// Each text is tied to the shown sign by a heading of the sign's name plus 性格 for child 0
		// and 爱情 for child 1.
		waitFor("nature and love texts", () -> page(bible, 0).contains(sign + "性格") && page(bible, 1).contains(sign + "爱情"));
		click(home, R.id.bible_select_xz);
		GridView signs = (GridView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.bible_gridview);
		// bible_select_xz pops up the sign grid, and cell 4 again gives 狮子座.
		signs.performItemClick(signs.getAdapter().getView(4, null, signs), 4, 4);
		assertEquals("狮子座", text(bible.getView(), R.id.bible_xz_name));
		waitFor("狮子座's texts", () -> page(bible, 0).contains("狮子座性格") && page(bible, 1).contains("狮子座爱情"));
		click(home, R.id.bible_story);
		idle(500);
		final ListView list = (ListView) child(bible, CBibleStoryFragment.class).getView().findViewById(R.id.fragment_listview);
		waitFor("stories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The details page has to show the clicked story's title taken from its adapter item.
		details(String.valueOf(((Map<?, ?>) list.getAdapter().getItem(0)).get("title")));
	}

	private static void details(String title) {
		final TextView shown = (TextView) follow(DetailsActivity.class).findViewById(R.id.details_title);
		// details waits on the title because the page fills it in after loading.
		waitFor("details of " + title, () -> title.equals(shown.getText().toString()));
	}

	/** The experts page (iv_expert) or the sign experts page (iv_zodiac): a master's articles, another master, a like. */
	private void experts(int page, String tag) {
		// The two expert pages differ only in the bottom-bar button and in the tag of the refresh
		// fragment inside FortuneFragment.
		final BaseRefreshFragment experts = (BaseRefreshFragment) open(page).getChildFragmentManager().findFragmentByTag(tag);
		final View root = experts.getView();
		waitFor("a master's articles", () -> experts.mAdapter.getCount() > 0);
		assertEquals(text(root, R.id.base_specialist_title), experts.mAdapter.getDataList().get(0).get("name"));
		// The carousel is the scroll view's first child, and its second entry selects another
		// master.
		ViewGroup carousel = (ViewGroup) ((ViewGroup) root.findViewById(R.id.fortune_scrollview)).getChildAt(0);
		assertTrue(carousel.getChildCount() > 1);
		String first = text(root, R.id.base_specialist_title);
		carousel.getChildAt(1).performClick();
		// The title changes as soon as the entry is clicked, while the articles arrive later, so
		// the wait compares the first article's name with this title.
		final String second = text(root, R.id.base_specialist_title);
		assertNotEquals(first, second);
		waitFor("the other master's articles", () -> experts.mAdapter.getCount() > 0
				&& second.equals(experts.mAdapter.getDataList().get(0).get("name")));
		ListView list = (ListView) root.findViewById(R.id.fragment_listview);
		// List position 1 is clicked and data item 0's title is expected, so the list's rows run
		// one ahead of the data list.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		details(String.valueOf(experts.mAdapter.getDataList().get(0).get("title")));

		signIn("4", "星友四号");
		String likes = text(root, R.id.base_special_tv_zan_count);
		root.findViewById(R.id.base_special_iv_zan).performClick();
		// The like count rises by one as soon as the like is clicked.
		assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(text(root, R.id.base_special_tv_zan_count)));
		// The like is recorded in the userOperation preferences. Once it is stored, a second like
		// is refused with a toast.
		waitFor("the like stored", () -> !app().getSharedPreferences("userOperation", 0).getAll().isEmpty());
		root.findViewById(R.id.base_special_iv_zan).performClick();
		assertEquals("已经点击过，重复操作", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expertsShowTheirArticlesAndTakeALike() {
		experts(R.id.iv_expert, "SubSpecilistFragment1");
	}

	@Test
	public void signExpertsShowTheirArticlesAndTakeALike() {
		experts(R.id.iv_zodiac, "SubSpecilistFragment2");
	}
}
