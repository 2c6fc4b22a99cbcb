/*
 * Binds question maps from the inherited dataList into numbered rows showing title, an
 * HTML-rendered preview cut to thirty characters, a formatted creation time and a visit count.
 * Rows whose "contentId" is in the shared read-history list get the read title colour, and the
 * others get the normal palette. The first three ranks get their own badge drawables, and the rank
 * padding narrows for three-digit numbers.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.constants.Constants;
import com.eltavo.constellations.utils.DateUtil;

import java.util.Map;

public class ZhenxinhuaAdapter extends AbstractBaseAdapter<Map<String, Object>>{
	private LayoutInflater inflater;
	private Resources res;
	public ZhenxinhuaAdapter(Activity context) {
		super(context);
		inflater=LayoutInflater.from(context);
		res = context.getResources();
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_zhenxinhua, null);
			viewHolder = new ViewHolder();
			viewHolder.num_tv = (TextView) convertView.findViewById(R.id.item_zhenxinhua_num_tv);
			viewHolder.title_tv = (TextView) convertView.findViewById(R.id.item_zhenxinhua_title_tv);
			viewHolder.content_tv = (TextView) convertView.findViewById(R.id.item_zhenxinhua_intro_tv);
			viewHolder.viewCount_tv = (TextView) convertView.findViewById(R.id.item_zhenxinhua_amount_tv);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.item_zhenxinhua_time_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Map<String, Object> map = dataList.get(position);
		// Ranks are one-based, so position 0 shows "1".
		viewHolder.num_tv.setText(position+1+"");
		viewHolder.title_tv.setText((String)map.get("title"));
		String content = (String)map.get("content");
		// Each newline and each "&br;" becomes two "<br>" tags plus full-width spaces, rendered as
		// line breaks that count toward the 30-character cut below; a null "content" throws here.
		content = content.replaceAll("\n", "<br><br>　　").replace("&br;", "<br><br>　　");
		// The cut is measured on the rendered text, so tags do not count but each break does; a
		// 50-character intro shows its first 30 characters followed by "... ...", and a
		// 12-character one shows all 12 plus the same suffix.
		CharSequence intro = Html.fromHtml(content);
		viewHolder.content_tv.setText((intro.length()>30?intro.subSequence(0, 30):intro)+"... ...");
		viewHolder.time_tv.setText(DateUtil.transformDateFormat((String)map.get("createTime")));
		// String.valueOf keeps a missing count from throwing; it prints as "null" before the
		// suffix.
		viewHolder.viewCount_tv.setText(String.valueOf(map.get("visitCount"))+"人浏览");
		
		// For read rows only the title colour changes; the other fields keep whatever colour they
		// last had.
		if(Constants.idlist_history_zhenxinhua.contains(map.get("contentId"))){
			int tc_time = res.getColor(R.color.tc_hasread);
			viewHolder.title_tv.setTextColor(tc_time);
		}else {
			int tc_title = res.getColor(R.color.tc_yunshi_content);
			int tc_intro = res.getColor(R.color.tc_time);
			viewHolder.title_tv.setTextColor(tc_title);
			viewHolder.content_tv.setTextColor(tc_intro);
			viewHolder.time_tv.setTextColor(tc_intro);
			viewHolder.viewCount_tv.setTextColor(tc_intro);
		}
		// The badge is chosen by one-based rank: ranks 1, 2 and 3 each get their own image, and
		// rank 4 and beyond share the fourth.
		if(position+1 ==1)
			viewHolder.num_tv.setBackgroundResource(R.drawable.mark1_img);
		else if(position+1 ==2)
			viewHolder.num_tv.setBackgroundResource(R.drawable.mark2_img);
		else if(position+1 ==3)
			viewHolder.num_tv.setBackgroundResource(R.drawable.mark3_img);
		else
			viewHolder.num_tv.setBackgroundResource(R.drawable.mark4_img);
		
		// From rank 100 upward the number has three digits, so left padding drops from 2 to 0
		// pixels and right from 2 to 1, while bottom stays 4.
		if(position+1>99)
			viewHolder.num_tv.setPadding(0, 0, 1, 4);
		else
			viewHolder.num_tv.setPadding(2, 0, 2, 4);
		
		return convertView;
	}
	
	private class ViewHolder{
		TextView num_tv;
		TextView title_tv,content_tv,viewCount_tv,time_tv;
	}

}
