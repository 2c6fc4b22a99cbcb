/*
 * Holds one process-wide set of swipe settings, reached through the lazily created getInstance
 * singleton. The defaults equal SwipeListView's own field defaults. Fields are stored as given
 * with no checks, so callers must pass SwipeListView's SWIPE_MODE_ and SWIPE_ACTION_ constants.
 * The two actions, the right offset and the animation time have getters but no setters, so they
 * keep their defaults.
 */
package com.belvatix.widget.refreshview;

/**
 * 侧滑列表的配置（单例），由SwipeRefreshFragment写入后再设置给SwipeListView
 */
public class SettingsManager {

    private static SettingsManager instance;

    /**
     * Must be one of the SwipeListView SWIPE_MODE_ values.
     */
    private int swipeMode = SwipeListView.SWIPE_MODE_BOTH;
    private int swipeActionLeft = SwipeListView.SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SwipeListView.SWIPE_ACTION_REVEAL;
    /**
     * Offsets are in px and give the width left on screen after opening. 0 means the front view
     * slides a full row width.
     */
    private float swipeOffsetLeft = 0;
    private float swipeOffsetRight = 0;
    /** 0表示使用系统的短动画时长 */
    private int swipeAnimationTime = 0;
    private boolean swipeOpenOnLongPress = true;
    private boolean swipeCloseAllItemsWhenMoveList = true;

    private SettingsManager() {
    }

    /**
     * synchronized so that two threads calling this for the first time still create only one
     * instance. The instance is never released.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public int getSwipeMode() {
        return swipeMode;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public int getSwipeActionLeft() {
        return swipeActionLeft;
    }

    public int getSwipeActionRight() {
        return swipeActionRight;
    }

    public float getSwipeOffsetLeft() {
        return swipeOffsetLeft;
    }

    public void setSwipeOffsetLeft(float swipeOffsetLeft) {
        this.swipeOffsetLeft = swipeOffsetLeft;
    }

    public float getSwipeOffsetRight() {
        return swipeOffsetRight;
    }

    public int getSwipeAnimationTime() {
        return swipeAnimationTime;
    }

    public boolean isSwipeOpenOnLongPress() {
        return swipeOpenOnLongPress;
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    public void setSwipeCloseAllItemsWhenMoveList(boolean swipeCloseAllItemsWhenMoveList) {
        this.swipeCloseAllItemsWhenMoveList = swipeCloseAllItemsWhenMoveList;
    }
}
