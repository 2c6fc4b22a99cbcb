/*
 * Backs a list view with items of type T, drawing each one through a card object made from the
 * class a subclass returns from getCard. A card is created once for each new row view and stored
 * as that view's tag. When the view comes back as convertView, the same card is reused and
 * initData refills it for the new position. dataList holds the items, and addDataList and
 * clearDataList change it and then ask for a redraw.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCardAdapter<T> extends SimpleBaseAdapter<T> {

	public List<T> dataList = new ArrayList<T>();
	public Context context;

	public BaseCardAdapter(Context context) {
		this.context = context;
	}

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
		return position;
	}

	public abstract Class<?> getCard();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseCard<T> mCard = null;
		if (convertView == null) {
			try {
				// getCard must name a class with a public no-argument constructor, because
				// newInstance calls that constructor.
				mCard = (BaseCard<T>) getCard().newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			convertView = mCard.getLayoutView(context);
			convertView.setTag(mCard);
		} else {
			mCard = (BaseCard<T>) convertView.getTag();
		}

		try {
			// The card gets the current list size through setTag, then its item and position
			// through initData. An exception from either call is caught here, so one bad item
			// shows a message instead of ending the list.
			mCard.setTag(dataList.size());
			mCard.initData(dataList.get(position), position);
		} catch (Exception e) {
			Lg.e("数据解析失败..." + e.toString());
			TipUtils.ShowText(context, "数据解析失败...");
		}
		return convertView;
	}

	@Override
	public void addDataList(List<T> mList) {
		if (mList != null) {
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
		Lg.e("=======");
		dataList.remove(position);
	}

	@Override
	public List<T> getDataList() {
		return dataList;
	}

	@Override
	public void recycleData() {
		if (dataList != null) {
			dataList.clear();
		}
		// After recycling, dataList is null, so the adapter should not be shown or filled again.
		dataList = null;
	}

}
