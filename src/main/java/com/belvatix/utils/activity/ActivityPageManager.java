/*
 * A lazily created singleton over a static stack of Activities, plus static helpers. The helpers
 * walk a view tree and clear each view's listeners and drawable callbacks, so a destroyed page's
 * views stop holding them.
 */
package com.belvatix.utils.activity;

import java.util.Stack;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.belvatix.utils.lg.Lg;

/**
 * Activity 页面管理：页面栈，以及页面销毁时解除 View 对监听、图片的引用，便于回收
 */
public class ActivityPageManager {
	/**
	 * Static, so the stack is shared by every caller rather than owned by the instance.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityPageManager instance;

	private ActivityPageManager() {
	}

	/**
	 * Synchronized so that two threads calling at the same time get the same instance.
	 */
	public static synchronized ActivityPageManager getInstance() {
		if (instance == null) {
			instance = new ActivityPageManager();
		}
		return instance;
	}

	/**
	 * 从页面栈中移除（不 finish）
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			// Removes by equality; an Activity that is not on the stack is ignored.
			activityStack.remove(activity);
		}
	}

	/**
	 * 解除 view 及其所有子 View 对监听器和图片的引用
	 */
	public static void unbindReferences(View view) {
		if (view == null) {
			return;
		}
		try {
			unbindViewReferences(view);
			if (view instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) view);
			}
		} catch (Throwable e) {
			Lg.e(e.toString());
		}
	}

	/**
	 * Goes depth-first over all descendants; the caller has already handled the group passed in.
	 */
	private static void unbindViewGroupReferences(ViewGroup viewGroup) {
		int count = viewGroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = viewGroup.getChildAt(i);
			unbindViewReferences(child);
			if (child instanceof ViewGroup) {
				unbindViewGroupReferences((ViewGroup) child);
			}
		}
	}

	private static void unbindViewReferences(View view) {
		// AdapterView 不支持 setOnClickListener
		if (!(view instanceof AdapterView)) {
			view.setOnClickListener(null);
		}
		view.setOnLongClickListener(null);
		view.setOnTouchListener(null);
		view.setOnFocusChangeListener(null);
		view.destroyDrawingCache();

		Drawable d = view.getBackground();
		if (d != null) {
			// Clearing the callback breaks the drawable's link back to the view.
			d.setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			d = imageView.getDrawable();
			if (d != null) {
				d.setCallback(null);
			}
			// Detaching the image drops the view's reference to the drawable.
			imageView.setImageDrawable(null);
		}
	}
}
