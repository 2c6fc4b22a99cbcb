/*
 * Extends PullListView with a pinned header. On each scroll it finds the nearest pinned-type row
 * at or above the first visible row and has the adapter build a detached copy of that row's view.
 * dispatchDraw paints the copy over the top of the list. pinnedPosition records which row the copy
 * shows, and the data-set observer resets it after adapter changes so the copy is rebound.
 * pinnedOffset moves the copy up when the next pinned row reaches it.
 */
package com.eltavo.constellations.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.eltavo.constellations.view.pullListView.PullListView;

/**
 * 分组头悬停的列表：适配器中要悬停的类型的行滑过顶部时停在顶部，直到下一个这样的行把它推上去；
 * 下拉刷新、加载更多同 PullListView
 */
public class PinnedSectionListView extends PullListView {

	/** 告诉列表哪种类型的行要悬停 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private PinnedSectionListAdapter pinnedAdapter;
	private View pinnedView;
	private int pinnedPosition = -1;// 悬停行在适配器中的位置
	private int pinnedOffset;// 被下一个悬停行推上去的距离

	/**
	 * Only the position is reset and pinnedView is kept, so the next scroll rebinds that view as
	 * convertView rather than building a new one.
	 */
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedPosition = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedPosition = -1;
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one. An adapter that does not
		// implement PinnedSectionListAdapter leaves pinnedAdapter null, which turns pinning off.
		if (pinnedAdapter != null) {
			pinnedAdapter.unregisterDataSetObserver(observer);
		}
		pinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		if (pinnedAdapter != null) {
			pinnedAdapter.registerDataSetObserver(observer);
		}
		// Dropping pinnedView keeps a view from the old adapter from being passed as convertView
		// to the new one.
		pinnedView = null;
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(int position) {
		// The bounds check keeps adapter calls within 0..getCount()-1. A list position minus the
		// header count can be negative, or can point past the data into footers.
		return position >= 0 && position < pinnedAdapter.getCount()
				&& pinnedAdapter.isItemViewTypePinned(pinnedAdapter.getItemViewType(position));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// firstVisibleItem counts header views and the adapter does not, so headers are subtracted
		// to get adapter positions.
		int headers = getHeaderViewsCount();
		int section = -1;
		if (pinnedAdapter != null && visibleItemCount > 0) {
			// 从第一个可见行往上找最近的悬停行
			for (int i = firstVisibleItem - headers; i >= 0; i--) {
				if (isPinned(i)) {
					section = i;
					break;
				}
			}
			// 悬停行本身还完整地在顶部时不用画
			if (section == firstVisibleItem - headers && getChildAt(0).getTop() >= getPaddingTop()) {
				section = -1;
			}
		}
		if (section < 0) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		// The copy is rebuilt only when the section changes or was dropped. Otherwise the measured
		// view is reused and only the offset is worked out again.
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = pinnedAdapter.getView(section, pinnedView, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
			// A positive height from the row's layout params is used exactly; WRAP_CONTENT or no
			// params measure without a limit. The width is fixed to the list's inner width so the
			// copy lines up with the real rows.
			int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			// The copy is laid out at the origin because it is never attached; dispatchDraw places
			// it by translating the canvas.
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
			pinnedPosition = section;
		}
		// 下一个悬停行顶到悬停头时把它往上推
		pinnedOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			if (isPinned(firstVisibleItem + i - headers)) {
				// Only the first pinned row below the top counts. With a 48px header and that
				// row's top 30px below the padding, pinnedOffset = 30 - 48 = -18, so the header is
				// drawn 18px higher.
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedView.getHeight()) {
					pinnedOffset = top - pinnedView.getHeight();
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The copy is drawn after the children so it sits above the rows, and the clip keeps it
		// inside its own bounds.
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}
}
