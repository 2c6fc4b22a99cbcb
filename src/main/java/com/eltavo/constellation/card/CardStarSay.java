/*
 * Binds one user post into an avatar, a nickname, a time, an optional tag, emoji-parsed content
 * and an optional picture, and passes the picture to UIHepler.goPhotoView when it is tapped. The
 * click listener is attached once in initView but reads the imgUrl field, which each initData
 * overwrites. A reused view therefore always opens the picture of the item it currently shows.
 */
package com.eltavo.constellation.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.BaseCard;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.widget.face.ExpressionUtil;

import java.util.HashMap;

/**
 * 一条星友说：头像、昵称、时间、标签、内容(含表情)，有图片时显示图片，点击图片查看大图
 */
public class CardStarSay extends BaseCard<HashMap<String, Object>> {

	private ImageView userIcon;
	private TextView userNickname;
	private TextView createTime;
	private TextView tagTxt;
	private TextView contentTxt;
	private ImageView sayImg;
	/**
	 * Written by initData and read by the picture's click listener; a blank value means the post
	 * has no picture.
	 */
	private String imgUrl;

	@Override
	public int getLayoutId() {
		return R.layout.card_starsay;
	}

	@Override
	protected void initView(View view) {
		userIcon = (ImageView) view.findViewById(R.id.user_icon);
		userNickname = (TextView) view.findViewById(R.id.user_nickname);
		createTime = (TextView) view.findViewById(R.id.create_time);
		tagTxt = (TextView) view.findViewById(R.id.interaction_tag);
		contentTxt = (TextView) view.findViewById(R.id.descriptionTxt);
		sayImg = (ImageView) view.findViewById(R.id.starsay_img);
		sayImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtils.isBlank(imgUrl)) {
					UIHepler.goPhotoView(context, imgUrl);
				}
			}
		});
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		// The circular avatar is requested at 40 dp converted to pixels, with user_face_img100
		// passed alongside it.
		GlideUtils.loadCircle(context, objTostr(data.get("avatar")), DeviceUtils.dip2px(context, 40), R.drawable.user_face_img100, userIcon);
		userNickname.setText(objTostr(data.get("username")));
		try {
			// A missing or non-numeric dateline makes parseInt throw NumberFormatException; the
			// error is logged and the time is left blank.
			createTime.setText(DateUtils.timeStamp2Data(Integer.parseInt(objTostr(data.get("dateline")))));
		} catch (NumberFormatException e) {
			Lg.e(e.toString());
			createTime.setText("");
		}
		String tag = objTostr(data.get("tag"));
		tagTxt.setText(tag);
		// Visibility is set on every bind so that a reused view does not keep the tag state of the
		// previous item.
		tagTxt.setVisibility(StringUtils.isBlank(tag) ? View.GONE : View.VISIBLE);
		// ExpressionUtil.prase receives the content together with the view's current text size,
		// truncated to int.
		contentTxt.setText(ExpressionUtil.prase(context, objTostr(data.get("content")), (int) contentTxt.getTextSize()));
		// 复用的视图可能带着上一条的图片，没有图片时隐藏
		imgUrl = objTostr(data.get("imgUrl"));
		if (StringUtils.isBlank(imgUrl)) {
			sayImg.setVisibility(View.GONE);
		} else {
			sayImg.setVisibility(View.VISIBLE);
			GlideUtils.load(context, imgUrl, R.drawable.default_pic, sayImg);
		}
	}

	protected String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
