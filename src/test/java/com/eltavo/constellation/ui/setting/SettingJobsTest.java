/*
 * Robolectric tests that drive the settings screen opened from Home's side menu and check what
 * each item leads to: rating, sharing, help, about, cache clearing, the push switch and logging
 * out. They also cover the feedback conversation, the delayed rate prompt and a recommended app's
 * download ending in the package installer. Most tests call open() first, which fills the home
 * field so later asserts can read Home's menu header. The DeviceDownloads shadow replaces
 * DownloadManager for the whole class and answers queries from the static finished id, which the
 * download test sets before it broadcasts completion.
 */
package com.eltavo.constellation.ui.setting;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.R;
import com.eltavo.constellation.UIApplication;
import com.eltavo.constellation.WebviewActivity;
import com.eltavo.constellation.WelcomeActivity;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.push.BPushUtils;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.FragmentHelper;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.ShareActivity;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.chatlist.ChatListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings from Home's menu, the feedback conversation, the rate prompt and the recommended apps' download. */
@Config(shadows = SettingJobsTest.DeviceDownloads.class)
public class SettingJobsTest extends AppTest {

	/**
	 * Set by open() or by a direct startHome() before use, so a test can check Home's views after
	 * SettingActivity has acted on them.
	 */
	private Home home;

