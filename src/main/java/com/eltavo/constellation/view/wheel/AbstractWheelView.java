/*
 * Draws a vertical wheel by asking the adapter for views around the current index and painting
 * each one offset from the center by its distance in items plus the scroll offset. The first
 * measured item's height is used for every item and sizes the view to visibleItems rows.
 */
package com.eltavo.constellation.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直的拖轮：当前项目在中间，上下各显示几项（visibleItems，默认5项）
 * 布局中用它，如 &lt;com.eltavo.constellation.view.wheel.AbstractWheelView app:visibleItems="5" app:isCyclic="true" .../&gt;
 */
public class AbstractWheelView extends AbstractWheel {

	private int mItemHeight;
	private int mItemWidth;
	/** 上次绘制的项目视图，下次绘制时交给适配器复用 */
	private final List<View> mItemViews = new ArrayList<View>();

	public AbstractWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Cleared so the next getItemDimension measures an item of the new adapter, and views from
		// the old adapter aren't handed back to it for reuse.
		mItemHeight = 0;
		mItemViews.clear();
		super.setViewAdapter(viewAdapter);
	}

	/**
	 * 项目的高度：量一次当前项目的视图
	 */
	@Override
	protected int getItemDimension() {
		int itemCount = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
		if (mItemHeight == 0 && itemCount > 0) {
			// Every item is taken to share this height; it stays 0, and is retried on later calls,
			// while the adapter is empty or returns null.
			View view = mViewAdapter.getItem(Math.max(0, Math.min(mCurrentItemIdx, itemCount - 1)), null, null);
			if (view != null) {
				view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				mItemHeight = view.getMeasuredHeight();
				mItemWidth = view.getMeasuredWidth();
			}
		}
		return mItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 40 px items and 5 visible rows ask for 200 px plus vertical padding.
		int height = getItemDimension() * mVisibleItems + getPaddingTop() + getPaddingBottom();
		int width = mItemWidth + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemCount = mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
		int itemHeight = getItemDimension();
		if (itemCount == 0 || itemHeight == 0) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int centre = getHeight() / 2 + mScrollingOffset;
		// 多画上下各一项，滚动时边上不空
		int half = mVisibleItems / 2 + 1;
		// With 5 visible rows, half is 3, so i runs from -3 to 3 and up to 7 views are drawn; a
		// cyclic adapter with fewer items repeats some of them.
		List<View> cached = new ArrayList<View>(mItemViews);
		mItemViews.clear();
		for (int i = -half; i <= half; i++) {
			int index = mCurrentItemIdx + i;
			if (mIsCyclic) {
				index = (index % itemCount + itemCount) % itemCount;
			} else if (index < 0 || index >= itemCount) {
				continue;
			}
			// Views from the last frame are handed back in order, so a view may have shown a
			// different item and relies on getItem rewriting it.
			View view = mViewAdapter.getItem(index, cached.isEmpty() ? null : cached.remove(0), null);
			if (view == null) {
				continue;
			}
			mItemViews.add(view);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
			view.layout(0, 0, width, view.getMeasuredHeight());
			canvas.save();
			canvas.translate(getPaddingLeft(), centre + i * itemHeight - view.getMeasuredHeight() / 2);
			view.draw(canvas);
			canvas.restore();
		}
	}
}
