/*
 * Shows one row per map in the list, a plain title and a SuperTextView body taken from the "title"
 * and "content" keys. Colors, text size and padding are read once in the constructor and applied
 * only when a row is inflated; recycled rows just receive new text.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.utils.LittleUtils;

import java.util.HashMap;
import java.util.List;

public class Yunshi_ListViewAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Activity context;

	public Yunshi_ListViewAdapter(Activity context, List<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
		Resources resources = context.getResources();
		bgColor = resources.getColor(R.color.bg_white);
		textColor = resources.getColor(R.color.tc_yunshi_content);
		textSize = resources.getDimension(R.dimen.ts4);
		padding = resources.getDimension(R.dimen.baodian_padding);
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	float textSize;
	float padding; 
	int bgColor;
	int textColor;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yunshi_content, null);
			viewHolder = new ViewHolder();
			viewHolder.title_tv = (TextView) convertView.findViewById(R.id.item_yunshi_content_title);
			viewHolder.content_tv = (SuperTextView) convertView.findViewById(R.id.item_yunshi_content_detail);
			viewHolder.content_tv.setHeight(LittleUtils.getScreenHeight(context));
			viewHolder.content_tv.setWidth(LittleUtils.getScreenWidth(context));
			viewHolder.content_tv._setBgColor(bgColor);
			// 设置字体颜色
			viewHolder.content_tv._setFontColor(textColor);
			//设置字体大小
			viewHolder.content_tv._setFontSize(textSize);
			// These static fields are shared with XingwenAdapter, which also sets PS_Indent; this
			// adapter leaves PS_Indent at whatever it was.
			CoreTextParams.LTSpacing = padding;
			CoreTextParams.RTSpacing = padding;
			CoreTextParams.TPSpacing = -padding;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title_tv.setText(list.get(position).get("title"));
		viewHolder.content_tv._setText("", list.get(position).get("content"));
		return convertView;
	}
	/**
	 * Swaps the list without calling notifyDataSetChanged, so the caller has to call it for the
	 * rows to update.
	 */
	public void setList(List<HashMap<String, String>> list) {
		this.list = list;
	}
	private class ViewHolder {
		TextView title_tv;
		SuperTextView content_tv;
	}
}
