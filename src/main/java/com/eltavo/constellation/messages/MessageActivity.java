/*
 * Shows two message tabs, system notices and comment replies. Each tab tap replaces the
 * MessageFragment in the container, and the screen starts on system notices. The current fragment
 * is kept in mFragment. After a confirm dialog, the clean button deletes all messages of that
 * fragment's type on the server, then empties that fragment's list.
 */
package com.eltavo.constellation.messages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.utils.UserUtils;

import java.util.Map;

/**
 * 消息：系统通知、评论回复两栏，可清空当前栏
 */
public class MessageActivity extends FragmentActivity implements View.OnClickListener {

	TextView notice_tv, comment_tv;
	MessageFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		notice_tv = (TextView) findViewById(R.id.message_tv_notice);
		comment_tv = (TextView) findViewById(R.id.message_tv_comment);
		notice_tv.setOnClickListener(this);
		comment_tv.setOnClickListener(this);
		findViewById(R.id.message_back_iv).setOnClickListener(this);
		findViewById(R.id.message_clean).setOnClickListener(this);
		showMessages(MessageFragment.TYPE_SYSTEM);
	}

	/**
	 * 显示一类消息
	 */
	void showMessages(String type) {
		// Both tabs are set from the one type, so for the two known types exactly one tab is
		// selected.
		notice_tv.setSelected(MessageFragment.TYPE_SYSTEM.equals(type));
		comment_tv.setSelected(MessageFragment.TYPE_COMMENT.equals(type));
		// A new fragment is made on every switch, so each tab reloads its list. MessageFragment
		// also turns its cache off.
		mFragment = MessageFragment.newInstance(type);
		getSupportFragmentManager().beginTransaction().replace(R.id.message_container, mFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_back_iv:
			finish();
			break;
		case R.id.message_tv_notice:
			showMessages(MessageFragment.TYPE_SYSTEM);
			break;
		case R.id.message_tv_comment:
			showMessages(MessageFragment.TYPE_COMMENT);
			break;
		case R.id.message_clean:
			new AlertDialog.Builder(this).setMessage(R.string.message_clean_confirm)
					.setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cleanMessages();
						}
					}).show();
			break;
		}
	}

	/**
	 * 清空当前栏的消息
	 */
	void cleanMessages() {
		// The fragment is captured when the request is sent, so if the user changes tab before the
		// reply arrives, the list that gets cleared matches the type that was sent.
		final MessageFragment fragment = mFragment;
		Bundle bundle = new Bundle();
		bundle.putString("uid", UserUtils.getUserId(this));
		bundle.putString("type", fragment.type);
		// Sends mode 1 with the user id and type. Single deletes in MessageFragment send 0 with a
		// message id instead.
		ApiClient.deleteMessageNotification(this, 1, bundle, new ApiClient.ApiClientCallback() {

			@Override
			public void onPostReturn(Map<String, Object> result) {
				if (result == null) {
					TipUtils.ShowText(MessageActivity.this, HttpMsg.failNoData);
				} else if (ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
					fragment.clearMessages();
				} else {
					HttpMsg.showMsg(MessageActivity.this, "" + result.get(ConstantsUtils.MsgKey));
				}
			}
		});
	}
}
