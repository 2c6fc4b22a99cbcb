/*
 * Paged list of one message type, loaded from the notification URL with user id, type and page.
 * The type comes from the newInstance arguments and defaults to system. Each row shows avatar,
 * title, description and time, with a delete button on every row and a reply button only in the
 * comment type. A delete removes the row once the server confirms it; a reply opens a dialog and
 * posts the text. Tapping a "match" notice opens its pairing result.
 */
package com.eltavo.constellation.messages;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.AbstractBaseAdapter;
import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.DateUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一类消息的列表：系统通知(配对通知点开看配对结果)或评论回复(可回复)，每条可删除
 */
public class MessageFragment extends ListRefreshFragment {

	public static final String TYPE_SYSTEM = "system";
	public static final String TYPE_COMMENT = "comment";
	/**
	 * Stays system when there are no arguments or the key is missing.
	 */
	String type = TYPE_SYSTEM;

	public static MessageFragment newInstance(String type) {
		MessageFragment fragment = new MessageFragment();
		Bundle args = new Bundle();
		args.putString("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			type = getArguments().getString("type", TYPE_SYSTEM);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_listrefresh;
	}

	@Override
	public void initViews(View root) {
		// Called before super.initViews, so the empty image and text are set before the base class
		// builds its views.
		setEmptyInfo(R.drawable.default_empty_img, R.string.message_empty_data);
		super.initViews(root);
	}

	@Override
	public SimpleBaseAdapter getAdapter() {
		return null == mAdapter ? new MessageAdapter() : mAdapter;
	}

	@Override
	public String getUrl() {
		return PATH.Url_messageNotification;
	}

	@Override
	public HashMap<String, String> getParams(int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserUtils.getUserId(getActivity()));
		params.put("type", type);
		params.put("pagenum", index + "");
		// Page size comes from ConstantsUtils.itemCount rather than a fixed number.
		params.put("pagesize", ConstantsUtils.itemCount + "");
		return params;
	}

	@Override
	protected boolean userCache() {
		// 删除后重新进入不能显示缓存里的旧消息
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions past the data rows are ignored.
		if (position >= mAdapter.getCount()) {
			return;
		}
		HashMap<String, Object> map = mAdapter.getDataList().get(position);
		// 配对通知：看配对结果
		if ("match".equals(String.valueOf(map.get("idtype")))) {
			UIHepler.goMatchInfo(getActivity(), String.valueOf(map.get("objectId")));
		}
	}

	/**
	 * 清空后的列表
	 */
	void clearMessages() {
		// Called by MessageActivity after the server has cleared this type; it shows the empty
		// state with no reload.
		mAdapter.clearDataList();
		showEmptyState();
	}

	/**
	 * 删除一条消息
	 */
	void deleteMessage(final HashMap<String, Object> map) {
		Bundle bundle = new Bundle();
		bundle.putString("id", String.valueOf(map.get("id")));
		ApiClient.deleteMessageNotification(getActivity(), 0, bundle, new ApiClient.ApiClientCallback() {

			@Override
			public void onPostReturn(Map<String, Object> result) {
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					TipUtils.ShowText(getActivity(), HttpMsg.failNoData);
				} else if (ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
					// Removes the first entry equal to the captured map, so the row goes even if
					// the list object changed after the tap.
					mAdapter.getDataList().remove(map);
					mAdapter.notifyDataSetChanged();
					// Once the last row is deleted, the empty state replaces the blank list.
					if (mAdapter.getCount() == 0) {
						showEmptyState();
					}
				} else {
					HttpMsg.showMsg(getActivity(), "" + result.get(ConstantsUtils.MsgKey));
				}
			}
		});
	}

	/**
	 * 回复评论：回复给评论人，评论在原内容下
	 */
	void replyMessage(final HashMap<String, Object> map) {
		final EditText content_et = new EditText(getActivity());
		new AlertDialog.Builder(getActivity()).setTitle(R.string.message_reply).setView(content_et)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.message_send, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// String concatenation keeps getText from yielding null, and trim makes
						// whitespace-only input count as blank. Blank input just closes the dialog
						// without sending.
						String content = ("" + content_et.getText()).trim();
						if (StringUtils.isBlank(content)) {
							return;
						}
						Bundle bundle = new Bundle();
						// The reply goes to the notice's sender (fromUid) on the original content
						// (objectId, idtype). pcid "0" posts it on the content, and noticeId ties
						// it to this notice.
						bundle.putString("uid", String.valueOf(map.get("fromUid")));
						bundle.putString("authorid", UserUtils.getUserId(getActivity()));
						bundle.putString("author", UserUtils.getUserName(getActivity()));
						bundle.putString("id", String.valueOf(map.get("objectId")));
						bundle.putString("idtype", String.valueOf(map.get("idtype")));
						bundle.putString("pcid", "0");
						bundle.putString("content", content);
						bundle.putString("noticeId", String.valueOf(map.get("id")));
						ApiClient.sendMessageReply(getActivity(), new ApiClient.ApiClientCallback() {

							@Override
							public void onPostReturn(Map<String, Object> result) {
								if (getActivity() == null) {
									return;
								}
								if (result == null) {
									TipUtils.ShowText(getActivity(), HttpMsg.failNoData);
								} else if (ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
									TipUtils.ShowText(getActivity(), getString(R.string.message_reply_ok));
								} else {
									HttpMsg.showMsg(getActivity(), "" + result.get(ConstantsUtils.MsgKey));
								}
							}
						}, bundle);
					}
				}).show();
	}

	/**
	 * Built in getAdapter with the fragment's activity as context, so it is created only while the
	 * fragment is attached.
	 */
	class MessageAdapter extends AbstractBaseAdapter<HashMap<String, Object>> {

		public MessageAdapter() {
			super(getActivity());
		}

		@Override
		public int getLayoutID() {
			return R.layout.message_item_notice;
		}

		@Override
		public void onBindViewHolder(int position, ViewHolder holder, ViewGroup parent) {
			// Final so the delete and reply listeners below act on this row's map.
			final HashMap<String, Object> map = dataList.get(position);
			GlideUtils.loadCircle(context, String.valueOf(map.get("avatar")), R.drawable.user_face_img100,
					(ImageView) holder.getView(R.id.message_iv_logo));
			((TextView) holder.getView(R.id.message_notice_title)).setText(String.valueOf(map.get("title")));
			((TextView) holder.getView(R.id.message_notice_content)).setText(String.valueOf(map.get("desc")));
			((TextView) holder.getView(R.id.message_notice_time)).setText(
					DateUtils.timeStamp2Data(Integer.parseInt(String.valueOf(map.get("dateline")))));
			holder.getView(R.id.message_notice_delete).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteMessage(map);
				}
			});
			View reply = holder.getView(R.id.message_comment_reply);
			// Set on every bind because rows are reused, so a row keeps the right visibility when
			// the list changes.
			reply.setVisibility(TYPE_COMMENT.equals(type) ? View.VISIBLE : View.GONE);
			reply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					replyMessage(map);
				}
			});
		}
	}
}
