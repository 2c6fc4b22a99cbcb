/*
 * Builds the twelve rows of a zodiac-picker popup list. Each row is an inflated item whose frame
 * takes a per-sign button background and whose text shows the matching entry of the string array
 * loaded in the constructor. The row count is fixed rather than taken from the data, and views are
 * recycled through a holder stored in each view's tag.
 */
package com.eltavo.constellations.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;

import java.util.ArrayList;

public class Yunshi_PopupAdapter extends BaseAdapter {

	String[] names;
	Context context;
	ArrayList<Integer> logoIdList;
	ArrayList<Integer> bgIdList;
	public Yunshi_PopupAdapter(Context context){
		this.context=context;
		Resources r=context.getResources();
		names=r.getStringArray(R.array.xingzuos);
		
		logoIdList=new ArrayList<Integer>();
		bgIdList=new ArrayList<Integer>();
		// Order matters: entry i is the background for row i, so these twelve entries must stay in
		// the same order as the names array.
		bgIdList.add(R.drawable.home_aries4_btn);
	    bgIdList.add(R.drawable.home_taurus4_btn);
	    bgIdList.add(R.drawable.home_gemini4_btn);
	    bgIdList.add(R.drawable.home_cancer4_btn);
	    bgIdList.add(R.drawable.home_leo4_btn);
	    bgIdList.add(R.drawable.home_virgo4_btn);
	    bgIdList.add(R.drawable.home_libra4_btn);
	    bgIdList.add(R.drawable.home_scorpio4_btn);
	    bgIdList.add(R.drawable.home_sagittarius4_btn);
	    bgIdList.add(R.drawable.home_capricorn4_btn);
	    bgIdList.add(R.drawable.home_aquarius4_btn);
	    bgIdList.add(R.drawable.home_pisces4_btn);
	}
	

	@Override
	public int getCount() {
		
		// Fixed at twelve to match bgIdList; names must hold at least twelve entries or binding
		// the last row fails on the array index.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the row index itself, boxed as an Integer, not a data object.
		return position;
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh inflation looks up the child views; a recycled row reuses the holder from
		// its tag, so each bound field must be reset below on both paths.
		if(convertView==null){
			holder = new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.popup_item_yunshi, null);
			holder.frameLayout = convertView.findViewById(R.id.item_yunshi_popup_fl);
			holder.name_tv =  (TextView) convertView.findViewById(R.id.item_yunshi_popup_tv);
			convertView.setTag(holder);

		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.frameLayout.setBackgroundResource(bgIdList.get(position));
		holder.name_tv.setText(names[position]);
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imageView;
		View frameLayout;
		TextView name_tv;
	}

}
