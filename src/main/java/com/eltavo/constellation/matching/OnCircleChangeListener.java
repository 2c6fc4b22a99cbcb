/*
 * Receives MyCircle's selected sector index, from 0 to divCount-1, after each snap.
 */
package com.eltavo.constellation.matching;

interface OnCircleChangeListener {
    void onSelectionChange(int value);
}
