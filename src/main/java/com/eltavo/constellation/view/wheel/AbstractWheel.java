/*
 * Base for a vertical picker that keeps a current index plus a pixel offset from the centered
 * position. Drags, Scroller steps from flings and animated selection all feed doScroll, which
 * shifts the offset and moves the current item once the offset passes half an item. justify then
 * animates any leftover offset back to zero. Change, scroll start/finish and click listeners are
 * notified along the way.
 */
package com.eltavo.constellation.view.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.eltavo.constellation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拖轮：适配器的项目、当前项目、是否循环，拖动和快速滑动后停在某一项上
 * 子类负责测量、绘制和项目的高度
 */
public abstract class AbstractWheel extends View {

	/** 动画每帧的间隔（毫秒） */
	private static final int FRAME = 16;
	/** 停到整项上和点击滚动的时长（毫秒） */
	private static final int SCROLL_DURATION = 400;

	protected WheelViewAdapter mViewAdapter;
	protected int mCurrentItemIdx;
	protected int mVisibleItems;
	protected boolean mIsCyclic;
	/** 当前项目偏离中间的像素，向下为正 */
	protected int mScrollingOffset;
	/**
	 * True from the first drag, fling or animated move until the offset is justified to zero; it
	 * decides whether a finger-up justifies or counts as a click.
	 */
	protected boolean mIsScrollingPerformed;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	private final int mTouchSlop;
	private float mDownY, mLastTouchedY;
	/**
	 * Last Scroller position consumed; it is reset to 0 before each startScroll or fling, since
	 * both start from y = 0 and only the difference is applied.
	 */
	private int mLastScrollY;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Only repaints; item height, layout and current index stay as they were when the data
			// changes.
			invalidate();
		}
	};

	/** 动画：按滚动器的进度滚动，结束后停到整项上 */
	private final Runnable mAnimation = new Runnable() {
		@Override
		public void run() {
			boolean more = mScroller.computeScrollOffset();
			int y = mScroller.getCurrY();
			if (y != mLastScrollY) {
				doScroll(y - mLastScrollY);
				mLastScrollY = y;
			}
			// When the Scroller is done, an offset left between items starts one more justify
			// pass; only a zero offset ends the scroll and notifies listeners.
			if (more) {
				postDelayed(this, FRAME);
			} else if (mScrollingOffset != 0) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractWheelView);
		mVisibleItems = a.getInt(R.styleable.AbstractWheelView_visibleItems, 5);
		mIsCyclic = a.getBoolean(R.styleable.AbstractWheelView_isCyclic, false);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				mLastScrollY = 0;
				// The fling is unbounded vertically; doScroll stops the Scroller at the ends of a
				// non-cyclic wheel.
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postDelayed(mAnimation, FRAME);
				return true;
			}
		});
	}

	/**
	 * 项目的高度（像素）
	 */
	protected abstract int getItemDimension();

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		if (mViewAdapter != null) {
			mViewAdapter.registerDataSetObserver(mDataObserver);
		}
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return mViewAdapter;
	}

	public int getCurrentItem() {
		return mCurrentItemIdx;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * 设置当前项目，animated为真时滚动过去（循环时走近的一边）
	 */
	public void setCurrentItem(int index, boolean animated) {
		int itemCount = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
		if (itemCount == 0) {
			return;
		}
		if (index < 0 || index >= itemCount) {
			if (!mIsCyclic) {
				return;
			}
			// Cyclic wheels wrap any index into range: with 12 items, -1 becomes 11 and 13 becomes
			// 1.
			index = (index % itemCount + itemCount) % itemCount;
		}
		if (index == mCurrentItemIdx) {
			return;
		}
		if (animated && getItemDimension() > 0) {
			int itemsToScroll = index - mCurrentItemIdx;
			// Takes the shorter way round: with 12 items, moving from 1 to 11 is +10, but 12 - 10
			// = 2 < 10, so it scrolls -2 instead.
			if (mIsCyclic && itemCount - Math.abs(itemsToScroll) < Math.abs(itemsToScroll)) {
				itemsToScroll += itemsToScroll > 0 ? -itemCount : itemCount;
			}
			removeCallbacks(mAnimation);
			startScrolling();
			mLastScrollY = 0;
			// A higher index means moving content up, hence the negative distance; subtracting the
			// current offset makes the scroll end exactly on the target item.
			mScroller.startScroll(0, 0, 0, -itemsToScroll * getItemDimension() - mScrollingOffset, SCROLL_DURATION);
			postDelayed(mAnimation, FRAME);
		} else {
			mScrollingOffset = 0;
			int old = mCurrentItemIdx;
			mCurrentItemIdx = index;
			notifyChangingListeners(old, index);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewAdapter == null || getItemDimension() == 0) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				removeCallbacks(mAnimation);
				mScroller.forceFinished(true);
				mDownY = mLastTouchedY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 移动超过触摸阈值才算拖动，否则抬起时算点击
				if (!mIsScrollingPerformed && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
					break;
				}
				if (getParent() != null) {
					// Stops a parent such as a ScrollView from taking over the gesture once
					// dragging starts.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				startScrolling();
				int distance = (int) (event.getY() - mLastTouchedY);
				if (distance != 0) {
					doScroll(distance);
					mLastTouchedY += distance;
				}
				break;
		}
		int action = event.getAction();
		// The detector sees every event; if it handles a fling, the Scroller takes over and the up
		// event skips both justify and click handling.
		if (!mGestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			if (mIsScrollingPerformed) {
				justify();
			} else if (action == MotionEvent.ACTION_UP) {
				// 点击：按离中间的距离算出被点的项目
				int items = Math.round((event.getY() - getHeight() / 2 - mScrollingOffset) / getItemDimension());
				// Example: height 500, 100 px items, offset 0 and a tap at y = 380 give (380 -
				// 250) / 100 = 1.3, rounded to 1, so the item below the current one is reported.
				int index = mCurrentItemIdx + items;
				int itemCount = mViewAdapter.getItemsCount();
				if (mIsCyclic && itemCount > 0) {
					index = (index % itemCount + itemCount) % itemCount;
				}
				if (index >= 0 && index < itemCount) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(this, index);
					}
				}
			}
		}
		return true;
	}

	/**
	 * 滚动delta像素（向下为正），偏移超过半项时换当前项目；不循环时停在第一项或最后一项
	 */
	private void doScroll(int delta) {
		int itemHeight = getItemDimension();
		int itemCount = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
		if (itemHeight == 0 || itemCount == 0) {
			return;
		}
		mScrollingOffset += delta;
		// Example with 100 px items: offset 30 plus delta 40 is 70, which rounds to 1 item, so the
		// current index drops by one.
		int count = Math.round((float) mScrollingOffset / itemHeight);
		int pos = mCurrentItemIdx - count;
		if (mIsCyclic) {
			pos = (pos % itemCount + itemCount) % itemCount;
		} else {
			pos = Math.max(0, Math.min(pos, itemCount - 1));
			// Recomputed so that, when clamped at an end, the offset loses only the items actually
			// moved past.
			count = mCurrentItemIdx - pos;
		}
		// This leaves the offset within half an item either way, e.g. -50 to 50 for 100 px items;
		// the example above ends at 70 - 100 = -30.
		mScrollingOffset -= count * itemHeight;
		if (!mIsCyclic && (pos == 0 && mScrollingOffset > 0 || pos == itemCount - 1 && mScrollingOffset < 0)) {
			// 不循环时到头为止
			mScrollingOffset = 0;
			mScroller.forceFinished(true);
		}
		if (pos != mCurrentItemIdx) {
			int old = mCurrentItemIdx;
			mCurrentItemIdx = pos;
			notifyChangingListeners(old, pos);
		}
		invalidate();
	}

	/** 滚回到最近的整项上 */
	private void justify() {
		if (mScrollingOffset == 0) {
			finishScrolling();
			return;
		}
		removeCallbacks(mAnimation);
		mLastScrollY = 0;
		// Scrolls by the opposite of the offset, e.g. an offset of -30 animates 30 px down onto
		// the item.
		mScroller.startScroll(0, 0, 0, -mScrollingOffset, SCROLL_DURATION);
		postDelayed(mAnimation, FRAME);
	}

	private void startScrolling() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}
}
