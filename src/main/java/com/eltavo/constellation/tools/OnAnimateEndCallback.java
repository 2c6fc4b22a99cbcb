/*
 * Lets a flipping fragment react when it turns edge-on and when the flip ends.
 */
package com.eltavo.constellation.tools;

public interface OnAnimateEndCallback {

	/**动画结束回调**/
	void animateEnd();
	
	
	/**切换当前视图下的子布局回调**/
	void currentViewGoneCallback();
}
