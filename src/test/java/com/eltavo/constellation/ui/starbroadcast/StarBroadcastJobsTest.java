/*
 * Walks the star broadcast screen that Home's menu tile opens, tab by tab, and checks what each
 * tab lists and what its rows open: featured cards and subjects, articles filtered by chosen
 * signs, paged truewords, fate items, tests with their category filter and answer paths, events
 * and polls. The tab helper starts Home on its first call in a test and stores it in the home
 * field. Every later call only switches tabs on that screen and returns the page fragment once it
 * holds data. Row helpers find list items by a key in their Map and click them, and details,
 * openTest and takeTest then carry the flow through the activities each click starts.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.DetailsActivity;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.ui.login.LoginActivity;
import com.eltavo.constellation.ui.square.EventsDetailsFragment;
import com.eltavo.constellation.utils.SelectConstellationDialog;
import com.eltavo.constellation.utils.ShareActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Star broadcast from Home's menu: the channels, tests, events, votes and subjects. */
public class StarBroadcastJobsTest extends AppTest {

	/**
	 * Set by the first tab call in a test and reused by the later ones, so code that reads it, as
	 * articlesForTheChosenSigns does, must call tab first.
	 */
	private Home home;

	/** Home → menu tile → broadcast; the tab's page once its first reply shows. */
	private ListRefreshFragment tab(int index) {
		// Only the first call starts Home and opens the broadcast screen; a second call in the
		// same test reuses the open screen.
		if (home == null) {
			home = startHome();
			click(home, R.id.iv_broadcast);
			idle(500);
		}
		((LinearLayout) home.findViewById(R.id.mRadioGroup_content)).getChildAt(index).performClick();
		idle(500);
		ViewPager pager = (ViewPager) home.findViewById(R.id.mViewPager);
		// The pager adapter's getItem gives the page for the index; the cast means each tab used
		// here must be a ListRefreshFragment.
		final ListRefreshFragment page = (ListRefreshFragment) ((NewsFragmentPagerAdapter) pager.getAdapter()).getItem(index);
		// The wait reads the page's own adapter, so the page is returned only after its first
		// reply has filled it.
		waitFor("tab " + index, () -> page.mAdapter.getCount() > 0);
		return page;
	}

	/**
	 * getView is non-null only once the fragment has created its view.
	 */
	private static ListView list(Fragment page) {
		return (ListView) page.getView().findViewById(R.id.fragment_listview);
	}

