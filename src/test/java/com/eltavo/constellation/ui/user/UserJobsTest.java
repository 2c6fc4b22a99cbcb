/*
 * Robolectric tests drive the user centre that opens from the avatar in Home's menu. One test
 * edits the nickname and checks it in both Home's header and the centre. The other publishes a
 * post and opens it from the centre's pager. It then lists the user's photos, checks their uid,
 * switches to posts, deletes one by long press, and logs out. Each step waits for the screen it
 * needs before it asserts.
 */
package com.eltavo.constellation.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The user centre from the menu's avatar: profile and its edit, my posts (open, delete), log out. */
public class UserJobsTest extends AppTest {

	static String text(android.app.Activity a, int id) {
		// Concatenating with "" turns the CharSequence into a String, so assertEquals compares
		// text rather than span objects.
		return "" + ((TextView) a.findViewById(id)).getText();
	}

	@Test
	public void editedProfileShowsInMenuHeader() {
		signIn("6", "处处精致");
		Home home = startHome();
		click(home, R.id.iv_face);
		final FragmentContainerActivity center = follow(FragmentContainerActivity.class);
		assertEquals("处处精致", text(center, R.id.user_center_nickname));

		click(center, R.id.user_center_edit);
		final FragmentContainerActivity edit = follow(FragmentContainerActivity.class);
		((EditText) edit.findViewById(R.id.userinfo_nickname)).setText("精致的处女座");
		click(edit, R.id.common_complete);
		// The nickname is checked only once the edit screen is finishing, so the saved value has
		// reached the Home and centre that are still open.
		waitFor("the profile saved", edit::isFinishing);
		assertEquals("精致的处女座", text(home, R.id.tv_name));
		assertEquals("精致的处女座", text(center, R.id.user_center_nickname));
	}

	@Test
	public void myPostsOpenDeleteAndLogOut() {
		signIn("4", "蟹老板");
		ApiClient.publishBlog(app(), "4", "蟹老板", "", "今天写了第一篇星友说", "", "201");
		// The toast marks the publish as done, so the centre's post list, loaded later, already
		// holds this post as its newest.
		waitFor("the blog published", () -> "发表成功...".equals(ShadowToast.getTextOfLatestToast()));
		Home home = startHome();
		click(home, R.id.iv_face);
		final FragmentContainerActivity center = follow(FragmentContainerActivity.class);
		final ViewPager pager = (ViewPager) center.findViewById(R.id.viewpager);
		// Both conditions are needed: the adapter can have pages before the content view of the
		// first card is inflated.
		waitFor("my posts", () -> pager.getAdapter().getCount() > 0 && center.findViewById(R.id.usercenter_cardinfo_content) != null);
		// 最新的一条是刚发表的星友说
		assertEquals("今天写了第一篇星友说", text(center, R.id.usercenter_cardinfo_content));
		pager.getChildAt(0).performClick();
		follow(FragmentContainerActivity.class);

		click(center, R.id.user_center_more);
		final FragmentContainerActivity more = follow(FragmentContainerActivity.class);
		final ListView list = (ListView) more.findViewById(R.id.fragment_listview);
		// A count above 1 is awaited because the loop below skips the last row; only rows before
		// it must be maps with uid "4".
		waitFor("my photos", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			assertEquals("4", "" + ((Map<?, ?>) list.getAdapter().getItem(i)).get("uid"));
		}
		list.performItemClick(null, 0, 0);
		follow(FragmentContainerActivity.class);

		click(more, R.id.star_say);
		// The same ListView is reused for posts, so the wait holds until row 0 has a blogid key,
		// not just until rows exist.
		waitFor("my blogs", () -> list.getAdapter().getCount() > 1 && ((Map<?, ?>) list.getAdapter().getItem(0)).containsKey("blogid"));
		final int before = list.getAdapter().getCount();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count must drop by exactly one, e.g. 3 rows before the delete leave 2.
		waitFor("the blog deleted", () -> list.getAdapter().getCount() == before - 1);

		click(center, R.id.user_center_switch);
		idle(100);
		// Log out clears the online state, and Home's header falls back to the guest name.
		assertFalse(UserUtils.isOnline(home));
		assertEquals("游客", text(home, R.id.tv_name));
	}
}
