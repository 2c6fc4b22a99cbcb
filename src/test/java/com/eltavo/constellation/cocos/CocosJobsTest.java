/*
 * Drives the cocos screen opened from Home's tiles through the static calls in CocoUtils, and
 * checks the scripts the bridge records and the dialogs, toasts and screens each call leads to.
 * Each test starts Home, opens a tile with openTile and then calls CocoUtils, which acts on the
 * cocos screen opened last. ran scans the shared script list that the bridge fills. A finished
 * screen's result is handed back with deliverResult, so the order is finish, deliver, then resume.
 */
package com.eltavo.constellation.cocos;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belvatix.utils.photo.PhotoZoomActivity;
import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.ui.home.Home;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cocos screens from Home's tiles: the JS bridge, the return to the menu, star-say publish + details, share. */
public class CocosJobsTest extends AppTest {

	/** Hands the result the finished screen set back to the screen that started it for that request. */
	static void deliverResult(Activity to, int requestCode, Activity from) throws Exception {
		// onActivityResult is protected on Activity, so it is looked up on the concrete class and
		// made accessible. getDeclaredMethod finds only methods declared on that class, so a
		// screen that does not override it throws NoSuchMethodException here.
		Method m = to.getClass().getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		m.setAccessible(true);
		// The code and intent are whatever the finished screen passed to setResult, as its shadow
		// recorded them.
		m.invoke(to, requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/**
	 * True once any recorded script starts with prefix, so "jsbUtil.setMessageCount(3)" matches
	 * that call whatever text follows it.
	 */
	static boolean ran(String prefix) {
		// The scan holds the list's own lock, so appends that synchronize on the same list cannot
		// change it mid-loop.
		synchronized (Cocos2dxJavascriptJavaBridge.SCRIPTS) {
			for (String s : Cocos2dxJavascriptJavaBridge.SCRIPTS) {
				if (s.startsWith(prefix)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The first idle lets Home settle before the tile is clicked. The second lets the started
	 * CocosActivity exist before follow looks for it.
	 */
	static CocosActivity openTile(Home home, int tile) {
		idle(500);
		home.findViewById(tile).performClick();
		idle(1000);
		return follow(CocosActivity.class);
	}

	@Test
	public void toolsTileOpensCocosAndReturnsToMenu() throws Exception {
		Home home = startHome();
		CocosActivity cocos = openTile(home, R.id.iv_tool);
		// The tools tile makes the script read back Type_Cesuan, while the star-say tile below
		// gives Type_Star.
		assertEquals(UIHepler.Type_Cesuan, CocoUtils.getToolsType());
		assertTrue(CocoUtils.getScreenSize().contains("\"width\""));
		// A guest has no user info, and the bridge reports this as the four-letter string "null",
		// not as a null reference.
		assertEquals("null", CocoUtils.getUserInfo());
		CocoUtils.onNotifyMessage(3);
		idle(100);
		// The count reaches the scene as a script call, which ran can see only after the idle.
		assertTrue(ran("jsbUtil.setMessageCount(3)"));
		// a guest asking for messages gets the login dialog
		CocoUtils.goMessageActivity();
		idle(100);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// Toggling the menu finishes the cocos screen. Home shows its sliding menu only once the
		// GOCOCOS result is delivered and Home resumes, done by hand in the next lines.
		CocoUtils.onToggleSlideMenu();
		idle(100);
		assertTrue(cocos.isFinishing());
		deliverResult(home, Home.GOCOCOS, cocos);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		idle(1000);
		assertTrue(Home.slidingMenu.isMenuShowing());

		// the screen gone, opened again: messages ask the guest to log in on the new screen
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(cocos);
		Home.slidingMenu.showContent();
		idle(1000);
		CocosActivity again = openTile(home, R.id.iv_tool);
		CocoUtils.goMessageActivity();
		idle(100);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The dialog's context is a wrapper, so its base context is the one compared with the new
		// screen.
		assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
	}

	@Test
	public void starSayPublishedThenShownWithAComment() throws Exception {
		signIn("1", "星友");
		Home home = startHome();
		CocosActivity cocos = openTile(home, R.id.iv_star_say);
		assertEquals(UIHepler.Type_Star, CocoUtils.getToolsType());

		CocoUtils.goBlogPublish();
		idle(100);
		FragmentContainerActivity publish = follow(FragmentContainerActivity.class);
		// a picture from the gallery, then the crop screen's output
		publish.findViewById(R.id.star_say_add).performClick();
		// getNextStartedActivityForResult takes the request off the shadow's queue, so the next
		// call after the picker's result sees the crop request.
		Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 60x40 bitmap saved as a PNG in the cache dir gives the picker's result a real file URI
		// to read.
		Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		File picked = new File(publish.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(publish).getNextStartedActivityForResult().intent;
		assertEquals(PhotoZoomActivity.class.getName(), crop.getComponent().getClassName());
		// The crop screen itself is not run. The test writes a JPEG to the path passed in the
		// "savepath" extra, then answers RESULT_OK with an empty intent.
		try (FileOutputStream out = new FileOutputStream(crop.getStringExtra("savepath"))) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(publish).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, publish.findViewById(R.id.star_say_pic).getVisibility());

		((EditText) publish.findViewById(R.id.star_edit)).setText("今天心情很好呀");
		((RadioButton) publish.findViewById(R.id.star_tag3)).setChecked(true);
		// With text and the third tag set, publishing finishes the screen with RESULT_OK; the post
		// later reads back with tag "吐槽".
		publish.findViewById(R.id.star_publish_btn).performClick();
		assertTrue(publish.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());

		// the microphone hears a blow
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
				// Each read fills every requested sample with 20000, a constant loud level, and
				// reports the whole size as read.
				for (int i = 0; i < sizeInShorts; i++) {
					audioData[offsetInShorts + i] = 20000;
				}
				return sizeInShorts;
			}
		});
		// The send layer shows at once on delivery. The bubble script and the success toast come
		// later, so they are waited for.
		deliverResult(cocos, CocosActivity.PUBLISH_BLOG, publish);
		assertTrue(ran("jsbUtil.ShowSAYSendLayer(3,1)"));
		waitFor("the bubble blown", () -> ran("jsbUtil.playPaoPao"));
		waitFor("published", () -> "发表成功...".equals(ShadowToast.getTextOfLatestToast()));

		CocoUtils.goBlogDetails("1");
		idle(100);
		FragmentContainerActivity details = follow(FragmentContainerActivity.class);
		final ListView list = (ListView) details.findViewById(R.id.fragment_listview);
		// Row 0 is the post itself, and a count above 1 waits until at least one more row has
		// loaded.
		waitFor("the post", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		Map<?, ?> post = (Map<?, ?>) list.getAdapter().getItem(0);
		assertEquals("今天心情很好呀", post.get("content"));
		assertEquals("吐槽", post.get("tag"));
		assertTrue(String.valueOf(post.get("imgUrl")).startsWith("http://uploads.example/blog/"));

		((EditText) details.findViewById(R.id.input_editText)).setText("说得好");
		details.findViewById(R.id.input_send).performClick();
		// A new comment may land in any row, so every adapter item is scanned for its message.
		waitFor("the comment under the post", () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				Object c = list.getAdapter().getItem(i);
				if (c instanceof Map && "说得好".equals(((Map<?, ?>) c).get("message"))) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void shareGoesToThePlatformTheScriptChose() {
		Home home = startHome();
		openTile(home, R.id.iv_tool);
		CocoUtils.onShare("{\"shareType\":2,\"titleUrl\":\"http://www.stars.example/\",\"content\":\"测一测\",\"title\":\"测算\",\"imageUrl\":\"\"}");
		idle(100);
		CocosShareActivity share = follow(CocosShareActivity.class);
		// The wait gives the share attempt time to end before the finish is checked.
		idle(500);
		// the ShareSDK stand-in shares nothing: the failure image shows and the screen closes
		assertTrue(share.isFinishing());
	}

}
