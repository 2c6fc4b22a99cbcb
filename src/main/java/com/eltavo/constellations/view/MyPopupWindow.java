/*
 * A PopupWindow whose dismiss() is split into two phases, driven by two flags that only the caller
 * sets.
 */
package com.eltavo.constellations.view;

import android.widget.PopupWindow;

/**
 * 关闭前先播放关闭动画的弹窗：dismiss() 时先回调 OnBeforeDismissListener（由它播放动画），
 * 动画结束（setAnimationEnd(true)）后再 dismiss() 才真正关闭；动画进行中的 dismiss() 不处理
 */
public class MyPopupWindow extends PopupWindow {
	private OnBeforeDismissListener onBeforeDismissListener;
	private boolean animationStart = false;
	private boolean animationEnd = false;

	/** 关闭前的回调 */
	public interface OnBeforeDismissListener {
		void BeforeDismiss();
	}

	public MyPopupWindow(int width, int height) {
		super(width, height);
	}

	public void setOnBeforeDismissListener(OnBeforeDismissListener listener) {
		this.onBeforeDismissListener = listener;
	}

	public void setAnimationStart(boolean animationStart) {
		this.animationStart = animationStart;
	}

	public void setAnimationEnd(boolean animationEnd) {
		this.animationEnd = animationEnd;
	}

	@Override
	public void dismiss() {
		// With a listener set and animationEnd false, the popup stays open. BeforeDismiss fires
		// unless animationStart is true, and animationStart changes only from outside, so repeated
		// calls fire it again until the caller sets it. Without a listener the popup closes at
		// once. After a real close both flags are reset, so the next dismiss goes through the same
		// two phases.
		if (onBeforeDismissListener != null && !animationEnd) {
			if (!animationStart) {
				onBeforeDismissListener.BeforeDismiss();
			}
			return;
		}
		animationStart = false;
		animationEnd = false;
		super.dismiss();
	}
}