	/** Clicks the list row (header included) whose item holds key, and returns the item. */
	private static Map<?, ?> clickRow(ListView list, String key) {
		// This is the list view's adapter, so positions count the header and footer rows too, and
		// i serves as both position and id.
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows that are not Maps, such as a header, are passed over, and only the first Map
			// holding the key is clicked.
			if (a.getItem(i) instanceof Map && ((Map<?, ?>) a.getItem(i)).containsKey(key)) {
				// getView builds a fresh row view just to carry the click.
				list.performItemClick(a.getView(i, null, list), i, i);
				return (Map<?, ?>) a.getItem(i);
			}
		}
		// Reached on an empty list or when no row holds the key.
		throw new AssertionError("no row with " + key);
	}

	private static void details(String title) {
		// The activity started by the preceding click; the title must match exactly, so opening
		// another item's details fails by timing out.
		DetailsActivity details = follow(DetailsActivity.class);
		final TextView t = (TextView) details.findViewById(R.id.details_title);
		waitFor("details " + title, () -> title.equals(t.getText().toString()));
	}

	@Test
	public void featuredOpensDetails() {
		ListView list = list(tab(0));
		// the first trueword has no images: the card without images shows its text
		Adapter a = list.getAdapter();
		// Assumes every row before the first trueword row is a Map, since each one is cast.
		int first = 0;
		while (!((Map<?, ?>) a.getItem(first)).containsKey("trueword")) {
			first++;
		}
		TextView text = (TextView) a.getView(first, null, list).findViewById(R.id.contentTxt);
		// A missing contentTxt view compares as null, so a card layout without the text fails as
		// an assertion instead of throwing.
		assertEquals("十二星座的回答各不相同：巨蟹座最干脆，射手座会犹豫很久，白羊座则要看心情。", text == null ? null : "" + text.getText());
		Map<?, ?> row = clickRow(list, "trueword");
		// The trueword entry is itself a Map whose title the details screen must show.
		details(String.valueOf(((Map<?, ?>) row.get("trueword")).get("title")));
	}

	@Test
	public void featuredSubjectListsItsArticles() {
		ListView list = list(tab(0));
		Adapter a = list.getAdapter();
		int row = 0;
		while (!((Map<?, ?>) a.getItem(row)).containsKey("subject")) {
			row++;
		}
		// The card's own view is clicked rather than performItemClick, so the card's click
		// listener is what opens the subject.
		a.getView(row, null, list).performClick();
		FragmentContainerActivity host = follow(FragmentContainerActivity.class);
		assertEquals("恋爱真心话专题", ((TextView) host.findViewById(R.id.fragmentName)).getText().toString());
		final ListView items = (ListView) host.findViewById(R.id.fragment_listview);
		// Waits for more than five rows so the subject's articles, not a partial load, are on
		// screen before one is opened.
		waitFor("subject items", () -> items.getAdapter().getCount() > 5);
		// Article rows are the Maps carrying a cid key.
		Map<?, ?> first = clickRow(items, "cid");
		details(String.valueOf(first.get("title")));
	}

	@Test
	public void articlesForTheChosenSigns() {
		final ListRefreshFragment page = tab(1);
		// Before any change the first article belongs to 109, the sign the grid shows as already
		// selected at item 0.
		assertEquals("109", String.valueOf(page.mAdapter.getDataList().get(0).get("categoryId")));
		// addStarImg is in Home's layout, reached through the field tab set.
		click(home, R.id.addStarImg);
		SelectConstellationDialog dialog = (SelectConstellationDialog) ShadowDialog.getLatestDialog();
		GridView grid = (GridView) dialog.findViewById(R.id.constellaGrid);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.selectImg).getVisibility());
		// Grid clicks toggle, so item 0 is switched off while 4 and 6 are switched on, leaving two
		// signs.
		grid.performItemClick(null, 0, 0); // 白羊座 109 off
		grid.performItemClick(null, 4, 4); // 狮子座 110
		grid.performItemClick(null, 6, 6); // 天秤座 116
		dialog.findViewById(R.id.okImg).performClick();
		// Both parts are needed: four rows alone could still be the old list, so the first row
		// must also no longer be from 109.
		waitFor("articles of 狮子座 and 天秤座", () -> page.mAdapter.getCount() == 4
				&& !"109".equals(String.valueOf(page.mAdapter.getDataList().get(0).get("categoryId"))));
		// Each of the four rows must come from one of the two chosen signs.
		for (int i = 0; i < 4; i++) {
			String c = String.valueOf(page.mAdapter.getDataList().get(i).get("categoryId"));
			assertTrue(c, c.equals("110") || c.equals("116"));
		}
	}

	@Test
	public void trueWordsPageRefreshAndOpen() {
		final ListRefreshFragment page = tab(2);
		ListView list = list(page);
		// The first page holds 10 rows.
		assertEquals(10, page.mAdapter.getCount());
		Adapter a = list.getAdapter();
		// The last row of the list view is the footer carrying the load-more text.
		TextView more = (TextView) a.getView(a.getCount() - 1, null, list).findViewById(R.id.listview_foot_more);
		assertEquals("点击加载更多", more.getText().toString());
		more.performClick();
		// The second page adds 4 rows, 10 + 4 = 14, after which the footer reports everything
		// loaded.
		waitFor("page 2", () -> page.mAdapter.getCount() == 14);
		assertEquals("已经全部加载完毕", more.getText().toString());
		// onRefresh reloads from the first page, so the count drops back from 14 to 10 rather than
		// growing.
		page.onRefresh();
		waitFor("refreshed", () -> page.mAdapter.getCount() == 10);
		Map<?, ?> row = clickRow(list, "cid");
		// idtype names the kind of item a row holds; rows of this tab are truewords.
		assertEquals("trueword", row.get("idtype"));
		details(String.valueOf(row.get("title")));
	}

	@Test
	public void fateListOpens() {
		ListRefreshFragment page = tab(3);
		Map<?, ?> row = clickRow(list(page), "cid");
		// Rows of this tab carry the fate kind.
		assertEquals("fate", row.get("idtype"));
		details(String.valueOf(row.get("title")));
	}

	/** Opens the test with cid from the 测试 tab's list (the list has the category header first). */
	private void openTest(String cid) {
		ListView list = list(tab(4));
		Adapter a = list.getAdapter();
		// Bounds skip the category header at position 0 and the last row, so only test items are
		// compared.
		for (int i = 1; i < a.getCount() - 1; i++) {
			// String.valueOf lets a cid stored as a number or as text match the given string.
			if (cid.equals(String.valueOf(((Map<?, ?>) a.getItem(i)).get("cid")))) {
				list.performItemClick(a.getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no test " + cid);
	}

	/** Starts the test from its intro and answers every question with the option at index. */
	private static TestsResultActivity takeTest(TestsBeforeActivity before, int index) {
		// The plain result screen; tests reached from a recommendation use the overload with their
		// own result type.
		return takeTest(before, index, TestsResultActivity.class);
	}

	private static <T extends Activity> T takeTest(TestsBeforeActivity before, int index, Class<T> resultType) {
		final TextView title = (TextView) before.findViewById(R.id.readTitleTxt);
		// The intro must have loaded its title before start is pressed.
		waitFor("test intro", () -> title.getText().length() > 0);
		click(before, R.id.doneTestBtn);
		DoneTestsActivity done = follow(DoneTestsActivity.class);
		final ListView options = (ListView) done.findViewById(R.id.doTestList);
		waitFor("questions", () -> options.getAdapter().getCount() > 0);
		// The same option position is clicked on every question until the question screen
		// finishes, so a test that jumps past questions needs no count of them.
		while (!done.isFinishing()) {
			options.performItemClick(null, index, index);
		}
		T result = follow(resultType);
		final TextView answer = (TextView) result.findViewById(R.id.selectAnswer);
		// The result screen is ready once its answer text is filled.
		waitFor("result", () -> answer.getText().length() > 0);
		return result;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void categoryButtonsFilterTests() {
		final ListRefreshFragment page = tab(4);
		ListView list = list(page);
		// The header is the list's row 0; its buttons set the category filter.
		View header = list.getAdapter().getView(0, null, list);
		header.findViewById(R.id.caifu_btn).performClick();
		// Only the chosen category shows its select mark.
		assertEquals(View.VISIBLE, header.findViewById(R.id.caifu_select_btn).getVisibility());
		assertEquals(View.GONE, header.findViewById(R.id.aiqing_select_btn).getVisibility());
		// The filter result has 2 tests, the first from category 94.
		waitFor("财富 tests", () -> page.mAdapter.getCount() == 2
				&& "94".equals(String.valueOf(page.mAdapter.getDataList().get(0).get("categoryId"))));
	}

	@Test
	public void testTakenTwiceGivesTheResultOfTheAnswers() {
		// Opened while signed out on purpose.
		openTest("6001");
		TestsBeforeActivity before = follow(TestsBeforeActivity.class);
		final TextView title = (TextView) before.findViewById(R.id.readTitleTxt);
		waitFor("test intro", () -> "你的恋爱指数有多高".equals(title.getText().toString()));
		// Start while signed out leads to login instead of the questions.
		click(before, R.id.doneTestBtn);
		follow(LoginActivity.class);

		// After signing in, the same intro activity is used to start the test.
		signIn("1", "星友");
		// Option 0 on every question gives result A; the retake with option 3 gives C, so the
		// option index is not the result letter.
		TestsResultActivity first = takeTest(before, 0);
		assertEquals("A、你在爱里比较慎重，需要时间慢慢靠近。", text(first, R.id.selectAnswer));
		// Retest starts a new intro activity, which is why follow is called again instead of
		// reusing before.
		click(first, R.id.retestImg);
		TestsResultActivity second = takeTest(follow(TestsBeforeActivity.class), 3);
		assertEquals("C、你热烈直接，爱就要大声说出来。", text(second, R.id.selectAnswer));
	}

	@Test
	public void readStyleTestShowsItsText() {
		// A read-style test opens its own reading screen rather than an intro.
		openTest("6009");
		ReadStyleTestsActivity read = follow(ReadStyleTestsActivity.class);
		final TextView title = (TextView) read.findViewById(R.id.readTitleTxt);
		waitFor("read test", () -> "白羊座恋爱时的小心思".equals(title.getText().toString()));
		assertTrue(text(read, R.id.readContenttTxt).startsWith("白羊座谈恋爱时"));

		// a recommended test, taken from here, shows its result on the recommendation screen
		signIn("3", "双子不纠结");
		// The first related link shows the title of test 6001.
		assertEquals("你的恋爱指数有多高", text(read, R.id.correlation_one));
		click(read, R.id.correlation_one);
		// Started from the reading screen, the test ends on RecommendTestsResultActivity instead
		// of the plain result screen.
		RecommendTestsResultActivity result = takeTest(follow(TestsBeforeActivity.class), 1, RecommendTestsResultActivity.class);
		assertEquals("B、你温柔体贴，是让人安心的恋人。", text(result, R.id.selectAnswer));
		// back on the read test, its share still takes the test shown
		click(read, R.id.shareImg);
		// The share params still carry id 6009 after the recommended test was taken.
		assertEquals("6009", ((Map<?, ?>) follow(ShareActivity.class).getIntent().getSerializableExtra("params")).get("id"));
	}

	@Test
	public void jumpTestFollowsSkipTo() {
		// Signed in first, so start goes straight to the questions.
		signIn("2", "牛角包");
		openTest("6007");
		// 1.B jumps to question 3, whose B leads to result C
		assertEquals("C、你独立冷静，很享受一个人的时光。", text(takeTest(follow(TestsBeforeActivity.class), 1), R.id.selectAnswer));
	}

	@Test
	public void eventListOpensTheEvent() {
		ListRefreshFragment page = tab(5);
		// Event rows carry eventid; the clicked Map must equal the event held by the detail's
		// first data row.
		Map<?, ?> event = clickRow(list(page), "eventid");
		FragmentContainerActivity host = follow(FragmentContainerActivity.class);
		// The event detail is the first fragment in the host's manager.
		final EventsDetailsFragment detail = (EventsDetailsFragment) host.getSupportFragmentManager().getFragments().get(0);
		waitFor("event detail", () -> detail.mAdapter.getCount() > 0);
		assertEquals(event, detail.mAdapter.getDataList().get(0).get("event"));
		assertEquals("活动详情", text(host, R.id.info_head_title));
	}

	/** Opens the first poll of the 投票 tab and waits for its options; the options' list. */
	private ListView openPoll() {
		// Opens the first row carrying a pid key.
		clickRow(list(tab(6)), "pid");
		RecommendVoteDetailsActivity detail = follow(RecommendVoteDetailsActivity.class);
		final ListView options = (ListView) detail.findViewById(R.id.voteDetailList);
		waitFor("poll options", () -> options.getAdapter().getCount() > 0);
		return options;
	}

	private static String votes(ListView options, int row) {
		// selectedCount is the option's vote total, read as text so number and string values
		// compare the same.
		return ((Map<?, ?>) options.getAdapter().getItem(row)).get("selectedCount").toString();
	}

	@Test
	public void voteOnceAndTheRepeatIsRefused() {
		signIn("5", "狮子王");
		final ListView options = openPoll();
		// Before voting, option 0 shows its vote button.
		View row = options.getAdapter().getView(0, null, options);
		assertEquals(View.VISIBLE, row.findViewById(R.id.vote_btn).getVisibility());
		// The expected total after one vote, for example 7 becomes "8".
		final String counted = String.valueOf(Integer.parseInt(votes(options, 0)) + 1);
		row.findViewById(R.id.vote_btn).performClick();
		waitFor("the vote counted", () -> counted.equals(votes(options, 0)));
		// The row view is rebuilt because the earlier one shows the state from before the vote.
		row = options.getAdapter().getView(0, null, options);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.vote_btn).getVisibility());
		// The percent text starts with the new total followed by " (".
		assertTrue(((TextView) row.findViewById(R.id.percent_txt)).getText().toString().startsWith(counted + " ("));

		// voting again (the hidden button of another option) is refused before anything is sent
		String other = votes(options, 1);
		// performClick runs the listener even on the now hidden button of option 1.
		options.getAdapter().getView(1, null, options).findViewById(R.id.vote_btn).performClick();
		idle(1000);
		// The poll is opened again so the counts come from a fresh load.
		ListView again = openPoll();
		assertEquals(counted, votes(again, 0));
		assertEquals(other, votes(again, 1));
		assertEquals(View.INVISIBLE, again.getAdapter().getView(0, null, again).findViewById(R.id.vote_btn).getVisibility());
	}

	@Test
	public void serverRefusesASecondVoteFromAnotherPhone() {
		signIn("6", "处处精致");
		final ListView voted = openPoll();
		// Casts a first vote on option 0 so the server records it.
		voted.getAdapter().getView(0, null, voted).findViewById(R.id.vote_btn).performClick();
		waitFor("voted", () -> voted.getAdapter().getView(0, null, voted).findViewById(R.id.vote_btn).getVisibility() == View.INVISIBLE);
		// the same user on a phone that has no record of the vote
		app().getSharedPreferences("userOperation", 0).edit().clear().commit();
		final ListView other = openPoll();
		final String count = votes(other, 1);
		other.getAdapter().getView(1, null, other).findViewById(R.id.vote_btn).performClick();
		// The button hides once the reply arrives, and the unchanged total shows the second vote
		// was not counted.
		waitFor("the poll as it stands", () -> other.getAdapter().getView(1, null, other).findViewById(R.id.vote_btn).getVisibility() == View.INVISIBLE);
		assertEquals(count, votes(other, 1));
	}
}
