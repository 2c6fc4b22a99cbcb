package com.eltavo.constellation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.UserUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend replacement runs, and the app is driven as a user drives it.
 * Background threads (Volley, Glide) are real, so waits idle the main looper until the reply shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startBackend() throws Exception {
		// A backend replacement starts for each test, before any screen is built.
		backend.Backend.start();
		// a fresh request queue, as in a fresh process: the last test's replies went to the reset main looper,
		// and Volley holds back later requests to the same URL until those replies are delivered
		java.lang.reflect.Field queue = com.belvatix.utils.http.VolleyUtils.class.getDeclaredField("instance");
		queue.setAccessible(true);
		queue.set(null, null);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds, at most 15 s. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		waitFor(what, 15000, condition);
	}

	/** Idles the main looper until the condition holds, at most this many milliseconds. */
	public static void waitFor(String what, long millis, Callable<Boolean> condition) {
		// The deadline is in wall-clock time, because replies come from real threads.
		long end = System.currentTimeMillis() + millis;
		try {
			// The condition is checked before idling, so one that is already true costs no time.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
				// The real sleep gives Volley and Glide threads time to post their replies.
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// The timeout's AssertionError passes through unchanged. An exception from the
			// condition fails the test, wrapped.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper for some app time. */
	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The next activity the app started, created and resumed as Android would. */
	public static <T extends Activity> T follow(Class<T> type) {
		Intent next = shadowOf(app()).getNextStartedActivity();
		assertNotNull("no activity started, expected " + type.getSimpleName(), next);
		if (next.getComponent() == null) {
			// An implicit intent is resolved to a class through the package manager, so it must
			// resolve to an activity.
			next.setClassName(app(), app().getPackageManager().resolveActivity(next, 0).activityInfo.name);
		}
		if (!type.getName().equals(next.getComponent().getClassName())) {
			fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
		}
		// setup() creates, starts, resumes and shows the activity.
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Starts the app from its launcher screen after a first start (the flags set as the app sets them). */
	public static Home startHome() {
		UserUtils.isFirst(app(), UserUtils.FirstStart.Welcome);
		UserUtils.isFirst(app(), UserUtils.FirstStart.HomePage);
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// 1100 ms of looper time lets the launcher screen start its next activity.
		idle(1100);
		return follow(Home.class);
	}

	/** Signs in one of the backend's seeded users the way the login screen stores it. */
	public static void signIn(String uid, String name) {
		java.util.Map<String, Object> user = new java.util.HashMap<String, Object>();
		user.put("uid", uid);
		user.put("username", name);
		// Only the stored user is written; no login request is made.
		UserUtils.getInstance().writeUserInfo(app(), user);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), v);
		v.performClick();
	}
}
