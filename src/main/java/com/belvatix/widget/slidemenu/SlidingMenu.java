/*
 * A ViewGroup with two FrameLayouts: mBehind holds the menu and is drawn first, mAbove holds the
 * content on top. All movement goes through setOffset, which shifts the content right by mOffset
 * (clamped to 0..menu width), moves the menu with parallax and hides it when closed. The offset
 * changes either by finger (onInterceptTouchEvent decides, onTouchEvent tracks) or by smoothTo
 * animations from showMenu/showContent. mMenuShowing holds the target state. onLayout reapplies it
 * whenever no animation or drag is running, and drawChild paints the fade and shadow over the
 * exposed menu.
 */
package com.belvatix.widget.slidemenu;

import java.util.ArrayList;
import java.util.List;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 左侧滑菜单：菜单在内容下面，内容被拖开/动画移开后露出菜单
 */
public class SlidingMenu extends ViewGroup {

	/** 只能从屏幕左边缘拖出菜单 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 内容任意位置都能拖出菜单 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能拖出菜单（打开后仍可拖回/点击内容关闭） */
	public static final int TOUCHMODE_NONE = 2;
	/** 菜单在左侧（唯一的模式） */
	public static final int LEFT = 0;
	/** attachToActivity：连同标题栏一起滑动 */
	public static final int SLIDING_WINDOW = 0;
	/** attachToActivity：只滑动内容区 */
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Width in dp of the left-edge strip that TOUCHMODE_MARGIN accepts, converted to px in the
	 * constructor.
	 */
	private static final int MARGIN_DP = 48;
	/**
	 * Duration in ms of an animation across the full menu width. Shorter distances scale down.
	 */
	private static final int MAX_DURATION = 400;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private final Paint mFadePaint = new Paint();

	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private float mFadeDegree = 0.33f;

	private boolean mMenuShowing;
	/** 内容当前右移的距离 0..菜单宽 */
	private float mOffset;
	private ValueAnimator mAnimator;
	private final List<OnClosedListener> mOnClosedListeners = new ArrayList<OnClosedListener>();
	private final List<OnOpenListener> mOnOpenListeners = new ArrayList<OnOpenListener>();

