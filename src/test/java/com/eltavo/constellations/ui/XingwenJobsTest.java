/*
 * Drives the star-news page of the older Home under Robolectric: each test opens the page through
 * the menu, then taps its views and reads what the feed adapter, preferences, dialogs, toasts and
 * popups hold. The helpers share two fields, page and list, which open() sets. So every test calls
 * news(), or open() on a new Home, before entries(), row() or more(). Tests that sign in or add
 * comments first change what the backend returns, so the feed they read depends on that order of
 * steps.
 */
package com.eltavo.constellations.ui;

import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.LookImageActivity;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.adapter.XingwenAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Star news (星闻) from the older Home's menu: the feed of the followed signs, following signs, like, comments, image, share. */
public class XingwenJobsTest extends OlderTest {

	/**
	 * Point at the views of the last opened page; after the activity is recreated they must be set
	 * again by open(), or the helpers would read detached views.
	 */
	private View page;
	private ListView list;

	/** Home → menu → 星闻, once its feed shows; Home's controller. */
	private ActivityController<Home> news() {
		// The controller is returned rather than the Home so that a test can recreate the activity
		// and reopen the page on the new instance.
		ActivityController<Home> shown = showOlderHome();
		open(shown.get());
		return shown;
	}

	private void open(Home home) {
		page = menu(home, R.id.menu_xingwen_rl).getView();
		list = (ListView) page.findViewById(R.id.xingwen_listview);
		// The condition is false until the adapter is set, since entries() gives an empty list for
		// a null adapter instead of throwing.
		waitFor("the news", () -> entries().size() > 0);
		// Further frames let the list lay out its rows before row() reads its children.
		frames(100);
	}

	/** The entries the feed shows, the pinned one first. */
	private List<Map<String, Object>> entries() {
		// The adapter stays null until the feed's first load arrives; the empty list keeps waitFor
		// polling.
		return list.getAdapter() == null ? Collections.<Map<String, Object>>emptyList() : feed().getDataList();
	}

