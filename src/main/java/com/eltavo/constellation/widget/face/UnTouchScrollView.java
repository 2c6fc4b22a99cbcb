/*
 * A ScrollView whose own onTouchEvent consumes no events, so finger drags do not scroll it through
 * that handler, while calls from code can still change its position.
 */
package com.eltavo.constellation.widget.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 类描述：防止被点击的ScrollVIew
 */

public class UnTouchScrollView extends ScrollView {

    public UnTouchScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public UnTouchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchScrollView(Context context) {
        super(context);
    }

    /**
     * Returning false declines every event here, so this view's own touch handling never starts a
     * scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return false;
    }



}
