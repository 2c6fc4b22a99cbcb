/*
 * Supplies twelve items, each pairing a background drawable from a fixed list with the name at the
 * same index of the xingzuos string array. The caller picks the layout, which must contain
 * yunshi_item_fl and yunshi_item_tv. The count comes from the drawable list, so the string array
 * needs at least twelve entries.
 */
package com.eltavo.constellation.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;

import java.util.ArrayList;

public class Yunshi_PopupAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater mInflater;
	private int layoutResource;
	private String[] namesArray;
	private ArrayList<Integer> logoIdList;
	private ArrayList<Integer> bgIdList;

	public Yunshi_PopupAdapter(Context context, int layoutResourceID) {
		// The context must be an Activity; any other Context throws ClassCastException here.
		this.activity = (Activity) context;
		this.layoutResource = layoutResourceID;
		mInflater = LayoutInflater.from(context);
		namesArray = activity.getResources().getStringArray(R.array.xingzuos);

		logoIdList = new ArrayList<Integer>();
		bgIdList = new ArrayList<Integer>();
			
		// Order matters: drawable i is shown with name i of the string array, from aries through
		// pisces.
		bgIdList.add(R.drawable.fortune_aries_img);
		bgIdList.add(R.drawable.fortune_taurus_img);
		bgIdList.add(R.drawable.fortune_gemini_omg);
		bgIdList.add(R.drawable.fortune_cancer_img);
		bgIdList.add(R.drawable.fortune_leo_img);
		bgIdList.add(R.drawable.fortune_virgo_img);
		bgIdList.add(R.drawable.fortune_libra_img);
		bgIdList.add(R.drawable.fortune_scorpio_img);
		bgIdList.add(R.drawable.fortune_sagittarius_img);
		bgIdList.add(R.drawable.fortune_capricornus_img);
		bgIdList.add(R.drawable.fortune_aquarius_img);
		bgIdList.add(R.drawable.fortune_pisces_img);
	}

	@Override
	public int getCount() {
		// This is always 12, since the list is filled in the constructor and never changed.
		return bgIdList == null ? 0 : bgIdList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item and id 0 for every row, so a click handler has only the position to go
		// by.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates the caller's layout only for new rows; recycled rows reuse the ViewHolder
			// in the tag.
			convertView = mInflater.inflate(layoutResource, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.frameLayout = (FrameLayout)convertView.findViewById(R.id.yunshi_item_fl);
			viewHolder.tv = (TextView)convertView.findViewById(R.id.yunshi_item_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.frameLayout.setBackgroundResource(bgIdList.get(position));
		viewHolder.tv.setText(namesArray[position]);
		return convertView;
	}

	class ViewHolder {
		FrameLayout frameLayout;
		TextView tv;
	}
}