	private XingwenAdapter feed() {
		// The ListView wraps its adapter in a HeaderViewListAdapter because it has header and
		// footer views; the data list lives on the wrapped adapter.
		return (XingwenAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A row of an entry (its header half or its body half), scrolled into view. */
	private View row(int entry, boolean body) {
		// Each entry takes two positions, header half then body half, after the header views and
		// one more row; with one header view, entry 2's body is 1 + 1 + 4 + 1 = 7.
		int position = list.getHeaderViewsCount() + 1 + entry * 2 + (body ? 1 : 0);
		list.setSelection(position);
		frames(60);
		// getChildAt counts only visible children, so the first visible position is subtracted
		// after setSelection has scrolled the row into view.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the list's "加载更多" footer. */
	private void more() {
		// The footer is the adapter's last item; getView with a null convertView builds a fresh
		// footer view whose click runs the load-more listener.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static String text(View root, int id) {
		// Concatenating with "" turns the CharSequence into a String, so assertEquals compares
		// strings.
		return "" + ((TextView) root.findViewById(id)).getText();
	}

	@Test
	public void feedOfTheFollowedSignsUnderItsPinnedRow() {
		news();
		// a guest follows 双子座 (category 119): its two articles under the pinned row (category 120)
		assertEquals(3, entries().size());
		assertEquals("120", entries().get(0).get("categoryId"));
		assertEquals("星座小编", text(row(0, false), R.id.item_xingwen_title_tv));
		assertEquals("本周水星逆行结束，十二星座的沟通运回暖，有话不妨直说。", ((SuperTextView) row(0, true).findViewById(R.id.item_xingwen_content_tv)).getSb());
		assertEquals("119", entries().get(1).get("categoryId"));
		assertEquals("119", entries().get(2).get("categoryId"));
		assertEquals(entries().get(1).get("authorName"), text(row(1, false), R.id.item_xingwen_title_tv));
		more();
		assertEquals("已是最后一页数据了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followedSignsFeedTheListPageByPage() {
		news();
		page.findViewById(R.id.xingwen_add_iv).performClick();
		frames(500);
		GridView signs = (GridView) page.findViewById(R.id.xingwen_add_gv);
		// 白羊座, 金牛座, 狮子座, 天蝎座, 射手座, 双鱼座: twelve articles
		for (int i : new int[] { 0, 1, 4, 7, 8, 11 }) {
			signs.performItemClick(signs.getChildAt(i), i, i);
		}
		page.findViewById(R.id.xingwen_add_tv_finish).performClick();
		assertEquals("天蝎座", app().getSharedPreferences("xingwen_add_num", 0).getString("7", null));
		// Grid index 2 was not tapped, so its key holds an empty string rather than a sign name.
		assertEquals("", app().getSharedPreferences("xingwen_add_num", 0).getString("2", null));
		// Eleven is the pinned row plus a first page of ten; the second page brings the total to
		// thirteen, all twelve articles plus the pinned row.
		waitFor("the first page of the six signs", () -> entries().size() == 11);
		assertEquals("120", entries().get(0).get("categoryId"));
		// The first article may come from any of the six followed categories, so the regex accepts
		// each of their ids.
		assertTrue(entries().get(1).get("categoryId").toString().matches("109|108|110|115|114|118"));

		more();
		waitFor("the second page", () -> entries().size() == 13);
		pullToRefresh((SwipeRefreshLayout) page.findViewById(R.id.xingwen_swipeRefreshLayout));
		// Pull-to-refresh loads from page one again, so the second page is dropped and the count
		// returns to eleven.
		waitFor("page one again", () -> entries().size() == 11);
	}

	@Test
	public void signsAreFollowedAfterARotationOnTheirPage() {
		ActivityController<Home> shown = news();
		page.findViewById(R.id.xingwen_add_iv).performClick();
		frames(500);
		// the page of signs is rebuilt by the system, without its layer; the feed fills when the menu next closes
		open(recreate(shown).get());
		page.findViewById(R.id.xingwen_add_iv).performClick();
		frames(500);
		GridView signs = (GridView) page.findViewById(R.id.xingwen_add_gv);
		signs.performItemClick(signs.getChildAt(7), 7, 7);
		page.findViewById(R.id.xingwen_add_tv_finish).performClick();
		assertEquals("天蝎座", app().getSharedPreferences("xingwen_add_num", 0).getString("7", null));
	}

	@Test
	public void aUserLikesANewsItem() throws Exception {
		signInOlder("scorpio@star.example");
		news();
		// the user's own sign: 天蝎座 (category 115)
		assertEquals("115", entries().get(1).get("categoryId"));
		int likes = (Integer) entries().get(1).get("upCount");
		row(1, true).findViewById(R.id.item_xingwen_zan_ll).performClick();
		// The + operators run left to right: likes + 1 is added as ints first, then turned into a
		// string.
		assertEquals(likes + 1 + "", text(row(1, true), R.id.item_xingwen_zan_tv));
		ImageView liked = (ImageView) row(1, true).findViewById(R.id.item_xingwen_zan_iv);
		assertEquals(R.drawable.article_like2_img, shadowOf(liked.getDrawable()).getCreatedFromResId());

		pullToRefresh((SwipeRefreshLayout) page.findViewById(R.id.xingwen_swipeRefreshLayout));
		// The like counts as kept only once a reload from the server brings voteStatus back as 1.
		waitFor("the like kept by the server", () -> entries().get(1).get("voteStatus").equals(1));
		assertEquals(likes + 1, entries().get(1).get("upCount"));
		assertEquals(likes + 1 + "", text(row(1, true), R.id.item_xingwen_zan_tv));
	}

	@Test
	public void commentsReadPageByPageAndAddOne() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Eleven extra comments on article 1006 make the comment list long enough to have a
			// second page.
			addComment("1006", "202", "第" + i + "条评论");
		}
		news();
		assertEquals("1006", entries().get(2).get("contentId"));
		row(2, true).findViewById(R.id.item_xingwen_comment_ll).performClick();
		frames(500);
		final ListView comments = (ListView) page.findViewById(R.id.comment_listview);
		waitFor("the first page", () -> comments.getAdapter() != null && comments.getAdapter().getCount() == 12);
		// With a count of 12, position 11 is the last row, the load-more footer, whose click
		// fetches the next page.
		comments.getAdapter().getView(11, null, comments).performClick();
		waitFor("the second page", () -> comments.getAdapter().getCount() > 12);

		// a guest is asked to log in; a user can't send an empty comment
		EditText input = (EditText) page.findViewById(R.id.comment_input_et);
		input.setText("双子座说的都对");
		page.findViewById(R.id.comment_send_iv).performClick();
		assertEquals("请先登录", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		signInOlder("aries@star.example");
		input.setText("");
		page.findViewById(R.id.comment_send_iv).performClick();
		assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());

		input.setText("双子座说的都对");
		page.findViewById(R.id.comment_send_iv).performClick();
		// The input is cleared once the send has gone through, so empty text marks the new comment
		// as posted.
		waitFor("the comment on top", () -> input.getText().length() == 0);
		// Item 0 of the wrapped adapter skips any header views and is the newest comment.
		Map<?, ?> first = (Map<?, ?>) ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("双子座说的都对", first.get("content"));
		assertEquals("小羊", first.get("replyNickName"));
	}

	/** A comment another user wrote, through the backend's own call. */
	private static void addComment(String contentId, String userId, String text) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/v1/commentServer/addComment").openConnection();
		c.setDoOutput(true);
		// The body is form-encoded; URLEncoder turns the Chinese text into UTF-8 percent escapes.
		c.getOutputStream().write(("contentId=" + contentId + "&userId=" + userId + "&content=" + URLEncoder.encode(text, "UTF-8")).getBytes("UTF-8"));
		// getInputStream sends the request and waits for the response; closing it ends the
		// exchange.
		c.getInputStream().close();
	}

	@Test
	public void itsImageOpensInTheViewer() throws Exception {
		// as in a new process: Glide and its disk cache (statics kept from earlier tests) use this start's cache folder
		ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
		ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
		news();
		// The star overlay is hidden only once the cover image has loaded, so its GONE state marks
		// the load.
		waitFor("the image loaded", () -> row(1, true).findViewById(R.id.item_xingwen_star_outer).getVisibility() == View.GONE);
		row(1, true).findViewById(R.id.item_xingwen_image_iv).performClick();
		LookImageActivity viewer = follow(LookImageActivity.class);
		assertEquals(entries().get(1).get("coverImg"), viewer.getIntent().getStringExtra("imgurl"));
		// a tap closes it
		((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void shareAsksAGuestToLogInAndTellsAUserItFailed() throws Exception {
		news();
		row(1, true).findViewById(R.id.item_xingwen_share_ll).performClick();
		assertEquals("请先登录", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		signInOlder("aries@star.example");
		row(1, true).findViewById(R.id.item_xingwen_share_ll).performClick();
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.QZone).performClick();
		idle(200);
		// The toast shows a custom ImageView rather than text, so its drawable's resource id tells
		// which message it was.
		ImageView tip = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.intro_share1_img, shadowOf(tip.getDrawable()).getCreatedFromResId());
	}
}
