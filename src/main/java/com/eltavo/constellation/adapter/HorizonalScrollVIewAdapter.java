/*
 * Supplies image tiles for a horizontal strip. It is shaped like an adapter but does not extend
 * one, so the caller must drive getCount and getView itself and redraw after addDataList. Until
 * URLs are loaded it reports four tiles, each showing the default picture. Once loaded, each tile
 * loads its URL through GlideUtils, with that same picture as placeholder.
 */
package com.eltavo.constellation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizonalScrollVIewAdapter {
	private Context context;
	private LayoutInflater inflater;
	//用来存图片地址
	private List<String> mdatas = new ArrayList<String>();
	//遮罩层
	private Drawable foreDrawable;
	public HorizonalScrollVIewAdapter(Context pcontext) {
		this.context = pcontext;
		inflater = LayoutInflater.from(pcontext);
		foreDrawable=pcontext.getResources().getDrawable(R.drawable.shape_rectangle_alpha);
	}

	public int getCount() {
		// Four placeholder tiles keep the strip filled before data arrives. getView tests the same
		// empty condition, so it never indexes the empty list.
		return mdatas.size() == 0 ? 4 : mdatas.size();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_specialst, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.frameLayout = (FrameLayout)convertView.findViewById(R.id.base_specialst_fl);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.base_specialst_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(mdatas.size() == 0){//初始的时候，当数据为空的时候  根据占位图片的个数加载默认图
			viewHolder.iv.setImageResource(R.drawable.default_pic);
		}else{
			String url = mdatas.get(position);
			//异步加载图片
			GlideUtils.load(context, url, R.drawable.default_pic,viewHolder.iv);
		}
		//为每个ImageView的父布局绘制遮罩层
		viewHolder.frameLayout.setForeground(foreDrawable);
		return convertView;
	}

	/**
	 * 加载数据
	 *
	 * @param imgUrls
	 */
	public void addDataList(List<String> imgUrls) {
		// Replaces the stored URLs rather than appending to them. The list passed in must not be
		// null.
		mdatas.clear();
		mdatas.addAll(imgUrls);

	}
	class ViewHolder {
		FrameLayout frameLayout;
		ImageView iv;
	}
}
