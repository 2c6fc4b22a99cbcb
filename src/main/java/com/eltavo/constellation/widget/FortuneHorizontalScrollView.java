/*
 * A horizontal scroller with over-scroll turned off. It sets each item's width to a quarter of its
 * own measured width whenever it is laid out. A tapped child is forwarded to the registered
 * listener together with the position stored for that view in posMap.
 */
package com.eltavo.constellation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.eltavo.constellation.adapter.HorizonalScrollVIewAdapter;

import java.util.Map;

/**
 *  运势：条目
 */
public class FortuneHorizontalScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	private Map<View, Integer> posMap;
	private HorizonalScrollVIewAdapter mAdapter;
	private LinearLayout mContainer;
	private final int COUNT = 4;

	private int itemWidth;

	public FortuneHorizontalScrollView(Context context, AttributeSet attrib) {
		super(context, attrib);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		int mContainerWitdh  = getMeasuredWidth();
		// Recomputed on every layout pass, for example 1080 px wide gives 270 px per item.
		itemWidth = mContainerWitdh / COUNT;
	}

	@Override
	public void onClick(View v) {
		// The position comes from posMap keyed by the clicked view.
		mOnItemClickListener.onClick(v, posMap.get(v));
	}

	
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onClick(View v, int pos);
	}

	public void setmOnItemClickListener(
			OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
