/*
 * Binds maps of string keys to list rows in one of two layouts fixed at construction. When
 * isStarMyDynamic is true, each row shows a reply with its parent content and a tappable review
 * area; otherwise it shows a post with its author, a privacy badge and collect and comment counts.
 * Both row builders reuse a recycled row through the ViewHodler kept in its tag. They share the
 * same delete-mode logic, driven by the static prepareDelete flag, and load avatars through the
 * shared ImageLoader with the options built in the constructor.
 */
package com.eltavo.constellations.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.DateUtil;

import java.util.HashMap;
import java.util.Map;

public class Star_myAdapter extends AbstractBaseAdapter<Map<String, Object>>{

	private Context context;
	private boolean isStarMyDynamic;
	/**
	 * Static, so every instance of this adapter sees one value; the constructor resets it to
	 * false, and rows read it only when they are bound, so a change shows after the list redraws.
	 */
	public static boolean prepareDelete=false;
	private OnClickListener mClickListener;
	ImageLoader imageLoader;
	DisplayImageOptions options ;
	/**
	 * Resets the shared delete flag, so a new adapter starts outside delete mode, and builds one
	 * set of display options that shows article_pic_img for an empty or failed avatar URL and
	 * caches loaded images in memory and on disk.
	 */
	public Star_myAdapter(Activity context,boolean isStarMyDynamic,OnClickListener mClickListener) {
		super(context);
		this.context=context;
		this.isStarMyDynamic=isStarMyDynamic;
		this.mClickListener=mClickListener;
		prepareDelete=false;
		imageLoader=ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.article_pic_img)
		.showImageOnFail(R.drawable.article_pic_img)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.build();
	}
	@Override
	public View creatView(int position, View convertView, ViewGroup parent) {
		// The layout is picked from the flag set in the constructor, so one adapter never mixes
		// the two row layouts.
		return !isStarMyDynamic?NotFromDynamic(convertView,position):isFromDynamic(convertView,position);
	}

	private View isFromDynamic(View convertView, int position) {
		
		ViewHodler mHodler;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_starmydynamic, null);
			mHodler = new ViewHodler();
			mHodler.item_start_userPic=(ImageView) convertView.findViewById(R.id.item_stardynamic_userPic);
			mHodler.item_star_delete=(ImageView) convertView.findViewById(R.id.item_stardynamic_delete);
			mHodler.item_start_nickName=(TextView) convertView.findViewById(R.id.item_stardynamic_nickName);
			mHodler.item_start_Time=(TextView) convertView.findViewById(R.id.item_stardynamic_Time);
			mHodler.item_star_content=(TextView) convertView.findViewById(R.id.item_stardynamic_content);
			mHodler.prepare=(ImageView)convertView.findViewById(R.id.item_stardynamic_delete2);
			mHodler.dynamicCommentOfmyPublishOrmyComment = (TextView) convertView.findViewById(R.id.item_stardanamic_CommentTishi);
			mHodler.dynamicCommentOfMyWhichArticleOrMyComment = (TextView) convertView.findViewById(R.id.item_stardanamic_CommentMyWhat);
			mHodler.item_stardynamic_review=(FrameLayout) convertView.findViewById(R.id.item_stardynamic_review);
			convertView.setTag(mHodler);
		} else {
			mHodler=(ViewHodler) convertView.getTag();
		}
		final Map<String, Object> maps=dataList.get(position);
		// In delete mode the prepare icon is shown on every row and the delete icon only where
		// BgId is the string "1"; a null or "0" BgId hides it, and outside delete mode both icons
		// are hidden.
		if(prepareDelete){
			mHodler.prepare.setVisibility(View.VISIBLE);
			if(maps.get("BgId")!=null){
				if(maps.get("BgId").equals("0")){
					mHodler.item_star_delete.setVisibility(View.GONE);
				}else if(maps.get("BgId").equals("1")){
					mHodler.item_star_delete.setVisibility(View.VISIBLE);
				}
			}else{
				mHodler.item_star_delete.setVisibility(View.GONE);
			}
		}else{
			mHodler.item_star_delete.setVisibility(View.GONE);
			mHodler.prepare.setVisibility(View.GONE);
		}
		mHodler.item_start_nickName.setText((String)maps.get("nickName"));
		imageLoader.displayImage((String)maps.get("avatarUrl"), mHodler.item_start_userPic, options);
		mHodler.item_start_Time.setText(DateUtil.transformDateFormat((String)maps.get("createTime")));
		mHodler.item_star_content.setText((String)maps.get("objectContent"));
		// actionType "0" selects the label for a reply to my post and "1" the label for a reply to
		// my comment.
		if (maps.get("actionType").equals("0")){
			mHodler.dynamicCommentOfmyPublishOrmyComment.setText("回复我的发表");
		}else if(maps.get("actionType").equals("1")){
			mHodler.dynamicCommentOfmyPublishOrmyComment.setText("回复我的评论");
		}
		// The parent content gets two full-width spaces in front; a missing value shows as the
		// text null through string concatenation.
		mHodler.dynamicCommentOfMyWhichArticleOrMyComment.setText("　　"+maps.get("parentObjectContent"));
		mHodler.item_stardynamic_review.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Concatenating with an empty string turns the objectId into text, and a missing
				// id becomes "null"; showPingLun has an empty body here, so a tap does nothing
				// unless a subclass overrides it.
				showPingLun(""+maps.get("objectId"));
			}
		});
		return convertView;
	
	}
	protected void showPingLun(String object_id) {
		
	}
	/**
	 * Holds the views of either row layout; each builder fills only the fields its own layout
	 * uses, so the rest stay null for that row.
	 */
	private class ViewHodler{
		ImageView item_start_userPic;
		ImageView item_star_delete;
		TextView item_start_nickName;
		TextView item_start_Time;
		TextView item_star_content;
		TextView item_star_collection;
		TextView item_star_review;
		ImageView prepare;
		TextView dynamicCommentOfmyPublishOrmyComment;
		TextView dynamicCommentOfMyWhichArticleOrMyComment;
		FrameLayout item_stardynamic_review;
		TextView permission;
		
	}

	
	private View NotFromDynamic(View convertView, int position) {
		ViewHodler mHodler;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_star_myjoin, null);
			mHodler = new ViewHodler();
			mHodler.item_start_userPic=(ImageView) convertView.findViewById(R.id.item_start_userPic);
			mHodler.item_star_delete=(ImageView) convertView.findViewById(R.id.item_star_delete);
			mHodler.item_start_nickName=(TextView) convertView.findViewById(R.id.item_start_nickName);
			mHodler.item_start_Time=(TextView) convertView.findViewById(R.id.item_start_Time);
			mHodler.item_star_content=(TextView) convertView.findViewById(R.id.item_star_content);
			mHodler.item_star_collection=(TextView) convertView.findViewById(R.id.item_star_collection);
			mHodler.item_star_review=(TextView) convertView.findViewById(R.id.item_star_review);
			mHodler.prepare=(ImageView)convertView.findViewById(R.id.item_star_delete2);
			mHodler.permission=(TextView)convertView.findViewById(R.id.permission);
			convertView.setTag(mHodler);
		} else {
			mHodler=(ViewHodler) convertView.getTag();
		}
		final Map<String, Object> maps=dataList.get(position);
		if(prepareDelete){
			mHodler.prepare.setVisibility(View.VISIBLE);
			if(maps.get("BgId")!=null){
				if(maps.get("BgId").equals("0")){
					mHodler.item_star_delete.setVisibility(View.GONE);
				}else if(maps.get("BgId").equals("1")){
					mHodler.item_star_delete.setVisibility(View.VISIBLE);
				}
			}else{
				mHodler.item_star_delete.setVisibility(View.GONE);
			}
		}else{
			mHodler.item_star_delete.setVisibility(View.GONE);
			mHodler.prepare.setVisibility(View.GONE);
		}
		// isPrivate must be an Integer when present; only the value 1 shows the permission badge,
		// and any other value or no value hides it, so a recycled row keeps no stale badge.
		if(maps.get("isPrivate")!=null){
			if((Integer)maps.get("isPrivate")==1){
				mHodler.permission.setVisibility(View.VISIBLE);
			}else{
				mHodler.permission.setVisibility(View.GONE);
			}
		}else{
			mHodler.permission.setVisibility(View.GONE);
		}
		mHodler.item_start_nickName.setText(maps.get("nickName")==null?(String)maps.get("authorName"):(String)maps.get("nickName"));
		imageLoader.displayImage((String)maps.get("avatarUrl"), mHodler.item_start_userPic, options);
		mHodler.item_start_Time.setText(DateUtil.transformDateFormat((String)maps.get("createTime")));
		mHodler.item_star_content.setText((String)maps.get("content"));
		// collectCount and commentCount must be Integer values; they are turned into strings
		// before shortening, so 23456 is shown as "2万" followed by the suffix.
		mHodler.item_star_collection.setText( getNumberUtils(""+(Integer)maps.get("collectCount"))+"人收藏");
		mHodler.item_star_review.setText(getNumberUtils(""+(Integer)maps.get("commentCount"))+"人评论");
		return convertView;
	}
	
	// Counts of five or more digits are shown in units of ten thousand (万)
	public String getNumberUtils(String n){
		// Drops the last four digits without rounding: "123456" has length 6, so substring(0, 2)
		// gives "12" and the result is "12万", while "9999" is returned unchanged.
		if(n.length()>=5){
			return new StringBuilder(n.substring(0, n.length()-4)).append("万").toString();
		}else{
		return n;
		}
	}
}
