/*
 * Contract for a detector that takes touch events, reports whether it is scaling or dragging, and
 * forwards gestures to a listener.
 */
package com.belvatix.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);

}
