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
		if (opened) {
			return;
		}
		opened = true;
		stack.remove(this);
		stack.push(this);
		setVisibility(VISIBLE);
		bringToFront();
		for (OnInteractListener l : all()) {
			l.onOpen();
		}
		animate().cancel();
		// 一直隐藏着的层还没有宽度：按父容器的宽度滑入，滑完再通知 onOpened（层里的页面这时已建好）
		int width = getWidth();
		if (width == 0 && getParent() instanceof View) {
			width = ((View) getParent()).getWidth();
		}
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
			setTranslationX(0);
			fireOpened();
		}
	}

	/** 关闭（向右滑出），从栈中移除 */
	public void closeLayer(boolean animate) {
		if (!opened) {
			return;
		}
		opened = false;
		stack.remove(this);
		for (OnInteractListener l : all()) {
			l.onClose();
		}
		animate().cancel();
		if (animate && getWidth() > 0) {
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
		setVisibility(GONE);
		setTranslationX(0);
		for (OnInteractListener l : all()) {
			l.onClosed();
		}
	}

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
			if (dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
				dragging = true;
			}
			break;
		}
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
			return true;
		case MotionEvent.ACTION_MOVE:
			// 拖动时跟着手指右移
			float dx = ev.getRawX() - downX;
			if (dragging || dx > touchSlop) {
				dragging = true;
				setTranslationX(Math.max(0, dx));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// 拖过三分之一就关闭，否则弹回
				if (getTranslationX() > getWidth() / 3) {
					closeLayer(true);
				} else {
					animate().translationX(0).setDuration(DURATION);
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
