/*
 * Robolectric tests drive the older Home into the truth-talk list, then page and refresh it, open
 * articles in the reader layer, and exercise likes, day and night, font size, sharing and
 * comments. Each test starts through truthTalk, which shows Home and calls open. open stores the
 * page and its list in two fields that articles, more and read all use, so it must run again after
 * Home is rebuilt. The reader and comment pages are taken from the top of SlideLayer.stack, and
 * waits use waitFor and frames from OlderTest.
 */
package com.eltavo.constellations.ui;

import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.view.SlideLayer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Truth talk (真心话, category 99) from the older Home's menu, its articles in the reader (ReadDetails) and their comments. */
public class ZhenxinhuaJobsTest extends OlderTest {

	/**
	 * Both fields point at views of the Home that open last ran on, so after a recreate they are
	 * stale until open runs again.
	 */
	private View page;
	private ListView list;

	/** Home → menu → 真心话, once its first page shows; Home's controller. */
	private ActivityController<Home> truthTalk() {
		ActivityController<Home> shown = showOlderHome();
		open(shown.get());
		return shown;
	}

	/**
	 * Opens the menu entry and keeps its view and list, then blocks until at least one article is
	 * counted; the extra frames let the list settle before a test taps it.
	 */
	private void open(Home home) {
		page = menu(home, R.id.menu_zhenxinhua_rl).getView();
		list = (ListView) page.findViewById(R.id.zhenxinhua_listview);
		waitFor("the first page", () -> articles() > 0);
		frames(100);
	}

