/*
 * Drives the older Home's default fortune page under Robolectric and checks what it shows.
 * fortune() starts Home, takes the fragment placed in R.id.home, keeps its root view in the page
 * field, and waits until today's pager page is visible. Each test calls fortune() first, then
 * clicks views on that page or in its popups. After each click, the test polls until the pager
 * page for the chosen period fills, and reads its text through SuperTextView.getSb(). Sign
 * switching, the period tabs, sharing as guest and user, the sign's bible and the app box are each
 * checked.
 */
package com.eltavo.constellations.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.baibaobox.BoxFragment;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.BaodianActivity;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older Home's fortune page (its default page): the five periods of two signs, share, the sign's bible, the app box. */
public class YunshiJobsTest extends OlderTest {

	/**
	 * Both fields stay null until fortune() runs, so every test and helper that reads them depends
	 * on that call coming first.
	 */
	private Fragment_yunshi fortune;
	private View page;

	/** Home with its fortune page, once today's fortune shows. */
	private Home fortune() {
		Home home = startOlderHome();
		fortune = (Fragment_yunshi) home.getSupportFragmentManager().findFragmentById(R.id.home);
		page = fortune.getView();
		// Today's scroll view turning VISIBLE is the readiness signal; tests then read page 0's
		// text without waiting again.
		waitFor("today's fortune", () -> pageOf(0).findViewById(R.id.yunshi_day_sv).getVisibility() == View.VISIBLE);
		return home;
	}

	/** The pager's page of the period (0 today … 4 year). */
	private View pageOf(int period) {
		// Indexes fortune.views directly: the tab loop below maps its i of 0..2 to period i + 2,
		// so 2 is week, 3 month and 4 year.
		return fortune.views.get(period);
	}

	private static String text(View day) {
		return ((SuperTextView) day.findViewById(R.id.item_yunshi_content_detail)).getSb();
	}

	/** "title: text" of each paragraph of the week, month or year page. */
	private String paragraphs(int period) {
		ListAdapter a = ((ListView) pageOf(period).findViewById(R.id.yunshi_listview_content)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view and no parent, so
			// every paragraph is read even if the ListView has not laid it out.
			View row = a.getView(i, null, null);
			// One line per paragraph, so the caller's split("\n") length equals the paragraph
			// count.
			s.append(((TextView) row.findViewById(R.id.item_yunshi_content_title)).getText()).append(": ").append(text(row).trim()).append("\n");
		}
		return s.toString();
	}

	private static int image(ImageView v) {
		// The resource id the drawable was loaded from, comparable to R.drawable constants.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void todayToYearOfTwoSigns() {
		fortune();
		// a guest sees 双子座
		assertEquals(R.drawable.home_gemini_img, image((ImageView) page.findViewById(R.id.yunshi_logo_iv)));
		assertTrue(text(pageOf(0)), text(pageOf(0)).startsWith("双子座"));

		page.findViewById(R.id.yunshi_xingzuo_select_iv).performClick();
		frames(200);
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		GridView signs = (GridView) popup.getContentView().findViewById(R.id.yunshi_gridView);
		assertEquals("天蝎座", ((TextView) signs.getChildAt(7).findViewById(R.id.item_yunshi_popup_tv)).getText());
		// Clicks the eighth cell, at position and id 7, which the line above confirms is 天蝎座.
		signs.performItemClick(signs.getChildAt(7), 7, 7);
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.home_scorpio_img, image((ImageView) page.findViewById(R.id.yunshi_logo_iv)));
		waitFor("天蝎座's today", () -> text(pageOf(0)).startsWith("天蝎座"));

