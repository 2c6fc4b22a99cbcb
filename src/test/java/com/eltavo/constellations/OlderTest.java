package com.eltavo.constellations;

import android.support.v4.app.Fragment;

import com.eltavo.constellation.AppTest;
import com.eltavo.constellation.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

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

	/** The older Home, started by intent. */
	public static Home startOlderHome() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		idle(500);
		return home;
	}

	/** Opens Home's side menu and taps one of its items; returns the page it shows. */
	public static Fragment menu(Home home, int itemId) {
		Home.menu.showMenu();
		idle(500);
		Home.menu.findViewById(itemId).performClick();
		idle(1000);
		return home.getSupportFragmentManager().findFragmentById(R.id.home);
	}
}
