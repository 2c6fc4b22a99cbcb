package com.eltavo.constellations.ui;

import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.Home;
import com.eltavo.constellations.OlderTest;

import org.andengine.engine.Engine;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.progress.IProgressListener;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 塔罗 from the older Home's menu, on the AndEngine stand-in: the user's fingers go to the game's surface at the
 * places where its sprites are. A phone's screen, as the tarot's art is laid out for 720 px wide and up.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TarotJobsTest extends OlderTest {

	private Home home;
	private Fragment_taluo tarot;

	@Before
	public void openTarot() {
		// the page plays its music from res/raw: Robolectric's player needs to know its length
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.taluomusic)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		home = startOlderHome();
		tarot = (Fragment_taluo) menu(home, R.id.menu_taluo_rl);
		idle(1500);
	}

	/** The scene the game shows now. */
	private Scene scene() {
		View surface = tarot.getView().findViewById(R.id.TaluoSurfaceView);
		return ((Engine) shadowOf(surface).getOnTouchListener()).getScene();
	}

	/** One of the game's sprites by its field name. */
	private Object field(String name) throws Exception {
		Field f = TaLuoCards.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(tarot);
	}

	private Sprite sprite(String name) throws Exception {
		return (Sprite) field(name);
	}

	/** A finger on the page at a point of the scene (the camera fills the page). */
	private void touch(int action, float x, float y) {
		View page = tarot.getView();
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * page.getWidth() / tarot.CAMERA_WIDTH, y * page.getHeight() / tarot.CAMERA_HEIGHT, 0));
	}

	private static float[] centre(RectangularShape s) {
		return s.convertLocalToSceneCoordinates(s.getWidth() / 2, s.getHeight() / 2);
	}

	private void tap(RectangularShape s) {
		float[] c = centre(s);
		touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(MotionEvent.ACTION_UP, c[0], c[1]);
		idle(100);
	}

	/** Drags the shape's centre by (dx, dy) in a few moves; returns how far its centre went. */
	private float[] drag(RectangularShape s, float dx, float dy) {
		float[] from = centre(s);
		touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, from[0] + dx * i / 5, from[1] + dy * i / 5);
			idle(100);
		}
		idle(500);
		touch(MotionEvent.ACTION_UP, from[0] + dx, from[1] + dy);
		float[] to = centre(s);
		return new float[] { to[0] - from[0], to[1] - from[1] };
	}

	/** Start, shuffle and cut: the fan of twenty-two cards is up. */
	private void toTheFan() throws Exception {
		tap(sprite("btnSprite"));
		idle(1000);
		tap(sprite("btnShuffle"));
		tap(sprite("btnCut"));
	}

	/** Lifts a card of the fan with a first tap and lays it in the next slot with a second. */
	private void pick(int card) {
		tap(tarot.cardChooseSprite[card]);
		tap(tarot.cardChooseSprite[card]);
	}

	/** The popup that shows after a card has turned (not the one before), with name, side and meaning. */
	private PopupWindow turned(final PopupWindow before) {
		waitFor("the card's meaning", () -> {
			PopupWindow p = shadowOf(app()).getLatestPopupWindow();
			return p != null && p != before && p.isShowing();
		});
		return shadowOf(app()).getLatestPopupWindow();
	}

	/** Taps a card of the spread; the popup of its meaning (the one before is given, to tell them apart). */
	private PopupWindow turn(int card, PopupWindow before) {
		tap(tarot.card[card]);
		return turned(before);
	}

	private static String text(PopupWindow p, int id) {
		return ((TextView) p.getContentView().findViewById(id)).getText().toString();
	}

	/** A tap outside the popup closes it. */
	private static void closeOutside(PopupWindow p) {
		View frame = p.getContentView().getRootView();
		long now = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, frame.getHeight() + 50, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, frame.getHeight() + 50, 0));
		idle(100);
	}

	/** The cards' two meanings from res/xml, by name, without spaces and breaks. */
	private static Map<String, String[]> meanings() throws Exception {
		Map<String, String[]> m = new HashMap<String, String[]>();
		XmlResourceParser xml = app().getResources().getXml(R.xml.taluocard22mess);
		for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			if (e == XmlPullParser.START_TAG && xml.getName().equals("item")) {
				m.put(xml.getAttributeValue(1), new String[] { plain(xml.getAttributeValue(2)), plain(xml.getAttributeValue(3)) });
			}
		}
		return m;
	}

	private static String plain(String s) {
		return s.replace("br", "").replaceAll("[\\s　]", "");
	}

	@Test
	public void readingTurnsSevenCardsWithTheirMeanings() throws Exception {
		tap(sprite("btnSprite"));
		idle(3000);
		// the shuffle: the cards have fallen into a pile; the last one follows the finger (Box2D and a mouse joint)
		Scene shuffle = scene().getChildScene();
		float[] moved = drag((RectangularShape) shuffle.getChildByIndex(shuffle.getChildCount() - 1), 150, -300);
		assertTrue("the card went up with the finger: " + moved[1], moved[1] < -150);
		tap(sprite("btnShuffle"));
		// the cut: a pile is dragged aside
		Sprite pile = ((Sprite[]) field("cardSprite"))[0];
		assertTrue(drag(pile, 120, 0)[0] > 100);
		tap(sprite("btnCut"));
		// seven of the twenty-two, then the draw
		for (int i = 0; i < 7; i++) {
			pick(i * 3);
		}
		tap(sprite("btnLiu"));

		Map<String, String[]> meanings = meanings();
		Set<String> names = new HashSet<String>();
		boolean reversed = false;
		PopupWindow shown = null;
		for (int i = 0; i < 7; i++) {
			shown = turn(i, shown);
			String name = text(shown, R.id.CardName), side = text(shown, R.id.cardWei);
			String meaning = ((SuperTextView) shown.getContentView().findViewById(R.id.CardInfo)).getSb();
			assertTrue(name, meanings.containsKey(name));
			assertEquals(name + " " + side, meanings.get(name)["正位".equals(side) ? 0 : 1], plain(meaning));
			names.add(name);
			reversed |= "逆位".equals(side);
			closeOutside(shown);
			assertFalse(shown.isShowing());
		}
		assertEquals("seven different cards", 7, names.size());
		assertTrue("one card at least lies reversed", reversed);
	}

	@Test
	public void musicPlaysAndItsButtonPausesIt() {
		assertTrue(tarot.playMusic.isPlaying());
		click(home, R.id.taluoMusicbtn);
		assertFalse(tarot.playMusic.isPlaying());
		click(home, R.id.taluoMusicbtn);
		assertTrue(tarot.playMusic.isPlaying());
	}

	@Test
	public void menuItemAgainStartsTheReadingOver() throws Exception {
		toTheFan();
		for (int i = 0; i < 7; i++) {
			pick(i);
		}
		tap(sprite("btnLiu"));
		PopupWindow shown = null;
		for (int i = 0; i < 7; i++) {
			closeOutside(shown = turn(i, shown));
		}
		Scene reading = scene();

		assertSame(tarot, menu(home, R.id.menu_taluo_rl));
		assertNotSame(reading, scene());
		assertNull("the welcome, no stage over it", scene().getChildScene());
		assertArrayEquals("no card lies reversed before it turns", new int[7], tarot.NiWei);
		toTheFan();
		pick(0);
		assertEquals(1, tarot.n);
	}

	@Test
	public void drawWaitsForSevenCardsAndCardsTurnInTheirOrder() throws Exception {
		toTheFan();
		for (int i = 0; i < 6; i++) {
			pick(i);
		}
		tap(sprite("btnLiu"));
		assertNull("six cards: no spread yet", tarot.card[0]);
		pick(6);
		tap(sprite("btnLiu"));
		assertNotNull(tarot.card[0]);

		// the second card before the first: it stays face down
		tap(tarot.card[1]);
		idle(1500);
		assertNull(shadowOf(app()).getLatestPopupWindow());
		// the first, and the second while the first still turns: only the first turns
		tap(tarot.card[0]);
		tap(tarot.card[1]);
		PopupWindow first = turned(null);
		String name = text(first, R.id.CardName);
		closeOutside(first);
		idle(1500);
		assertSame(first, shadowOf(app()).getLatestPopupWindow());
		// a turned card shows its meaning again; then the second turns
		PopupWindow again = turn(0, first);
		assertEquals(name, text(again, R.id.CardName));
		closeOutside(again);
		turn(1, again);
	}

	@Test
	public void eachDrawDealsSevenDistinctCardsAndAnyCardCanCome() throws Exception {
		Set<Object> dealt = new HashSet<Object>();
		for (int round = 0; round < 500; round++) {
			tarot.getRondomNum();
			Object[] draw = (Object[]) field("mCardRandom");
			assertEquals("one card a place of the spread", 7, draw.length);
			assertEquals("seven different cards", 7, new HashSet<Object>(Arrays.asList(draw)).size());
			dealt.addAll(Arrays.asList(draw));
		}
		assertEquals("every card of the 22 comes, 恶魔 (15) too", 22, dealt.size());
	}

	@Test
	public void theAlternateReadingStartsItsShuffleUnderItsTitle() throws Exception {
		TaLuoCard reading = new TaLuoCard() {
			public void onCreateResourcesAsync(IProgressListener progress) {
			}

			public Scene onCreateSceneAsync(IProgressListener progress) {
				return null;
			}

			public void ShowCardMess(int card, int reversed, View view) {
			}
		};
		home.getSupportFragmentManager().beginTransaction().replace(R.id.home, reading).commit();
		idle(1500);
		Field start = TaLuoCard.class.getDeclaredField("StartSprite");
		start.setAccessible(true);
		float[] c = centre((Sprite) start.get(reading));
		View page = reading.getView();
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			page.dispatchTouchEvent(MotionEvent.obtain(now, now, action, c[0] * page.getWidth() / reading.CAMERA_WIDTH, c[1] * page.getHeight() / reading.CAMERA_HEIGHT, 0));
		}
		idle(1000);
		TextView title = (TextView) page.findViewById(R.id.TaluoTitle);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("请用指尖洗牌", title.getText().toString());
	}
}
