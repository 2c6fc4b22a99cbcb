/*
 * Shows a list of TestBean items, each as a title, a formatted creation time and a participant
 * count held in a ViewHolder. setData must be called before the list is shown, because getCount
 * and every lookup read testBeans directly.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatix.utils.dataoption.DateUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.starbroadcast.TestBean;

import java.util.List;

public class BroadPollListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<TestBean> testBeans;
	
	public BroadPollListAdapter(Context context){
		inflater=LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without asking for a redraw, so call it before attaching the
	 * adapter or notify afterwards.
	 */
	public void setData(List<TestBean> testBeans){
		this.testBeans=testBeans;
	}
	
	@Override
	public int getCount() {
		return testBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return testBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		ViewHolder viewHolder;
		if(view==null){
			// The layout is chosen by list size when a row is first inflated: poll_list for more
			// than one item, poll_list_one for a single item. Recycled rows keep the layout they
			// were made with.
			if(testBeans.size()>1){
				view=inflater.inflate(R.layout.poll_list, root, false);
			}else{
				view=inflater.inflate(R.layout.poll_list_one, root, false);
			}
			viewHolder=new ViewHolder();
			viewHolder.titleTxt=(TextView)view.findViewById(R.id.titleTxt);
			viewHolder.ceateTime=(TextView)view.findViewById(R.id.createTimeTxt);
			viewHolder.peopelNum=(TextView)view.findViewById(R.id.peopelTxt);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}
		String createTime=testBeans.get(position).getCreateTime();
		viewHolder.titleTxt.setText(testBeans.get(position).getDes());
		viewHolder.ceateTime.setText(DateUtils.timeStamp2Data(Integer.parseInt(createTime)));
		viewHolder.peopelNum.setText(testBeans.get(position).getPeoples());
		return view;
	}
	
	class ViewHolder{
		TextView titleTxt;
		TextView ceateTime;
		TextView peopelNum;
	}
}
