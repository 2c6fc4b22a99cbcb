package com.eltavo.constellation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app (README's start command, skipped by the normal test run):
 * starts the backend replacement, launches the manifest's LAUNCHER activity (or -Dactivity=class) as
 * Android would, runs the main looper for a few seconds of app time following every activity the app
 * starts, then prints the activity in front with its visible texts and saves its screen as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		backend.Backend.start();
		// frames come at the vsync of the app's clock, as on a device: endless animations don't hold the looper
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		String name = System.getProperty("activity");
		// Without -Dactivity, the app's LAUNCHER activity is used. A name with a leading dot goes
		// under the package, so ".Home" becomes the package name plus ".Home".
		if (name == null || name.isEmpty()) {
			intent.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			name = info.activityInfo.name;
		} else if (name.startsWith(".")) {
			name = app.getPackageName() + name;
		}
		intent.setClassName(app.getPackageName(), name);
		List<ActivityController<? extends Activity>> stack = new ArrayList<>();
		// -Dstarts=2: the user leaves the app and starts it again, its data kept (a later start)
		for (int start = Integer.getInteger("starts", 1); start > 0; start--) {
			// The previous start's activities are torn down, skipping any already destroyed. The
			// application and its data stay.
			for (ActivityController<? extends Activity> c : stack) {
				if (!c.get().isDestroyed()) {
					c.pause().stop().destroy();
				}
			}
			stack.clear();
			stack.add(launch(intent));
			// Runs for 5 seconds of app time unless -Dseconds is given.
			run(app, stack, Long.getLong("seconds", 5));
		}
		// The front activity is the last one on the stack. The bottom one is never popped, so
		// there is always one, though it may be finishing.
		Activity front = stack.get(stack.size() - 1).get();
		System.out.println("Activity in front: " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
		View root = front.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		for (String t : texts) {
			System.out.println("  " + t);
		}
		// A decor view that was never laid out has size 0, so the picture falls back to 480×800.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, front.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + png.getPath());
	}

	private static void run(Application app, List<ActivityController<? extends Activity>> stack, long seconds) throws Exception {
		// Runs in steps of 100 ms of looper time: 5 seconds is 50 steps. Each step adds a 20 ms
		// real sleep for background threads.
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			Intent next;
			// Every activity started during this step is launched on top of the stack, in start
			// order.
			while ((next = nextStarted(app)) != null) {
				stack.add(launch(next));
			}
			// A finishing activity is popped and the one below is restarted, as when the user goes
			// back to it.
			while (stack.size() > 1 && stack.get(stack.size() - 1).get().isFinishing()) {
				stack.remove(stack.size() - 1).pause().stop().destroy();
				stack.get(stack.size() - 1).restart().start().resume();
			}
		}
	}

	private static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		// Throws if the component class is not an Activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		c.setup();
		System.out.println("Started " + cls.getName());
		return c;
	}

	private static Intent nextStarted(Application app) {
		Intent next = Shadows.shadowOf(app).getNextStartedActivity();
		if (next != null && next.getComponent() == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
			// An implicit intent that resolves to nothing is skipped, and the next started one is
			// taken.
			if (info == null) {
				System.out.println("No activity for " + next);
				return nextStarted(app);
			}
			next.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		}
		return next;
	}

	private static void collectTexts(View v, List<String> texts) {
		// Only visible views count, and nothing inside hidden ones.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Texts are trimmed, and blank ones are left out.
			if (t != null && t.toString().trim().length() > 0) {
				texts.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectTexts(g.getChildAt(i), texts);
			}
		}
	}
}
