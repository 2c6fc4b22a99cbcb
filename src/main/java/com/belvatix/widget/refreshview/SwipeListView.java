/*
 * Drags each row's front view sideways inside dispatchTouchEvent, then on release animates it
 * open, closed, or off screen for dismissal. Open rows live in the opened map, keyed by adapter
 * position. getView must call recycle() so that reused row views show that state. allows() decides
 * per row and direction from swipeMode, the listener's onChangeSwipeMode and the left/right
 * actions. A long press can open a row without dragging, after which the rest of that gesture is
 * swallowed. Dismissal collapses the row height, clears all open state and asks the listener
 * through onDismiss to remove the data.
 */
package com.belvatix.widget.refreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvatix.utils.R;

/**
 * 行可侧滑的ListView：每行的前视图(swipeFrontView)被拖开后露出下面的后视图，
 * 或整行被滑走删除(dismiss)。位置都是adapter中的位置（不含header）。
 * 前视图由布局属性swipeFrontView指定，没有前视图的行不能侧滑。
 */
public class SwipeListView extends ListView {

    /**
     * Meant as a listener return value from onChangeSwipeMode. Set as the list's own mode it
     * matches no case in allows(), so every swipe is refused.
     */
    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;

    public static final int SWIPE_ACTION_REVEAL = 0;
    public static final int SWIPE_ACTION_DISMISS = 1;
    /**
     * A direction whose action is NONE is refused by allows() even when the mode permits it.
     */
    public static final int SWIPE_ACTION_NONE = 3;

    private int swipeMode = SWIPE_MODE_BOTH;
    private int swipeActionLeft = SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SWIPE_ACTION_REVEAL;
    private float offsetLeft;
    private float offsetRight;
    private long animationTime;
    private boolean swipeOpenOnLongPress = true;
    private int swipeFrontView;

    private SwipeListViewListener swipeListViewListener;
    /** 已打开的行，值为是否向右打开 */
    private final SparseBooleanArray opened = new SparseBooleanArray();

