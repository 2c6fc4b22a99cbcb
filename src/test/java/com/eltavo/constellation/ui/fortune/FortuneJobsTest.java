package com.eltavo.constellation.ui.fortune;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Fortune from Home's menu: the fortune page and its sign picker and comments, the bible, the experts. */
public class FortuneJobsTest extends AppTest {

	private Home home;

	/** Home → menu tile → fortune; then the bottom bar's page (iv_bottom_yunshi, iv_bible, iv_expert, iv_zodiac). */
	private FortuneFragment open(int page) {
		home = startHome();
		click(home, R.id.iv_yunshi);
		idle(500);
		click(home, page);
		idle(500);
		return (FortuneFragment) FragmentHelper.findFragment(home, FortuneFragment.class);
	}

	/** The fortune page once its fortune and its latest comments show. */
	private ListView fortunePage() {
		open(R.id.iv_bottom_yunshi);
		final ListView list = (ListView) home.findViewById(R.id.fortune_fragment2_lv);
		waitFor("fortune and comments", () -> rows(list, "comment") > 0 && rows(list, "text") > 0);
		return list;
	}

	/** How many rows of the fortune list are of the type ("time", "text", "share", "tool"; "comment" = rows without a type). */
	private static int rows(ListView list, String type) {
		int n = 0;
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map && type.equals(String.valueOf(((Map<?, ?>) item).get("type")).replace("null", "comment"))) {
				n++;
			}
		}
		return n;
	}

	/** The view of the first row of the type, as the list shows it. */
	private static View row(ListView list, String type) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Map && type.equals(((Map<?, ?>) a.getItem(i)).get("type"))) {
				list.setSelection(i);
				idle(100);
				return list.getChildAt(i - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError("no " + type + " row");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void fortunePageShowsEachPeriodAndTheTrend() {
		ListView list = fortunePage();
		assertEquals("运势", text(row(list, "text"), R.id.item_yunshi_content_title));
		String today = text(row(list, "time"), R.id.yunshi_tv_time);
		int[] tabs = { R.id.yunshi_tomorrow_tv, R.id.yunshi_week_tv, R.id.yunshi_month_tv, R.id.yunshi_year_tv };
		for (int tab : tabs) {
			click(home, tab);
			String date = text(row(list, "time"), R.id.yunshi_tv_time);
			assertNotEquals(today, date);
			today = date;
		}
		assertEquals(7, ((com.eltavo.constellation.widget.YunshiLineView) home.findViewById(R.id.lineView)).getxList().size());
	}

	@Test
	public void pickedSignShowsItsFortune() {
		ListView list = fortunePage();
		String first = text(home.getWindow().getDecorView(), R.id.title_tv_name);
		String content = String.valueOf(((Map<?, ?>) list.getAdapter().getItem(1)).get("content"));
		click(home, R.id.iv_down);
		ChooseXzActivity picker = follow(ChooseXzActivity.class);
		GridView grid = (GridView) picker.findViewById(R.id.yunshi_gridView);
		assertEquals(12, grid.getAdapter().getCount());
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		assertTrue(picker.isFinishing());
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(picker).getResultIntent());
		assertEquals("狮子座", text(home.getWindow().getDecorView(), R.id.title_tv_name));
		assertNotEquals(first, "狮子座");
		waitFor("狮子座's fortune", () -> rows(list, "text") > 0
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
		send.performClick();
		LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
		login.findViewById(R.id.dialog_login_confirm).performClick();
		follow(LoginActivity.class);

		signIn("2", "星友二号");
		input.setText(" ");
		send.performClick();
		assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());
		input.setText("今天心情不错");
		send.performClick();
		waitFor("comment sent", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", input.getText().toString());
	}

	@Test
	public void shareTheFortuneWithoutClientShowsTheFailTip() {
		ListView list = fortunePage();
		row(list, "share").findViewById(R.id.fortune_share_wechat).performClick();
		idle(200);
		assertTrue(ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
	}

	@Test
	public void allCommentsReadPagesAndTakeOne() {
		ListView list = fortunePage();
		list.setSelection(list.getCount() - 1);
		idle(100);
		home.findViewById(R.id.yunshi_comment_more_ib).performClick();
		FortuneCommentActivity all = follow(FortuneCommentActivity.class);
		final ListView comments = (ListView) all.findViewById(R.id.fragment_listview);
		waitFor("first page", () -> comments.getAdapter() != null && comments.getAdapter().getCount() > 10);
		all.findViewById(R.id.listview_foot_more).performClick();
		waitFor("second page", () -> comments.getAdapter().getCount() > 12);

		signIn("3", "星友三号");
		((EditText) all.findViewById(R.id.input_editText)).setText("双子座加油");
		click(all, R.id.input_send);
		waitFor("the comment first", () -> "双子座加油".equals(((Map<?, ?>) comments.getAdapter().getItem(0)).get("message")));
	}

	@Test
	public void bibleShowsNatureLoveAndStories() {
		FortuneFragment fortune = open(R.id.iv_bible);
		final WebView nature = (WebView) home.findViewById(R.id.blble_webview);
		waitFor("nature text", () -> shadowOf(nature).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(nature).getLastLoadDataWithBaseURL().data.length() > 0);
		click(home, R.id.bible_story);
		idle(500);
		ListView stories = null;
		for (Fragment f : fortune.getChildFragmentManager().getFragments()) {
			if (f instanceof SubBibleFragment) {
				for (Fragment c : f.getChildFragmentManager().getFragments()) {
					if (c instanceof CBibleStoryFragment) {
						stories = ((CBibleStoryFragment) c).getView().findViewById(R.id.fragment_listview);
					}
				}
			}
		}
		final ListView list = stories;
		waitFor("stories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		DetailsActivity details = follow(DetailsActivity.class);
		final TextView title = (TextView) details.findViewById(R.id.details_title);
		waitFor("story details", () -> title.getText().toString().endsWith("的故事"));
	}

	/** The experts page (iv_expert) or the sign experts page (iv_zodiac): a master's articles, another master, a like. */
	private void experts(int page, String tag) {
		FortuneFragment fortune = open(page);
		BaseRefreshFragment experts = (BaseRefreshFragment) fortune.getChildFragmentManager().findFragmentByTag(tag);
		final View root = experts.getView();
		final ListView list = (ListView) root.findViewById(R.id.fragment_listview);
		waitFor("a master's articles", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ViewGroup carousel = (ViewGroup) ((ViewGroup) root.findViewById(R.id.fortune_scrollview)).getChildAt(0);
		assertTrue(carousel.getChildCount() > 1);
		String first = text(root, R.id.base_specialist_title);
		carousel.getChildAt(1).performClick();
		assertNotEquals(first, text(root, R.id.base_specialist_title));

		signIn("4", "星友四号");
		String likes = text(root, R.id.base_special_tv_zan_count);
		root.findViewById(R.id.base_special_iv_zan).performClick();
		assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(text(root, R.id.base_special_tv_zan_count)));
		root.findViewById(R.id.base_special_iv_zan).performClick();
		assertEquals("已经点击过，重复操作", ShadowToast.getTextOfLatestToast());

		waitFor("the other master's articles", () -> list.getAdapter().getCount() > 2);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		follow(DetailsActivity.class);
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
