package com.eltavo.constellations.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.view.KeywordsFlow;
import com.eltavo.constellations.view.SlideLayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 星坛释梦 from the older Home's menu: the hot words, a search and its pages, a dream read, the Baidu ways out. */
public class JiemengJobsTest extends OlderTest {

	Home home;
	ListView list;

	@Before
	public void noLayerOpen() {
		// the open layers are a static stack, as in a fresh process it starts empty
		SlideLayer.stack.clear();
	}

	/** Opens 星坛释梦 from the side menu, the menu sliding frame by frame; its views are built once it has closed. */
	void openDreams() {
		home = startOlderHome();
		Home.menu.showMenu();
		CeshiJobsTest.frames(500);
		Home.menu.findViewById(R.id.menu_jiemeng_rl).performClick();
		CeshiJobsTest.frames(1000);
		list = (ListView) home.findViewById(R.id.jiemeng_listview);
		// no activity started before the user does something
		while (shadowOf(app()).getNextStartedActivity() != null) {
		}
	}

	void search(String words) {
		((EditText) home.findViewById(R.id.jiemeng_search_et)).setText(words);
		home.findViewById(R.id.jiemeng_search_btn).performClick();
	}

	String title(int row) {
		return (String) ((Map<?, ?>) list.getItemAtPosition(row + 1)).get("title");
	}

	/** The dream's page: its title and text. */
	String read(int row) {
		list.performItemClick(null, row + 1, 0);
		final View layer = home.findViewById(R.id.jiemeng_slideLayer);
		waitFor("the dream", () -> layer.findViewById(R.id.details_jiemeng_title_tv) != null);
		CeshiJobsTest.frames(400);
		return ((TextView) layer.findViewById(R.id.details_jiemeng_title_tv)).getText() + "：" +
				((SuperTextView) layer.findViewById(R.id.details_jiemeng_content_tv)).getSb();
	}

	@Test
	public void hotWordSearchesItsDreams() {
		openDreams();
		final KeywordsFlow words = (KeywordsFlow) home.findViewById(R.id.JieMengTextflow);
		waitFor("the hot words", () -> words.getChildCount() == 10);
		// ten of the twelve words a time: 换一批 brings 蛇 in
		home.findViewById(R.id.jiemeng_changeKeywords_iv).performClick();
		for (int i = 10; i < words.getChildCount(); i++) {
			TextView word = (TextView) words.getChildAt(i);
			if (word.getText().toString().equals("蛇")) {
				word.performClick();
				assertEquals("梦见蛇", ((EditText) home.findViewById(R.id.jiemeng_search_et)).getText().toString());
				waitFor("the dreams of 蛇", () -> list.getVisibility() == View.VISIBLE);
				assertEquals(View.GONE, home.findViewById(R.id.jiemeng_keyword_ll).getVisibility());
				assertEquals(2 + 2, list.getCount());
				assertEquals("梦见被蛇追：梦见被蛇追，说明心里有放不下的压力，试着把烦恼说出来。", read(1));
				return;
			}
		}
		fail("蛇 is no hot word");
	}

	@Test
	public void searchReadsTwoPages() {
		openDreams();
		search("水");
		waitFor("the dreams of 水", () -> list.getVisibility() == View.VISIBLE);
		// 12 dreams of water, 10 a page
		assertEquals(10 + 2, list.getCount());
		list.setSelection(10);
		waitFor("page 2", () -> list.getCount() == 12 + 2);
		assertEquals("梦见湖边散步", title(11));
		assertEquals("梦见清水：梦见清澈的水，预示财运亨通、心情舒畅。", read(0));
	}

	/** The dream's text is as tall as its lines (real fonts measure them), so 返回 shows under it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBackButtonShowsUnderTheDream() {
		openDreams();
		search("水");
		waitFor("the dreams of 水", () -> list.getVisibility() == View.VISIBLE);
		read(0);
		View layer = home.findViewById(R.id.jiemeng_slideLayer);
		View text = layer.findViewById(R.id.details_jiemeng_content_tv), back = layer.findViewById(R.id.details_jiemeng_back_btn);
		assertTrue("返回 is " + back.getHeight() + " px high", back.getHeight() > 0);
		assertEquals(text.getBottom(), back.getTop());
	}

	@Test
	public void dreamNotFoundSearchesInTheBrowser() {
		openDreams();
		search("独角兽");
		waitFor("the browser", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("com.android.browser/.BrowserActivity", web.getComponent().flattenToShortString());
		assertEquals("http://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=%E7%8B%AC%E8%A7%92%E5%85%BD", web.getDataString());
	}

	@Test
	public void emptySearchAsksForTheDream() {
		openDreams();
		search("");
		assertEquals("请输入您梦见的事物...", ShadowToast.getTextOfLatestToast());
		CeshiJobsTest.frames(500);
		assertEquals(View.GONE, list.getVisibility());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void baiduLogoOpensBaiduSearch() {
		openDreams();
		home.findViewById(R.id.jiemeng_empty_iv).performClick();
		Intent web = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://m.baidu.com/", web.getDataString());
	}
}
