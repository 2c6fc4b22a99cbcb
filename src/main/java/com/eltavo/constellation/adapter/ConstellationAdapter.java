/*
 * Binds constellation beans to a grid where each cell shows the bean's icon resource, its name,
 * and a check mark only when the bean is selected. Callers pass a list to setData, change
 * selection flags on that same list, then call setChangeData to redraw. getView reuses recycled
 * cells through a ViewHolder stored as the view's tag.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.starbroadcast.ConstellationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择星座的网格：星座图标、名称，选中的星座显示选中标记
 */
public class ConstellationAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty so getCount returns 0 before setData is called.
	 */
	private List<ConstellationBean> list = new ArrayList<ConstellationBean>();

	public ConstellationAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 保存传入的列表引用，之后对它的修改通过setChangeData刷新
	 */
	public void setData(List<ConstellationBean> list) {
		// Because no copy is made, the caller's later edits to this list show after the next
		// notify.
		this.list = list;
		notifyDataSetChanged();
	}

	/** 选中状态改变后刷新 */
	public void setChangeData() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than the bean.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		ViewHolder viewHolder;
		// A null view means there is no recycled cell. Inflate with attachToRoot false so the grid
		// adds the cell itself, and look up the children once.
		if (view == null) {
			view = inflater.inflate(R.layout.constellation_adapter, root, false);
			viewHolder = new ViewHolder();
			viewHolder.constellationImg = (ImageView) view.findViewById(R.id.constellationImg);
			viewHolder.cName = (TextView) view.findViewById(R.id.cName);
			viewHolder.selectImg = (ImageView) view.findViewById(R.id.selectImg);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		ConstellationBean constellation = list.get(position);
		viewHolder.constellationImg.setImageResource(constellation.getcIcon());
		viewHolder.cName.setText(constellation.getcName());
		// Set on every bind, in both directions, because a recycled cell may still show the mark
		// from the bean it displayed before.
		viewHolder.selectImg.setVisibility(constellation.isSelect() ? View.VISIBLE : View.GONE);
		return view;
	}

	/**
	 * Holds the three child views of one cell, so findViewById runs only once per inflated cell.
	 */
	class ViewHolder {
		ImageView constellationImg;
		TextView cName;
		ImageView selectImg;
	}
}
