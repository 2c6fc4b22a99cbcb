package com.eltavo.constellations;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.belvatix.utils.dataoption.MD5;
import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.ui.Fragment_yunshi;
import com.eltavo.constellations.utils.RequestDataTask;
import com.eltavo.constellations.view.SlideLayer;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/**
 * Base of the older generation's job tests: its Home is started by intent (as `am start` would, it is no
 * launcher), and each screen is reached through Home's own side menu.
 */
public abstract class OlderTest extends AppTest {

	@Before
	public void freshProcess() {
		// frames come at the vsync of the app's clock, as on a device: the fortune page's endless meteor
		// animation doesn't hold the looper
		ShadowChoreographer.setPaused(true);
		// static state outlives a test as it outlives Home: start as a new process (the fortune page first, no layer
		// open, day mode, no cached replies)
		Fragment_yunshi.firstEnter = true;
		Constants.isDay = true;
		Constants.textSize = 18f;
		SlideLayer.stack.clear();
		RequestDataTask.clearLruCache();
	}

	/** The older Home, started by intent. */
	public static Home startOlderHome() {
		return showOlderHome().get();
	}

	/** The older Home, started by intent; its controller, to rebuild it with {@link #recreate}. */
	public static ActivityController<Home> showOlderHome() {
		ActivityController<Home> shown = Robolectric.buildActivity(Home.class).setup();
		idle(500);
		return shown;
	}

	/** Closes this Home as the system does on a rotation and builds the new one from its saved state; its controller. */
	public static ActivityController<Home> recreate(ActivityController<Home> old) {
		Bundle state = new Bundle();
		old.saveInstanceState(state).pause().stop().destroy();
		ActivityController<Home> home = Robolectric.buildActivity(Home.class, old.getIntent()).create(state).start().restoreInstanceState(state).postCreate(state).resume().visible();
		frames(500);
		return home;
	}

	/** Runs the main looper for some app time frame by frame: with frames paused, one idle is one frame of an animation. */
	public static void frames(long millis) {
		for (long t = 0; t < millis; t += 20) {
			idle(20);
		}
	}

	/** Opens Home's side menu and taps one of its items; returns the page it shows. */
	public static Fragment menu(Home home, int itemId) {
		Home.menu.showMenu();
		frames(500);
		Home.menu.findViewById(itemId).performClick();
		frames(1000);
		return home.getSupportFragmentManager().findFragmentById(R.id.home);
	}

	/** Posts a form to the backend replacement as the older code does; the JSON reply. */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> post(String url, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.toString().getBytes("UTF-8"));
		return new ObjectMapper().readValue(c.getInputStream(), Map.class);
	}

	/** Signs in one of the backend's older users (password 123456), kept in prefs user_sp as LoginHelper keeps it. */
	@SuppressWarnings("unchecked")
	public static void signInOlder(String email) throws Exception {
		Map<String, Object> u = (Map<String, Object>) post("http://star.example/v1/loginServer/login", "username", email, "password", MD5.encode("123456")).get("appUser");
		app().getSharedPreferences("user_sp", 0).edit().putString("userId", (String) u.get("userId")).putString("nickname", (String) u.get("nickName"))
				.putString("star", (String) u.get("constellation")).putString("birthDay", (String) u.get("birthday")).putString("userSex", (String) u.get("sex"))
				.putString("bloodType", (String) u.get("bloodType")).putString("userIcon", (String) u.get("avatarUrl"))
				.putString("tags", ((String) u.get("tags")).replace("{", "").replace("}", "").trim()).commit();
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
}
