package com.eltavo.constellation.view.wheel;

/**
 * 拖轮点击事件监听
 *
 */
public interface OnWheelClickedListener {
    /**
     * 调用点击事件
     *
     * @param wheel 被点击的拖轮
     * @param itemIndex 被点击的项目，可见项目的索引从0开始
     */
    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
