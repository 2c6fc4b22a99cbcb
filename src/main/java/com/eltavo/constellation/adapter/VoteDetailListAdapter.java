/*
 * Binds a list of vote options, each a string map, to rows that show a lettered badge, the option
 * text, and either a vote button or a result bar with a count. setImgStyle picks the mode: with 1,
 * every row hides its button and shows the progress bar and percentage text; with any other value,
 * it shows the button and hides the results. A button click reads that row's "oid" and posts it to
 * the Handler given at construction, so the owner decides what a vote does. Badge and bar styles
 * cycle through five drawable sets by position.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.ColorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VoteDetailListAdapter extends BaseAdapter {
	private  Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 before setData; setData then stores the caller's list object
	 * itself rather than a copy.
	 */
	private List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
	/**
	 * Display mode read by getView: 1 shows results, any other value shows the vote button.
	 */
	private   int status =0;
	/**
	 * Receives one Message per button click, carrying the option's oid as obj.
	 */
	private  Handler  handler;
	public VoteDetailListAdapter(Context context,Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.handler = handler;
	}

	public void setData(List<Map<String, String>> maps) {
		this.maps = maps;
		notifyDataSetChanged();
	}
	/**
	 * Needed after setImgStyle, which only stores the mode, so visible rows keep their old look
	 * until this or setData redraws them.
	 */
	public void notifyData() {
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
	
	public void  setImgStyle(int status){
		this.status =status;	
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder;
		    // Inflates and caches the child views only for a new row; a recycled row reuses the
		    // ViewHolder kept in its tag.
		    if (convertView == null) {
			convertView = inflater.inflate(R.layout.vote_detail_adapter, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.vote_Title = (TextView) convertView.findViewById(R.id.vote_Title);
			viewHolder.numImg = (TextView) convertView.findViewById(R.id.vote_img);
			viewHolder.voteBtn  = (ImageButton) convertView.findViewById(R.id.vote_btn);
			viewHolder.percent_txt = (TextView) convertView
					.findViewById(R.id.percent_txt);
			viewHolder.progress_test = (ProgressBar) convertView
					.findViewById(R.id.progress_test);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		    // Both branches set visibility and the enabled state, because a recycled row may still
		    // be in the other mode.
		    if (1 ==status) {
		    	//有选择后
		    	viewHolder.voteBtn.setEnabled(false);
				viewHolder.voteBtn.setVisibility(View.INVISIBLE);
				viewHolder.progress_test.setVisibility(View.VISIBLE);
				viewHolder.percent_txt.setVisibility(View.VISIBLE);
		    }else {
		    	//未选择前
		    	viewHolder.voteBtn.setVisibility(View.VISIBLE);
		    	viewHolder.progress_test.setVisibility(View.INVISIBLE);
				viewHolder.percent_txt.setVisibility(View.INVISIBLE);
				viewHolder.voteBtn.setEnabled(true);
			}
		// The position is stored on the button and read back in onClick, so a click maps to the
		// row currently bound, even after the view is recycled.
		viewHolder.voteBtn.setTag(position);
		viewHolder.voteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is parsed back to an int to index maps; the Message keeps its default
				// what, so the handler can tell clicks apart only by obj.
				String oid = maps.get(Integer.parseInt(v.getTag().toString())).get("oid");
				Message msg =new Message();
				msg.obj = oid;
				handler.sendMessage(msg);
			}
		});
		viewHolder.numImg.setText(ColorUtil.getLetter(position));
		viewHolder.numImg.getPaint().setFakeBoldText(true);
		 
		// Row 7 gives 7 % 5 = 2 and gets the c badge and bar; the styles repeat every five rows.
		if (position%5 == 0) {
			viewHolder.numImg.setBackgroundResource(R.drawable.vote_title_a);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_a_style)); 
		}else if (position%5 ==1) {
			viewHolder.numImg.setBackgroundResource(R.drawable.vote_title_b);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_b_style)); 
		}else if (position%5 ==2) {
			viewHolder.numImg.setBackgroundResource(R.drawable.vote_title_c);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_c_style)); 
		}else if (position%5 ==3) {
			viewHolder.numImg.setBackgroundResource(R.drawable.vote_title_d);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_d_style)); 
		}else if (position%5 ==4) {
			viewHolder.numImg.setBackgroundResource(R.drawable.vote_title_e);
			viewHolder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_e_style)); 
		}



		viewHolder.vote_Title.setText(maps.get(position).get("content"));

		String selectedCount = maps.get(position).get("selectedCount");
		String allPeoples = maps.get(position).get("allPeoples");
		// Both counts arrive as strings, and Integer.parseInt throws NumberFormatException if
		// either is missing or not a number.
		int percent = getPercent(Integer.parseInt(selectedCount),Integer.parseInt(allPeoples));
		viewHolder.progress_test.setProgress(percent);
		// For 3 of 8 people this reads 3 (38%).
		viewHolder.percent_txt.setText(selectedCount+" ("+percent+"%)");
		return convertView;
	}
	/**
	 * Divides in float and scales to 100 before rounding: 3 / 8 * 100 = 37.5, which Math.round
	 * makes 38. When allPeoples is 0, the division gives NaN or infinity, so the result is 0 if
	 * num is 0 and Integer.MAX_VALUE otherwise.
	 */
	private int getPercent(int  num,int allPeoples) {
		float percent =0;
		percent = (float)num/(float)allPeoples*100;
		return Math.round(percent);
	}
	class ViewHolder {
		TextView percent_txt;
		ProgressBar progress_test;
		TextView vote_Title;
		TextView numImg;
		ImageButton voteBtn;

	}
}
