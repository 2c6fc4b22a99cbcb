/*
 * Builds wheel item views from a layout or a bare TextView and writes each index's text into them,
 * reusing a passed-in view when one is given. It also keeps the observers a wheel registers;
 * notifyDataChangedEvent calls each one so the wheel repaints after the subclass's data changes.
 */
package com.eltavo.constellation.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字拖轮适配器：项目视图由项目布局生成，文字写进其中的TextView
 * 子类给出项目数量和每项的文字
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/** 项目布局，0时项目是一个TextView */
	private final int itemResourceId;
	/** 项目布局中TextView的id，0时项目布局本身就是TextView */
	private int itemTextResourceId;
	private final List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * 第index项的文字
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Out-of-range indexes yield null, and AbstractWheelView skips null views when drawing.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = itemResourceId == 0 ? new TextView(context) : inflater.inflate(itemResourceId, parent, false);
			// 没有父视图时项目也要有布局参数：画过的项目再设文字时要读它
			if (convertView.getLayoutParams() == null) {
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// A reused view only has its text rewritten; if the id isn't found or isn't a TextView,
		// the view is returned with no text set.
		View textView = itemTextResourceId == 0 ? convertView : convertView.findViewById(itemTextResourceId);
		if (textView instanceof TextView) {
			CharSequence text = getItemText(index);
			((TextView) textView).setText(text == null ? "" : text);
		}
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(context);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Duplicates are allowed, so an observer registered twice is called twice; remove drops
		// one occurrence per call.
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}

	/**
	 * 数据改变后通知拖轮重画
	 */
	public void notifyDataChangedEvent() {
		// Observers are called in registration order on the calling thread, so call this from the
		// UI thread, since the wheel's observer invalidates a view.
		for (DataSetObserver observer : datasetObservers) {
			observer.onChanged();
		}
	}
}
