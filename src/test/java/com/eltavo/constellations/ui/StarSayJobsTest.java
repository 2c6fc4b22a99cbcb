package com.eltavo.constellations.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.CutImageActivity;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 星友说 from the older Home's menu, on the AndEngine stand-in: posts rise as faces, a tap on one opens it with its
 * comments; a post is written, blown into the microphone and sent. Fingers go to the page where the sprites are;
 * a phone's screen, as the art is laid out for one.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StarSayJobsTest extends OlderTest {

	private Home home;
	private Fragment_Xingyoushuo star;

	/** Signs in one of the older backend's users as its login stores them (these screens read only userId). */
	private static void signInAs(String userId) {
		app().getSharedPreferences("user_sp", Context.MODE_PRIVATE).edit().putString("userId", userId).commit();
	}

	private void open() {
		home = startOlderHome();
		reopen();
	}

	private void reopen() {
		star = (Fragment_Xingyoushuo) menu(home, R.id.menu_xingyoushuo_rl);
		idle(1500);
		waitFor("the posts", () -> !star.mStarItidList.isEmpty());
	}

	private Object field(String name) throws Exception {
		Field f = XingYouShuo.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(star);
	}

	private static float[] centre(RectangularShape s) {
		return s.convertLocalToSceneCoordinates(s.getWidth() / 2, s.getHeight() / 2);
	}

	/** A finger down and up on the page at the centre of a sprite (the camera fills the page). */
	private void tap(RectangularShape s) {
		View page = star.getView();
		float[] c = centre(s);
		float x = c[0], y = c[1] * page.getHeight() / star.CAMERA_HEIGHT;
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle(100);
	}

	/**
	 * A face of the post as it rises through the middle of the screen. Its turn may come only after
	 * the faces before it have floated off, so this waits longer than other steps.
	 */
	private TiledSprite face(final String contentId) {
		final TiledSprite[] face = new TiledSprite[1];
		waitFor("a face of post " + contentId, 60000, () -> {
			for (int i = 0; i < star.mScene.getChildCount(); i++) {
				IEntity e = star.mScene.getChildByIndex(i);
				if (e instanceof TiledSprite && contentId.equals(((TiledSprite) e).getTagString())) {
					float[] c = centre((TiledSprite) e);
					if (c[0] > 200 && c[0] < 880 && c[1] > 300 && c[1] < star.CAMERA_HEIGHT - 500) {
						face[0] = (TiledSprite) e;
						return true;
					}
				}
			}
			return false;
		});
		return face[0];
	}

	/** The popup in front (a post or the box), once it shows the view. */
	private static View popup(final int id) {
		waitFor("the popup", () -> {
			PopupWindow p = shadowOf(app()).getLatestPopupWindow();
			return p != null && p.isShowing() && p.getContentView().findViewById(id) != null;
		});
		return shadowOf(app()).getLatestPopupWindow().getContentView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of the post's comments that shows the text, or null. */
	private static View comment(View post, String text) {
		ListView comments = (ListView) post.findViewById(R.id.details_star_comment_listview);
		for (int i = 0; comments != null && i < comments.getChildCount(); i++) {
			if (text(comments.getChildAt(i), R.id.item_star_comment_Comment).contains(text)) {
				return comments.getChildAt(i);
			}
		}
		return null;
	}

	private static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The microphone hears a blow (or silence). */
	private static void microphone(final short level) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				for (int i = 0; i < sizeInShorts; i++) {
					audioData[offsetInShorts + i] = level;
				}
				return sizeInShorts;
			}
		});
	}

	/** Lets the microphone's thread run for a while of real time. */
	private static void listen(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle(50);
		}
	}

	/** The write button opens the publish page; the text is typed in. */
	private View write(String text) throws Exception {
		tap((Sprite) field("myPublishSprite"));
		idle(1000);
		View page = star.getView().findViewById(R.id.starCenterlayer);
		((EditText) page.findViewById(R.id.starpublish_editText)).setText(text);
		return page;
	}

	/** The camera takes a photo, the crop screen crops it; both hand it back. */
	private void takePhoto(View page) throws Exception {
		page.findViewById(R.id.starpublish_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(new File("stubs/data/img/photo-sky.png").toPath(), new File(photo.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
		CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, crop.intent).setup().get();
		click(cut, R.id.photozoom_ok);
		shadowOf(home).receiveResult(crop.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		idle(300);
		while (shadowOf(app()).getNextStartedActivity() != null) {
			// the camera and the crop screen were answered above
		}
	}

	/** Sends the page: it closes, and a face waits to be blown off; returns the face. */
	private Sprite blowing(View page) throws Exception {
		final Object before = field("mChuiSprite");
		page.findViewById(R.id.starpublish_send).performClick();
		waitFor("the face to blow", () -> field("mChuiSprite") != before);
		return (Sprite) field("mChuiSprite");
	}

	/** Sends the page, blows, and waits for the face to fly off; true when the face blown was a picture post's. */
	private boolean sendAndBlow(View page) throws Exception {
		microphone((short) 20000);
		ShadowToast.reset();
		final Sprite blown = blowing(page);
		toast("发表成功");
		waitFor("the face flown off", () -> {
			idle(200);
			return blown.getParent() == null;
		});
		return blown.getTextureRegion() == ((List<?>) field("mRegionList")).get(2);
	}

	@Test
	public void twoPostsOneWithAPhotoAreBlownUpAndRiseAsFaces() throws Exception {
		signInAs("201");
		open();
		View page = write("周末去海边看日出，拍到了金色的云");
		takePhoto(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.starpublish_img).getVisibility());
		assertTrue("a face with a picture", sendAndBlow(page));
		assertFalse("a face without", sendAndBlow(write("今天把星座书读完了，收获很多")));

		// back on the page, the two are the newest posts and rise as faces
		menu(home, R.id.menu_xingwen_rl);
		reopen();
		Map<String, Object> text = star.mStarItidList.get(0), photo = star.mStarItidList.get(1);
		assertEquals("今天把星座书读完了，收获很多", text.get("content"));
		assertEquals("", text.get("coverImg"));
		assertEquals("周末去海边看日出，拍到了金色的云", photo.get("content"));
		assertTrue((String) photo.get("coverImg"), ((String) photo.get("coverImg")).startsWith("http://star.app.example/upload/"));
		assertNotNull(face((String) text.get("contentId")));
		assertNotNull(face((String) photo.get("contentId")));
	}

	@Test
	public void faceOpensItsPostToCollectReportCommentAndReply() throws Exception {
		signInAs("202");
		open();
		tap(face("7001"));
		final View post = popup(R.id.item_star_title_tv);
		assertEquals("小羊", text(post, R.id.item_star_title_tv));
		assertEquals("今天终于鼓起勇气约了喜欢的人看电影，白羊座冲鸭！", ((SuperTextView) post.findViewById(R.id.item_star_content_tv)).getSb());
		assertEquals(View.VISIBLE, post.findViewById(R.id.useless_item_star_image_fl).getVisibility());
		assertNotNull(comment(post, "加油，祝你成功！"));

		post.findViewById(R.id.item_star_Collection).performClick();
		toast("收藏成功！");
		post.findViewById(R.id.item_star_Jubao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_confirm).performClick();
		waitFor("the report's picture", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof ImageView);

		((EditText) post.findViewById(R.id.details_star_comment_input_et)).setText("看完记得分享感受");
		post.findViewById(R.id.details_star_comment_send_iv).performClick();
		toast("评论成功...");
		waitFor("the comment", () -> comment(post, "看完记得分享感受") != null);

		// a reply to the author's comment
		comment(post, "谢谢，好紧张～").findViewById(R.id.item_star_comment_CommentImg).performClick();
		((EditText) post.findViewById(R.id.details_star_comment_input_et)).setText("放轻松就好");
		post.findViewById(R.id.details_star_comment_send_iv).performClick();
		waitFor("the reply", () -> comment(post, "放轻松就好") != null);
		assertTrue(text(comment(post, "放轻松就好"), R.id.item_star_comment_Comment).startsWith("回复小羊"));
	}

	@Test
	public void authorDeletesACommentUnderHerPost() throws Exception {
		signInAs("201");
		open();
		tap(face("7003"));
		final View post = popup(R.id.item_star_title_tv);
		((EditText) post.findViewById(R.id.details_star_comment_input_et)).setText("谢谢大家喜欢");
		post.findViewById(R.id.details_star_comment_send_iv).performClick();
		waitFor("her comment", () -> comment(post, "谢谢大家喜欢") != null);
		comment(post, "谢谢大家喜欢").findViewById(R.id.item_star_comment_CommentImg).performClick();
		idle(300);
		View row = comment(post, "谢谢大家喜欢");
		assertEquals(View.VISIBLE, row.findViewById(R.id.publishReview).getVisibility());
		row.findViewById(R.id.DeleteComment).performClick();
		toast("删除成功！");
		waitFor("the comment gone", () -> comment(post, "谢谢大家喜欢") == null);
	}

	@Test
	public void personButtonListsMyPosts() {
		signInAs("201");
		open();
		ListView list = myPosts();
		assertTrue(contents(list).contains("今天终于鼓起勇气约了喜欢的人看电影，白羊座冲鸭！"));
		assertFalse("not other people's", contents(list).contains("加班到深夜，给自己点一杯热奶茶。"));
	}

	@Test
	public void myPostsListAgainAfterARotationOnThem() {
		signInAs("201");
		ActivityController<Home> shown = showOlderHome();
		home = shown.get();
		reopen();
		tap(star.mMyMessageSprite);
		idle(1000);
		// the list is rebuilt by the system, without its layer and kind
		home = recreate(shown).get();
		reopen();
		myPosts();
	}

	/** The person button: 我的发表, once the signed-in user's posts show. */
	private ListView myPosts() {
		tap(star.mMyMessageSprite);
		idle(1000);
		View page = star.getView().findViewById(R.id.starCenterlayer);
		assertEquals("我的发表", text(page, R.id.basemy_title));
		final ListView list = (ListView) page.findViewById(R.id.basestarmy_listview);
		waitFor("my posts", () -> contents(list).contains("晚霞好美，想和你一起看。"));
		return list;
	}

	private static String contents(ListView list) {
		StringBuilder all = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Map) {
				all.append(((Map<?, ?>) adapter.getItem(i)).get("content")).append('\n');
			}
		}
		return all.toString();
	}

	@Test
	public void boxOpensTheAppList() throws Exception {
		open();
		RectangularShape box = null;
		for (int i = 0; i < star.mScene.getChildCount(); i++) {
			IEntity e = star.mScene.getChildByIndex(i);
			if (e instanceof Sprite && ((Sprite) e).getTextureRegion() == star.mBoxBubbleTextureRegion) {
				box = (RectangularShape) e;
			}
		}
		tap(box);
		final ListView apps = (ListView) popup(R.id.boxlist_listview).findViewById(R.id.boxlist_listview);
		waitFor("the apps", () -> apps.getAdapter() != null && apps.getAdapter().getCount() > apps.getHeaderViewsCount() + apps.getFooterViewsCount());
		// every app of windows_1017.xml, the last too
		List<String> names = new ArrayList<String>();
		for (int i = apps.getHeaderViewsCount(); i < apps.getAdapter().getCount() - apps.getFooterViewsCount(); i++) {
			names.add(text(apps.getAdapter().getView(i, null, apps), R.id.app_name));
		}
		assertEquals(Arrays.asList("星座日历", "塔罗牌", "周公解梦", "星座壁纸"), names);
		// a pull reloads the list once, and the spinner stops
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) popup(R.id.boxlist_listview).findViewById(R.id.boxlist_swipeRefreshLayout);
		pullToRefresh(refresh);
		waitFor("the reload", () -> !refresh.isRefreshing());
		assertEquals(4, apps.getAdapter().getCount() - apps.getHeaderViewsCount() - apps.getFooterViewsCount());
	}

	@Test
	public void signedOutUserIsAskedToLogInToWriteOrSeeHisPosts() throws Exception {
		open();
		tap((Sprite) field("myPublishSprite"));
		assertEquals("请先登录", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		ShadowDialog.getLatestDialog().dismiss();
		tap(star.mMyMessageSprite);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, star.getView().findViewById(R.id.starCenterlayer).getVisibility());
	}

	@Test
	public void tooShortPostAndEmptyCommentAreRefused() throws Exception {
		signInAs("202");
		open();
		View page = write("好开心");
		page.findViewById(R.id.starpublish_send).performClick();
		assertEquals("不能少于5个字", ShadowToast.getTextOfLatestToast());
		idle(1000);
		assertEquals(View.VISIBLE, page.getVisibility());
		page.findViewById(R.id.starpublish_title_fl).performClick();
		idle(1000);
		assertNull("nothing to blow", field("mChuiSprite"));

		tap(face("7002"));
		View post = popup(R.id.item_star_title_tv);
		post.findViewById(R.id.details_star_comment_send_iv).performClick();
		assertEquals("请填写评论内容...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledBlowSendsNothingEvenAtALaterBlow() throws Exception {
		signInAs("202");
		open();
		microphone((short) 0);
		Sprite blown = blowing(write("说一句悄悄话给星星听"));
		listen(1000);
		assertNotNull("the face waits for a blow", blown.getParent());
		tap((Sprite) field("mCancelSprite"));
		idle(500);
		assertNull(blown.getParent());
		microphone((short) 20000);
		listen(1000);
		assertFalse("发表成功".equals(ShadowToast.getTextOfLatestToast()));
		// the faces rise and take taps again
		tap(face("7005"));
		assertNotNull(popup(R.id.item_star_title_tv));
	}
}
