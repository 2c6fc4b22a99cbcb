/*
 * Declares a package-private callback with one no-argument method, onAnimaitonVoidStart.
 */
package com.eltavo.constellations.ui;

interface StartAnimateCallback {

	public void onAnimaitonVoidStart();
}
