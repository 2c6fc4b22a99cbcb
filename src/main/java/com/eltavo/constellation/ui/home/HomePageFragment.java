/*
 * Home page list built on ListRefreshFragment, which it supplies with the URL, request parameters,
 * adapter and row post-processing. getContentList puts a title row in front of the fetched rows.
 * Views are built only once the side menu is closed, so if the menu is open the fragment closes it
 * and defers initViews to the close callback. While the view exists it redraws rows on logout and
 * user-update broadcasts and feeds the message icon and count to MessageNotifytion. onDestroyView
 * undoes both.
 */
package com.eltavo.constellation.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.adapter.SimpleBaseAdapter;
import com.belvatix.utils.fragment.ListRefreshFragment;
import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.belvatix.widget.slidemenu.SlidingFragmentActivity;
import com.belvatix.widget.slidemenu.SlidingMenu;
import com.eltavo.constellation.R;
import com.eltavo.constellation.adapter.HomepageAdapter;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.constants.PATH;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.LocalReceiver;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends
		ListRefreshFragment {
	/**
	 * Key of the header row added by getContentList. That row has no trueword or fate entry, so
	 * clicking it does nothing.
	 */
	public static String KeyTITLE = "home_title";
	private ImageView messageBtn;
	private TextView messageNum;
	LocalReceiver mLocalReceiver;
	

	/**
	 * Each row is a map. A trueword or fate entry holds a nested map whose cid and idtype open the
	 * detail screen, and trueword is checked first. String.valueOf turns a missing value into the
	 * text null. Any failure, such as a row of another shape failing a cast, shows a failure
	 * toast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {

		
		HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
		if(map != null){
			if (map.containsKey("trueword")) {
				String cid =String.valueOf( ((HashMap<String, Object>) map
						.get("trueword")).get("cid"));
				String idtype = String.valueOf(((HashMap<String, Object>) map
						.get("trueword")).get("idtype"));
				UIHepler.goDetailsActivity(getActivity(), cid, idtype);
			} else if (map.containsKey("fate")) {
				String cid = String.valueOf( ((HashMap<String, Object>) map
						.get("fate")).get("cid"));
				String idtype = String.valueOf(((HashMap<String, Object>) map
						.get("fate")).get("idtype"));
				UIHepler.goDetailsActivity(getActivity(), cid, idtype);
			} 
		}
		}
		catch(Exception e){
			TipUtils.ShowText(getActivity(), "操作失败..");
		}
	};

	/**
	 * super is not called, and views are built here only when the host is a
	 * SlidingFragmentActivity. If its menu is showing, the menu is closed first and initViews runs
	 * from a close listener that removes itself after one use.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (getActivity() instanceof SlidingFragmentActivity) {
			final SlidingMenu slidingMenu = ((SlidingFragmentActivity) getActivity())
					.getSlidingMenu();
			Lg.d("--- activity instanceof SlidingFragmentActivity -----");
			if (slidingMenu.isMenuShowing()) {
				Lg.d("---  菜单showing  -----");
				slidingMenu.showContent();
				slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

					@Override
					public void onClosed() {
						Lg.d("---  菜单关闭  initViews ----");
						if (view != null) {
							initViews(view);
						}
						slidingMenu.removeOnClosedListener();
					}
				});
			} else {
				Lg.d("---  直接加载视图  ----");
				initViews(view);
			}
		}
	}

	/**
	 * The receiver created here is the one onDestroyView unregisters, and it is registered for two
	 * actions.
	 */
	@Override
	public void initViews(View root) {
		super.initViews(root);
		// A logout or profile change only redraws the current rows; nothing is fetched again.
		mLocalReceiver = new LocalReceiver() {

			@Override
			public void onReceiveLogoutUser() {
				super.onReceiveLogoutUser();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onReceiveUpdateUser() {
				super.onReceiveUpdateUser();
				mAdapter.notifyDataSetChanged();
			}

		};
		// The back button toggles the side menu and casts the host to Home.
		root.findViewById(R.id.homepage_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Home) getActivity()).toggle();
					}
				});
		messageBtn = (ImageView) root.findViewById(R.id.message_btn);
		messageNum = (TextView) root.findViewById(R.id.message_num);
		// Binds the count and icon to the shared notifier; onDestroyView unregisters the same
		// pair.
		MessageNotifytion.registerMessageNotify(messageNum, messageBtn);
		MessageNotifytion.getInstance().clickMessageIV(getActivity());
		BroadcastUtils.registerBroadcastReceiver(getActivity(),
				"logoutUserAction", mLocalReceiver);
		BroadcastUtils.registerBroadcastReceiver(getActivity(),
				"updateUserAction", mLocalReceiver);

		final ImageView guideView = (ImageView) root
				.findViewById(R.id.homepage_guide);

		// The guide overlay is shown only on the first home-page start, and it hides itself when
		// tapped.
		if (UserUtils.isFirst(getActivity(), UserUtils.FirstStart.HomePage)) {
			guideView.setVisibility(View.VISIBLE);
			guideView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					v.setVisibility(View.GONE);

				}
			});
		} else {
			guideView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MessageNotifytion.unregisterMessageNotify(messageNum, messageBtn);
		BroadcastUtils.unregisterReceiver(getActivity(), mLocalReceiver);
		mLocalReceiver = null;
	}

	@Override
	public SimpleBaseAdapter<?> getAdapter() {

		// Returns a new adapter only while none exists yet; otherwise it returns null.
		return mAdapter == null ? new HomepageAdapter(
				getActivity()) : null;
	}
	@Override
	protected void onLoadNextPage() {
		// The list is a single page: any request for more at once marks the footer as having no
		// more items.
		setFooterNoMoreState();

	}
	@Override
	public void onDetach() {
		super.onDetach();
		Lg.e("======  首页 onDetach ====");
	}
	@Override
	protected List<HashMap<String, Object>> getContentList(
			Map<String, Object> result, int index) {

		// Always inserts the header row at index 0, even when the base result is null. So 3
		// fetched items become 4 rows, and an empty result becomes 1 row.
		List<HashMap<String, Object>> mlist = super.getContentList(result, index);

		HashMap<String, Object> mtitle = new HashMap<String, Object>();
		if(mlist == null){
			mlist = new ArrayList<HashMap<String, Object>>();
		}
		mtitle.put(KeyTITLE, "");
		if (mlist == null)
			mlist = new ArrayList<HashMap<String, Object>>();
		mlist.add(0, mtitle);
		return mlist;
	}

	@Override
	public String getUrl() {

		return PATH.Url_JINGXUAN;
	}

	@Override
	public HashMap<String, String> getParams(int index) {
		// The parameters are the same for every page index.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("moduleType", "firstpage");

		return params;
	}

	@Override
	public int getLayoutId() {

		return R.layout.homepage;
	}

}
