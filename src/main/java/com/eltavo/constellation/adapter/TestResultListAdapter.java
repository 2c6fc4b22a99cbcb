/*
 * Shows a poll or test result as rows, each with a lettered badge, a colored progress bar and a
 * count with its percentage. Each row reads selectedCount and allPeoples from its map and turns
 * them into a rounded percentage, which feeds both the bar and the text. Badge and bar styles
 * cycle through five color sets by position.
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

public class TestResultListAdapter extends BaseAdapter {

	private List<Map<String, String>> maps = new ArrayList<Map<String,String>>();
	private LayoutInflater inflater;
	private Context context;
	public TestResultListAdapter(Context pcontext) {
		inflater = LayoutInflater.from(pcontext);
		this.context=pcontext;
	}
	public void setData(List<Map<String, String>> pmaps){
		// The list is kept by reference; passing null would make getCount throw.
		this.maps=pmaps;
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

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder=null;
		if(v==null){
			v=inflater.inflate(R.layout.test_result_adapter,parent,false);
			holder = new ViewHolder();
			holder.imageView = (TextView) v.findViewById(R.id.testImg);
			holder.percent_txt = (TextView) v.findViewById(R.id.percent_txt);
			holder.progress_test = (ProgressBar) v.findViewById(R.id.progress_test);
			v.setTag(holder);
		}else{
			holder = (ViewHolder) v.getTag();
		}
		// The letter comes from ColorUtil.getLetter by position, so labels follow list order, not
		// any field of the map.
		holder.imageView.setText(ColorUtil.getLetter(position));
		holder.imageView.getPaint().setFakeBoldText(true); //加粗
		if(position%5==0){
			holder.imageView.setBackgroundResource(R.drawable.vote_title_a);
			holder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_a_style));
		}else if(position%5==1){
			holder.imageView.setBackgroundResource(R.drawable.vote_title_b);
			holder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_b_style));
		}else if(position%5==2){
			holder.imageView.setBackgroundResource(R.drawable.vote_title_c);
			holder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_c_style));
		}else if(position%5==3){
			holder.imageView.setBackgroundResource(R.drawable.vote_title_d);
			holder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_d_style));
		}else if(position%5==4){
			holder.imageView.setBackgroundResource(R.drawable.vote_title_e);
			holder.progress_test.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_e_style));
		}
		String selectedCount = maps.get(position).get("selectedCount");
		String allPeoples = maps.get(position).get("allPeoples");
		// Both values must be decimal integer strings. A missing key or any other text makes
		// parseInt throw NumberFormatException.
		int percent =getPercent(Integer.parseInt(selectedCount),Integer.parseInt(allPeoples));
		holder.progress_test.setProgress(percent);
		// For 3 of 8 the text reads "3 (38%)".
		holder.percent_txt.setText(selectedCount+" ("+percent+"%"+")");
		return v;
	}

    private int getPercent(int selectedCount, int allPeoples) {
        // Float division avoids integer truncation: 3 of 8 gives 37.5, which Math.round makes 38.
        // When both counts are 0, the division yields NaN and Math.round returns 0.
        float percent  = ((float) selectedCount / allPeoples) * 100;
        return Math.round(percent);
    }

    class ViewHolder{
		private TextView imageView;
		private TextView percent_txt;
		private ProgressBar progress_test;

	}

}
