package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;

import java.util.HashMap;

/**
 * 我发布的星友说：内容、配图(有时)、发布时间、评论数
 */
public class CardStarSay extends BaseCard<HashMap<String, Object>> {

	private ImageView img;
	private TextView content;
	private TextView time;
	private TextView comment;

	@Override
	public int getLayoutId() {
		return R.layout.usercenter_article_textcard;
	}

	@Override
	protected void initView(View view) {
		img = (ImageView) view.findViewById(R.id.user_imgcard_img);
		content = (TextView) view.findViewById(R.id.user_textcard_content);
		time = (TextView) view.findViewById(R.id.usercenter_cardinfo_contentTime);
		comment = (TextView) view.findViewById(R.id.user_textcard_comment);
	}

	@Override
	public void initData(HashMap<String, Object> map, int position) throws Exception {
		String imgUrl = map.get("imgUrl") == null ? "" : map.get("imgUrl").toString();
		img.setVisibility(StringUtils.isBlank(imgUrl) ? View.GONE : View.VISIBLE);
		if (!StringUtils.isBlank(imgUrl)) {
			GlideUtils.load(context, imgUrl, R.drawable.broadcast_constellation_img, img);
		}
		content.setText(map.get("content") == null ? "" : map.get("content").toString());
		time.setText(DateUtils.timeStamp2Data(Integer.parseInt(String.valueOf(map.get("dateline")))));
		comment.setText(String.valueOf(map.get("commentCount")));
	}
}
