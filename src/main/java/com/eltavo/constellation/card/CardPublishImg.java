/*
 * Binds one published image post: the picture, the text, the publish time, the comment count and
 * the heat value. Unlike its sibling cards, it converts values with String.valueOf rather than a
 * null-safe helper, and it sets no listener.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.DateUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

/**
 * 我发布的星广场照片：图片、内容、发布时间、评论数、热度
 */
public class CardPublishImg extends BaseCard<HashMap<String, Object>> {

	private ImageView img;
	private TextView content;
	private TextView time;
	private TextView comment;
	private TextView hot;

	@Override
	public int getLayoutId() {
		return R.layout.usercenter_article_imgcard;
	}

	@Override
	protected void initView(View view) {
		img = (ImageView) view.findViewById(R.id.user_imgcard_img);
		content = (TextView) view.findViewById(R.id.usercenter_cardinfo_content);
		time = (TextView) view.findViewById(R.id.usercenter_cardinfo_contentTime);
		comment = (TextView) view.findViewById(R.id.user_imgcard_comment);
		hot = (TextView) view.findViewById(R.id.user_imgcard_hudong);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) throws Exception {
		GlideUtils.load(context, String.valueOf(map.get("filepath")), R.drawable.broadcast_constellation_img, img);
		content.setText(map.get("title") == null ? "" : map.get("title").toString());
		// dateline must parse as an int. A NumberFormatException is not caught here; it leaves
		// initData through its throws Exception clause after the image and text are already set.
		time.setText(DateUtils.timeStamp2Data(Integer.parseInt(String.valueOf(map.get("dateline")))));
		comment.setText(String.valueOf(map.get("commentCount")));
		hot.setText(String.valueOf(map.get("hot")));
	}
}
