package com.eltavo.constellations.ui;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.adapter.ZhuanjiaPagerAdapter;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.view.SlideLayer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Experts (专家) from the older Home's menu: the four columns (categories 101-104), each expert's like, an article in the reader. */
public class ZhuanjiaJobsTest extends OlderTest {

	/**
	 * The tab order matches the column index and the order of R.array.masters.
	 */
	private static final int[] TABS = { R.id.zhuanjia_tangliqi, R.id.zhuanjia_naonao, R.id.zhuanjia_sushan, R.id.zhuanjia_xiaoguai };

	private Home home;
	private View page;

	/** Home → menu → 专家. */
	private void experts() {
		home = startOlderHome();
		page = menu(home, R.id.menu_zhuanjia_rl).getView();
	}

	/** Taps the column's tab; its page once its expert (with the likes the server counts) and articles show. */
	private View column(int index) {
		page.findViewById(TABS[index]).performClick();
		ViewPager pager = (ViewPager) page.findViewById(R.id.zhuanjia_viewpager);
		// final so the wait below can read the column.
		final View column = ((ZhuanjiaPagerAdapter) pager.getAdapter()).getBaseFragmentByTag(index).getView();
		// The wait also needs a like count other than "0", the server's count. An expert with
		// truly no likes would make this time out.
		waitFor("column " + index, () -> articles(column) != null && articles(column).getCount() > 0
				&& !text(column, R.id.item_zhuanjia_master_zan_tv).equals("0"));
		return column;
	}

	/** The column's article list (the row under its expert). */
	private static ListView articles(View column) {
		return (ListView) column.findViewById(R.id.zhuanjia_nomal_lv);
	}

	private static String text(View root, int id) {
		return "" + ((TextView) root.findViewById(id)).getText();
	}

	private static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void fourColumnsOfTheirExperts() {
		experts();
		String[] names = app().getResources().getStringArray(R.array.masters);
		// Articles per column, by column index: 11, then 2 each.
		int[] articles = { 11, 2, 2, 2 };
		for (int i = 3; i >= 0; i--) {
			View column = column(i);
			assertEquals(names[i], text(column, R.id.item_zhuanjia_master_name_tv));
			assertEquals(articles[i], articles(column).getCount());
		}
		ListView list = articles(column(0));
		assertEquals("1.", text(list.getChildAt(0), R.id.item_zhuanjia_normal_order_tv));
		assertEquals("聊聊摩羯座这个月的运势", text(list.getChildAt(0), R.id.item_zhuanjia_normal_title_tv));
	}

	@Test
	public void aUserLikesAnExpertOnce() throws Exception {
		signInOlder("aries@star.example");
		experts();
		View column = column(2);
		int likes = Integer.parseInt(text(column, R.id.item_zhuanjia_master_zan_tv));
		// Not liked yet: the plain like image.
		assertEquals(R.drawable.master_like_img, image(column, R.id.item_zhuanjia_master_zan_iv));
		column.findViewById(R.id.item_zhuanjia_master_zan_ll).performClick();
		frames(100);
		assertEquals(likes + 1 + "", text(column, R.id.item_zhuanjia_master_zan_tv));
		assertEquals(R.drawable.article_like2_img, image(column, R.id.item_zhuanjia_master_zan_iv));
		// The listener is removed after one like.
		assertFalse(column.findViewById(R.id.item_zhuanjia_master_zan_ll).hasOnClickListeners());

		// a new start: the server says the user liked this expert (isVoted) and counts the like
		home.finish();
		freshProcess();
		// The static liked-id list is cleared so the liked image can only come from the server's
		// reply.
		Constants.idlist_zhuanjia_p_zan.clear();
		experts();
		final View again = column(2);
		waitFor("the server's like", () -> image(again, R.id.item_zhuanjia_master_zan_iv) == R.drawable.article_like2_img);
		assertEquals(likes + 1 + "", text(again, R.id.item_zhuanjia_master_zan_tv));
	}

	@Test
	public void anArticleOfAnExpertInTheReader() {
		experts();
		ListView list = articles(column(0));
		// Row 1 of column 0 is the article checked below.
		list.performItemClick(list.getChildAt(1), 1, 1);
		frames(500);
		final ListView article = (ListView) page.findViewById(R.id.contentList);
		waitFor("the article", () -> article.getAdapter().getCount() > 2);
		assertEquals("星座专家", text(page, R.id.read_type_tv));
		assertEquals("双鱼座今年的贵人在哪里", text(page, R.id.read_title_tv));
		// its paragraphs and picture; an expert's article recommends no others
		assertEquals(4 + 2, article.getAdapter().getCount());
		assertEquals(View.GONE, page.findViewById(R.id.recommend_layout).getVisibility());

		// its comments open on the pager's second layer: none yet
		page.findViewById(R.id.read_comment_tv).performClick();
		frames(500);
		// Comments open on the pager's second slide layer.
		assertEquals(R.id.paper_slideLayer2, SlideLayer.stack.peek().getId());
		final View empty = page.findViewById(R.id.comment_empty);
		waitFor("no comments", () -> empty.getVisibility() == View.VISIBLE);

		// The first back closes the comments and the second closes the reader, leaving no layer
		// and the layer view hidden.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(500);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(500);
		assertTrue(SlideLayer.stack.isEmpty());
		assertEquals(View.GONE, page.findViewById(R.id.paper_slideLayer).getVisibility());
	}
}
