/*
 * Receives the horizontal and vertical change of a scroll.
 */
package com.eltavo.constellation.ui.fortune;

public interface OnScrollChangedCallback {
	void onScroll(int deltaX, int deltaY);
}