	private int articles() {
		// The adapter is a HeaderViewListAdapter, so counting its wrapped adapter leaves out
		// header and footer rows; before any adapter is set, the count is zero.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the list's "加载更多" footer. */
	private void more() {
		// The footer is the last row of the wrapping adapter, hence getCount() - 1; building that
		// row's view and clicking it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Taps the article with this title; the reader once the article shows. */
	private View read(String title) {
		// Rows whose item is not a Map are skipped, and every Map row with a matching "title" is
		// clicked; if none matches, nothing is clicked and reader() waits on whatever layer is
		// already on top.
		ListAdapter items = list.getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) instanceof Map && title.equals(((Map<?, ?>) items.getItem(i)).get("title"))) {
				list.performItemClick(null, i, i);
			}
		}
		return reader();
	}

	/** The reader on top, once its article shows. */
	private View reader() {
		// The pause lets the new layer be pushed before the stack is read. The article counts as
		// shown once its content list has more than two rows; row 1 is the first paragraph, as
		// paragraphSize and the tests read it.
		frames(500);
		final View reader = SlideLayer.stack.peek();
		waitFor("the article", () -> ((ListView) reader.findViewById(R.id.contentList)).getAdapter().getCount() > 2);
		return reader;
	}

	private static String text(View root, int id) {
		// Concatenating with a String turns the CharSequence into a String, so assertEquals
		// compares text rather than object types.
		return "" + ((TextView) root.findViewById(id)).getText();
	}

	/** The font size the reader's first paragraph is drawn at (its text view lays its lines out at it). */
	private static float paragraphSize(View reader) {
		ListView article = (ListView) reader.findViewById(R.id.contentList);
		// Building row 1's view is what sets the shared static COMM_WordSize; the view itself is
		// dropped, so the build must come before the read.
		article.getAdapter().getView(1, null, article);
		return CoreTextParams.COMM_WordSize;
	}

	private static int image(View root, int id) {
		// Robolectric's shadow gives the resource id the drawable was created from, so tests can
		// compare it with R.drawable ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listPagesAndRefreshes() {
		truthTalk();
		// The first page holds 10 articles and the second adds 4, making 14. A tap past the last
		// page only toasts, and pulling to refresh brings the count back to 10, so a refresh
		// replaces the list rather than appending to it.
		assertEquals(10, articles());
		more();
		waitFor("the second page", () -> articles() == 14);
		more();
		assertEquals("已是最后一页数据了...", ShadowToast.getTextOfLatestToast());
		pullToRefresh((SwipeRefreshLayout) page.findViewById(R.id.zhenxinhua_swipeRefreshLayout));
		waitFor("the first page again", () -> articles() == 10);
	}

	@Test
	public void anArticleAndItsRecommendedOnes() {
		truthTalk();
		View reader = read("分手后还能做朋友吗？");
		assertEquals("星座真心话", text(reader, R.id.read_type_tv));
		assertEquals("分手后还能做朋友吗？", text(reader, R.id.read_title_tv));
		ListView article = (ListView) reader.findViewById(R.id.contentList);
		// Row 1 is a SuperTextView whose getSb gives the paragraph text, which must start with two
		// full-width spaces of indent and be longer than 10 characters.
		String first = ((SuperTextView) article.getAdapter().getView(1, null, article)).getSb();
		assertTrue(first, first.startsWith("　　") && first.length() > 10);

		// three others of truth talk, the next one opens on the other layer
		ListView recommended = (ListView) reader.findViewById(R.id.recommend_lv);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.recommend_layout).getVisibility());
		assertEquals(3, recommended.getAdapter().getCount());
		String next = text(recommended.getAdapter().getView(0, null, recommended), R.id.recommend_title);
		recommended.performItemClick(null, 0, 0);
		View second = reader();
		assertEquals(next, text(second, R.id.read_title_tv));
		// The recommended article opens on a different reader view, yet the stack still holds one
		// layer, so the new reader replaces the old one instead of stacking on it.
		assertFalse(second == reader);
		assertEquals(1, SlideLayer.stack.size());
	}

	@Test
	public void anArticleAndItsCommentsOpenAfterARotationInTheComments() {
		ActivityController<Home> shown = truthTalk();
		read("分手后还能做朋友吗？").findViewById(R.id.read_comment_tv).performClick();
		frames(500);
		// the reader and its comments are rebuilt by the system, without their article and layer; the list fills
		// when the menu next closes
		open(recreate(shown).get());
		View reader = read("你会为了爱情放弃稳定的工作吗？");
		assertEquals("你会为了爱情放弃稳定的工作吗？", text(reader, R.id.read_title_tv));
		reader.findViewById(R.id.read_comment_tv).performClick();
		frames(500);
		final ListView rows = (ListView) SlideLayer.stack.peek().findViewById(R.id.comment_listview);
		waitFor("its comments", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
	}

	@Test
	public void readerLikeShareDayNightAndFontSize() throws Exception {
		signInOlder("scorpio@star.example");
		truthTalk();
		View reader = read("你最受不了伴侣哪一点？");
		// The like count is parsed as a number. One tap must add exactly 1, switch to the liked
		// icon and remove the listener, so a second like can't be sent.
		int likes = Integer.parseInt(text(reader, R.id.read_zan_tv));
		reader.findViewById(R.id.read_zan_ll).performClick();
		assertEquals(likes + 1 + "", text(reader, R.id.read_zan_tv));
		assertEquals(R.drawable.article_like2_img, image(reader, R.id.read_zan_iv));
		assertFalse(reader.findViewById(R.id.read_zan_ll).hasOnClickListeners());

		reader.findViewById(R.id.read_setting_iv).performClick();
		View settings = shadowOf(app()).getLatestPopupWindow().getContentView();
		settings.findViewById(R.id.SunOrMoon).performClick();
		// The toggle flips the shared static Constants.isDay and repaints both the like icon and
		// the toggle itself for night.
		assertFalse(Constants.isDay);
		assertEquals(R.drawable.read_night_like2_img, image(reader, R.id.read_zan_iv));
		assertEquals(R.drawable.read_sun_btn, image(settings, R.id.SunOrMoon));
		// the paragraphs already shown are drawn anew in the colour of the day, and of the night again
		frames(100);
		settings.findViewById(R.id.SunOrMoon).performClick();
		frames(100);
		// After switching back to day and then to night again, the shared CTColor follows each
		// switch.
		assertEquals(app().getResources().getColor(R.color.tc_yunshi_content), CoreTextParams.CTColor);
		settings.findViewById(R.id.SunOrMoon).performClick();
		frames(100);
		assertEquals(app().getResources().getColor(R.color.tc_night_article), CoreTextParams.CTColor);
		float size = paragraphSize(reader);
		// a paragraph of the night is drawn in the night's article colour
		assertEquals(app().getResources().getColor(R.color.tc_night_article), CoreTextParams.CTColor);
		settings.findViewById(R.id.textsizeMax).performClick();
		// One tap grows the size by 2 × density; at density 1.5, say, 3 pixels. Six more taps go
		// past the top limit and toast, and ten taps down from there go past the bottom limit.
		assertEquals(size + 2 * app().getResources().getDisplayMetrics().density, paragraphSize(reader), 0.01f);
		for (int i = 0; i < 6; i++) {
			settings.findViewById(R.id.textsizeMax).performClick();
		}
		assertEquals("不能再大了哦，亲...", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 10; i++) {
			settings.findViewById(R.id.textsizeMin).performClick();
		}
		assertEquals("不能再小了哦，亲...", ShadowToast.getTextOfLatestToast());

		reader.findViewById(R.id.read_share).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.TencentWeibo).performClick();
		// idle lets the posted share result run before the latest toast is read.
		idle(200);
		// at night the "failed" tip of the night (the ShareSDK stand-in shares nothing)
		ImageView tip = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.intro_night1_share_img, shadowOf(tip.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void commentsOfAnArticle() throws Exception {
		truthTalk();
		View reader = read("你会为了爱情放弃稳定的工作吗？");
		reader.findViewById(R.id.read_comment_tv).performClick();
		frames(500);
		final View comments = SlideLayer.stack.peek();
		final ListView rows = (ListView) comments.findViewById(R.id.comment_listview);
		waitFor("its comments", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		// The row count includes two rows that aren't comments, which is why the reader's counter
		// is later checked as before - 2 + 1; with before = 5, the counter reads "4".
		int before = rows.getAdapter().getCount();

		// a guest is asked to log in; a user can't send an empty comment
		EditText input = (EditText) comments.findViewById(R.id.comment_input_et);
		comments.findViewById(R.id.comment_send_iv).performClick();
		// With no one signed in, sending shows a dialog instead of posting.
		assertEquals("请先登录", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		signInOlder("scorpio@star.example");
		comments.findViewById(R.id.comment_send_iv).performClick();
		assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());

		input.setText("稳定的工作也很重要");
		comments.findViewById(R.id.comment_send_iv).performClick();
		// Once the input is cleared, the send is taken as done. The new comment then sits at row
		// 1, right after row 0, and carries the nickname of the account that signInOlder signed
		// in.
		waitFor("the comment sent", () -> input.getText().length() == 0);
		assertEquals(before + 1, rows.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) rows.getAdapter().getItem(1);
		assertEquals("稳定的工作也很重要", first.get("content"));
		assertEquals("天蝎小王子", first.get("replyNickName"));

		comments.findViewById(R.id.comment_back_btn).performClick();
		frames(500);
		// Going back refreshes the reader's comment counter with the added comment.
		assertEquals(before - 2 + 1 + "", text(reader, R.id.read_comment_tv));
	}
}
