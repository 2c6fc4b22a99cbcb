/*
 * Lists weekly fortune sections, one row per map, with a title in a TextView and content drawn by
 * a SuperTextView at padded screen width. addDataList copies a new list into the adapter's own
 * list and redraws. The style values are read once in the constructor and reapplied to every bound
 * row.
 */
package com.eltavo.constellation.adapter;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellation.utils.SuperTextViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class YunshiWeekAdapter extends BaseAdapter {
	private FragmentActivity context;
	private LayoutInflater inflater;
	/**
	 * Owned by the adapter: addDataList copies entries in, so later changes to the caller's list
	 * show only if it is passed again.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private float textSize;
	private int bgColor;
	private int textColor;
	private int screenWidth;
	private int screenHeight;

	public YunshiWeekAdapter(FragmentActivity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		SuperTextViewUtils.initYunshiResource(context);
		Resources res = context.getResources();
		textSize = res.getDimension(R.dimen.ts18);
		bgColor = res.getColor(R.color.tc_white);
		textColor = res.getColor(R.color.tc_yunshi_content);
		// The screen width is reduced by 7dp, in pixels, on each side.
		screenWidth = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 7) * 2;
		screenHeight = DeviceUtils.getScreenHeight(context);
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up views only for new rows; recycled rows reuse the ViewHolder in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yunshi_item_week_content, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_yunshi_content_title);
			viewHolder.tvContent = (SuperTextView) convertView.findViewById(R.id.item_yunshi_content_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Size and style are set on each bind, not only on inflation; the values are the same for
		// every row.
		viewHolder.tvContent.setHeight(screenHeight);
		viewHolder.tvContent.setWidth(screenWidth);
		viewHolder.tvContent._setFontSize(textSize);
		viewHolder.tvContent._setBgColor(bgColor);
		viewHolder.tvContent._setFontColor(textColor);
		// Each row's map needs title and content keys.
		viewHolder.tvTitle.setText(dataList.get(position).get("title"));
		viewHolder.tvContent._setText("", dataList.get(position).get("content"));
		return convertView;
	}

	public void addDataList(ArrayList<HashMap<String, String>> weekList) {
		// A null list is ignored and keeps the current rows; otherwise the old rows are replaced
		// rather than extended.
		if (weekList != null) {
			dataList.clear();
			dataList.addAll(weekList);
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		TextView tvTitle;
		SuperTextView tvContent;
	}
}
