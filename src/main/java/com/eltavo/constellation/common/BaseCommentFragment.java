/*
 * Adds a comment box to a refreshable list fragment. setupCommentViewConfig must run on a root
 * that holds the box before anything is posted, because performComment and onComment use the views
 * it finds. onComment, called from the adapters' reply buttons, stores the target comment in
 * commentMap and changes the hint. performComment then posts either a reply or a comment on the
 * content itself, guarded by isSending, and on success resets the box and reloads the list through
 * onCommentSuccess. recycle sets the views, dialog and maps to null.
 */
package com.eltavo.constellation.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.OnCommentListener;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.face.FaceEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 带评论框的评论列表：列表由子类给出(地址、参数、Adapter)，
 * 评论框(R.layout.widget_edittext)由 setupCommentViewConfig 配置，可以评论内容或回复某条评论
 */
public abstract class BaseCommentFragment extends ListRefreshFragment implements OnCommentListener {

	/** 列表头部的内容 **/
	protected HashMap<String, Object> headerMap;
	/** 内容作者id、内容id、内容类型 **/
	protected String authorId, contentId, idtype;

	protected LoginDialog loginDialog;
	protected FaceEditText faceEditTextLayout;
	protected EditText editText;
	protected ImageView commentSend;
	/** 正在回复的评论(pcid、p_username、uid)，为空时评论的是内容本身 **/
	private HashMap<String, Object> commentMap = new HashMap<String, Object>();
	/**
	 * True from the moment the request is sent until its callback returns, so repeated taps on
	 * send do not post twice. The callback clears it before any other check, even when the screen
	 * is already gone.
	 */
	private boolean isSending;

	/** 清除正在回复的评论 **/
	public void clearTempComment() {
		if (commentMap != null) {
			commentMap.clear();
		}
	}

	/**
	 * 配置评论框
	 * @param root 包含评论框的视图
	 */
	public void setupCommentViewConfig(View root) {
		faceEditTextLayout = (FaceEditText) root.findViewById(R.id.face_edittext);
		editText = (EditText) root.findViewById(R.id.input_editText);
		commentSend = (ImageView) root.findViewById(R.id.input_send);
		commentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performComment();
			}
		});
		faceEditTextLayout.setOnClosedListener(new FaceEditText.OnClosedListener() {
			@Override
			public void onClosed() {
				// 没有输入内容时取消回复
				if (editText != null && StringUtils.isBlank(editText.getText().toString())) {
					resetEditTextState();
				}
			}
		});
	}

	/** 重置编辑框的状态 **/
	private void resetEditTextState() {
		clearTempComment();
		editText.setText(null);
		editText.setHint(getResources().getString(R.string.faceInputHint));
	}

	/** 发表评论 **/
	private void performComment() {
		String content = editText.getText().toString();
		if (StringUtils.isBlank(content)) {
			TipUtils.ShowText(getActivity(), "评论不能为空哟...");
			return;
		}
		faceEditTextLayout.closeInput(); // 关闭软键盘
		// Runs after the keyboard closes. A guest gets a login dialog that is created once and
		// reused on later taps.
		if (!UserUtils.isOnline(getActivity())) {
			if (loginDialog == null) {
				loginDialog = new LoginDialog(getActivity());
			}
			loginDialog.show();
			return;
		}
		if (isSending) {
			return;
		}
		User mUser = UserUtils.getInstance().getUserInfo(getActivity());
		Bundle bundle = new Bundle();
		bundle.putString("authorid", mUser.getUserId());
		bundle.putString("author", mUser.getNickName());
		bundle.putString("id", contentId);
		bundle.putString("idtype", idtype);
		// Example: after onComment on {"cid": 5, "uid": 7}, the request sends uid "7" and pcid
		// "5". Without a target, uid is the content author, or "0" when authorId is blank, and
		// pcid is "0".
		if (commentMap.get("pcid") != null) { // 回复评论
			bundle.putString("uid", String.valueOf(commentMap.get("uid")));
			bundle.putString("pcid", String.valueOf(commentMap.get("pcid")));
		} else {
			bundle.putString("uid", StringUtils.isBlank(authorId) ? "0" : authorId);
			bundle.putString("pcid", "0");
		}
		bundle.putString("content", content);
		Lg.d("===  发表评论  ===== " + bundle.toString());
		isSending = true;
		ApiClient.addComment(getActivity(), new ApiClient.ApiClientCallback() {
			@Override
			public void onPostReturn(Map<String, Object> result) {
				isSending = false;
				// The reply can arrive after the fragment is detached, or after recycle has set
				// editText to null, so it returns before touching any view.
				if (getActivity() == null || editText == null) {
					return;
				}
				// String.valueOf turns a missing MsgKey into the text "null", which goes to
				// HttpMsg.showMsg. Only a null result shows the generic failure toast.
				String msg = result == null ? null : String.valueOf(result.get(ConstantsUtils.MsgKey));
				if (msg != null && ConstantsUtils.isSuccess(msg)) {
					resetEditTextState();
					onCommentSuccess();
				} else if (msg != null) {
					HttpMsg.showMsg(getActivity(), msg);
				} else {
					TipUtils.ShowText(getActivity(), "评论失败");
				}
			}
		}, bundle);
	}

	/** 评论成功：重新加载评论列表 **/
	protected void onCommentSuccess() {
		TipUtils.ShowText(getActivity(), "评论成功");
		onRefresh();
	}

	/** 回复某条评论 **/
	@Override
	public void onComment(HashMap<String, Object> contentMap) {
		if (contentMap == null || editText == null) {
			return;
		}
		// String.valueOf stores missing keys as the text "null", so "pcid" is never null after
		// this call and the next send is always treated as a reply.
		String p_username = String.valueOf(contentMap.get("username"));
		commentMap.put("pcid", String.valueOf(contentMap.get("cid")));
		commentMap.put("p_username", p_username);
		commentMap.put("uid", String.valueOf(contentMap.get("uid")));
		editText.setText(null);
		editText.setHint("回复 " + p_username + ":");
		faceEditTextLayout.performInputKeyboard();
	}

	/**
	 * Sets all references to null so the dialog and views are not kept. CommentFragment calls this
	 * from onDestroy.
	 */
	public void recycle() {
		if (loginDialog != null && loginDialog.isShowing()) {
			loginDialog.dismiss();
		}
		loginDialog = null;
		commentMap = null;
		headerMap = null;
		faceEditTextLayout = null;
		editText = null;
		commentSend = null;
	}

}
