/*
 * Shows finished vote results as rows with a lettered badge, the option text, a progress bar and a
 * count with its percentage, all read from string maps passed to setData. It renders like the
 * detail adapter in result mode but has no button, no handler and no mode switch. Badge and bar
 * styles cycle through five drawable sets by row position.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoteResultListAdapter extends BaseAdapter {
	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * Empty until setData, so no rows show; each map needs content, selectedCount and allPeoples
	 * entries.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	public VoteResultListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setData(List<Map<String, String>> maps) {
		this.maps = maps;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return maps.size();
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder viewHolder;
		    // Views are looked up once per inflated row and reused through the ViewHolder in the
		    // tag.
		    if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_result_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (TextView) convertView.findViewById(R.id.testImg);
			viewHolder.test_Title = (TextView) convertView.findViewById(R.id.test_Title);
			viewHolder.percent_txt = (TextView) convertView
					.findViewById(R.id.percent_txt);
			viewHolder.progress_test = (ProgressBar) convertView
					.findViewById(R.id.progress_test);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.imageView.setText(ColorUtil.getLetter(position));
		viewHolder.imageView.getPaint().setFakeBoldText(true);
		// Row 12 gives 12 % 5 = 2, so it uses the c style.
		if (position%5 == 0) {
			viewHolder.imageView.setBackgroundResource(R.drawable.vote_title_a);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_a_style));
		}else if (position%5 ==1) {
			viewHolder.imageView.setBackgroundResource(R.drawable.vote_title_b);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_b_style));
		}else if (position%5 ==2) {
			viewHolder.imageView.setBackgroundResource(R.drawable.vote_title_c);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_c_style));
		}else if (position%5 ==3) {
			viewHolder.imageView.setBackgroundResource(R.drawable.vote_title_d);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_d_style));
		}else if (position%5 ==4) {
			viewHolder.imageView.setBackgroundResource(R.drawable.vote_title_e);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_e_style));
		}


		viewHolder.test_Title.setText(maps.get(position).get("content"));

		String selectedCount = maps.get(position).get("selectedCount");
		String allPeoples = maps.get(position).get("allPeoples");
		// Share of voters who chose this option, e.g. 5 of 20 gives 25; parseInt throws if a count
		// is missing or not numeric.
		int percent = getPercent(Integer.parseInt(selectedCount),Integer.parseInt(allPeoples));
		viewHolder.progress_test.setProgress(percent);
		viewHolder.percent_txt.setText(selectedCount+" ("+percent+"%)");
		return convertView;
	}
	/**
	 * Float division avoids integer truncation: 1 / 3 * 100 = 33.33 rounds to 33, where int
	 * division would give 0. An allPeoples of 0 yields NaN or infinity, which round to 0 or
	 * Integer.MAX_VALUE.
	 */
	private int getPercent(int  num,int allPeoples) {
		float percent =0;
		percent = (float)num/(float)allPeoples*100;
		return Math.round(percent);
	}
	class ViewHolder {
		TextView percent_txt;
		ProgressBar progress_test;
		TextView test_Title;
		TextView imageView;

	}
}
