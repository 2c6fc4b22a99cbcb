package com.eltavo.constellation.view.wheel;

/**
 * 拖轮改变监听
 *
 */
public interface OnWheelChangedListener {
    /**
     * 回调方法
     * 拖轮改变时被调用
     * @param wheel 被改变的拖轮
     * @param oldValue 改变后的老值
     * @param newValue 改变后的新值
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
