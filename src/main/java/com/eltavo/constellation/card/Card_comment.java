/*
 * Binds one comment: a circular avatar, a nickname, a time and emoji-parsed text, prefixed with
 * the replied-to user when the comment answers another one. The fields are protected and the reply
 * button is hidden in initView, so subclasses reuse this binding and switch on only what they add.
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
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.widget.face.ExpressionUtil;

import java.util.HashMap;

/**
 * 一条评论：头像、昵称、时间、内容(含表情)；回复别人的评论时内容前显示 "回复 某某:"
 */
public class Card_comment extends BaseCard<HashMap<String, Object>> {

	protected ImageView userIcon;
	protected TextView userNickname;
	protected TextView createTime;
	protected TextView commentTxt;
	/** 回复按钮，只有可回复的评论卡片显示 */
	protected View replyView;

	@Override
	public int getLayoutId() {
		return R.layout.item_common_comment;
	}

	@Override
	protected void initView(View view) {
		userIcon = (ImageView) view.findViewById(R.id.user_icon);
		userNickname = (TextView) view.findViewById(R.id.user_nickname);
		createTime = (TextView) view.findViewById(R.id.create_time);
		commentTxt = (TextView) view.findViewById(R.id.comment_txt);
		replyView = view.findViewById(R.id.comment_repley);
		// Hidden once here; Card_comment2Relay shows it again in its own initData.
		replyView.setVisibility(View.GONE);
	}

	@Override
	public void initData(HashMap<String, Object> data, int position) {
		GlideUtils.loadCircle(context, objTostr(data.get("avatar")), DeviceUtils.dip2px(context, 34), R.drawable.user_face_img100, userIcon);
		userNickname.setText(objTostr(data.get("username")));
		try {
			// A missing or non-numeric dateline makes parseInt throw; the error is logged and the
			// time stays blank.
			createTime.setText(DateUtils.timeStamp2Data(Integer.parseInt(objTostr(data.get("dateline")))));
		} catch (NumberFormatException e) {
			Lg.e(e.toString());
			createTime.setText("");
		}
		String message = objTostr(data.get("message"));
		String pUsername = objTostr(data.get("p_username"));
		String pcid = objTostr(data.get("pcid"));
		// All three conditions must hold: a replied-to name, a non-blank pcid, and a pcid other
		// than "0". For example, p_username A, pcid 12 and message hi give 回复 A:hi, while pcid 0
		// leaves just hi.
		if (!StringUtils.isBlank(pUsername) && !StringUtils.isBlank(pcid) && !"0".equals(pcid)) {
			message = "回复 " + pUsername + ":" + message;
		}
		commentTxt.setText(ExpressionUtil.prase(context, message, (int) commentTxt.getTextSize()));
	}

	protected String objTostr(Object object) {
		return object == null ? "" : object.toString();
	}

}
