// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): the screen orientation a game asks for.
package org.andengine.engine.options;

public enum ScreenOrientation {
	/**
	 * AndEngine also has landscape and sensor orientations.
	 */
	PORTRAIT_FIXED
}
