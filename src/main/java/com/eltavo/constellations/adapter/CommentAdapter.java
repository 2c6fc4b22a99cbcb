/*
 * Binds each comment map to a recycled row showing the reply nickname, the formatted reply date,
 * the content, and an avatar loaded through ImageLoader. On the first row the divider is invisible
 * but still takes its space.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.DateUtil;

import java.util.Map;

public class CommentAdapter extends AbstractBaseAdapter<Map<String, String>> {
	ImageLoader			imageLoader			= ImageLoader.getInstance();
	/**
	 * One placeholder serves while loading, for an empty URI and on failure. Images are cached in
	 * memory and on disk, and EXIF orientation is applied.
	 */
	DisplayImageOptions	options				= new DisplayImageOptions.Builder()
																	.showImageOnLoading(R.drawable.article_pic2_img) // 加载前的图片
																	.showImageForEmptyUri(R.drawable.article_pic2_img) // uri为空的时候的图片
																	.showImageOnFail(R.drawable.article_pic2_img) // 出错时的图片
																	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	public CommentAdapter(Activity context) {
		super(context);
	}

	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_read_comment, null);
			// init view
			viewHolder = new ViewHolder();
			viewHolder.portrait_iv = (ImageView) convertView.findViewById(R.id.item_readComment_Icon);
			viewHolder.divider_iv = (ImageView) convertView.findViewById(R.id.item_readComment_divider);
			viewHolder.nickname_tv = (TextView) convertView.findViewById(R.id.item_readComment_name);
			viewHolder.time_tv = (TextView) convertView.findViewById(R.id.item_readComment_time);
			viewHolder.comment_tv = (TextView) convertView.findViewById(R.id.item_readComment_Content);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The divider is set in both branches, because a recycled view may have been the first row
		// before.
		if (position == 0) {
			viewHolder.divider_iv.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.divider_iv.setVisibility(View.VISIBLE);
		}
		Map<String, String> map = dataList.get(position);
		viewHolder.nickname_tv.setText(map.get("replyNickName"));
		viewHolder.time_tv.setText(DateUtil.transformDateFormat(map.get("replyDate")));
		viewHolder.comment_tv.setText(map.get("content"));
		// A null replyAvatarUrl is treated as an empty URI and shows the placeholder.
		imageLoader.displayImage(map.get("replyAvatarUrl"), viewHolder.portrait_iv, options);
		return convertView;
	}

	/**
	 * Holds the five child views of one comment row.
	 */
	private class ViewHolder {
		ImageView portrait_iv;
		ImageView divider_iv;
		TextView nickname_tv;
		TextView time_tv;
		TextView comment_tv;
	}

}
