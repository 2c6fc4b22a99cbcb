/*
 * A scroll container that guesses whether the on-screen keyboard is showing from how its top edge
 * moves between layout passes, and reports each change to a listener.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class InputLayout extends ScrollView {
    /**
     * Top edge seen at the last layout pass whose bounds changed; it starts at 0.
     */
    private int pre_top=0;

    public InputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputLayout(Context context) {
        super(context);
    }

    /**
     * A no-op default, so onLayout can call the listener before a real one is set.
     */
    private OnInputMethodListener inputListener = new OnInputMethodListener(){
        @Override
        public void onHide() {}
        @Override
        public void onShow() {}
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed == true) {
            // A smaller top than last time means the view moved up, which is read as the keyboard
            // showing; an equal or larger top is read as hidden. For example, pre_top 0 and then t
            // -200 calls onShow.
            if (pre_top > t) {
                inputListener.onShow();
            } else if (pre_top <= t) {
                inputListener.onHide();
            }
            pre_top = t;
        }
        super.onLayout(changed, l, t, r, b);
    }

    public void setOnInputMethodListener(OnInputMethodListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface OnInputMethodListener {
        void onShow();
        void onHide();
    }

}
