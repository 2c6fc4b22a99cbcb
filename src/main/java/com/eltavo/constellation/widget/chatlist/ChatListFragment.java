/*
 * Shows the feedback conversation as a refreshable list, using ChatAdapter for the rows. The base
 * list fragment requests the URL that getUrl builds, which carries the device identifier and the
 * user id as path segments, and it sends no extra parameters. Paging, item clicks and header or
 * footer setup do nothing here.
 */
package com.eltavo.constellation.widget.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;

/**
 * @说明 消息反馈界面的 chatlist
 * @项目 Constellation
 */
public class ChatListFragment extends ListRefreshFragment {
	/**
	 * Stays "0" unless the user is online when the view is created.
	 */
	String uid = "0";
	String devicesId ;

	public ChatListFragment() {
	}

	public ListView getListView(){
		return mListView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Both identifiers are captured before delegating to the base class, and getUrl reads
			// both fields.
			if (UserUtils.isOnline(getActivity())){
				uid = UserUtils.getUserId(getActivity());
			}

		devicesId = DeviceUtils.getIMEI(getActivity());

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void onLoadNextPage() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
	}

	@Override
	protected void initHeaderFooterView(LayoutInflater inflater) {
		
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {
		// Reuses the adapter once the base class holds one. Otherwise a new ChatAdapter is created
		// on each call.
		return mAdapter == null ? new ChatAdapter(getActivity()) : mAdapter;
	}

	@Override
	public String getUrl() {
		// Path form is base/device/uid. An offline user gives base/<device id>/0.
		return PATH.Url_settingGetFeedback + "/"+devicesId+"/"+uid;
	}

	@Override
	public HashMap<String, String> getParams(int currentPage) {
		// Everything the request needs is already in the URL path, so no query parameters are
		// supplied.
		return null;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_listrefresh;
	}

}
