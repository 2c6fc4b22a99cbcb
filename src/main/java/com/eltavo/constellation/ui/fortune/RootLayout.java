/*
 * Frame layout that, once a first layout has placed its header container and list background as
 * expected, keeps both views at their current vertical position across later layout passes. Before
 * that point, and whenever no header container is found, it lays out its children normally.
 */
package com.eltavo.constellation.ui.fortune;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltavo.constellation.R;

public class RootLayout extends FrameLayout {
    private View mHeaderContainer;
    private View mListViewBackground;
    private boolean mInitialized = false;

    public RootLayout(Context context) {
        super(context);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化完成后重新布局时，保持头部容器和列表背景原来的位置不变
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Views are found by id and cached; a lookup repeats on each pass until it succeeds.
        if (mHeaderContainer == null) {
            mHeaderContainer = (View) findViewById(R.id.fab__header_container);
        }

        if (mListViewBackground == null) {
            mListViewBackground = (View) findViewById(R.id.fab__listview_background);
        }

        // Without a header there is nothing to hold in place.
        if (mHeaderContainer == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        // Until a first good layout, positions come straight from the parent's layout.
        if (!mInitialized) {
            super.onLayout(changed, left, top, right, bottom);// 调用ViewGroup.onLayout方法，定位大小
            // 检测初始化的layout是否成功
            if (mListViewBackground != null) {
                // Initialization is complete once the background's top equals the header's height;
                // with no background the first pass is enough.
                if (mListViewBackground.getTop() == mHeaderContainer.getHeight()) {
                    mInitialized = true;
                }
            } else {
                mInitialized = true;
            }
            return;
        }

        // 记录重新布局前的位置
        int headerTopPrevious = mHeaderContainer.getTop();
        // Tops are read before the parent layout so that any offset applied since can be put back
        // after it.
        int listViewBackgroundTopPrevious = mListViewBackground != null ? mListViewBackground.getTop()
                : 0;

        super.onLayout(changed, left, top, right, bottom);

        // 把位置移回布局前的位置
        int headerTopCurrent = mHeaderContainer.getTop();
        // Example: the header had top -80, the parent layout moves it to 0, so it is offset by -80
        // back to -80.
        if (headerTopCurrent != headerTopPrevious) {
            mHeaderContainer.offsetTopAndBottom(headerTopPrevious - headerTopCurrent);
        }

        int listViewBackgroundTopCurrent = mListViewBackground != null ? mListViewBackground.getTop()
                : 0;
        // With no background both values are 0, so this branch is skipped.
        if (listViewBackgroundTopCurrent != listViewBackgroundTopPrevious) {
            mListViewBackground.offsetTopAndBottom(listViewBackgroundTopPrevious
                    - listViewBackgroundTopCurrent);
        }
    }

}
