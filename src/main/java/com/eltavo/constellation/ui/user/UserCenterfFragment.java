/*
 * Shows the signed-in user's profile and a pager of their latest square photos and star-say posts,
 * with buttons to edit the profile, see all posts or log out. Profile fields come from the locally
 * stored user and are redrawn whenever the local "updateUserAction" broadcast arrives; that
 * receiver is registered in initViews and unregistered in onDestroyView. The publish list is
 * fetched again on every onResume with two chained requests whose results are merged and sorted
 * newest first.
 */
package com.eltavo.constellation.ui.user;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.constants.ConstantsUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.eltavo.constellation.FragmentContainerActivity;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.UserCenterPublishAdapter;
import com.eltavo.constellation.api.ApiClient;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.push.BPushUtils;
import com.eltavo.constellation.ui.login.UserinfoFragment;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.LocalReceiver;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心：用户资料、我最近的发布(星广场照片和星友说)，编辑资料、更多发布、退出登录
 */
public class UserCenterfFragment extends BaseFragment implements View.OnClickListener {

	private ImageView icon_iv;
	private TextView nickname_tv, star_tv, sex_tv, birthday_tv, blood_tv, tags_tv;
	private UserCenterPublishAdapter mPublishAdapter;
	private LocalReceiver mLocalReceiver;

	@Override
	public int getLayoutId() {
		return R.layout.usercenter;
	}

	@Override
	public void initViews(View root) {
		((TextView) root.findViewById(R.id.commont_title)).setText(R.string.usercenter_title);
		root.findViewById(R.id.commont_back).setOnClickListener(this);
		root.findViewById(R.id.user_center_edit).setOnClickListener(this);
		root.findViewById(R.id.user_center_more).setOnClickListener(this);
		root.findViewById(R.id.user_center_switch).setOnClickListener(this);
		icon_iv = (ImageView) root.findViewById(R.id.user_center_icon);
		nickname_tv = (TextView) root.findViewById(R.id.user_center_nickname);
		star_tv = (TextView) root.findViewById(R.id.user_center_star);
		sex_tv = (TextView) root.findViewById(R.id.user_center_sex);
		birthday_tv = (TextView) root.findViewById(R.id.user_center_birthday);
		blood_tv = (TextView) root.findViewById(R.id.user_blood);
		tags_tv = (TextView) root.findViewById(R.id.user_center_usertag);
		mPublishAdapter = new UserCenterPublishAdapter(getActivity());
		((ViewPager) root.findViewById(R.id.viewpager)).setAdapter(mPublishAdapter);
		// First fill happens here; later fills come from the broadcast receiver below.
		showUserInfo();
		// 修改资料后刷新
		mLocalReceiver = new LocalReceiver() {
			@Override
			public void onReceiveUpdateUser() {
				showUserInfo();
			}
		};
		BroadcastUtils.registerBroadcastReceiver(getActivity(), "updateUserAction", mLocalReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从更多发布里删除后回来也要刷新
		loadPublish();
	}

	void showUserInfo() {
		if (getActivity() == null)
			return;
		User mUser = UserUtils.getInstance().getUserInfo(getActivity());
		GlideUtils.loadCircle(getActivity(), mUser.getAvastar(), R.drawable.user_face_img100, icon_iv);
		nickname_tv.setText(mUser.getNickName());
		// Only sex "2" shows as female; any other value, including null, shows as male.
		sex_tv.setText("2".equals(mUser.getSex()) ? "女" : "男");
		// 新用户没有生日(0-00-00)，也就没有星座
		boolean noBirthday = mUser.getBirthday().startsWith("0");
		birthday_tv.setText(noBirthday ? "" : mUser.getBirthday());
		star_tv.setText(noBirthday ? "" : mUser.getConstellation());
		blood_tv.setText(mUser.getBloodType());
		tags_tv.setText(mUser.getTag());
	}

	/**
	 * 我最近发布的星广场照片和星友说，按时间排在一起
	 */
	void loadPublish() {
		// publishList and params are final so both callbacks share them: the first request fills
		// photos, and the second reuses the same uid and page parameters and appends posts.
		final List<HashMap<String, Object>> publishList = new ArrayList<HashMap<String, Object>>();
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", UserUtils.getUserId(getActivity()));
		params.put("pagenum", "1");
		// Each source is asked only for page 1 with ConstantsUtils.itemCount rows.
		params.put("pagesize", ConstantsUtils.itemCount + "");
		ApiClient.getBroadcaseData(getActivity(), PATH.Url_getStartSquareContentlist, params, new ApiClient.ApiClientCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onPostReturn(Map<String, Object> result) {
				if (getActivity() == null)
					return;
				if (result != null && ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
					Map<String, Object> rows = (Map<String, Object>) result.get(ConstantsUtils.ROWS);
					// Square photos sit under rows.pics, while star-say posts in the second answer
					// are the rows list itself.
					publishList.addAll((List<HashMap<String, Object>>) rows.get("pics"));
				}
				// The second request starts inside the first callback whether or not the photo
				// request succeeded, so posts still load after a failed photo request.
				ApiClient.getBroadcaseData(getActivity(), PATH.Url_StartSat, params, new ApiClient.ApiClientCallback() {

					@Override
					public void onPostReturn(Map<String, Object> result) {
						if (result != null && ConstantsUtils.isSuccess(result.get(ConstantsUtils.MsgKey))) {
							publishList.addAll((List<HashMap<String, Object>>) result.get(ConstantsUtils.ROWS));
						}
						// The results are merged before this check, but nothing is sorted or shown
						// once the activity is gone.
						if (getActivity() == null)
							return;
						Collections.sort(publishList, new Comparator<HashMap<String, Object>>() {
							@Override
							public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
								// Comparing rhs to lhs puts the larger dateline first: items at
								// 200 and 100 end up in the order 200, 100. dateline is read
								// through its string form and parsed as a long.
								return Long.valueOf(String.valueOf(rhs.get("dateline"))).compareTo(Long.valueOf(String.valueOf(lhs.get("dateline"))));
							}
						});
						mPublishAdapter.setData(publishList);
					}
				}, false);
			}
		}, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commont_back:
			getActivity().finish();
			break;
		case R.id.user_center_edit:
			FragmentContainerActivity.startFragmentActivity(getActivity(), UserinfoFragment.class.getName());
			break;
		case R.id.user_center_more:
			FragmentContainerActivity.startFragmentActivity(getActivity(), UserPublishFragment.class.getName());
			break;
		case R.id.user_center_switch:
			// 退出登录，同设置页
			if (BPushUtils.switchPush(getActivity())) {
				BPushUtils.delPushTags(getActivity());
			}
			UserUtils.getInstance().deleteUserInfo(getActivity());
			getActivity().finish();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initViews, both going through the local broadcast path of
		// BroadcastUtils.
		BroadcastUtils.unregisterReceiver(getActivity(), mLocalReceiver);
		mLocalReceiver = null;
	}
}
