package com.eltavo.constellation.ui.square;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.camera.adapter.WaterMarkShopAdapter;
import com.eltavo.constellation.camera.ui.CameraUIActivity;
import com.eltavo.constellation.common.PhotoViewActivity;
import com.eltavo.constellation.camera.ui.WMSDownloadedActivity;
import com.eltavo.constellation.camera.ui.WMSInfoActivity;
import com.eltavo.constellation.camera.ui.WatermarkShopActivity;
import com.eltavo.constellation.messages.MessageActivity;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.ShareActivity;
import com.eltavo.constellation.utils.UserOperation;
import com.belvatix.utils.photo.PhotoZoomActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Star square jobs from the program's start (Home → side menu → 星广场): the hot and new photo lists, a card's
 * faces, photo detail with comments and report, event detail, love match and its stored result, publishing
 * through the camera screen, and the watermark shop.
 */
public class SquareJobsTest extends AppTest {

	/** Home → the square tile; the hot list's first page is shown. */
	private static StarSquareFragment openSquare(Home home) {
		click(home, R.id.iv_quare);
		idle(500);
		final StarSquareFragment square = find(home);
		waitFor("hot list", () -> rows(child(square, SquareWellFragment.class)) > 1);
		return square;
	}

	private static StarSquareFragment find(Home home) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof StarSquareFragment) {
				return (StarSquareFragment) f;
			}
		}
		throw new AssertionError("no square");
	}

	private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static int rows(com.belvatix.utils.fragment.BaseRefreshFragment list) {
		return list.mAdapter == null ? 0 : list.mAdapter.getCount();
	}

	private static ListView listOf(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.fragment_listview);
	}

	/** The item of the photo picid in the list, null when the list hasn't got it. */
	private static Map<?, ?> photo(com.belvatix.utils.fragment.BaseRefreshFragment list, String picid) {
		for (int i = 0; i < list.mAdapter.getCount(); i++) {
			Object item = list.mAdapter.getItem(i);
			if (item instanceof Map && picid.equals(String.valueOf(((Map<?, ?>) item).get("picid")))) {
				return (Map<?, ?>) item;
			}
		}
		return null;
	}

	/** The row of the photo picid, bound to a fresh card view. */
	private static View card(com.belvatix.utils.fragment.BaseRefreshFragment list, String picid) {
		Map<?, ?> photo = photo(list, picid);
		assertNotNull("no photo " + picid, photo);
		return list.mAdapter.getView(list.mAdapter.getDataList().indexOf(photo), null, listOf(list));
	}

	/** The list scrolled to the photo picid: the row it shows there, one the list has used for other rows before. */
	private static View shown(com.belvatix.utils.fragment.BaseRefreshFragment list, String picid) {
		ListView view = listOf(list);
		int row = view.getHeaderViewsCount() + list.mAdapter.getDataList().indexOf(photo(list, picid));
		view.setSelection(row);
		idle(300);
		return view.getChildAt(row - view.getFirstVisiblePosition());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** A photo in the gallery, as the picker hands it back. */
	private static Intent pickedPhoto() throws Exception {
		File photo = new File(app().getCacheDir(), "gallery.png");
		Files.copy(new File("stubs/data/img/photo-sky.png").toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return new Intent().setData(Uri.fromFile(photo));
	}

	/** Answers the picker the activity opened, then crops in PhotoZoomActivity and hands the crop back. */
	private static void pickAndCrop(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_OK, pickedPhoto());
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		PhotoZoomActivity zoom = Robolectric.buildActivity(PhotoZoomActivity.class, crop.intent).setup().get();
		click(zoom, R.id.photozoom_ok);
		shadow.receiveResult(crop.intent, shadowOf(zoom).getResultCode(), shadowOf(zoom).getResultIntent());
		idle(300);
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// the picker and the crop screen were answered above
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void hotAndNewListsPage() {
		Home home = startHome();
		StarSquareFragment square = openSquare(home);
		final SquareWellFragment hot = child(square, SquareWellFragment.class);
		// the running events first, as one carousel row, then ten photos
		assertTrue(((Map<?, ?>) hot.mAdapter.getItem(0)).containsKey("events"));
		assertEquals(11, rows(hot));
		hot.getView().findViewById(R.id.listview_foot_more).performClick();
		waitFor("hot page 2", () -> rows(hot) > 11);

		click(home, R.id.square_new);
		idle(200);
		final SquareNewFragment newest = child(square, SquareNewFragment.class);
		waitFor("new list", () -> rows(newest) == 10);
		// newest first
		int first = Integer.parseInt(String.valueOf(((Map<?, ?>) newest.mAdapter.getItem(0)).get("dateline")));
		int second = Integer.parseInt(String.valueOf(((Map<?, ?>) newest.mAdapter.getItem(1)).get("dateline")));
		assertTrue(first >= second);
		newest.getView().findViewById(R.id.listview_foot_more).performClick();
		waitFor("new page 2", () -> rows(newest) > 10);
	}

	/**
	 * A like on a photo card counts once (signed in); a face after it on the same photo is refused. Photos of the list
	 * liked in turn as it scrolls each count, on screen and at the backend.
	 */
	@Test
	public void cardFacesAndLike() {
		Home home = startHome();
		final SquareWellFragment hot = child(openSquare(home), SquareWellFragment.class);
		signIn("3", "双子不纠结");
		View card = card(hot, "4");
		assertEquals("跪", ((TextView) card.findViewById(R.id.common_face3)).getText().toString()); // the square's faces
		TextView face = (TextView) card.findViewById(R.id.common_face1);
		String before = face.getText().toString();
		face.performClick();
		idle(500);
		assertFalse(before.equals(face.getText().toString()));
		card.findViewById(R.id.common_face2).performClick();
		idle(200);
		assertEquals("已参与...", ShadowToast.getTextOfLatestToast());

		final Map<String, Integer> liked = new HashMap<String, Integer>();
		for (final String picid : new String[] { "11", "9" }) {
			TextView like = (TextView) shown(hot, picid).findViewById(R.id.common_face1);
			int count = Integer.parseInt(like.getText().toString()) + 1;
			like.performClick();
			idle(500);
			assertEquals(String.valueOf(count), like.getText().toString());
			waitFor("the like of " + picid + " sent", () -> !"0".equals(UserOperation.getClickState(app(), "square", picid)));
			liked.put(picid, count);
		}
		hot.onRefresh();
		waitFor("the counts refreshed", () -> photo(hot, "11") != null && photo(hot, "9") != null
				&& liked.get("11").equals(photo(hot, "11").get("upCount")) && liked.get("9").equals(photo(hot, "9").get("upCount")));
	}

	/** A photo card opens its detail: the photo (viewer) and its comments; a comment and a reply, a report; the author shares. */
	@Test
	public void photoDetailCommentReportShare() {
		Home home = startHome();
		SquareWellFragment hot = child(openSquare(home), SquareWellFragment.class);
		signIn("5", "狮子王");
		card(hot, "6").findViewById(R.id.common_face5).performClick();
		FragmentContainerActivity detail = follow(FragmentContainerActivity.class);
		final SquareDetailFragment fragment = (SquareDetailFragment) detail.getSupportFragmentManager().getFragments().get(0);
		waitFor("photo detail", () -> rows(fragment) >= 1);
		idle(500);
		assertEquals("6", String.valueOf(((Map<?, ?>) fragment.mAdapter.getItem(0)).get("picid")));
		assertEquals(1, Collections.frequency(fragment.mAdapter.getDataList(), fragment.mAdapter.getItem(0))); // shown once
		fragment.mAdapter.getView(0, null, listOf(fragment)).findViewById(R.id.articleImg).performClick();
		follow(PhotoViewActivity.class);
		// an empty comment is refused with the code's message
		click(detail, R.id.input_send);
		assertEquals("评论不能为空哟...", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.input_editText)).setText("柠檬茶看起来好好喝");
		click(detail, R.id.input_send);
		waitFor("the comment in the list", () -> fragment.mAdapter.getDataList().toString().contains("message=柠檬茶看起来好好喝"));
		assertEquals("6", String.valueOf(((Map<?, ?>) fragment.mAdapter.getItem(0)).get("picid")));
		// a reply to that comment
		int row = 1;
		while (!"柠檬茶看起来好好喝".equals(((Map<?, ?>) fragment.mAdapter.getItem(row)).get("message"))) {
			row++;
		}
		fragment.mAdapter.getView(row, null, listOf(fragment)).findViewById(R.id.comment_repley).performClick();
		EditText input = (EditText) detail.findViewById(R.id.input_editText);
		assertEquals("回复 狮子王:", input.getHint().toString());
		input.setText("谢谢");
		click(detail, R.id.input_send);
		waitFor("the reply", () -> fragment.mAdapter.getDataList().toString().contains("message=谢谢, pcid="));

		// not the author: report
		click(detail, R.id.info_head_jubao);
		Dialog report = ShadowDialog.getLatestDialog();
		report.getWindow().findViewById(R.id.dialog_ok).performClick();
		waitFor("report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
		click(detail, R.id.info_head_jubao);
		assertEquals("已举报", ShadowToast.getTextOfLatestToast());

		// the author (user 6) shares
		detail.finish();
		signIn("6", "处处精致");
		card(hot, "6").findViewById(R.id.common_face5).performClick();
		FragmentContainerActivity own = follow(FragmentContainerActivity.class);
		final SquareDetailFragment mine = (SquareDetailFragment) own.getSupportFragmentManager().getFragments().get(0);
		waitFor("own photo", () -> rows(mine) >= 1);
		assertEquals(View.VISIBLE, own.findViewById(R.id.info_head_share).getVisibility());
		click(own, R.id.info_head_share);
		ShareActivity share = follow(ShareActivity.class);
		assertEquals("6", ((Map<?, ?>) share.getIntent().getSerializableExtra("params")).get("id"));
	}

	/** The carousel opens an event: its details and photos; joining opens the camera with the event. */
	@Test
	public void eventDetailAndJoin() {
		Home home = startHome();
		SquareWellFragment hot = child(openSquare(home), SquareWellFragment.class);
		ViewGroup carousel = (ViewGroup) listOf(hot).getChildAt(0).findViewById(R.id.slider);
		idle(200);
		carousel.getChildAt(0).performClick();
		FragmentContainerActivity event = follow(FragmentContainerActivity.class);
		final EventsDetailsFragment fragment = (EventsDetailsFragment) event.getSupportFragmentManager().getFragments().get(0);
		waitFor("event photos", () -> rows(fragment) > 2);
		Map<?, ?> info = (Map<?, ?>) ((Map<?, ?>) fragment.mAdapter.getItem(0)).get("event");
		assertTrue(((Map<?, ?>) fragment.mAdapter.getItem(1)).containsKey("beforEvents"));
		String eventid = String.valueOf(info.get("eventid"));
		for (int i = 1; i < rows(fragment); i++) {
			Map<?, ?> row = (Map<?, ?>) fragment.mAdapter.getItem(i);
			if (row.containsKey("picid")) {
				assertEquals(eventid, String.valueOf(row.get("eventid")));
			}
		}
		signIn("2", "牛角包");
		click(event, R.id.square_jion_btn);
		CameraUIActivity camera = follow(CameraUIActivity.class);
		assertEquals(eventid, camera.getIntent().getStringExtra("eventid"));
	}

	/** 配对 on a photo that allows it: a selfie picked and cropped, uploaded, the match value shown, the notice sent and read. */
	@Test
	public void loveMatch() throws Exception {
		Home home = startHome();
		SquareWellFragment hot = child(openSquare(home), SquareWellFragment.class);
		signIn("1", "小羊咩咩");
		card(hot, "2").findViewById(R.id.is_match).performClick();
		SquareMatchActivity match = follow(SquareMatchActivity.class);
		// no selfie yet
		click(match, R.id.match_btn);
		assertEquals("请上传自拍照～", ShadowToast.getTextOfLatestToast());

		click(match, R.id.user_two_match);
		pickAndCrop(match);
		click(match, R.id.match_btn);
		final TextView seal = (TextView) match.findViewById(R.id.match_seal_text);
		waitFor("match value", () -> seal.getText().toString().endsWith("%"));
		assertEquals(View.VISIBLE, match.findViewById(R.id.match_share_send_ll).getVisibility());
		assertEquals(View.GONE, card(hot, "3").findViewById(R.id.is_match).getVisibility()); // 3 doesn't allow matching
		click(match, R.id.match_send);
		waitFor("notice sent", () -> "已发送".equals(ShadowToast.getTextOfLatestToast()));
		click(match, R.id.match_share);
		assertEquals("match", ((Map<?, ?>) follow(ShareActivity.class).getIntent().getSerializableExtra("params")).get("idtype"));

		// the notice reaches 牛角包, who opens the stored match (StarSquareMatchInfoActivity) from the square's bell
		match.finish();
		signIn("2", "牛角包");
		click(home, R.id.bible_message_iv);
		final ListView notices = (ListView) follow(MessageActivity.class).findViewById(R.id.fragment_listview);
		waitFor("the match notice", () -> notices.getAdapter() != null && notices.getAdapter().getCount() > 1);
		notices.performItemClick(null, 0, 0);
		StarSquareMatchInfoActivity info = follow(StarSquareMatchInfoActivity.class);
		final TextView value = (TextView) info.findViewById(R.id.match_seal_text);
		waitFor("the stored match", () -> value.getText().toString().equals(seal.getText().toString()));
		assertEquals("小羊咩咩", text(info, R.id.user_one_name));
		assertEquals("牛角包", text(info, R.id.user_two_name));
	}

	/** 发布: a picked photo, a tag from /common/getTags, a text, matching allowed → published and shown first in 最新. */
	@Test
	public void publishWithTags() throws Exception {
		Home home = startHome();
		StarSquareFragment square = openSquare(home);
		signIn("4", "蟹老板");
		click(home, R.id.square_send);
		CameraUIActivity camera = follow(CameraUIActivity.class);
		new Instrumentation().callActivityOnPause(home);
		click(camera, R.id.camera_album);
		pickAndCrop(camera);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.image_edit_rl).getVisibility());
		click(camera, R.id.image_edit_next);
		StartSquarePublishActivity publish = follow(StartSquarePublishActivity.class);
		final ViewGroup tags = (ViewGroup) publish.findViewById(R.id.hot_words_flv);
		waitFor("tags", () -> tags.getChildCount() > 0);
		assertEquals("自拍", ((TextView) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(2).performClick();
		((EditText) publish.findViewById(R.id.saysomething)).setText("周末去看海");
		click(publish, R.id.publish_btn);
		waitFor("published", () -> shadowOf(app()).peekNextStartedActivity() != null);
		StartSquareShareActivity shared = follow(StartSquareShareActivity.class);
		assertEquals("#风景#周末去看海", shared.getIntent().getStringExtra("content"));
		click(shared, R.id.info_head_jubao);
		assertTrue(camera.isFinishing() && publish.isFinishing() && shared.isFinishing());
		new Instrumentation().callActivityOnResume(home);
		idle(200);

		// back on the square: the newest list, with the post first
		final SquareNewFragment newest = child(square, SquareNewFragment.class);
		waitFor("the post first in 最新", () -> rows(newest) > 0
				&& "#风景#周末去看海".equals(String.valueOf(((Map<?, ?>) newest.mAdapter.getItem(0)).get("title"))));
		assertEquals("1", String.valueOf(((Map<?, ?>) newest.mAdapter.getItem(0)).get("canMatch")));
	}

	/** 发布 while signed out: the login prompt, no camera. */
	@Test
	public void publishRefusedSignedOut() {
		Home home = startHome();
		openSquare(home);
		click(home, R.id.square_send);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
	}

	/** The shop (from the camera's edit screen): list, detail, download and unpack, the downloaded list, removing. */
	@Test
	public void watermarkShop() throws Exception {
		Home home = startHome();
		openSquare(home);
		signIn("4", "蟹老板");
		click(home, R.id.square_send);
		CameraUIActivity camera = follow(CameraUIActivity.class);
		click(camera, R.id.camera_album);
		pickAndCrop(camera);
		click(camera, R.id.shopping_btn);
		Intent toShop = shadowOf(camera).getNextStartedActivityForResult().intent;
		ActivityController<WatermarkShopActivity> shopScreen = Robolectric.buildActivity(WatermarkShopActivity.class, toShop).setup();
		WatermarkShopActivity shop = shopScreen.get();
		final android.widget.GridView grid = (android.widget.GridView) shop.findViewById(R.id.shop_gv);
		waitFor("shop list", () -> grid.getAdapter().getCount() == 2);
		View pack = grid.getAdapter().getView(0, null, grid);
		assertEquals("星星月亮", text(pack, R.id.watermark_series_name));
		assertEquals("0组", text(shop, R.id.downloaded_num));

		pack.performClick();
		ShadowActivity.IntentForResult toInfo = shadowOf(shop).getNextStartedActivityForResult();
		WMSInfoActivity info = Robolectric.buildActivity(WMSInfoActivity.class, toInfo.intent).setup().get();
		final ListView images = (ListView) info.findViewById(R.id.info_list);
		waitFor("pack detail", () -> images.getAdapter().getCount() == 3); // header + 2 watermarks
		click(info, R.id.download);
		completeDownload(info);
		final TextView state = (TextView) info.findViewById(R.id.download_tv);
		waitFor("downloaded", () -> "移除".equals(state.getText().toString()));
		click(info, R.id.info_head_back);
		shadowOf(shop).receiveResult(toInfo.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("1组", text(shop, R.id.downloaded_num));

		// the downloaded pack's detail: removed, then downloaded again
		pack.performClick();
		WMSInfoActivity again = Robolectric.buildActivity(WMSInfoActivity.class, shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
		final TextView againState = (TextView) again.findViewById(R.id.download_tv);
		click(again, R.id.download);
		waitFor("removed", () -> "下载".equals(againState.getText().toString()));
		click(again, R.id.download);
		completeDownload(again);
		waitFor("downloaded again", () -> "移除".equals(againState.getText().toString()));

		// back on the camera screen, the pack's watermarks can be put on the photo
		shadowOf(camera).receiveResult(toShop, Activity.RESULT_OK, null);
		ViewGroup marks = (ViewGroup) camera.findViewById(R.id.shop_content);
		assertEquals(2, marks.getChildCount());

		click(shop, R.id.downloaded_rl);
		WMSDownloadedActivity downloaded = Robolectric.buildActivity(WMSDownloadedActivity.class,
				shadowOf(shop).getNextStartedActivityForResult().intent).setup().get();
		ListView list = (ListView) downloaded.findViewById(R.id.downloaded_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("星星月亮", text(row, R.id.wms_name_tv));
		row.findViewById(R.id.wms_remove_btn).performClick();
		assertTrue(downloaded.isFinishing());

		// the shop closed: downloads no longer call its grid
		click(shop, R.id.info_head_back);
		shopScreen.pause().stop().destroy();
		for (Object watching : shadowOf(shop.getContentResolver()).getContentObservers(Uri.parse("content://downloads/my_downloads"))) {
			assertFalse("the closed shop still watches downloads", watching.getClass().getName().startsWith(WaterMarkShopAdapter.class.getName()));
		}
	}

	/** What the download manager does (Robolectric's never runs): fetch the zip into the request's file, report success. */
	private static void completeDownload(Activity activity) throws Exception {
		DownloadManager dm = (DownloadManager) activity.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager shadow = shadowOf(dm);
		DownloadManager.Request request = null;
		for (long id = 0; shadow.getRequest(id) != null; id++) {
			request = shadow.getRequest(id);
		}
		ShadowDownloadManager.ShadowRequest r = shadowOf(request);
		File zip = new File(r.getDestination().getPath());
		zip.getParentFile().mkdirs();
		try (InputStream in = new URL(r.getUri().toString()).openStream()) {
			Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		r.setTotalSize(zip.length());
		r.setBytesSoFar(zip.length());
		r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
	}
}
