/*
 * Lists the current user's own posts in one of two tabs, square photos or star-say posts, on top
 * of ListRefreshFragment. showSquare decides both the URL and how the response is unpacked, and
 * switching tabs clears the list and reloads page 1. Tapping a row opens its detail screen
 * according to whether it has a picid or a blogid; a long press asks for confirmation and then
 * deletes through the matching API, removing the row locally on success.
 */
package com.eltavo.constellation.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.view.TipUtils;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.PublishAdapter;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.api.HttpMsg;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的发布：星广场照片、星友说两栏，点开看详情，长按删除
 */
public class UserPublishFragment extends ListRefreshFragment implements View.OnClickListener {

	boolean showSquare = true;// 当前是星广场栏
	TextView square_tv, starsay_tv;

	@Override
	public int getLayoutId() {
		return R.layout.usercenter_publish;
	}

	@Override
	public void initViews(View root) {
		User mUser = UserUtils.getInstance().getUserInfo(getActivity());
		GlideUtils.loadCircle(getActivity(), mUser.getAvastar(), R.drawable.user_face_img100,
				(ImageView) root.findViewById(R.id.usercenter_publish_icon));
		((TextView) root.findViewById(R.id.nickName)).setText(mUser.getNickName());
		root.findViewById(R.id.usercenter_publish_back).setOnClickListener(this);
		square_tv = (TextView) root.findViewById(R.id.star_square);
		starsay_tv = (TextView) root.findViewById(R.id.star_say);
		square_tv.setOnClickListener(this);
		starsay_tv.setOnClickListener(this);
		// The two tab labels are kept opposite, so exactly one is selected.
		square_tv.setSelected(showSquare);
		starsay_tv.setSelected(!showSquare);
		super.initViews(root);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond getCount, such as a footer row, are not posts; returning
				// false leaves the long press unhandled.
				if (position >= mAdapter.getCount())
					return false;
				confirmDelete(mAdapter.getDataList().get(position));
				return true;
			}
		});
	}

	@Override
	public SimpleBaseAdapter getAdapter() {
		return null == mAdapter ? new PublishAdapter(getActivity()) : mAdapter;
	}

	@Override
	public String getUrl() {
		return showSquare ? PATH.Url_getStartSquareContentlist : PATH.Url_StartSat;
	}

	@Override
	public HashMap<String, String> getParams(int index) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserUtils.getUserId(getActivity()));
		params.put("pagenum", index + "");
		params.put("pagesize", ConstantsUtils.itemCount + "");
		return params;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<HashMap<String, Object>> getContentList(Map<String, Object> map, int index) {
		if (map != null && showSquare) {
			// 星广场的rows里照片在pics下
			Map<String, Object> rows = (Map<String, Object>) map.get(ConstantsUtils.ROWS);
			// A missing rows object gives null rather than an exception; the star-say tab uses the
			// base unpacking.
			return rows == null ? null : (List<HashMap<String, Object>>) rows.get("pics");
		}
		return super.getContentList(map, index);
	}

	@Override
	protected boolean userCache() {
		// 删除后不能再显示缓存的旧列表
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_publish_back:
			getActivity().finish();
			break;
		case R.id.star_square:
		case R.id.star_say:
			boolean square = v.getId() == R.id.star_square;
			// Tapping the tab that is already active does nothing, so the list is not reloaded.
			if (square != showSquare) {
				showSquare = square;
				square_tv.setSelected(showSquare);
				starsay_tv.setSelected(!showSquare);
				// Clearing before loading page 1 keeps rows from the other tab off screen while
				// the new tab loads.
				mAdapter.clearDataList();
				loadList(1, LISTVIEW_ACTION_INIT);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (position >= mAdapter.getCount())
			return;
		HashMap<String, Object> map = mAdapter.getDataList().get(position);
		// Photo rows carry picid and star-say rows carry blogid; a row with neither is ignored.
		if (map.containsKey("picid")) {
			UIHepler.goSquareDetailsFragment(getActivity(), String.valueOf(map.get("uid")), String.valueOf(map.get("picid")), false);
		} else if (map.containsKey("blogid")) {
			UIHepler.goStarSayDetails(getActivity(), String.valueOf(map.get("blogid")));
		}
	}

	void confirmDelete(final HashMap<String, Object> map) {
		new AlertDialog.Builder(getActivity()).setMessage(R.string.usercenter_delete_confirm)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePublish(map);
					}
				}).show();
	}

	void deletePublish(final HashMap<String, Object> map) {
		ApiClient.ApiClientCallback callback = new ApiClient.ApiClientCallback() {

			@Override
			public void onPostReturn(Map<String, Object> result) {
				if (getActivity() == null)
					return;
				if (result == null) {
					// A null result shows the generic no-data message and leaves the list
					// unchanged.
					TipUtils.ShowText(getActivity(), HttpMsg.failNoData);
				} else if (ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
					// Removal goes by HashMap equality, so the first row equal to the map captured
					// at long press is dropped even if positions changed in the meantime.
					mAdapter.getDataList().remove(map);
					mAdapter.notifyDataSetChanged();
					// Deleting the last row switches the screen to the empty state.
					if (mAdapter.getCount() == 0)
						showEmptyState();
				} else {
					HttpMsg.showMsg(getActivity(), "" + result.get(ConstantsUtils.MsgKey));
				}
			}
		};
		// Any row without picid is deleted as a blog using its blogid.
		if (map.containsKey("picid")) {
			ApiClient.deleUserPublishPic(getActivity(), String.valueOf(map.get("picid")), callback);
		} else {
			ApiClient.deleUserPublishBlog(getActivity(), String.valueOf(map.get("blogid")), callback);
		}
	}
}
