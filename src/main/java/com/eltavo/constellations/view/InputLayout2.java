/*
 * Does the same keyboard detection as a scroll container, but lays out first and logs each pass.
 * Because pre_top starts at 10000, the first changed layout with any smaller top reports onShow.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.belvatix.utils.lg.Lg;

public class InputLayout2 extends ScrollView {
    /**
     * This must be set through setOnInputMethodListener before the first changed layout, because
     * onLayout calls it directly.
     */
    private OnInputMethodListener inputListener;
    private int pre_top=10000;

    public InputLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLayout2(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Lg.e("changed:" + changed);
        Lg.e("pre_top:" + pre_top);
        Lg.e("t:" + t);
        if (changed == true) {
            // With t=0, the first pass is below 10000 and calls onShow; a later changed pass at
            // t=0 is equal and calls onHide.
            if (pre_top > t) {
                inputListener.onShow();
            } else if (pre_top <= t) {
                inputListener.onHide();
            }
            pre_top = t;
        }
    }

    public void setOnInputMethodListener(OnInputMethodListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface OnInputMethodListener {
        void onShow();
        void onHide();
    }

}
