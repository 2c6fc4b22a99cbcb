/*
 * Feedback screen that shows a chat-style message list in a child fragment and sends new text from
 * an input bar. On send, non-blank text goes to ApiClient.saveFeedBack with the device id, user id
 * and nickname. When a non-null result comes back while the fragment is still attached, the
 * message is appended to the chat adapter, the list scrolls to the end and the input is reset. The
 * chat fragment and its adapter are kept in fields so later sends reuse them.
 */
package com.eltavo.constellation.ui.setting;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.dataoption.StringUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.FragmentHelper;
import com.eltavo.constellation.utils.UserUtils;
import com.eltavo.constellation.widget.chatlist.ChatAdapter;
import com.eltavo.constellation.widget.chatlist.ChatListFragment;
import com.eltavo.constellation.widget.face.FaceEditText;

import java.util.HashMap;
import java.util.Map;

/*****
 * 意见反馈
 */
public class SettingFeedback extends BaseFragment {

	ChatListFragment mChatListFragment;
	ChatAdapter mChatAdapter;
	String deviceId;
	/**
	 * uid stays "0" unless the user is online, in which case initViews replaces it with the
	 * logged-in user's id.
	 */
	String uid = "0";
	User mUser;
	
	EditText editText;
	ImageView commentSend;
	FaceEditText faceEditTextLayout;
	StringBuffer  commentBuffer;

	@Override
	public int getLayoutId() {
		return R.layout.setting_feedback;
	}

	@Override
	public void initViews(View rootView) {
		TextView title = (TextView) rootView.findViewById(R.id.commont_menu_title);
		title.setText("意见反馈");
		deviceId = DeviceUtils.getIMEI(getActivity());
		rootView.setBackgroundColor(Color.WHITE);
		// mUser is read even when offline, because performComment uses its nickname and avatar.
		mUser = UserUtils.getInstance().getUserInfo(getActivity());
		if(UserUtils.isOnline(getActivity())){
			uid = mUser.getUserId();
		}
		rootView.findViewById(R.id.commont_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentHelper.popBackStack(getActivity());
			}
		});
		goFeedBackFragment();
		setupCommentViewConfig(rootView);
	}

	public void goFeedBackFragment() {
		// An existing ChatListFragment is reused if one is found, otherwise a new one is made;
		// either way it is placed in the holder as a child fragment.
		mChatListFragment = (ChatListFragment) FragmentHelper.findFragment(getActivity(), ChatListFragment.class);
		if(mChatListFragment == null){
			mChatListFragment = new ChatListFragment();
		}
		FragmentHelper.replaceChildFrament(this, R.id.setting_feedback_holder, mChatListFragment);
	}

	private void performComment() {
		// The text is captured here so the callback adds the text that was sent, even if the field
		// changes before the response.
		final String content = editText.getText().toString();
		if (StringUtils.isBlank(content)) {
			TipUtils.ShowText(getActivity(), "评论不能为空哟...");
		} else {
			faceEditTextLayout.closeInput();
			ApiClient.saveFeedBack(getActivity(), deviceId, uid, mUser.getNickName(), editText.getText().toString(), new ApiClient.ApiClientCallback() {
				@Override
				public void onPostReturn(Map<String, Object> result) {
					// getActivity is null once the fragment is detached, so a late response
					// touches no views or resources.
					if (result != null && getActivity() != null) {
						Lg.e("=====  result == " + result);
						HashMap<String, Object> dataMap = new HashMap<String, Object>();
						dataMap.put("username", mUser.getNickName());
						dataMap.put("message", content);
						dataMap.put("action", 0);
						dataMap.put("avatar", mUser.getAvastar());
						// The adapter is looked up on the first successful send and then kept in
						// the field.
						if (mChatAdapter == null) {
							mChatAdapter = (ChatAdapter) mChatListFragment.getAdapter();
						}
						mChatAdapter.getDataList().add(dataMap);
						// Posting puts the refresh and scroll on the list view's message queue, so
						// they run on the UI thread after this callback.
						mChatListFragment.getListView().post(new Runnable() {
							public void run() {
								mChatAdapter.notifyDataSetChanged();
								if(mChatListFragment.getListView() != null && mChatAdapter.getCount() > 0){
								}
								// Selecting count minus one scrolls to the new last message: after
								// a fifth item is added, index 4 is selected.
								mChatListFragment.getListView().setSelection(mChatAdapter.getCount() - 1);
							}
						});
						resetEditTextState();
					}
				}
			});
		}
	}
	
	public void setupCommentViewConfig(View rootView) {
		faceEditTextLayout = (FaceEditText) rootView.findViewById(R.id.face_edittext);
		editText = (EditText) rootView.findViewById(R.id.input_editText);
		commentSend = (ImageView) rootView.findViewById(R.id.input_send);
		commentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				performComment();
			}
		});
		// When the input panel closes with blank text, the field is cleared and the hint restored.
		faceEditTextLayout.setOnClosedListener(new FaceEditText.OnClosedListener() {
			@Override
			public void onClosed() {
				if (StringUtils.isBlank(editText.getText().toString())) {
					resetEditTextState();
				}
			}
		});
	}
	
	private void resetEditTextState() {
		// Null text clears the field before the hint is set again from resources.
		editText.setText(null);
		editText.setHint(getResources().getString(R.string.faceInputHint));
	}
}
