/*
 * Lays out two children, a main view at the top and a panel placed from the bottom by a slide
 * offset between 0 and 1, and lets the user drag the panel up and down with a ViewDragHelper.
 * onMeasure takes the first two children and gets the slide range from the panel's measured
 * height, and onLayout places the panel at the top that the current offset gives.
 * onInterceptTouchEvent decides whether a gesture goes to the drag helper or stays with the
 * panel's children, including an optional scrollable view, and onTouchEvent feeds the gesture to
 * the helper. The helper callback updates the offset as the panel moves, snaps it fully open or
 * closed on release and notifies the listener, while computeScroll drives the settle animation.
 */
package com.eltavo.constellation.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 可上拉的面板布局：第一个子View是主内容，第二个子View是滑动面板。
 * 面板收起时只露出底部panelHeight的高度，展开时整个面板露出。
 * 面板里可以有一个可滚动的View（setScrollableView），面板展开后由它自己滚动，
 * 它滚到顶部后再向下拖才收起面板。
 */
public class SlidingUpPanelLayout extends ViewGroup {

	/** 默认露出的面板高度（dp） */
	private static final int DEFAULT_PANEL_HEIGHT = 68;
	/** 松手时认作快速滑动的最小速度（dp/s） */
	private static final int MIN_FLING_VELOCITY = 400;

	/**
	 * Visible panel height in pixels when collapsed. When the content is not overlaid, this amount
	 * is also taken off the main view's height.
	 */
	private int mPanelHeight;
	/** 为true时主内容占满整个布局，面板盖在主内容上 */
	private boolean mOverlayContent;
	/** 为false时面板不能拖动 */
	private boolean mCanSlide = true;
	/** 为true时面板里的子View能收到自己的点击等触摸事件 */
	private boolean mDragViewTouchEvents;

	/**
	 * Set in onFinishInflate and again in onMeasure. With fewer than two children both stay null,
	 * and isSlidingEnabled then turns dragging off.
	 */
	private View mMainView;
	private View mSlideableView;
	private View mScrollableView;
	/** 可滚动View的滚动距离不超过这个值时算作在顶部 */
	private int mScrollableViewOffset;

	/** 0为收起，1为展开 */
	private float mSlideOffset;
	/** 面板能移动的距离（像素） */
	private int mSlideRange;
	/**
	 * Set when a gesture starts outside the panel or turns horizontal. The rest of that gesture is
	 * then left alone, and tryCaptureView refuses it; the next ACTION_DOWN clears it.
	 */
	private boolean mIsUnableToDrag;
	/**
	 * Point of ACTION_DOWN; each move is measured from here, not from the previous move.
	 */
	private float mInitialMotionX;
	private float mInitialMotionY;
	/**
	 * Last state reported to the listener, so expanded and collapsed each fire once per change.
	 */
	private boolean mExpanded;

	private final ViewDragHelper mDragHelper;
	private PanelSlideListener mPanelSlideListener;

	/**
	 * 面板滑动的回调
	 */
	public interface PanelSlideListener {
		/** 面板位置变化，slideOffset：0收起，1展开 */
		void onPanelSlide(View panel, float slideOffset);

		/** 面板收起 */
		void onPanelCollapsed(View panel);

		/** 面板展开 */
		void onPanelExpanded(View panel);

