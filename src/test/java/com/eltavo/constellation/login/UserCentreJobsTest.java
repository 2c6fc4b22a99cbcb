/*
 * Drives the older user centre reached from the menu header: the profile fields, the news page's
 * reminder count and reminder message, the joins and collections lists with a collection deleted,
 * and a recreated Home that leaves the centre behind. Tests sign in and start Home through
 * OlderTest helpers, then open the centre with menu. What the views show is compared with what the
 * backend returns to direct post calls, so a count read before an action is checked again after
 * it.
 */
package com.eltavo.constellation.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;
import com.eltavo.constellations.ui.Fragment_yunshi;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older user centre from the menu's header: the profile page, and the news page with reminders, joins and collections. */
public class UserCentreJobsTest extends OlderTest {

	/**
	 * Prefixing "" turns any CharSequence into a String, and a null text into "null" rather than
	 * an exception.
	 */
	static String text(View v, int id) {
		return "" + ((TextView) v.findViewById(id)).getText();
	}

	/** Row i of a pull list (its header is row 0), once loaded. */
	static View row(final ListView list, final int i) {
		// The wait is on the wrapped adapter's count, because the header adapter's own count
		// includes the header row; a count above i means data row i exists.
		waitFor("the list", () -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > i);
		frames(200);
		// Child i + 1 skips the header at child 0. This holds only while the list sits at its top,
		// since getChildAt indexes visible children.
		return list.getChildAt(i + 1);
	}

	@Test
	public void profilePageShowsTheUserAndNewsPageOpensAReminder() throws Exception {
		signInOlder("scorpio@star.example");
		final Home home = startOlderHome();
		menu(home, R.id.menu_userinfor_rl);
		View page = home.findViewById(R.id.usercenter_container);
		assertEquals("天蝎小王子", text(page, R.id.value_name_tv));
		assertEquals("男", text(page, R.id.value_sex_tv));
		assertEquals("1993-11-08", text(page, R.id.value_birth_tv));
		assertEquals("B", text(page, R.id.value_blood_tv));
		assertEquals("电影", text(home.getWindow().getDecorView(), R.id.tags_tv1));

		// The unread count is read from the backend before the page opens, so the badge is checked
		// against it and later against one less.
		final int unread = (Integer) post("http://api.example/v1/appServer/getCount", "ids", "105", "userId", "202").get("myDynamic");
		click(home, R.id.tv_my_news);
		idle(100);
		waitFor("the reminders count", () -> home.findViewById(R.id.remindNum).getVisibility() == View.VISIBLE
				&& ("" + unread).equals(text(home.getWindow().getDecorView(), R.id.remindNum)));
		click(home, R.id.remind_ll);
		frames(1000);
		ListView reminders = (ListView) home.findViewById(R.id.remind_lv);
		row(reminders, 0);
		// The search starts at child 1, past the header, and walks until the row titled "星友说上线";
		// past the last child, text gets a null view and throws.
		int i = 1;
		while (!"星友说上线".equals(text(reminders.getChildAt(i), R.id.remind_tv))) {
			i++;
		}
		// The child index doubles as the adapter position here because the list is at its top with
		// the header at 0.
		reminders.performItemClick(reminders.getChildAt(i), i, 0);
		frames(1000);
		final WebView message = (WebView) home.findViewById(R.id.userRemind_WebView);
		// The message is loaded as HTML data with a base URL, so the shadow's last
		// loadDataWithBaseURL call is read, not a URL load.
		waitFor("the message", () -> shadowOf(message).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(message).getLastLoadDataWithBaseURL().data.contains("在星友说里发一条心情"));
		// 读过的系统消息不再算作提醒
		assertEquals(unread - 1, post("http://api.example/v1/appServer/getCount", "ids", "105", "userId", "202").get("myDynamic"));
	}

	@Test
	public void joinsAndCollectionsListThePostsAndACollectionIsDeleted() throws Exception {
		signInOlder("aries@star.example");
		// Object 7004 is collected for user 201 on the backend before Home starts, so the
		// collections list has a row to delete.
		post("http://star.app.example/v1/collectServer/addCollect", "objectId", "7004", "userId", "201", "type", "0");
		final Home home = startOlderHome();
		menu(home, R.id.menu_userinfor_rl);
		click(home, R.id.tv_my_news);
		idle(100);
		click(home, R.id.join_ll);
		frames(1000);
		assertEquals("我的参与", text(home.getWindow().getDecorView(), R.id.basemy_title));
		ListView list = (ListView) home.findViewById(R.id.basestarmy_listview);
		assertEquals("天蝎座的秘密太多，说出来一个你们猜是哪个。", text(row(list, 0), R.id.item_star_content));
		click(home, R.id.backRL);
		// The back button hides the whole layer, and the collections click waits until it is gone.
		waitFor("the list closed", () -> home.findViewById(R.id.usercenterLayer).getVisibility() == View.GONE);

		click(home, R.id.collection_ll);
		frames(1000);
		assertEquals("我的收藏", text(home.getWindow().getDecorView(), R.id.basemy_title));
		list = (ListView) home.findViewById(R.id.basestarmy_listview);
		View collected = row(list, 0);
		assertEquals("加班到深夜，给自己点一杯热奶茶。", text(collected, R.id.item_star_content));
		// 管理：选中后点完成删掉
		click(home, R.id.basemy_Delete);
		// Position 1 is the first data row, the header being position 0.
		list.performItemClick(collected, 1, 0);
		click(home, R.id.basemy_Delete);
		waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// An empty rows list shows that the backend deleted the one collection and that no other
		// remained.
		assertEquals(0, ((List<?>) post("http://star.app.example/v1/collectServer/getCollectList", "userId", "201").get("rows")).size());
	}

	@Test
	public void aRotatedUserCentreGivesWayToTheNextPage() throws Exception {
		signInOlder("scorpio@star.example");
		ActivityController<Home> old = showOlderHome();
		menu(old.get(), R.id.menu_userinfor_rl);
		// recreate destroys the Home that shows the centre and builds a new one, the state a
		// rotation leaves behind.
		Home home = recreate(old).get();
		// the centre left behind builds nothing once the menu has closed on the fortune page
		assertEquals(Fragment_yunshi.class, menu(home, R.id.menu_yunshi_rl).getClass());
		frames(1500);
		// After the close animation has run, R.id.home still holds the fortune page, so the old
		// centre replaced nothing.
		assertEquals(Fragment_yunshi.class, home.getSupportFragmentManager().findFragmentById(R.id.home).getClass());
	}
}
