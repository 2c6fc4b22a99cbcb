package com.eltavo.constellation.view.wheel;

/**
 * 拖轮滚动监听器
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用回调方法
     * @param wheel 那个的拖轮已经开始滚动
     */
    void onScrollingStarted(AbstractWheel wheel);
    
    /**
     * 拖轮滚动完成时调用回调方法
     * @param wheel 那个拖轮已经完成滚动
     */
    void onScrollingFinished(AbstractWheel wheel);
}
