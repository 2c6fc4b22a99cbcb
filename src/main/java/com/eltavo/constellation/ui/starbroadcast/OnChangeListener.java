/*
 * Callback that RadioViewPage calls with the index of the newly checked tab.
 */
package com.eltavo.constellation.ui.starbroadcast;

/**
 * 切换监听
 */
public interface OnChangeListener {
	
	public void onChangeListener(int position);
}
