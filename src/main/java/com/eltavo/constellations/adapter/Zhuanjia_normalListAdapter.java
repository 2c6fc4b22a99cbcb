/*
 * Binds article maps from the inherited dataList to numbered rows of title, plain-text preview,
 * formatted creation time and visit count, for the article list nested in the expert page. Rows
 * whose "contentId" is in the shared expert read-history list get the read colour for number and
 * title, and the others get the normal palette. Views are recycled through a holder stored in each
 * view's tag.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.utils.DateUtil;

import java.util.Map;

public class Zhuanjia_normalListAdapter extends AbstractBaseAdapter<Map<String, Object>> {

	public Zhuanjia_normalListAdapter(Activity context) {
		super(context);
		inflater=LayoutInflater.from(context);
	}
	/**
	 * The declaration has no initializer, so the value assigned in the constructor stays.
	 */
	private LayoutInflater inflater;


	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.item_zhuanjia_normal,null);
			viewHolder=new ViewHolder();
			viewHolder.order_tv=(TextView) convertView.findViewById(R.id.item_zhuanjia_normal_order_tv);
			viewHolder.title_tv=(TextView) convertView.findViewById(R.id.item_zhuanjia_normal_title_tv);
			viewHolder.content_tv=(TextView) convertView.findViewById(R.id.item_zhuanjia_normal_intro_tv);
			viewHolder.viewCount_tv=(TextView) convertView.findViewById(R.id.item_zhuanjia_normal_num_tv);
			viewHolder.time_tv=(TextView) convertView.findViewById(R.id.item_zhuanjia_normal_time_tv);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		Map<String, Object> map=dataList.get(position);
		// One-based rank with a dot, so position 0 shows "1.".
		viewHolder.order_tv.setText(new StringBuilder(String.valueOf(position+1)).append(".").toString());
		viewHolder.title_tv.setText((String)map.get("title"));
		// Only plain spaces are removed, and a null "content" throws here. Example: 45 characters
		// left after removal shows the first 30 plus "... ...", and 10 shows all 10 plus the
		// suffix.
		String temp= ((String)map.get("content")).replace(" ", "");
		viewHolder.content_tv.setText((temp.length() > 30?temp.subSequence(0, 30):temp)+"... ...");
		viewHolder.time_tv.setText(DateUtil.transformDateFormat2((String)map.get("createTime")));
		viewHolder.viewCount_tv.setText(String.valueOf(map.get("visitCount"))+"人浏览");
		Resources res = context.getResources();
		// Read rows recolour only the number and title; preview, time and count keep their
		// previous colours.
		if(Constants.idlist_history_zhuanjia.contains(map.get("contentId"))){
			int tc_time = res.getColor(R.color.tc_hasread);
			viewHolder.order_tv.setTextColor(tc_time);
			viewHolder.title_tv.setTextColor(tc_time);
		}else {
			int tc_title = res.getColor(R.color.tc_yunshi_content);
			int tc_intro = res.getColor(R.color.tc_time);
			viewHolder.order_tv.setTextColor(tc_title);
			viewHolder.title_tv.setTextColor(tc_title);
			viewHolder.content_tv.setTextColor(tc_intro);
			viewHolder.time_tv.setTextColor(tc_intro);
			viewHolder.viewCount_tv.setTextColor(tc_intro);
		}
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView order_tv;
		TextView title_tv,content_tv,viewCount_tv,time_tv;
	}

}