		/** 面板停在中间位置 */
		void onPanelAnchored(View panel);
	}

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// dp to px with rounding: at density 3, 68*3+0.5=204.5, which becomes 204.
		mPanelHeight = (int) (DEFAULT_PANEL_HEIGHT * density + 0.5f);
		mDragHelper = ViewDragHelper.create(this, 0.5f, new DragHelperCallback());
		// The helper takes pixels per second, so the dp value is scaled by density.
		mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
	}

	/**
	 * 设置面板收起时露出的高度
	 */
	public void setPanelHeight(int val) {
		// Taken as pixels, not dp; the relayout recomputes mSlideRange.
		mPanelHeight = val;
		requestLayout();
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mPanelSlideListener = listener;
	}

	/**
	 * 设置面板是否盖在主内容上（true时主内容占满整个布局）
	 */
	public void setOverlayed(boolean overlayed) {
		mOverlayContent = overlayed;
		requestLayout();
	}

	/**
	 * 设置面板里的子View是否处理自己的触摸事件（点击等）；为false时按在面板上的触摸都用来拖动面板
	 */
	public void setEnableDragViewTouchEvents(boolean enabled) {
		mDragViewTouchEvents = enabled;
	}

	/**
	 * 设置面板能否拖动（不能拖动时面板停在收起的位置，只有露出的高度）
	 */
	public void setmCanSlide(boolean canSlide) {
		// Relayout is needed because the panel's measured height depends on this flag.
		mCanSlide = canSlide;
		requestLayout();
	}

	/**
	 * 设置面板里可滚动的View
	 * 
	 * @param scrollableView 面板里的ListView、ScrollView等
	 * @param offset 滚动距离不超过该值时算作滚到了顶部
	 */
	public void setScrollableView(View scrollableView, int offset) {
		// No relayout is needed: the view is only consulted while handling touches, and the offset
		// is in pixels.
		mScrollableView = scrollableView;
		mScrollableViewOffset = offset;
	}

	private boolean isSlidingEnabled() {
		// mSlideRange is above 0 only when the panel measures taller than its visible height.
		return isEnabled() && mCanSlide && mSlideableView != null && mSlideRange > 0;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 1) {
			mMainView = getChildAt(0);
			mSlideableView = getChildAt(1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Uses the spec sizes whatever their mode, so the layout fills what it is offered.
		setMeasuredDimension(widthSize, heightSize);

		int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
		int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
		if (getChildCount() > 1) {
			mMainView = getChildAt(0);
			mSlideableView = getChildAt(1);
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int height = layoutHeight;
			// Without overlay the main view ends where the collapsed panel begins: 1920 minus 204
			// gives 1716.
			if (child == mMainView && !mOverlayContent) {
				height -= mPanelHeight;
			}
			int childWidthSpec;
			if (lp.width == LayoutParams.WRAP_CONTENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST);
			} else if (lp.width == LayoutParams.MATCH_PARENT) {
				childWidthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
			} else {
				childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
			}
			int childHeightSpec;
			if (child == mSlideableView && !mCanSlide) {
				// 不能拖动时面板只有露出的高度，内容在面板里面滚动
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(Math.min(mPanelHeight, height), 0), MeasureSpec.EXACTLY);
			} else if (child == mMainView || lp.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY);
			} else if (lp.height == LayoutParams.WRAP_CONTENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.AT_MOST);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			}
			child.measure(childWidthSpec, childHeightSpec);

			if (child == mSlideableView) {
				// Travel distance: a panel measured at 1920 with 204 visible can move 1716 px; a
				// shorter panel gives 0, which turns sliding off.
				mSlideRange = Math.max(child.getMeasuredHeight() - mPanelHeight, 0);
			}
		}
	}

	/** 面板收起时的top */
	private int getCollapsedTop() {
		return getMeasuredHeight() - getPaddingBottom() - mPanelHeight;
	}

	/** 按slideOffset算出面板的top */
	private int computePanelTop(float slideOffset) {
		// With a measured height of 1920, no bottom padding, 204 visible and a range of 1716:
		// offset 0 gives 1716, offset 1 gives 0 and offset 0.5 gives 858. The cast truncates.
		return getCollapsedTop() - (int) (slideOffset * mSlideRange);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int paddingLeft = getPaddingLeft();
		int paddingTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// The panel's top comes from the offset, so a relayout keeps its current position;
			// every other child is pinned to the top padding.
			int childTop = child == mSlideableView ? computePanelTop(mSlideOffset) : paddingTop;
			child.layout(paddingLeft, childTop, paddingLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		// When sliding is off, or this gesture was already rejected, the helper is reset and
		// ViewGroup decides.
		if (!isSlidingEnabled() || (mIsUnableToDrag && action != MotionEvent.ACTION_DOWN)) {
			mDragHelper.cancel();
			return super.onInterceptTouchEvent(ev);
		}
		// At the end of a gesture nothing is intercepted; once a drag is intercepted, the rest of
		// it arrives through onTouchEvent.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mDragHelper.cancel();
			return false;
		}

		float x = ev.getX();
		float y = ev.getY();
		boolean interceptTap = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mIsUnableToDrag = false;
			mInitialMotionX = x;
			mInitialMotionY = y;
			// A press outside the panel rules out dragging for the whole gesture.
			if (!isViewUnder(mSlideableView, ev)) {
				mIsUnableToDrag = true;
				return false;
			}
			// 不让子View处理触摸时，按下就开始拦截
			interceptTap = !mDragViewTouchEvents;
			break;

		case MotionEvent.ACTION_MOVE:
			float adx = Math.abs(x - mInitialMotionX);
			float dy = y - mInitialMotionY;
			float ady = Math.abs(dy);
			int slop = mDragHelper.getTouchSlop();
			// 横向滑动不拖面板
			if (ady > slop && adx > ady) {
				mDragHelper.cancel();
				mIsUnableToDrag = true;
				return false;
			}
			// 可滚动的View先自己滚：面板展开后向上滑，或者它还没滚到顶时向下滑
			if (mScrollableView != null && isViewUnder(mScrollableView, ev)) {
				// dy < 0 means moving up. Over the scrollable view, an upward swipe on a fully
				// open panel, or a downward swipe before it reaches its top, stays with that view.
				// Upward swipes on a panel that is not fully open still drag the panel.
				if ((dy < 0 && mSlideOffset >= 1f) || (dy > 0 && !isScrollableViewAtTop())) {
					return false;
				}
			}
			break;
		}
		// interceptTap can be true only on ACTION_DOWN; after that the helper decides once
		// movement passes the touch slop.
		return mDragHelper.shouldInterceptTouchEvent(ev) || interceptTap;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isSlidingEnabled()) {
			return super.onTouchEvent(ev);
		}
		// Returning true keeps the rest of the gesture coming here.
		mDragHelper.processTouchEvent(ev);
		return true;
	}

	/** 触摸点是否落在view上（按屏幕坐标比较，view可以是任意层级的子View） */
	private boolean isViewUnder(View view, MotionEvent ev) {
		if (view == null) {
			return false;
		}
		// Compared in screen coordinates so that a deeply nested view works too. Event coordinates
		// are relative to this layout, so its screen position is added; the right and bottom edges
		// are exclusive.
		int[] viewLocation = new int[2];
		view.getLocationOnScreen(viewLocation);
		int[] parentLocation = new int[2];
		getLocationOnScreen(parentLocation);
		float screenX = parentLocation[0] + ev.getX();
		float screenY = parentLocation[1] + ev.getY();
		return screenX >= viewLocation[0] && screenX < viewLocation[0] + view.getWidth()
				&& screenY >= viewLocation[1] && screenY < viewLocation[1] + view.getHeight();
	}

	/** 可滚动的View是否滚到了顶部 */
	private boolean isScrollableViewAtTop() {
		if (mScrollableView instanceof AbsListView) {
			AbsListView listView = (AbsListView) mScrollableView;
			// An empty list counts as being at its top.
			if (listView.getChildCount() == 0) {
				return true;
			}
			if (listView.getFirstVisiblePosition() > 0) {
				return false;
			}
			// With a top padding of 0 and the first child's top at -30, scrolled is 30; with an
			// offset of 40 that still counts as the top.
			int scrolled = listView.getPaddingTop() - listView.getChildAt(0).getTop();
			return scrolled <= mScrollableViewOffset;
		}
		// For any other view, such as a ScrollView, scrollY is compared with the same offset.
		return mScrollableView.getScrollY() <= mScrollableViewOffset;
	}

	@Override
	public void computeScroll() {
		// Each call advances the settle animation one step, and another frame is requested until
		// it ends.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void onPanelDragged(int newTop) {
		// With a collapsed top of 1716, a new top of 858 and a range of 1716, the offset is 0.5. A
		// range of 0 gives 0 instead of dividing by zero.
		mSlideOffset = mSlideRange == 0 ? 0 : (float) (getCollapsedTop() - newTop) / mSlideRange;
		if (mPanelSlideListener != null) {
			mPanelSlideListener.onPanelSlide(mSlideableView, mSlideOffset);
		}
	}

	/**
	 * Only the panel can be captured, and it moves only vertically, between its expanded and
	 * collapsed tops.
	 */
	private class DragHelperCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return !mIsUnableToDrag && child == mSlideableView;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			// Reacts only once motion stops. With no listener set, mExpanded is not updated
			// either, and offsets between 0 and 1 fire nothing.
			if (state != ViewDragHelper.STATE_IDLE || mPanelSlideListener == null) {
				return;
			}
			// 停下时通知展开或收起（状态没变不重复通知）
			if (mSlideOffset >= 1f && !mExpanded) {
				mExpanded = true;
				mPanelSlideListener.onPanelExpanded(mSlideableView);
			} else if (mSlideOffset <= 0f && mExpanded) {
				mExpanded = false;
				mPanelSlideListener.onPanelCollapsed(mSlideableView);
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Every step of a drag or a settle updates the offset and calls onPanelSlide.
			onPanelDragged(top);
			invalidate();
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int top;
			// An upward fling (negative yvel) opens the panel and any downward velocity closes it.
			// With zero velocity the nearer end wins: 0.6 expands, while exactly 0.5 collapses.
			if (yvel < 0 || (yvel == 0 && mSlideOffset > 0.5f)) {
				top = computePanelTop(1f);
			} else {
				top = computePanelTop(0f);
			}
			// Left is unchanged; computeScroll drives the animation that follows.
			mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
			invalidate();
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A nonzero range lets the helper treat vertical movement as a drag.
			return mSlideRange;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return child.getLeft();
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int expandedTop = computePanelTop(1f);
			int collapsedTop = computePanelTop(0f);
			// The expanded top is the smaller value: with tops of 0 and 1716, a top of -50 becomes
			// 0 and 2000 becomes 1716.
			return Math.min(Math.max(top, expandedTop), collapsedTop);
		}
	}
}