		page.findViewById(R.id.yunshi_tomorrow_tv).performClick();
		waitFor("tomorrow", () -> pageOf(1).findViewById(R.id.yunshi_day_sv).getVisibility() == View.VISIBLE);
		assertTrue(text(pageOf(1)).startsWith("天蝎座"));
		// Tomorrow must differ from today, not just start with the same sign.
		assertNotEquals(text(pageOf(0)), text(pageOf(1)));
		// Three parallel arrays indexed by i: for i = 0 the week tab is clicked, period 2 is
		// awaited, and its text must start with "恋情: 本周天蝎座" and have 5 lines; the year expects 7.
		int[] tabs = { R.id.yunshi_week_tv, R.id.yunshi_month_tv, R.id.yunshi_year_tv };
		String[] titles = { "恋情: 本周天蝎座", "综合: 本月天蝎座", "整体: 今年天蝎座" };
		int[] counts = { 5, 5, 7 };
		for (int i = 0; i < 3; i++) {
			final int period = i + 2;
			page.findViewById(tabs[i]).performClick();
			waitFor("period " + period, () -> ((ListView) pageOf(period).findViewById(R.id.yunshi_listview_content)).getAdapter() != null);
			String shown = paragraphs(period);
			assertTrue(shown, shown.startsWith(titles[i]));
			assertEquals(shown, counts[i], shown.split("\n").length);
		}
		// Only the visibility after the three tab clicks is asserted here.
		assertEquals(View.GONE, page.findViewById(R.id.yunshi_share_btn).getVisibility());
	}

	@Test
	public void aUserSharesTheirSignsToday() throws Exception {
		signInOlder("aries@star.example");
		fortune();
		assertTrue(text(pageOf(0)).startsWith("白羊座"));
		page.findViewById(R.id.yunshi_share_btn).performClick();
		View share = shadowOf(app()).getLatestPopupWindow().getContentView();
		share.findViewById(R.id.sinaWeibo).performClick();
		idle(200);
		// the ShareSDK stand-in shares nothing: the app shows its "failed" tip (saveShare follows a share done)
		ImageView tip = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.intro_share1_img, image(tip));
	}

	@Test
	public void aGuestIsAskedToLogInToShare() {
		Home home = fortune();
		page.findViewById(R.id.yunshi_share_btn).performClick();
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("请先登录", shadowOf(login).getMessage());
		// The positive button must start the login activity, checked by its class name as a
		// string.
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals("com.eltavo.constellation.login.LoginActivity", next.getComponent().getClassName());
	}

	@Test
	public void bibleOfTwoSigns() throws Exception {
		Home home = fortune();
		page.findViewById(R.id.useless_yunshi_xingzuo_logo_fl).performClick();
		BaodianActivity bible = follow(BaodianActivity.class);
		assertEquals("双子座传说", ((TextView) bible.findViewById(R.id.baodian_chuangshuo_tv)).getText());
		// The default sign's texts come from asset folder 3; after picking list position 7 the
		// texts come from folder 8.
		assertEquals(asset("3/chuanshuo.txt"), bibleText(bible, 0));
		assertEquals(asset("3/aiqing.txt"), bibleText(bible, 2));

		bible.findViewById(R.id.xz_choose_layout).performClick();
		ListView signs = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_baodian_listview);
		// Passes no row view, only position and id 7.
		signs.performItemClick(null, 7, 7);
		assertEquals("天蝎座特征", ((TextView) bible.findViewById(R.id.baodian_tezheng_tv)).getText());
		assertEquals(asset("8/tezheng.txt"), bibleText(bible, 1));
		assertEquals(asset("8/aiqing.txt"), bibleText(bible, 2));
	}

	private static String bibleText(BaodianActivity bible, int tab) {
		Fragment_baodian f = (Fragment_baodian) bible.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// Tab index into the fragment's viewsList: 0 is the legend, 1 the traits, 2 the love text,
		// matching the assets compared.
		return ((SuperTextView) f.viewsList.get(tab).findViewById(R.id.item_baoidan_tv)).getSb();
	}

	private static String asset(String name) throws Exception {
		try (InputStream in = app().getAssets().open(name); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream a single token; trimming both sides lets
			// asset text and shown text compare equal despite edge whitespace.
			return s.useDelimiter("\\A").next().trim();
		}
	}

	@Test
	public void boxEntryOpensTheAppBox() {
		fortune();
		page.findViewById(R.id.yunshi_anim).performClick();
		FragmentContainerActivity box = follow(FragmentContainerActivity.class);
		assertEquals(BoxFragment.class.getName(), box.getIntent().getStringExtra("fname"));
		ListView apps = (ListView) box.findViewById(R.id.boxlist_listview);
		// The wait ends once the adapter holds more than two items.
		waitFor("the apps", () -> apps.getAdapter() != null && apps.getAdapter().getCount() > 2);
	}
}
