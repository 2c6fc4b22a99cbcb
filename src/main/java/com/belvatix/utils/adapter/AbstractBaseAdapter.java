/*
 * A list adapter base that keeps its items in dataList and inflates one row layout for each new
 * row. A ViewHolder is stored on the row's tag, and each getView calls the subclass's
 * onBindViewHolder with it. The add and clear methods refresh the list themselves; removeData
 * leaves the refresh to the caller.
 */
package com.belvatix.utils.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的列表适配器：子类提供getLayoutID()，在onBindViewHolder中把dataList的数据绑定到控件
 */
public abstract class AbstractBaseAdapter<T> extends SimpleBaseAdapter<T> {
	/**
	 * getDataList hands out this same list, so changes made outside the adapter also need a
	 * refresh.
	 */
	protected List<T> dataList = new ArrayList<T>();
	protected Context context;
	protected LayoutInflater inflater;

	public AbstractBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 条目布局ID
	 */
	public abstract int getLayoutID();

	/**
	 * 将position位置的数据绑定到条目控件
	 */
	public abstract void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent);

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so IDs change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot false uses the parent's layout params without adding the row; the list
			// adds it itself.
			convertView = inflater.inflate(getLayoutID(), parent, false);
			holder = new ViewHolder(convertView);
			// The holder rides on the view tag, so a recycled row keeps its looked-up views.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		onBindViewHolder(position, holder, parent);
		return convertView;
	}

	@Override
	public void addDataList(List<T> mList) {
		// A null or empty list is ignored and triggers no refresh.
		if (mList != null && mList.size() > 0) {
			dataList.addAll(mList);
			notifyDataSetChanged();
		}
	}

	@Override
	public void clearDataList() {
		dataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public void removeData(int position) {
		// 不刷新列表，由调用者执行notifyDataSetChanged()
		dataList.remove(position);
	}

	@Override
	public List<T> getDataList() {
		return dataList;
	}

	@Override
	public void recycleData() {
		dataList.clear();
		// Drops the listener as well as the data, for teardown.
		mNotifyLisenter = null;
	}

	/**
	 * 条目控件缓存，按id查找一次后保存
	 */
	public class ViewHolder {
		private final View convertView;
		/**
		 * Caches each looked-up child by id, so a recycled row searches its tree only once per id.
		 */
		private final SparseArray<View> views = new SparseArray<View>();

		public ViewHolder(View convertView) {
			this.convertView = convertView;
		}

		public View getView(int id) {
			View view = views.get(id);
			if (view == null) {
				// An id that is not found stores null, so the next call searches again.
				view = convertView.findViewById(id);
				views.put(id, view);
			}
			return view;
		}
	}
}
