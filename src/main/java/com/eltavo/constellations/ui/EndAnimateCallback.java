/*
 * Declares a package-private callback interface with one no-argument method.
 */
package com.eltavo.constellations.ui;

interface EndAnimateCallback{
    void onAnimaitonVoidEnd();
}
