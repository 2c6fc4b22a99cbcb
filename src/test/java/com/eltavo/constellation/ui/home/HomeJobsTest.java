/*
 * Follows the app's entry path. WelcomeActivity, after its delay, leads to login for a user who is
 * not signed in, or to Home for one who is. Home's feed is searched for cards by the keys of their
 * adapter items. One test opens a trueword card's details, sends a comment and finds it in the
 * all-comments list. The other opens an article card's photo and share screens and the side menu's
 * web page.
 */
package com.eltavo.constellation.ui.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellation.WelcomeActivity;
import com.eltavo.constellation.common.PhotoViewActivity;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.ShareActivity;
import com.eltavo.constellation.common.DetailsActivity;
import com.eltavo.constellation.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start path: first start → login; later start → Home with the feed; a card → details; a comment. */
public class HomeJobsTest extends AppTest {

	@Test
	public void firstStartShowsLogin() {
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Idling past the welcome screen's delay lets it start the next activity.
		idle(1100);
		follow(LoginActivity.class);
	}

	@Test
	public void firstStartOfASignedInUserShowsHome() {
		// The stored sign-in is what sends the welcome screen to Home instead of login.
		signIn("1", "星友");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		idle(1100);
		follow(Home.class);
	}

	@Test
	public void homeFeedOpensDetailsAndTakesAComment() {
		Home home = startHome();
		final ListView feed = (ListView) home.findViewById(R.id.fragment_listview);
		waitFor("home feed", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 5);
		int row = -1;
		// Stops at the first item with a trueword key. row stays -1 if there is none, and the
		// assertion then reports it.
		for (int i = 0; i < feed.getAdapter().getCount() && row < 0; i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof Map && ((Map<?, ?>) item).containsKey("trueword")) {
				row = i;
			}
		}
		assertTrue("a true-word card in the feed", row >= 0);
		// The row's view is built from the adapter and passed along, as the item listener would
		// receive it.
		feed.performItemClick(feed.getAdapter().getView(row, null, feed), row, row);

		final DetailsActivity details = follow(DetailsActivity.class);
		final TextView title = (TextView) details.findViewById(R.id.details_title);
		waitFor("details", () -> title.getText().length() > 0);
		final TextView count = (TextView) details.findViewById(R.id.webview_title_comment);
		// The comment count text is kept so the send can be shown to change it.
		String before = count.getText().toString();

		signIn("1", "星友");
		((EditText) details.findViewById(R.id.input_editText)).setText("今天的运势很准");
		click(details, R.id.input_send);
		// The count text changes right after the send, before any idle.
		assertNotEquals(before, count.getText().toString());
		idle(500);
		// Tapping the count opens all comments in a FragmentContainerActivity.
		count.performClick();

		FragmentContainerActivity all = follow(FragmentContainerActivity.class);
		final ListView list = (ListView) all.findViewById(R.id.fragment_listview);
		// Polls every item until one carries the sent message.
		waitFor("the comment in all comments", () -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				Object c = list.getAdapter().getItem(i);
				if (c instanceof Map && "今天的运势很准".equals(((Map<?, ?>) c).get("message"))) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void articleCardOpensPhotoAndShareAndMenuOpensWeb() {
		Home home = startHome();
		final ListView feed = (ListView) home.findViewById(R.id.fragment_listview);
		waitFor("home feed", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 5);
		View card = null;
		// Builds the first article card's view from the adapter; its image and share buttons are
		// clicked on this detached view.
		for (int i = 0; i < feed.getAdapter().getCount() && card == null; i++) {
			Object item = feed.getAdapter().getItem(i);
			if (item instanceof Map && ((Map<?, ?>) item).containsKey("article")) {
				card = feed.getAdapter().getView(i, null, feed);
			}
		}
		assertNotNull("an article card in the feed", card);
		card.findViewById(R.id.articleImg).performClick();
		follow(PhotoViewActivity.class);
		card.findViewById(R.id.shareImg).performClick();
		follow(ShareActivity.class);

		// The side menu's recommend entry opens the web page at PATH.appDownload.
		click(home, R.id.side_recommend_img);
		WebviewActivity web = follow(WebviewActivity.class);
		assertEquals(PATH.appDownload, web.getIntent().getStringExtra("url"));
	}
}
