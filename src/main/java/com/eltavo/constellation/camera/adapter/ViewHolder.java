/*
 * Caches one inflated row and its child views. getViewHolder inflates a new row only when the list
 * passes no recycled view, and otherwise recovers the holder from that view's tag. getView looks
 * each id up on first use and keeps the result, and callers return getConvertView() from their
 * adapter's getView.
 */
package com.eltavo.constellation.camera.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用的列表条目缓存：条目布局只加载一次，控件按id查找一次后保存
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Tagging the row with this holder is what lets getViewHolder recover it from a recycled
		// convertView.
		mConvertView.setTag(this);
	}

	/**
	 * 取得条目的ViewHolder，convertView为空时新建
	 */
	public static ViewHolder getViewHolder(Context context, ViewGroup parent, View convertView, int position, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	public View getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			// The search covers only this row; once found, later calls for the same id return the
			// cached view.
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return view;
	}
}
