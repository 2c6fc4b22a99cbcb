/*
 * Lists comment texts, each row showing its map's content value, a copy icon and an anchor image.
 * One row at a time can be marked through setCurrentItem, which recolors its text and swaps its
 * copy icon. setData replaces the list and clears that mark.
 */
package com.eltavo.constellation.adapter;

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
import java.util.List;
import java.util.Map;

/**
 * 功能描述： 点评列表adapter
 */

public class ListCommentAdapter extends BaseAdapter {
	private List<Map<String, String>> comments;
	private LayoutInflater inflater;
	private Resources res;

	public ListCommentAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		comments = new ArrayList<Map<String, String>>();
		this.res = context.getResources();
	}

	public void setData(List<Map<String, String>> comments) {
		// The list is kept by reference, so later changes the caller makes to it show up after the
		// next notifyDataSetChanged.
		this.comments = comments;
		clickItem = -1;
		notifyDataSetChanged();
	}

	/**
	 * Position of the marked row. -1 means none, since no row position is negative.
	 */
	private int clickItem = -1;

	public void setCurrentItem(int pos) {
		clickItem = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder = null;
		if (v == null) {
			v = inflater.inflate(R.layout.list_comment_adapter, parent, false);
			holder = new ViewHolder();
			holder.commentTxt = (TextView) v.findViewById(R.id.comment_txt);
			holder.copyImg = (ImageView) v.findViewById(R.id.copy_img);
			holder.anchorImg = (ImageView) v.findViewById(R.id.anchor_img);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Both branches set the text color and the icon, so a recycled row never keeps the look of
		// the row it last showed.
		if (clickItem == position) {
			holder.commentTxt.setTextColor(res
					.getColor(R.color.select_comment));
			holder.copyImg
					.setImageResource(R.drawable.pingjia_copy_select_img);
		} else {
			holder.commentTxt.setTextColor(res.getColor(R.color.white));
			holder.copyImg.setImageResource(R.drawable.pingjia_copy_img);
		}
		// The anchor image cycles through five drawables by position. For example, position 7
		// gives 7 % 5 = 2 and the c image.
		if (position % 5 == 0) {
			holder.anchorImg.setImageResource(R.drawable.pingjia_a_img);
		} else if (position % 5 == 1) {
			holder.anchorImg.setImageResource(R.drawable.pingjia_b_img);
		} else if (position % 5 == 2) {
			holder.anchorImg.setImageResource(R.drawable.pingjia_c_img);
		} else if (position % 5 == 3) {
			holder.anchorImg.setImageResource(R.drawable.pingjia_d_img);
		} else if (position % 5 == 4) {
			holder.anchorImg.setImageResource(R.drawable.pingjia_e_img);
		}
		
		String commentTxt = comments.get(position).get("content");
		holder.commentTxt.setText(commentTxt);
		return v;
	}

	class ViewHolder {
		TextView commentTxt;
		ImageView copyImg;
		ImageView anchorImg;
	}

}
