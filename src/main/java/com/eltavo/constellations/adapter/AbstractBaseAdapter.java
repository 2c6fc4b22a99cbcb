/*
 * Rows live in dataList, which supplies the count, items and ids, while getView forwards to
 * creatView. addDataList appends and clearDataList empties the list; neither one refreshes the
 * view.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据放在 dataList 中，子类在 creatView 中画出一行
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {
	protected Activity context;
	/**
	 * Starts empty, never null, so getCount works before any data arrives.
	 */
	protected List<T> dataList = new ArrayList<T>();

	public AbstractBaseAdapter(Activity context) {
		this.context = context;
	}

	/** 画出第 position 行 */
	public abstract View creatView(int position, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return creatView(position, convertView, parent);
	}

	/** 追加数据（刷新由调用者 notifyDataSetChanged） */
	public void addDataList(List<T> list) {
		// A null list is ignored.
		if (list != null) {
			dataList.addAll(list);
		}
	}

	public void clearDataList() {
		dataList.clear();
	}

	/**
	 * Returns the live list, so changes to it reach the adapter directly.
	 */
	public List<T> getDataList() {
		return dataList;
	}
}
