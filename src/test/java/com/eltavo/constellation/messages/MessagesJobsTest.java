/*
 * Drives the message screen that Home's bell opens, end to end against the backend. A helper first
 * has user 3 create a match and a comment on user 4's photo through ApiClient. The test then signs
 * in as user 4 and checks the notice list, replies to and deletes the comment on the comment tab,
 * and clears the notices. Each API call answers asynchronously, so every step waits on the list
 * adapter's count, an item or a toast.
 */
package com.eltavo.constellation.messages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.ui.square.StarSquareMatchInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Messages from the bell on Home: a match notice opens the match, a comment is replied to and deleted, all cleaned. */
public class MessagesJobsTest extends AppTest {

	/** 双子不纠结 matches and comments on 蟹老板's photo 4, through the app's own calls (as the square does). */
	static void messagesForUser4() {
		signIn("3", "双子不纠结");
		// A one-slot array lets the lambda hand the match id back. It stays null until the reply
		// arrives, which is the condition the next wait polls.
		final String[] mid = new String[1];
		// The reply's mid is turned into a string by concatenation, so a missing field becomes the
		// text "null" and still ends the wait.
		ApiClient.startSquareGetMatchValue(app(), "4", "4", "http://uploads.example/img/face-3.png", r -> mid[0] = "" + r.get("mid"));
		waitFor("the match", () -> mid[0] != null);
		// sent[0] marks the pushed match notice and sent[1] the added comment. Both must be true
		// before user 4 signs in, or user 4's lists may load without them.
		final boolean[] sent = new boolean[2];
		ApiClient.startSquarePushMsg(app(), "4", mid[0], r -> sent[0] = true);
		// The bundle holds the comment call's parameters: the photo owner 4 as uid, user 3 as the
		// author, item id 4 of idtype square, and pcid "0".
		Bundle comment = new Bundle();
		comment.putString("uid", "4");
		comment.putString("authorid", "3");
		comment.putString("author", "双子不纠结");
		comment.putString("id", "4");
		comment.putString("idtype", "square");
		comment.putString("pcid", "0");
		comment.putString("content", "照片拍得真好");
		ApiClient.addComment(app(), r -> sent[1] = true, comment);
		waitFor("the messages", () -> sent[0] && sent[1]);
	}

	/**
	 * Every tab of the message screen is checked through this one list view's adapter.
	 */
	static ListView list(MessageActivity m) {
		return (ListView) m.findViewById(R.id.fragment_listview);
	}

	/**
	 * Builds row i afresh from the adapter instead of taking an on-screen child, so the row exists
	 * even before layout. The new FrameLayout only serves as the parent for inflation.
	 */
	static View row(MessageActivity m, int i) {
		ListView lv = list(m);
		return lv.getAdapter().getView(i, null, new FrameLayout(m));
	}

	@Test
	public void bellListsRepliesDeletesAndCleansMessages() {
		messagesForUser4();
		signIn("4", "蟹老板");
		Home home = startHome();
		click(home, R.id.message_btn);
		final MessageActivity m = follow(MessageActivity.class);

		// 系统通知：配对通知点开看配对结果
		waitFor("the match notice", () -> list(m).getAdapter() != null && list(m).getAdapter().getCount() > 1);
		// Row 0 has to be the match notice, titled 爱情匹配度测试.
		assertEquals("爱情匹配度测试", "" + ((TextView) row(m, 0).findViewById(R.id.message_notice_title)).getText());
		// A null view is enough for the item click listener, which opens the match page for that
		// notice.
		list(m).performItemClick(null, 0, 0);
		StarSquareMatchInfoActivity match = follow(StarSquareMatchInfoActivity.class);
		final TextView name = (TextView) match.findViewById(R.id.user_one_name);
		// The match page has loaded once it shows the other user's name.
		waitFor("the match", () -> "双子不纠结".equals("" + name.getText()));

		// 评论回复：回复，再删除
		click(m, R.id.message_tv_comment);
		// The comment tab is ready once its first item carries the sent text under desc.
		waitFor("the comment", () -> list(m).getAdapter().getCount() > 1
				&& "照片拍得真好".equals(((Map<?, ?>) list(m).getAdapter().getItem(0)).get("desc")));
		// The count is taken before deleting, so the delete can be checked as exactly one row
		// fewer.
		final int before = list(m).getAdapter().getCount();
		View comment = row(m, 0);
		comment.findViewById(R.id.message_comment_reply).performClick();
		// The reply dialog's input field is the first child of the dialog's custom view area.
		AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText content = (EditText) ((android.view.ViewGroup) reply.findViewById(android.R.id.custom)).getChildAt(0);
		content.setText("谢谢你");
		reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A successful reply is seen through the message_reply_ok toast.
		waitFor("the reply", () -> m.getString(R.string.message_reply_ok).equals(ShadowToast.getTextOfLatestToast()));
		// Delete is pressed on the same row view that was replied from, so it acts on the first
		// comment.
		comment.findViewById(R.id.message_notice_delete).performClick();
		waitFor("the comment deleted", () -> list(m).getAdapter().getCount() == before - 1);

		// 清空系统通知
		click(m, R.id.message_tv_notice);
		waitFor("the notices", () -> list(m).getAdapter().getCount() > 1);
		click(m, R.id.message_clean);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After cleaning, a count of 1 is expected, so one row stays in the list.
		waitFor("all cleaned", () -> list(m).getAdapter().getCount() == 1);
	}
}
