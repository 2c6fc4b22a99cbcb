// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): how the lines of a Text line up.
package org.andengine.util;

public enum HorizontalAlign {
	LEFT,
	/**
	 * There is no RIGHT here, unlike AndEngine's enum.
	 */
	CENTER
}
