/*
 * Base adapter that declares data-list operations for subclasses and adds an optional listener,
 * called after every notifyDataSetChanged, so outside code can react to refreshes.
 */
package com.belvatix.utils.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
 * 数据源的唯一提供者，如有数据的修改操作要执行notifyDataSetChanged(),让BaseAdapter刷新
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {
	/**
	 * @TODO:通知数据是否发生改变
	 *
	 */
	public interface NotifyLisenter{
		void onNotifyListener();
	}
	
	public void setNotifyLisenter(NotifyLisenter mLisenter){
		this.mNotifyLisenter=mLisenter;
	}
	
	NotifyLisenter mNotifyLisenter;
	
	/**
	 * @TODO:通知是否添加上了数据,并执行通知器
	 *
	 */
	@Override
	public synchronized void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The listener is optional; with none set, only the base refresh runs.
		if (null!=this.mNotifyLisenter) {
			mNotifyLisenter.onNotifyListener();
		}
	}
	
	public abstract void addDataList(List<T> mList);

	public abstract void clearDataList();

	public abstract void removeData(int position);
	
	public abstract List<T> getDataList();
	
	public abstract void recycleData();
	

}
