/*
 * A FrameLayout panel that slides in from the right over its siblings and can be dragged right to
 * close. openLayer and closeLayer keep the shared static stack in step, with the last opened layer
 * on top. They also call onOpen/onOpened/onClose/onClosed on the single listener and then on the
 * added ones. The layer starts GONE and clickable, so touches on an open layer do not reach the
 * views under it. onInterceptTouchEvent takes a rightward drag away from the children.
 * onTouchEvent follows the finger and, on release, either closes the layer or springs it back.
 */
package com.eltavo.constellations.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 滑动层：从右边滑入、盖在页面上的一层（放 Fragment 的容器），
 * 打开的层按顺序记在共用的 stack 里（最上面的在栈顶）；可以向右拖动关闭。
 */
public class SlideLayer extends FrameLayout {
	/** 打开着的滑动层，栈顶是最上面的一层 */
	public static Stack<SlideLayer> stack = new Stack<SlideLayer>();

	private static final int DURATION = 300;

	private boolean opened = false;
	private boolean slidingEnabled = true;
	private OnInteractListener onInteractListener;
	private List<OnInteractListener> listeners = new ArrayList<OnInteractListener>();

	private int touchSlop;
	private float downX, downY;
	private boolean dragging = false;

	/** 打开/关闭的回调 */
	public interface OnInteractListener {
		void onOpen();

		void onOpened();

		void onClose();

		void onClosed();
	}

	public SlideLayer(Context context) {
		this(context, null);
	}

	public SlideLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
		setVisibility(GONE);
	}

	public void setOnInteractListener(OnInteractListener listener) {
		onInteractListener = listener;
	}

	public void addOnInteractListener(OnInteractListener listener) {
		// Duplicates are ignored, so registering twice still gives one callback per event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeOnInteractListener(OnInteractListener listener) {
		listeners.remove(listener);
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isOpened() {
		return opened;
	}

	/** 打开（从右边滑入），放到栈顶 */
	public void openLayer(boolean animate) {
		// A second open is ignored. opened is set before the callbacks, so listeners already see
		// isOpened() as true.
		if (opened) {
			return;
		}
		opened = true;
		// Remove then push moves a layer already in the stack to the top instead of listing it
		// twice.
		stack.remove(this);
		stack.push(this);
		setVisibility(VISIBLE);
		// Raising the layer in its parent's z-order puts it above siblings that were opened
		// earlier.
		bringToFront();
		for (OnInteractListener l : all()) {
			l.onOpen();
		}
		// The listener is cleared before cancel, because cancelling still ends the animation.
		// Without this, a running close animation's end callback would hide the layer that was
		// just reopened.
		animate().setListener(null);
		animate().cancel();
		// 第一次打开时层还是 GONE、没有宽度，就从父容器的宽度滑入
		int width = getWidth() > 0 ? getWidth() : ((View) getParent()).getWidth();
		// With a 1080px parent, the layer starts at translationX 1080 and slides to 0 in 300 ms.
		if (animate && width > 0) {
			setTranslationX(width);
			animate().translationX(0).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animate().setListener(null);
					fireOpened();
				}
			});
		} else {
			// 不带动画，或第一次打开还没有尺寸：等放进层里的页面建好后再通知已打开
			setTranslationX(0);
			// post runs onOpened in a later main-thread message; the opened check skips it if the
			// layer was closed in the meantime.
			post(new Runnable() {
				@Override
				public void run() {
					if (opened) {
						fireOpened();
					}
				}
			});
		}
	}

	/** 关闭（向右滑出），从栈中移除；不带动画时立即收起，不通知监听者（打开一层时顺手收起别的层用） */
	public void closeLayer(boolean animate) {
		if (!opened) {
			return;
		}
		opened = false;
		stack.remove(this);
		if (!animate) {
			// The listener is cleared before cancel so a running open animation's end callback
			// does not fire onOpened on a closed layer.
			animate().setListener(null);
			animate().cancel();
			setVisibility(GONE);
			setTranslationX(0);
			return;
		}
		for (OnInteractListener l : all()) {
			l.onClose();
		}
		animate().setListener(null);
		animate().cancel();
		// animate is always true here, so only a zero width takes the immediate fireClosed branch.
		if (animate && getWidth() > 0) {
			// The layer slides out by its own width, for example from 0 to 1080 for a 1080px
			// layer. fireClosed then hides it and resets the translation, so the next open starts
			// from a clean state.
			animate().translationX(getWidth()).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animate().setListener(null);
					fireClosed();
				}
			});
		} else {
			fireClosed();
		}
	}

	private void fireOpened() {
		for (OnInteractListener l : all()) {
			l.onOpened();
		}
	}

	private void fireClosed() {
		// Visibility and translation are reset before onClosed, so listeners already see the layer
		// hidden.
		setVisibility(GONE);
		setTranslationX(0);
		for (OnInteractListener l : all()) {
			l.onClosed();
		}
	}

	/**
	 * A fresh list for each event lets a listener add or remove listeners during a callback
	 * without a ConcurrentModificationException. The single listener is always called first.
	 */
	private List<OnInteractListener> all() {
		List<OnInteractListener> list = new ArrayList<OnInteractListener>();
		if (onInteractListener != null) {
			list.add(onInteractListener);
		}
		list.addAll(listeners);
		return list;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A closed or locked layer leaves touch handling to its children and to FrameLayout.
		if (!slidingEnabled || !opened) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			// A drag starts only on a rightward move past the slop that is larger than the
			// vertical movement. With slop 16, dx = 20 and dy = 5 intercepts, while dx = 20 and dy
			// = 30 leaves the gesture to a child that scrolls vertically.
			if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
				dragging = true;
			}
			break;
		}
		// Returning true cancels the child's gesture and sends the later events to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!slidingEnabled || !opened) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			// DOWN must be consumed to receive the MOVE and UP events of a gesture that no child
			// took.
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拖动时跟着手指右移
			float dx = ev.getRawX() - downX;
			if (dragging || dx > touchSlop) {
				dragging = true;
				// Clamped at 0, so the layer never moves left of its resting place; dragging back
				// past the starting point stops at the edge.
				setTranslationX(Math.max(0, dx));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// 拖过三分之一就关闭，否则弹回
				if (getTranslationX() > getWidth() / 3) {
					// getWidth() / 3 uses integer division, so a 1080px layer closes when dragged
					// more than 360px; otherwise it animates back to 0.
					closeLayer(true);
				} else {
					animate().translationX(0).setDuration(DURATION);
				}
			}
			// Returns true without calling super, so FrameLayout's own click handling does not run
			// for these events.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
