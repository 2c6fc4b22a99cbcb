/*
 * Gives every SwipeListViewListener callback an empty body, so a subclass overrides only the
 * events it needs. An instance passed to SwipeListView leaves swiping unchanged, because
 * onChangeSwipeMode hands the decision back to the list's own mode.
 */
package com.belvatix.widget.refreshview;

/**
 * SwipeListViewListener的空实现，按需覆盖
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

    /**
     * SwipeListView calls this when an open animation ends without being cancelled.
     */
    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }

    /**
     * SwipeListView passes a one-element array after the row height has collapsed. The listener
     * must remove that item from its data.
     */
    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    /** 返回SwipeListView.SWIPE_MODE_DEFAULT表示使用列表的设置 */
    @Override
    public int onChangeSwipeMode(int position) {
        // SwipeListView.allows ignores this -1 and keeps the list-wide swipeMode.
        return SwipeListView.SWIPE_MODE_DEFAULT;
    }

    @Override
    public void onChoiceChanged(int position, boolean selected) {
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onChoiceEnded() {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }
}
