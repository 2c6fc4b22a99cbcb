/*
 * Binds each message map in the adapter's list to one row of a chat layout that holds two bubble
 * groups, one for the local user and one for the other side. The "action" entry picks which group
 * is shown and which is hidden. The own group shows the avatar and username from the map, and the
 * other group always shows a fixed logo. Both groups parse "message" through ExpressionUtil so
 * that emoji text renders as images 24dp in size.
 */
package com.eltavo.constellation.widget.chatlist;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.AbstractBaseAdapter;
import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.widget.face.ExpressionUtil;

import java.util.HashMap;

/**
 * @说明 留言板 数据源
 * @项目 Constellation
 */
public class ChatAdapter extends AbstractBaseAdapter<HashMap<String, Object>> {

	/**
	 * Kept for the image loading and for the emoji parsing, which both need a Context.
	 */
	Context context ;

	public ChatAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getLayoutID() {
		// The row layout must contain both bubble groups and the views they wrap, because every
		// bind looks all of them up.
		return R.layout.widget_chat_lv_item;
	}

	@Override
	public void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent) {
		TextView time = (TextView) holder.getView(R.id.chat_time);
		
		RelativeLayout chat_you_rl = (RelativeLayout) holder.getView(R.id.chat_you_rl);//对方 包裹头像和对话框
		RelativeLayout chat_me_rl = (RelativeLayout) holder.getView(R.id.chat_me_rl);//自己 包裹头像和对话框

		HashMap<String, Object> msg = dataList.get(position);

		//区分对话框的类型
		int action ;
		// A map with no "action" entry falls through to 1 and is shown as a message from the other
		// side. A present value is unboxed by the cast, so it must be an Integer.
		if (msg.get("action")==null){
			action = 1;
		}else {
			action = (int) msg.get("action");
		}

		// Only 0 selects the local user's bubble, and any other number shows the other side. Each
		// row sets both visibilities, because rows are recycled and may hold the state of a
		// different message.
		if (action==0) {//自己的对话框
			chat_you_rl.setVisibility(View.GONE);//隐藏对方对话框
			chat_me_rl.setVisibility(View.VISIBLE);//显示自己的对话框
			
			ImageView chat_me_icon = (ImageView) holder.getView(R.id.chat_me_icon);//显示的头像
			TextView chat_me_name = (TextView) holder.getView(R.id.chat_me_name);//显示的名字
			TextView chat_me_msg = (TextView) holder.getView(R.id.chat_me_msg);//自己的对话内容  msg
			
			GlideUtils.loadCircle(context, msg.get("avatar"), R.drawable.user_face_img100, chat_me_icon);//加载头像
			chat_me_name.setText(msg.get("username")+"");//对话的人名字

			// String.valueOf turns a missing "message" into the text "null" before parsing.
			SpannableStringBuilder sb = ExpressionUtil.prase(context, String.valueOf(msg.get("message")), DeviceUtils.dip2px(context,24));
			chat_me_msg.setText(sb);//设置对应的文本内容
		}else {
			chat_me_rl.setVisibility(View.GONE);//隐藏自己的对话框
			chat_you_rl.setVisibility(View.VISIBLE);//显示对方的对话框
			
			ImageView chat_you_icon = (ImageView) holder.getView(R.id.chat_you_icon);//显示的头像
			TextView chat_you_name = (TextView) holder.getView(R.id.chat_you_name);//对方显示的名字
			TextView chat_you_msg = (TextView) holder.getView(R.id.chat_you_msg);//对方的对话框显示的内容

			// The other side always gets the fixed logo drawable, and no name is set for it.
			GlideUtils.loadCircle(context, R.drawable.logo, R.drawable.user_face_img100, chat_you_icon);

			SpannableStringBuilder sb = ExpressionUtil.prase(context, String.valueOf(msg.get("message")), DeviceUtils.dip2px(context,24));
			chat_you_msg.setText(sb);//设置对应的文本内容
		}
	}
}
