/*
 * Shows a list of string maps, each as a coloured square beside text built from the map's num and
 * content values. setData swaps in a new list and redraws it. Square colours cycle through five
 * colour resources by position.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltavo.constellation.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoneTestListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	/**
	 * Starts as an empty list, so getCount returns 0 before setData is called. After that, setData
	 * must not pass null.
	 */
	private List<Map<String, String>> maps=new ArrayList<Map<String,String>>();
	private Context context;
	
	public DoneTestListAdapter(Context context){
		inflater=LayoutInflater.from(context);
		this.context=context;
	}
	
	public void setData(List<Map<String, String>> maps){
		this.maps=maps;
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
	
	public void setChange(int item){
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup root) {
		ViewHolder viewHolder;
		if(view==null){
			view=inflater.inflate(R.layout.done_test_adapter, root, false);
			viewHolder=new ViewHolder();
			viewHolder.testSquare=(TextView)view.findViewById(R.id.squareTxt);
			viewHolder.testContent=(TextView)view.findViewById(R.id.contentTxt);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}
		
		// 方块颜色按位置在五种颜色间循环
		if(position%5==0){
			viewHolder.testSquare.setBackgroundColor(context.getResources().getColor(R.color.test_done_a));
		}else if(position%5==1){
			viewHolder.testSquare.setBackgroundColor(context.getResources().getColor(R.color.test_done_b));
		}else if(position%5==2){
			viewHolder.testSquare.setBackgroundColor(context.getResources().getColor(R.color.test_done_c));
		}else if(position%5==3){
			viewHolder.testSquare.setBackgroundColor(context.getResources().getColor(R.color.test_done_d));
		}else if(position%5==4){
			viewHolder.testSquare.setBackgroundColor(context.getResources().getColor(R.color.test_done_e));
		}
		// A missing key shows as null in the text. For example, num 3 with no content gives
		// "3.null".
		viewHolder.testContent.setText(maps.get(position).get("num")+"."+maps.get(position).get("content"));
		return view;
	}
	
	class ViewHolder{
		TextView testSquare;
		TextView testContent;
	}
}
