/*
 * Backs a list view with a data list and a list of card classes. getViewTypeCount fills the class
 * list through setupCardList when it is empty. getView picks a class by getItemViewType, creates
 * the card by reflection, inflates it via getLayoutView and keeps the card as the view's tag so
 * recycled views reuse it. Each getView call then binds the item at that position through
 * initData.
 */
package com.belvatix.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.lg.Lg;

import java.util.ArrayList;
import java.util.List;

public abstract class MultipleBaseAdapter<T> extends SimpleBaseAdapter<T> {
	public List<T> dataList = new ArrayList<T>();
	/**
	 * getItemViewType results index this list, so they must lie in 0..size-1.
	 */
	public List<Class<?>> cardCalssList = new ArrayList<Class<?>>();;
	public Context context;

	/**
	 * 
	 * @param context
	 *            上下文用于BaseCard执行getLayoutView(context)来获初始化一个自己的视图
	 */
	public MultipleBaseAdapter(Context context) {
		this.context = context;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		T result = null;
		try {
			result = dataList.get(position);
		} catch (Exception e) {
			Lg.e(e.toString());
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The framework asks for the type count, so the first call is where subclasses register
		// card classes; if setCardList already supplied classes, setupCardList is skipped.
		if (cardCalssList.size() < 1) {
			setupCardList();
		}
		return cardCalssList.size();
	}

	/**
	 * 子类需实现此方法添加自定义的卡片类型 <p>
	 *         使用时机:在getViewTypeCount()中卡片类型列表为空时调用
	 * @return : void
	 */
	public abstract void setupCardList();

	public void setCardList(List<Class<?>> cardClassList) {
		this.cardCalssList = cardClassList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseCard<T> mCard = null;
		if (convertView == null) {
			try {
				// newInstance needs an accessible no-argument constructor on each registered card
				// class.
				mCard = (BaseCard<T>) cardCalssList.get(
						getItemViewType(position)).newInstance();
				Lg.d("=== convertView == null 实例化 card" );
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			convertView = mCard.getLayoutView(context);
			// Storing the card in the view's tag lets the else branch recover it when this view is
			// recycled.
			convertView.setTag(mCard);

		} else {
			Lg.d("====  convertView != null  ");
			mCard = (BaseCard<T>) convertView.getTag();
		}

		try {
			Lg.d("position:" + position + " 加载:"
					+ mCard.getClass().getSimpleName() + " 类型的卡片");
			mCard.setTag(dataList.size());
			mCard.initData(dataList.get(position), position);

		} catch (Exception e) {
			Lg.e("");
		}
		return convertView;
	}

	@Override
	public void addDataList(List<T> mList) {
		if (mList != null && mList.size() > 0) {
			this.dataList.addAll(mList);
			notifyDataSetChanged();
		} else {
			Lg.d("===  添加的数据为空或 size <= 0  =====");
		}
	}

	@Override
	public void clearDataList() {
		this.dataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public void removeData(int position) {
		this.dataList.remove(position);
	}

	@Override
	public List<T> getDataList() {
		return dataList;
	}

	@Override
	public void recycleData() {
		if (null != dataList) {
			dataList.clear();
			dataList = null;
		}
		if (null != cardCalssList) {
			cardCalssList.clear();
			cardCalssList = null;
		}
		mNotifyLisenter = null;
		context = null;
	}

	public T getDataAt(int position) {
		T result = null;
		// Returns null instead of throwing for positions at or past the end, or after recycleData.
		if (dataList != null && dataList.size() > position) {
			result = dataList.get(position);
		}
		return result;
	}
}
