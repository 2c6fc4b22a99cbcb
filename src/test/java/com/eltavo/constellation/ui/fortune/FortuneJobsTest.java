package com.eltavo.constellation.ui.fortune;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fortune jobs whose screens start without Home: the sign picker (ChooseXzActivity) and all fortune
 * comments (FortuneCommentActivity with CommentListViewFragment), against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class FortuneJobsTest {

	@Before
	public void setUp() {
		backend.Backend.start();
	}

	/** Picking the fifth tile returns 狮子座 at position 4; the close button returns an empty name. */
	@Test
	public void chooseSign() {
		ChooseXzActivity picker = Robolectric.buildActivity(ChooseXzActivity.class, new Intent()).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.yunshi_gridView);
		assertEquals(12, grid.getAdapter().getCount());
		View tile = grid.getAdapter().getView(4, null, grid);
		assertEquals("狮子座", ((TextView) tile.findViewById(R.id.yunshi_item_tv)).getText().toString());
		grid.performItemClick(tile, 4, 4);
		ShadowActivity shadow = shadowOf(picker);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("狮子座", shadow.getResultIntent().getStringExtra("xz_name"));
		assertEquals(4, shadow.getResultIntent().getIntExtra("xz_position", -1));

		ChooseXzActivity closed = Robolectric.buildActivity(ChooseXzActivity.class, new Intent()).setup().get();
		closed.findViewById(R.id.fortune_select_cancle_iv).performClick();
		assertTrue(closed.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
		assertEquals("", shadowOf(closed).getResultIntent().getStringExtra("xz_name"));
	}

	/**
	 * The comment list shows the first page of fortune comments; sending while signed out asks to sign
	 * in, an empty comment is refused, and a comment sent while signed in shows first after the reload.
	 */
	@Test
	public void readAndPostComments() throws Exception {
		final FortuneCommentActivity activity = Robolectric.buildActivity(FortuneCommentActivity.class).setup().get();
		final CommentListViewFragment list = (CommentListViewFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.fortune_comment_fl);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.mAdapter.getCount() > 0;
			}
		});
		assertEquals(10, list.mAdapter.getCount());

		EditText input = (EditText) activity.findViewById(R.id.input_editText);
		View send = activity.findViewById(R.id.input_send);

		// signed out: the login prompt shows and nothing is sent
		input.setText("白羊座今天顺利");
		send.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginDialog);
		assertTrue(dialog.isShowing());
		dialog.dismiss();

		// signed in as the seeded user 1 (what the login screen stores after the server accepts her)
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("uid", 1);
		user.put("username", "小羊咩咩");
		user.put("avatar", "http://uploads.example/img/face-1.png");
		user.put("birthyear", 1990);
		user.put("birthmonth", 4);
		user.put("birthday", 2);
		user.put("sex", "2");
		user.put("blood", "A");
		user.put("email", "");
		user.put("tags", "旅行,音乐");
		user.put("isLock", "0");
		user.put("isNew", "0");
		UserUtils.getInstance().writeUserInfo(activity, user);
		assertTrue(UserUtils.isOnline(activity));

		// an empty comment is refused
		input.setText("   ");
		send.performClick();
		assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());

		input.setText("白羊座今天顺利");
		send.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				List<?> rows = list.mAdapter.getDataList();
				return !rows.isEmpty() && "白羊座今天顺利".equals(((Map<?, ?>) rows.get(0)).get("message"));
			}
		});
		Map<?, ?> first = (Map<?, ?>) list.mAdapter.getDataList().get(0);
		assertEquals("小羊咩咩", first.get("username"));
		assertEquals("", input.getText().toString());
		assertFalse(activity.isFinishing());
	}

	/** Runs the main looper until the condition holds (replies come on Volley's threads), at most 10 s. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for the reply");
	}
}