    /**
     * Both values come from ViewConfiguration, so they scale with screen density.
     */
    private final int touchSlop;
    /**
     * Eight times the system minimum, so only a fast flick overrides the past-half-width rule on
     * release.
     */
    private final int minFling;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    /**
     * INVALID_POSITION means the current gesture has no swipeable row. It is also reset once the
     * gesture turns into vertical scrolling.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The front view of the row under ACTION_DOWN, captured once and used for the whole gesture.
     */
    private View frontView;
    private boolean swiping;
    private boolean swipingRight;
    /** 长按打开后，本次触摸剩下的事件都吃掉 */
    private boolean swallowTouch;
    /**
     * Posted at ACTION_DOWN when long press is enabled. It does nothing if a drag already started,
     * there is no candidate row, or the row is already open.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (swiping || downPosition == INVALID_POSITION || opened.indexOfKey(downPosition) >= 0)
                return;
            // Prefers left: it picks right only when left is refused and right is allowed. With
            // SWIPE_MODE_RIGHT, allows(false) is false and allows(true) is true, so right = true.
            boolean right = !allows(downPosition, false) && allows(downPosition, true);
            // Opens only for a REVEAL action, so a long press never dismisses a row.
            if (allows(downPosition, right) && actionFor(right) == SWIPE_ACTION_REVEAL) {
                // Cancels first so that ListView and the row's children do not also treat the
                // press as a click or long click.
                cancelListTouch();
                swallowTouch = true;
                notifyStartOpen(downPosition, right);
                animateFront(frontView, downPosition, true, right);
            }
        }
    };

    /**
     * The attribute defaults match the field defaults. If swipeFrontView is missing it stays 0,
     * findFrontView then always returns null, and no row can swipe.
     */
    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
        swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
        swipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, SWIPE_ACTION_REVEAL);
        swipeActionRight = a.getInt(R.styleable.SwipeListView_swipeActionRight, SWIPE_ACTION_REVEAL);
        offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
        offsetRight = a.getDimension(R.styleable.SwipeListView_swipeOffsetRight, 0);
        // Goes through the setter so that a missing or 0 value becomes the system short animation
        // time.
        setAnimationTime(a.getInteger(R.styleable.SwipeListView_swipeAnimationTime, 0));
        swipeOpenOnLongPress = a.getBoolean(R.styleable.SwipeListView_swipeOpenOnLongPress, true);
        swipeFrontView = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, 0);
        a.recycle();
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 8;
    }

    public void setSwipeListViewListener(SwipeListViewListener swipeListViewListener) {
        this.swipeListViewListener = swipeListViewListener;
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int swipeActionLeft) {
        this.swipeActionLeft = swipeActionLeft;
    }

    public void setSwipeActionRight(int swipeActionRight) {
        this.swipeActionRight = swipeActionRight;
    }

    /** 向左打开后前视图留在屏幕上的宽度(px) */
    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    /** 向右打开后前视图留在屏幕上的宽度(px) */
    public void setOffsetRight(float offsetRight) {
        this.offsetRight = offsetRight;
    }

    /** 0表示使用系统的短动画时长 */
    public void setAnimationTime(long animationTime) {
        // Any value of 0 or below, not just 0, falls back to config_shortAnimTime.
        this.animationTime = animationTime > 0 ? animationTime
                : getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setSwipeOpenOnLongPress(boolean swipeOpenOnLongPress) {
        this.swipeOpenOnLongPress = swipeOpenOnLongPress;
    }

    /**
     * 在adapter的getView里调用：复用的行按该位置的打开状态摆放前视图
     */
    public void recycle(View convertView, int position) {
        // The row is reused, so its front view may still carry another position's translation or a
        // running animation.
        View front = findFrontView(convertView);
        if (front != null) {
            // Cancelling suppresses the old animateFront callback through its canceled flag, so no
            // stale onOpened/onClosed arrives for a row now showing another position.
            front.animate().cancel();
            front.setTranslationX(opened.indexOfKey(position) >= 0 ? openedX(opened.get(position)) : 0);
        }
    }

    /** 关闭所有打开的行 */
    public void closeOpenedItems() {
        // Walks backwards because closeAnimate deletes entries from opened synchronously. Removing
        // index i leaves indices below it valid.
        for (int i = opened.size() - 1; i >= 0; i--) {
            closeAnimate(opened.keyAt(i));
        }
    }

    /** 以动画关闭某一行 */
    public void closeAnimate(int position) {
        if (opened.indexOfKey(position) < 0)
            return;
        boolean right = opened.get(position);
        notifyStartClose(position, right);
        // An off-screen row has no view to animate. Its state is dropped and onClosed fires at
        // once.
        View front = findFrontView(getRowView(position));
        if (front != null) {
            animateFront(front, position, false, right);
        } else {
            opened.delete(position);
            if (swipeListViewListener != null)
                swipeListViewListener.onClosed(position, right);
        }
    }

    /** 以动画删除某一行：行高收起后回调onDismiss，由使用者移除数据 */
    public void dismiss(final int position) {
        // A row outside the visible range gets no animation. onDismiss is reported immediately.
        final View row = getRowView(position);
        if (row == null) {
            finishDismiss(position, null, 0);
            return;
        }
        // The current pixel height is the animation start. originalHeight is the layout-param
        // value, which may be WRAP_CONTENT or MATCH_PARENT rather than pixels, and is restored
        // afterwards.
        final int height = row.getHeight();
        final int originalHeight = row.getLayoutParams().height;
        // Collapses to 1 px, not 0, over animationTime.
        ValueAnimator animator = ValueAnimator.ofInt(height, 1).setDuration(animationTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams lp = row.getLayoutParams();
                lp.height = (Integer) animation.getAnimatedValue();
                row.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishDismiss(position, row, originalHeight);
            }
        });
        animator.start();
    }

    private void finishDismiss(int position, View row, int height) {
        // 删除后各行位置改变，打开状态不再对应
        opened.clear();
        // Runs after opened is cleared, so the listener can change the data and call
        // notifyDataSetChanged without stale open rows.
        if (swipeListViewListener != null)
            swipeListViewListener.onDismiss(new int[] { position });
        if (row != null) {
            // 行View会被复用，恢复原样
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            lp.height = height;
            row.setLayoutParams(lp);
            View front = findFrontView(row);
            if (front != null)
                front.setTranslationX(0);
        }
    }

    private View getRowView(int position) {
        // Converts an adapter position to a child index. With 1 header and first visible position
        // 3, position 5 gives child 5+1-3 = 3. The result is null if the row is not on screen.
        return getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
    }

    private View findFrontView(View row) {
        if (row == null || swipeFrontView == 0)
            return null;
        return row.findViewById(swipeFrontView);
    }

    private float openedX(boolean right) {
        // With a width of 1080 and offsetRight 200, a right-open row sits at x = 880. With
        // offsetLeft 200, a left-open row sits at -880.
        return right ? getWidth() - offsetRight : -(getWidth() - offsetLeft);
    }

    /**
     * The listener's per-row mode replaces swipeMode unless it returns SWIPE_MODE_DEFAULT. BOTH
     * allows either direction. RIGHT or LEFT allows only that direction. Every other mode refuses.
     * In each allowed case the direction's action must also not be NONE.
     */
    private boolean allows(int position, boolean right) {
        int mode = swipeMode;
        if (swipeListViewListener != null) {
            int m = swipeListViewListener.onChangeSwipeMode(position);
            if (m != SWIPE_MODE_DEFAULT)
                mode = m;
        }
        if (mode == SWIPE_MODE_BOTH)
            return actionFor(right) != SWIPE_ACTION_NONE;
        if (mode == (right ? SWIPE_MODE_RIGHT : SWIPE_MODE_LEFT))
            return actionFor(right) != SWIPE_ACTION_NONE;
        return false;
    }

    private int actionFor(boolean right) {
        return right ? swipeActionRight : swipeActionLeft;
    }

    private void notifyStartOpen(int position, boolean right) {
        if (swipeListViewListener != null)
            swipeListViewListener.onStartOpen(position, actionFor(right), right);
    }

    private void notifyStartClose(int position, boolean right) {
        if (swipeListViewListener != null)
            swipeListViewListener.onStartClose(position, right);
    }

    /** 前视图动画到打开或关闭的位置 */
    private void animateFront(View front, final int position, final boolean open, final boolean right) {
        if (open)
            opened.put(position, right);
        else
            opened.delete(position);
        front.animate().translationX(open ? openedX(right) : 0).setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    // An Animator calls onAnimationEnd after onAnimationCancel as well, so this
                    // flag keeps a cancelled animation from reporting open or close.
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (canceled || swipeListViewListener == null)
                            return;
                        if (open)
                            swipeListViewListener.onOpened(position, right);
                        else
                            swipeListViewListener.onClosed(position, right);
                    }
                });
    }

    /** 前视图滑出屏幕后删除该行 */
    private void animateDismiss(View front, final int position, boolean right) {
        // Slides a full row width out. Only an uncancelled end goes on to dismiss(), which
        // collapses the height.
        front.animate().translationX(right ? getWidth() : -getWidth()).setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean canceled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        canceled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!canceled)
                            dismiss(position);
                    }
                });
    }

    /** 让ListView本身和行内控件放弃当前触摸（不再当作点击/滚动） */
    private void cancelListTouch() {
        // Sent through super so that it reaches ListView and its children but not this class's own
        // CANCEL branch, which would reset the swipe state in the middle of the gesture.
        MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before ListView and its children see each event. Returning true without calling
        // super hides the event from them.
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            // Resets all per-gesture state. A gesture only becomes a swipe candidate if the checks
            // below pass.
            swiping = false;
            swallowTouch = false;
            downX = ev.getX();
            downY = ev.getY();
            downPosition = INVALID_POSITION;
            frontView = null;
            // pointToPosition counts header rows, and the child index is measured from the first
            // visible position.
            int p = pointToPosition((int) downX, (int) downY);
            if (p != INVALID_POSITION && getAdapter() != null) {
                int position = p - getHeaderViewsCount();
                View front = findFrontView(getChildAt(p - getFirstVisiblePosition()));
                // Excludes headers and footers: getAdapter() then counts them too. With 2 headers,
                // 1 footer and a count of 13, p = 2..11 maps to positions 0..9.
                if (position >= 0 && position < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()
                        && front != null) {
                    downPosition = position;
                    frontView = front;
                    // The tracker exists only for candidate gestures and is released on UP or
                    // CANCEL.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    if (swipeOpenOnLongPress)
                        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
            }
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            // After a long-press open, every move is consumed and never reaches the list.
            if (swallowTouch)
                return true;
            if (downPosition == INVALID_POSITION)
                break;
            velocityTracker.addMovement(ev);
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            boolean isOpen = opened.indexOfKey(downPosition) >= 0;
            if (!swiping) {
                // A horizontal move past the slop that is larger than the vertical one starts a
                // swipe. A vertical move past the slop gives the gesture up to list scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    boolean right = dx > 0;
                    // 打开的行只能往回拖；关闭的行按设置的方向
                    if (isOpen ? opened.get(downPosition) != right : allows(downPosition, right)) {
                        swiping = true;
                        swipingRight = isOpen ? opened.get(downPosition) : right;
                        removeCallbacks(longPressRunnable);
                        if (getParent() != null)
                            getParent().requestDisallowInterceptTouchEvent(true);
                        cancelListTouch();
                        // Stops a running animation, whose listener then skips its callback, so
                        // the finger controls the front view from here on.
                        frontView.animate().cancel();
                        if (isOpen)
                            notifyStartClose(downPosition, swipingRight);
                        else
                            notifyStartOpen(downPosition, swipingRight);
                    }
                } else if (Math.abs(dy) > touchSlop) {
                    removeCallbacks(longPressRunnable);
                    downPosition = INVALID_POSITION;
                    break;
                }
            }
            if (swiping) {
                // Position is the start position plus finger travel. A row open right at 880
                // dragged by dx = -300 goes to 580.
                float x = (isOpen ? openedX(swipingRight) : 0) + dx;
                // 只在关闭位置和打开位置（删除时为整行宽）之间移动
                float limit = actionFor(swipingRight) == SWIPE_ACTION_DISMISS ? getWidth() : Math.abs(openedX(swipingRight));
                // Clamps to the open side only: 0..limit for right, -limit..0 for left. A drag can
                // therefore never cross to the other side.
                x = swipingRight ? Math.max(0, Math.min(x, limit)) : Math.min(0, Math.max(x, -limit));
                frontView.setTranslationX(x);
                if (swipeListViewListener != null)
                    swipeListViewListener.onMove(downPosition, x);
                return true;
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            removeCallbacks(longPressRunnable);
            // Read before the flags are reset below.
            boolean handled = swallowTouch || swiping;
            if (swiping) {
                velocityTracker.addMovement(ev);
                // Velocity is in pixels per second, the same unit as minFling.
                velocityTracker.computeCurrentVelocity(1000);
                float v = velocityTracker.getXVelocity();
                float x = frontView.getTranslationX();
                float full = Math.abs(openedX(swipingRight));
                // A fast flick decides on its own. Otherwise the row opens past half the open
                // distance: with full = 880, x = 500 and a slow release, the row opens.
                boolean outward = swipingRight ? v > minFling : v < -minFling;
                boolean inward = swipingRight ? v < -minFling : v > minFling;
                boolean wasOpen = opened.indexOfKey(downPosition) >= 0;
                // 取消时回到原状态
                boolean open = ev.getActionMasked() == MotionEvent.ACTION_CANCEL ? wasOpen
                        : !inward && (outward || Math.abs(x) > full / 2);
                // Dismiss rows leave opened at once, so recycle() never restores a row that is
                // being removed.
                if (open && actionFor(swipingRight) == SWIPE_ACTION_DISMISS) {
                    opened.delete(downPosition);
                    animateDismiss(frontView, downPosition, swipingRight);
                } else {
                    animateFront(frontView, downPosition, open, swipingRight);
                }
            }
            // Runs on every UP and CANCEL, including non-swipe gestures that got a tracker at
            // DOWN.
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
            swiping = false;
            swallowTouch = false;
            downPosition = INVALID_POSITION;
            // ListView already received a synthetic CANCEL for this gesture, so the real end event
            // is held back from it.
            if (handled)
                return true;
            break;
        }
        }
        return super.dispatchTouchEvent(ev);
    }

}