	private final int mTouchSlop;
	private final int mMinFling;
	private final int mMargin;
	private VelocityTracker mVelocityTracker;
	private float mDownX, mDownY, mLastX;
	private boolean mDragging;
	private boolean mUnableToDrag;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		// Stays hidden until the offset is above 0 (see setOffset).
		mBehind.setVisibility(View.INVISIBLE);
		mFadePaint.setColor(Color.BLACK);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity() * 8;
		mMargin = (int) (MARGIN_DP * getResources().getDisplayMetrics().density);
	}

	/** 菜单关闭动画结束时回调 */
	public interface OnClosedListener {
		void onClosed();
	}

	/** 菜单开始打开时回调 */
	public interface OnOpenListener {
		void onOpen();
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View v, LayoutParams lp) {
		mBehind.removeAllViews();
		mBehind.addView(v, lp);
	}

	public void setMenu(View v) {
		setMenu(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 只有左侧菜单（LEFT） */
	public void setMode(int mode) {
	}

	/** 把Activity的内容（SLIDING_CONTENT）或连同标题栏的整个窗口内容（SLIDING_WINDOW）放到菜单上层 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// SLIDING_WINDOW takes the decor view's first child. Any other style takes the content
		// frame's first child, so the activity must already have set its content.
		ViewGroup parent = slideStyle == SLIDING_WINDOW ? (ViewGroup) activity.getWindow().getDecorView()
				: (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		setContent(content);
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** 这些控件上的触摸不拖动菜单 */
	public void addIgnoredView(View v) {
		if (!mIgnoredViews.contains(v))
			mIgnoredViews.add(v);
	}

	public void clearIgnoredViews() {
		mIgnoredViews.clear();
	}

	/**
	 * Replaces all registered close listeners with this one.
	 */
	public void setOnClosedListener(OnClosedListener listener) {
		mOnClosedListeners.clear();
		mOnClosedListeners.add(listener);
	}

	public void addOnClosedListener(OnClosedListener listener) {
		if (!mOnClosedListeners.contains(listener))
			mOnClosedListeners.add(listener);
	}

	public void removeOnClosedListener() {
		mOnClosedListeners.clear();
	}

	public void removeOnClosedListener(OnClosedListener listener) {
		mOnClosedListeners.remove(listener);
	}

	public void addOnOpenListener(OnOpenListener listener) {
		// Unlike addOnClosedListener, this adds duplicates.
		mOnOpenListeners.add(listener);
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		// Open listeners fire only on a change from hidden, before the animation starts. They
		// iterate over a copy so they may change the list.
		if (!mMenuShowing)
			for (OnOpenListener l : new ArrayList<OnOpenListener>(mOnOpenListeners))
				l.onOpen();
		mMenuShowing = true;
		smoothTo(getMenuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		smoothTo(0);
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	private int getMenuWidth() {
		// Width minus behind offset, e.g. 1080 - 200 = 880. It is 0 before the first layout.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void smoothTo(final float target) {
		// Cancelling the old animator makes its listener skip its end work, so only the newest
		// target is applied.
		if (mAnimator != null)
			mAnimator.cancel();
		// Decided at the start: close listeners fire only if the content was displaced when the
		// close began.
		final boolean closing = target == 0 && mOffset > 0;
		float distance = Math.abs(target - mOffset);
		int width = Math.max(1, getMenuWidth());
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		// Scales with distance: 440 px of 880 gives 200 ms, and no distance gives 0 ms. width is
		// at least 1, so there is no division by zero.
		mAnimator.setDuration((long) (MAX_DURATION * Math.min(1f, distance / width)));
		mAnimator.setInterpolator(new DecelerateInterpolator());
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean canceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				canceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (canceled)
					return;
				// Clearing it lets onLayout resync the offset again.
				mAnimator = null;
				setOffset(target);
				if (closing)
					// 监听者可能在回调里移除自己
					for (OnClosedListener l : new ArrayList<OnClosedListener>(mOnClosedListeners))
						l.onClosed();
			}
		});
		mAnimator.start();
	}

	private void setOffset(float offset) {
		// Clamped, so drags and animations can never go beyond closed or fully open.
		mOffset = Math.max(0, Math.min(offset, getMenuWidth()));
		mAbove.setTranslationX(mOffset);
		// 菜单以较慢速度跟随内容移动
		mBehind.setTranslationX(-(getMenuWidth() - mOffset) * mBehindScrollScale);
		mBehind.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		// The menu is narrower than the content by mBehindOffset, so it exactly fills the area the
		// content uncovers.
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset), MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mAbove.layout(0, 0, r - l, b - t);
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		// Snaps to the showing state after a size change, but not during an animation or drag,
		// which own the offset then.
		if (mAnimator == null && !mDragging)
			setOffset(mMenuShowing ? getMenuWidth() : 0);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == mAbove && mOffset > 0) {
			int left = (int) mOffset;
			// 菜单上的渐暗
			int alpha = (int) (255 * mFadeDegree * (1 - mOffset / Math.max(1, getMenuWidth())));
			if (alpha > 0) {
				mFadePaint.setAlpha(alpha);
				canvas.drawRect(0, 0, left, getHeight(), mFadePaint);
			}
			// 内容左侧的阴影
			if (mShadowDrawable != null && mShadowWidth > 0) {
				// The shadow sits just left of the content's moved edge.
				mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
				mShadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	/** 按下的位置能否开始拖动 */
	private boolean canDragFrom(MotionEvent ev) {
		// Uses raw screen coordinates, because ignored views can be nested anywhere. Hidden
		// ignored views do not block.
		for (View v : mIgnoredViews) {
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			if (v.isShown() && ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + v.getWidth()
					&& ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + v.getHeight())
				return false;
		}
		// With the menu open, only touches on the displaced content can drag. Touches on the menu
		// go to the menu.
		if (mMenuShowing)
			return ev.getX() >= mOffset;
		switch (mTouchModeAbove) {
		case TOUCHMODE_FULLSCREEN:
			return true;
		case TOUCHMODE_MARGIN:
			return ev.getX() <= mMargin;
		default:
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled)
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mUnableToDrag = !canDragFrom(ev);
			// 菜单打开时内容不接收触摸，点击内容即关闭
			return !mUnableToDrag && mMenuShowing;
		case MotionEvent.ACTION_MOVE:
			if (!mUnableToDrag)
				checkStartDrag(ev);
			// From the moment a drag starts, the rest of the gesture comes to onTouchEvent.
			return mDragging;
		default:
			return false;
		}
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// A horizontal move past the slop that is larger than the vertical one starts a drag.
		// Vertical motion past the slop rules out dragging for the rest of the gesture.
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mDragging = true;
			mLastX = ev.getX();
			// Stops any running animation so the drag continues from the current offset.
			if (mAnimator != null)
				mAnimator.cancel();
			mAnimator = null;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		} else if (Math.abs(dy) > mTouchSlop) {
			mUnableToDrag = true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSlidingEnabled)
			return false;
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mUnableToDrag = !canDragFrom(ev);
			// Returning true on DOWN keeps the rest of the gesture coming here.
			return !mUnableToDrag;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && !mUnableToDrag)
				checkStartDrag(ev);
			if (mDragging) {
				// Moves by the change since the last event, not since DOWN, so dragging resumes
				// smoothly after a cancelled animation.
				setOffset(mOffset + ev.getX() - mLastX);
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float v = mVelocityTracker.getXVelocity();
				// A fast flick decides the direction. Otherwise the position decides: with a width
				// of 880, an offset of 500 is more than 440, so the menu opens.
				if (v > mMinFling)
					showMenu();
				else if (v < -mMinFling)
					showContent();
				else if (mOffset > getMenuWidth() / 2f)
					showMenu();
				else
					showContent();
			} else if (mMenuShowing && !mUnableToDrag) {
				showContent();
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				// On cancel the menu returns to the state it had before the drag.
				if (mMenuShowing)
					showMenu();
				else
					showContent();
			}
			endTouch();
			return true;
		}
		return true;
	}

	/**
	 * Called at the end of every UP and CANCEL, so each gesture starts with a fresh tracker.
	 */
	private void endTouch() {
		mDragging = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
