/*
 * Shows a list of TestBean items, each with a title, creation time, participant count and a cover
 * image loaded through GlideUtils, with default_pic passed in. Each row is built once, cached in a
 * ViewHolder tag and refilled when reused. setData must run before display, because every count
 * and lookup reads testBeans directly.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.dataoption.DateUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.ui.starbroadcast.TestBean;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.List;

public class BroadTestListAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<TestBean> testBeans;
	private Context context;
	
	public BroadTestListAdapter(Context context){
		inflater=LayoutInflater.from(context);
		this.context=context;
	}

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
			// The layout is chosen when a row is inflated: test_list for two or more items,
			// test_list_one for one. Reused rows keep their first layout.
			if(testBeans.size()>1){
				view=inflater.inflate(R.layout.test_list, root, false);
			}else{
				view=inflater.inflate(R.layout.test_list_one, root, false);
			}
			viewHolder=new ViewHolder();
			viewHolder.titleTxt=(TextView)view.findViewById(R.id.titleTxt);
			viewHolder.ceateTime=(TextView)view.findViewById(R.id.createTimeTxt);
			viewHolder.peopelNum=(TextView)view.findViewById(R.id.peopelTxt);
			viewHolder.iv=(ImageView)view.findViewById(R.id.coverImg);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)view.getTag();
		}
		String createTime=testBeans.get(position).getCreateTime();
		viewHolder.titleTxt.setText(testBeans.get(position).getDes());
		// createTime must hold a whole number in int range. Otherwise Integer.parseInt throws
		// NumberFormatException, and nothing here catches it.
		viewHolder.ceateTime.setText(DateUtils.timeStamp2Data(Integer.parseInt(createTime)));
		viewHolder.peopelNum.setText(testBeans.get(position).getPeoples());
		// Visibility is set to VISIBLE on every bind, so a reused row shows its image.
		viewHolder.iv.setVisibility(View.VISIBLE);
		GlideUtils.load(context, testBeans.get(position).getImgUrl(), R.drawable.default_pic, viewHolder.iv);
		return view;
	}
	
	class ViewHolder{
		ImageView iv;
		TextView titleTxt;
		TextView ceateTime;
		TextView peopelNum;
	}
}
