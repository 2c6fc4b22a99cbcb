package com.eltavo.constellations;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.Fragment_yunshi;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.view.SlideLayer;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertTrue;

/**
 * Base of the older generation's job tests: its Home is started by intent (as `am start` would, it is no
 * launcher), and each screen is reached through Home's own side menu.
 */
public abstract class OlderTest extends AppTest {

	@Before
	public void pauseFrames() {
		// frames come at the vsync of the app's clock, as on a device: the fortune page's endless meteor
		// animation doesn't hold the looper
		ShadowChoreographer.setPaused(true);
	}

	@Before
	public void freshProcess() {
		// static state outlives a test as it outlives Home (Home.exit resets some of it): start as a new process
		Fragment_yunshi.firstEnter = true;
		Constants.isDay = true;
		Constants.textSize = 18f;
		SlideLayer.stack.clear();
		RequestDataTask.clearLruCache();
	}

	/** Signs in one of the backend's older accounts (201 aries@, 202 scorpio@) the way LoginHelper stores it. */
	public static void signInOlder(String userId, String nickname, String star) {
		app().getSharedPreferences("user_sp", 0).edit().putString("userId", userId).putString("nickname", nickname)
				.putString("star", star).commit();
	}

	/** The older Home, started by intent. */
	public static Home startOlderHome() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		idle(500);
		return home;
	}

	/** Opens Home's side menu and taps one of its items; returns the page it shows (built once the menu has closed). */
	public static Fragment menu(Home home, int itemId) {
		Home.menu.showMenu();
		frames(500);
		Home.menu.findViewById(itemId).performClick();
		frames(1000);
		return home.getSupportFragmentManager().findFragmentById(R.id.home);
	}

	/**
	 * Pulls the layout down as a finger does and lets go. The layout calls its listener once the slide of its spinner has
	 * been drawn to the end (View.onAnimationEnd comes from drawing); Robolectric draws nothing, so this ends the slide.
	 */
	public static void pullToRefresh(SwipeRefreshLayout layout) {
		// a list that keeps a selected row (no touch mode here) sits just under its hidden pull header: the first pull
		// scrolls it to its top, the second refreshes
		for (int pull = 0; pull < 2 && !layout.isRefreshing(); pull++) {
			long t = SystemClock.uptimeMillis();
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 30; y <= 450; y += 20) {
				layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
		}
		assertTrue("not refreshing", layout.isRefreshing());
		frames(300);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i).getAnimation() != null) {
				ReflectionHelpers.callInstanceMethod(View.class, layout.getChildAt(i), "onAnimationEnd");
			}
		}
	}

	/** Runs the main looper for some app time in steps: each step runs one animation frame (the menu slides frame by frame). */
	public static void frames(long millis) {
		for (long t = 0; t < millis; t += 20) {
			idle(20);
		}
	}
}
