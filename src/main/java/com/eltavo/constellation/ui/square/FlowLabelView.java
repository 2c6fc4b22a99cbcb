/*
 * Lays out its children like wrapped text and makes each child a toggleable label. onMeasure and
 * onLayout share one wrap rule: start a line at the first visible child, or when the next child
 * would cross the content width. Both stop showing children after maxLineNums lines.
 * mSelectedViews keeps selections in click order so the oldest can be evicted. Children must carry
 * MarginLayoutParams, which the generate/check overrides supply.
 */
package com.eltavo.constellation.ui.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签：子View从左到右排列，一行放不下时换行，最多显示 maxLineNums 行；
 * 点击标签切换选中状态，最多选中 maxSelectLabelCount 个（再选时取消最早选中的），
 * 选中变化后回调 OnFlowLabelViewListener，由使用者按 isSelected() 设置标签样式
 */
public class FlowLabelView extends ViewGroup {

	public interface OnFlowLabelViewListener {
		/**
		 * @param count 标签总数
		 * @param position 被点击的标签
		 */
		void onFlowLabelSlected(int count, int position);
	}

	/**
	 * MAX_VALUE means no limit; a value of 0 or less makes nothing selectable.
	 */
	private int maxSelectLabelCount = Integer.MAX_VALUE;
	private int maxLineNums = Integer.MAX_VALUE;
	private OnFlowLabelViewListener mListener;
	/** 按选中先后排列的已选标签 */
	private List<View> mSelectedViews = new ArrayList<View>();

	public FlowLabelView(Context context) {
		super(context);
	}

	public FlowLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxSelectLabelCount(int count) {
		// A lower limit is not applied to labels already selected; they are evicted only on the
		// next selection.
		this.maxSelectLabelCount = count;
	}

	public void setMaxLineNums(int lineNums) {
		this.maxLineNums = lineNums;
		requestLayout();
	}

	public void setOnFlowLabelViewListener(OnFlowLabelViewListener listener) {
		this.mListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's other addView overloads all end here, so every child, whether inflated or
		// added in code, gets this handler, replacing any click listener it already had.
		super.addView(child, index, params);
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLabelClick(v);
			}
		});
	}

	private void onLabelClick(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
			mSelectedViews.remove(v);
		} else {
			// Evicts from the front until there is room: with a limit of 2 and [A, B] selected,
			// clicking C deselects A and leaves [B, C]. The size > 0 guard stops the loop when the
			// limit is 0 or less.
			while (mSelectedViews.size() > 0 && mSelectedViews.size() >= maxSelectLabelCount) {
				mSelectedViews.remove(0).setSelected(false);
			}
			if (maxSelectLabelCount > 0) {
				v.setSelected(true);
				mSelectedViews.add(v);
			}
		}
		if (mListener != null) {
			// Also fired on deselection, with the clicked child's index.
			mListener.onFlowLabelSlected(getChildCount(), indexOfChild(v));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// UNSPECIFIED gives unlimited width, which puts every child on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

		int lines = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// With maxWidth 300 and children 120 wide and 40 tall, the third child makes 360 >
			// 300, so the height takes 40 and a second line starts; the result is height 80 and
			// usedWidth 240. A child wider than maxWidth gets a line of its own.
			if (lines == 0 || lineWidth + childWidth > maxWidth) {
				// 换行
				if (lines == maxLineNums) {
					// Children past the last allowed line are not measured and add nothing to the
					// size.
					break;
				}
				// Adds the finished line's height; at the first visible child lineHeight is still
				// 0.
				height += lineHeight;
				lines++;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The loop never closes the last line, so its height is added here.
		height += lineHeight;

		// EXACTLY uses the given width; otherwise the width is the widest line plus padding,
		// clipped to the limit under AT_MOST.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lines = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is the same test as in onMeasure, since left equals the left padding plus the
			// width already used on the line.
			if (lines == 0 || left + childWidth > maxRight) {
				if (lines > 0) {
					top += lineHeight;
				}
				lines++;
				left = getPaddingLeft();
				lineHeight = 0;
			}
			// A zero-size rect at the origin keeps these children attached but gives them no area.
			if (lines > maxLineNums) {
				// 超出最大行数的标签不显示
				child.layout(0, 0, 0, 0);
				continue;
			}
			int childLeft = left + lp.leftMargin;
			int childTop = top + lp.topMargin;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// The casts in onMeasure and onLayout rely on these overrides supplying
		// MarginLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	/**
	 * 释放标签和监听
	 */
	public void recycle() {
		mListener = null;
		mSelectedViews.clear();
		removeAllViews();
	}
}