	/** Home → menu's iv_setting → SettingActivity. */
	private SettingActivity open() {
		home = startHome();
		click(home, R.id.iv_setting);
		// Must run after the click, since it takes the activity that the iv_setting click started.
		return follow(SettingActivity.class);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsItemsOpenWhatTheySay() {
		SettingActivity set = open();
		click(set, R.id.setting_pingjia_tv);
		// getNextStartedActivity consumes the started-intent queue, so each read must follow the
		// click that started that activity, in the same order.
		assertEquals("market://details?id=com.eltavo.constellation", shadowOf(app()).getNextStartedActivity().getDataString());
		click(set, R.id.setting_fenxiang_tv);
		follow(ShareActivity.class);
		click(set, R.id.setting_help_tv);
		assertEquals(PATH.Url_helper, follow(WebviewActivity.class).getIntent().getStringExtra("url"));

		click(set, R.id.version_rl);
		assertFalse("the update check ends", ShadowDialog.getLatestDialog().isShowing());
		click(set, R.id.setting_aboutus_tv);
		// Lets the fragment transaction behind the about item commit before findFragment looks for
		// AboutUs_Fragment.
		idle(100);
		Fragment about = FragmentHelper.findFragment(set, AboutUs_Fragment.class);
		assertEquals("关于我们", text(about.getView(), R.id.commont_menu_title));
	}

	@Test
	public void clearCacheEmptiesTheSizeAndPushSwitchStopsAndRestartsPush() throws Exception {
		// as in a new process: Glide and its disk cache (statics kept from earlier tests) use this start's cache folder
		Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
		// The field and method names must match the Glide classes on the test classpath, otherwise
		// reflection throws and the test fails before it starts.
		wrapper.setAccessible(true);
		wrapper.set(null, null);
		Method tearDown = Glide.class.getDeclaredMethod("tearDown");
		tearDown.setAccessible(true);
		tearDown.invoke(null);
		GlideUtils.setupGlide(app());
		home = startHome();
		final ListView feed = (ListView) home.findViewById(R.id.fragment_listview);
		final File cache = new File(app().getCacheDir(), "glide_cache");
		// cache.list() is null while the folder does not exist, so it is checked before length.
		// The test needs more than five feed rows and at least two cache entries before a size can
		// show.
		waitFor("the feed's pictures cached", () -> feed.getAdapter() != null && feed.getAdapter().getCount() > 5
				&& cache.list() != null && cache.list().length > 1);
		click(home, R.id.iv_setting);
		SettingActivity set = follow(SettingActivity.class);
		final TextView size = (TextView) set.findViewById(R.id.setting_cachesize_tv);
		waitFor("the cache size", () -> size.getText().length() > 0);
		click(set, R.id.setting_clearcache_tv);
		// An empty size text is the cleared state, the same state the first wait waited to leave.
		waitFor("the cache cleared", () -> size.getText().length() == 0);

		Switch push = (Switch) set.findViewById(R.id.setting_tuisong_switch);
		push.setChecked(false);
		// With ||, switchPush is called first, and PushManager is asked only if it returned false.
		// The assert passes only when both are false.
		assertFalse(BPushUtils.switchPush(set) || PushManager.isPushEnabled(set));
		// left and opened again, the switch shows it off
		set.finish();
		click(home, R.id.iv_setting);
		set = follow(SettingActivity.class);
		push = (Switch) set.findViewById(R.id.setting_tuisong_switch);
		assertFalse(push.isChecked());
		push.setChecked(true);
		// && requires both true, and PushManager is only consulted when switchPush returned true.
		assertTrue(BPushUtils.switchPush(set) && PushManager.isPushEnabled(set));
	}

	@Test
	public void logOutResetsTheMenuHeader() {
		signIn("1", "星友");
		SettingActivity set = open();
		// Reads Home's decor view, not the settings screen, because the name shows in Home's menu
		// header.
		assertEquals("星友", text(home.getWindow().getDecorView(), R.id.tv_name));
		click(set, R.id.setting_logout_iv);
		// Gives the logout's work time to run before online state and both screens are checked.
		idle(100);
		assertFalse(UserUtils.isOnline(set));
		assertEquals(View.GONE, set.findViewById(R.id.setting_logout_iv).getVisibility());
		assertEquals("游客", text(home.getWindow().getDecorView(), R.id.tv_name));
	}

	// ------------------------------------------------------------ feedback

	/** Settings → feedback: the conversation list once it has loaded. */
	private ListView feedback(SettingActivity set) {
		click(set, R.id.setting_feedback_tv);
		idle(100);
		final ChatListFragment chat = (ChatListFragment) FragmentHelper.findChildFragment(
				FragmentHelper.findFragment(set, SettingFeedback.class), ChatListFragment.class);
		// Ends only once the list view exists and isLoadding() is false, so callers get a list
		// that holds the loaded conversation.
		waitFor("the conversation", () -> chat.getListView() != null && !chat.isLoadding());
		return chat.getListView();
	}

	/** The texts of the conversation's rows as they show. */
	private static List<CharSequence> messages(ListView list) {
		List<CharSequence> out = new ArrayList<CharSequence>();
		// Items that are not Maps are skipped, so indexes in the result need not match adapter
		// positions.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof Map) {
				View row = list.getAdapter().getView(i, null, list);
				// A fresh row is built for each item. The visibility of chat_me_rl tells which of
				// the two message views holds the text.
				boolean mine = row.findViewById(R.id.chat_me_rl).getVisibility() == View.VISIBLE;
				// Keeps the CharSequence rather than a String so spans such as emoji images stay
				// available to the caller.
				out.add(((TextView) row.findViewById(mine ? R.id.chat_me_msg : R.id.chat_you_msg)).getText());
			}
		}
		return out;
	}

	private static List<String> plain(List<CharSequence> texts) {
		// toString drops spans, so list equality compares only the visible text.
		List<String> out = new ArrayList<String>();
		for (CharSequence t : texts) {
			out.add(t.toString());
		}
		return out;
	}

	private static void send(SettingActivity set, String message) {
		((EditText) set.findViewById(R.id.input_editText)).setText(message);
		click(set, R.id.input_send);
	}

	@Test
	public void feedbackSendsTwoMessagesAndShowsThemAgain() {
		// Gives the device an id of its own for this test. The later equality check expects
		// exactly this test's two messages.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-feedback");
		SettingActivity set = open();
		final ListView list = feedback(set);
		send(set, "第一条反馈");
		waitFor("the first message", () -> plain(messages(list)).contains("第一条反馈"));
		// the second with a face from the emoji pager
		EditText input = (EditText) set.findViewById(R.id.input_editText);
		input.setText("第二条反馈");
		// The cursor at the end makes the face token land after the text, as the assert below
		// expects.
		input.setSelection(input.length());
		click(set, R.id.input_choose_face);
		idle(100);
		ViewPager faces = (ViewPager) set.findViewById(R.id.input_facePager);
		assertEquals(View.VISIBLE, faces.getVisibility());
		GridView page = (GridView) faces.getChildAt(0);
		// Position 0 of the pager's first page is the face whose token ends the expected text.
		page.performItemClick(null, 0, 0);
		final String second = input.getText().toString();
		assertEquals("第二条反馈[emoji/emoji_01.png]", second);
		click(set, R.id.input_send);
		waitFor("the second message", () -> plain(messages(list)).contains(second));

		// Back leaves the feedback page. Opening it again through feedback() reloads the
		// conversation instead of reusing the old list.
		set.onBackPressed();
		idle(100);
		final ListView again = feedback(set);
		waitFor("the conversation from the server", () -> plain(messages(again)).equals(Arrays.asList("第一条反馈", second)));
		Spanned shown = (Spanned) messages(again).get(1);
		// After the reload, the face token in the second message shows as one image span.
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
	}

	@Test
	public void emptyFeedbackIsRefused() {
		SettingActivity set = open();
		feedback(set);
		send(set, "   ");
		// A text of spaces only gets the same refusal as an empty one.
		assertEquals("评论不能为空哟...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedInUserSeesOnlyTheirOwnFeedbackOnTheDevice() {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-shared");
		SettingActivity set = open();
		final ListView guest = feedback(set);
		send(set, "游客的反馈");
		waitFor("the guest's message", () -> plain(messages(guest)).contains("游客的反馈"));

		signIn("2", "星友二");
		set = open();
		final ListView user = feedback(set);
		send(set, "用户的反馈");
		waitFor("the user's message", () -> plain(messages(user)).contains("用户的反馈"));
		set.onBackPressed();
		idle(100);
		final ListView again = feedback(set);
		// The guest sent from the same device id, yet only the signed-in user's own message may
		// come back.
		waitFor("the user's conversation", () -> plain(messages(again)).equals(Collections.singletonList("用户的反馈")));
	}

	// ------------------------------------------------------------ rate prompt

	@Test
	public void ratePromptOpensReviewsAndAddsOne() {
		UserUtils.isFirst(app(), UserUtils.FirstStart.Welcome);
		// Called only for their effect. The returned values are not used.
		UserUtils.isFirst(app(), UserUtils.FirstStart.HomePage);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the rate flag", () -> UIApplication.showEvaluate);
		// After the flag is set, this lets the welcome screen's delay pass so Home has been
		// started when follow() reads it.
		idle(1100);
		home = follow(Home.class);
		// the host tells which activity is in front when the prompt's delay is over
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app(), Home.class);
		// A running-task list whose top activity is Home. The shadowed ActivityManager returns it
		// when the prompt's delay ends.
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// Forty seconds of scheduler time, enough to cover the prompt's delay.
		idle(40 * 1000);

		CommentDialogActivity prompt = follow(CommentDialogActivity.class);
		click(prompt, R.id.ok_txt);
		CommentActivity reviews = follow(CommentActivity.class);
		final ListView list = (ListView) reviews.findViewById(R.id.list_comment);
		waitFor("random reviews", () -> list.getVisibility() == View.VISIBLE);
		assertEquals(10, list.getAdapter().getCount());
		// Row 2's content is kept so the clipboard can be checked against the review that was
		// picked.
		String chosen = (String) ((Map<?, ?>) list.getAdapter().getItem(2)).get("content");
		list.performItemClick(null, 2, 2);
		click(reviews, R.id.to_comment);
		ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(chosen, clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("market://details?id=com.eltavo.constellation", shadowOf(app()).getNextStartedActivity().getDataString());
		assertTrue(reviews.isFinishing());
		// the finished page goes away while the review is being added
		new android.app.Instrumentation().callActivityOnDestroy(reviews);
		final long sent = System.currentTimeMillis();
		// Waits on wall-clock time because the reply comes from a real request, not from the idled
		// scheduler.
		waitFor("the review's reply", () -> System.currentTimeMillis() > sent + 1500);
		// getTextOfLatestToast is null while no toast has shown, so any error toast after the
		// close fails this.
		assertEquals("no error shows after the page closed", null, ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------ recommended apps

	/**
	 * The device's download provider: Robolectric's DownloadManager shadow lists requests without the
	 * media type a finished download has, so a request the test marks finished is listed as a device
	 * lists it (status, media type, local file).
	 */
	@Implements(DownloadManager.class)
	public static class DeviceDownloads extends ShadowDownloadManager {
		/**
		 * Stays -1 until the download test stores the id of its enqueued request. query() reads it
		 * for every call.
		 */
		public static long finished = -1;

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			// Ignores the query argument and always answers with a single row describing the
			// request numbered finished.
			MatrixCursor c = new MatrixCursor(new String[] { DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
					DownloadManager.COLUMN_MEDIA_TYPE, DownloadManager.COLUMN_LOCAL_URI });
			// Needs finished to be an id that getRequest knows, since the row's local uri comes
			// from that request's destination.
			ShadowDownloadManager.ShadowRequest r = shadowOf(getRequest(finished));
			c.addRow(new Object[] { finished, DownloadManager.STATUS_SUCCESSFUL, "application/vnd.android.package-archive",
					r.getDestination().toString() });
			return c;
		}
	}

	@Test
	public void recommendedAppDownloadsAndOpensTheInstaller() {
		home = startHome();
		click(home, R.id.side_recommend_img);
		WebviewActivity web = follow(WebviewActivity.class);
		ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webview));
		// the page's link: javascript:download.downloadApp(url, title, package)
		((AppBox) page.getJavascriptInterface("download")).downloadApp(
				"http://api.starsign.example:81/common/download/com.eltavo.tarot", "塔罗牌", "com.eltavo.tarot");

		DownloadManager dm = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
		DeviceDownloads downloads = (DeviceDownloads) Shadow.extract(dm);
		assertEquals(1, downloads.getRequestCount());
		// the host's download finishes
		DeviceDownloads.finished = Long.parseLong(app().getSharedPreferences("download_appid", 0).getAll().keySet().iterator().next());
		assertEquals("http://api.starsign.example:81/common/download/com.eltavo.tarot",
				shadowOf(downloads.getRequest(DeviceDownloads.finished)).getUri().toString());
		app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DeviceDownloads.finished).setPackage(app().getPackageName()));
		idle(100);

		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.withAppendedPath(Uri.parse("content://downloads/all_downloads"), "" + DeviceDownloads.finished), install.getData());
	}
}
