/*
 * A pull-to-refresh layout that stops intercepting a gesture once the finger moves sideways past
 * the touch slop, so children that scroll horizontally keep the gesture. When the layout is
 * disabled, it neither intercepts nor consumes touches.
 */
package com.belvatix.widget.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is read only here, so an instance built with the one-argument constructor
        // compares against 0.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The x of the down event is the reference point for every later move in the
                    // same gesture.
                    mPrevX = MotionEvent.obtain(event).getX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    final float eventX = event.getX();
                    float xDiff = Math.abs(eventX - mPrevX);

                    // For example, with a slop of 8, a move from x=100 to x=110 gives 10. The
                    // method then returns false without consulting the parent, so this step is
                    // left to the children.
                    if (xDiff > mTouchSlop) {
                        return false;
                    }
            }

            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// If the layout is disabled, the event is reported as unhandled and the parent's refresh
    	// handling never sees it.
    	if (isEnabled())
    		return super.onTouchEvent(event);
		return false;
    }
}
