/*
 * Side menu for Home. Clicks on menu items go to Home's go methods, and the setting, avatar and
 * recommend buttons open the matching screens. Once initViews runs, the selected and previous item
 * ids live in the SlideMenu view. Before that they sit in fields filled from saved state or
 * arguments, and they are saved back from the view. The header shows the user's name,
 * constellation and avatar, and it is refreshed on logout and user-update broadcasts.
 */
package com.eltavo.constellation.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.constants.User;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.GlideUtils;
import com.eltavo.constellation.utils.LocalReceiver;
import com.eltavo.constellation.utils.UserUtils;

public class MenuLeftFragment extends BaseFragment implements SlideMenu.OnMenuClickListener,View.OnClickListener{
	/**
	 * Null before initViews and after onDestroy; getCurItemId, getPreItemId and getMenu all read
	 * through it.
	 */
	private SlideMenu slideMenu;
	Home mActivity;
	int preItemId = R.id.iv_home;
	int curItemId = R.id.iv_home;
	TextView tv_name;
	TextView tv_constellation;
	ImageView iv_face;
	LocalReceiver mLocalReceiver;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be Home, since every navigation call goes through this reference.
		mActivity = (Home)activity;
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state is read first and arguments after it, so a curItemId argument wins over the
		// saved value. The key perItemId matches the one written in onSaveInstanceState.
		if(savedInstanceState != null){
			preItemId = savedInstanceState.getInt("perItemId");
			curItemId = savedInstanceState.getInt("curItemId");
			Lg.e("savedInstanceState 的 oncreate");
		}
		if(getArguments() != null){
			curItemId = getArguments().getInt("curItemId");
		}
	}
	
	/**
	 * Reads the view rather than the curItemId field, so the value is only available after
	 * initViews.
	 */
	public int getCurItemId(){
		return slideMenu.getCurItemId();
	}
	
	public int getPreItemId(){
		return slideMenu.getPreItemId();
	}
	
	public SlideMenu getMenu() {
		return slideMenu;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.home_menu_left;

	}
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved from the view because menu clicks change the ids there, while the fields are only
		// set in onCreate.
		if( slideMenu!=null){
			outState.putInt("perItemId", slideMenu.getPreItemId());
			outState.putInt("curItemId", slideMenu.getCurItemId());
		}
	}
	@Override
	public void initViews(View root) {
		slideMenu = (SlideMenu) root.findViewById(R.id.slidemenu);
		// Pushes the restored ids into the view before any click can change them.
		slideMenu.setCurItemId(curItemId);
		slideMenu.setPreItemId(preItemId);
		slideMenu.setmOnMenuClickListener(this);
		root.findViewById(R.id.iv_setting).setOnClickListener(this);
		root.findViewById(R.id.side_recommend_img).setOnClickListener(this);
		iv_face = (ImageView) root.findViewById(R.id.iv_face);
		iv_face.setOnClickListener(this);
		tv_name = (TextView) root.findViewById(R.id.tv_name);
		tv_constellation = (TextView) root.findViewById(R.id.tv_xz_name);
		 
		slideMenu.setNotClickMenuListener(new com.eltavo.constellation.ui.home.SlideMenu.NotClickMenuListener() {
			
			@Override
			public void onNotClickMenuListener() {
			}
		});
	 
		// Fills the header once before listening for later changes.
		this.updateUserMessage();
		mLocalReceiver = new LocalReceiver(){

			@Override
			public void onReceiveLogoutUser() {
				super.onReceiveLogoutUser();
				updateUserMessage();
			}
			@Override
			public void onReceiveUpdateUser() {
				super.onReceiveUpdateUser();
				updateUserMessage();
			}
			
		};
		BroadcastUtils.registerBroadcastReceiver(getActivity(), "logoutUserAction", mLocalReceiver);
		BroadcastUtils.registerBroadcastReceiver(getActivity(), "updateUserAction", mLocalReceiver);
		Lg.e("MenuLeftFragment 的 initViews");
		
	}
	/**
	 * Does nothing when detached. An offline user sees the guest label instead of the nick name.
	 * Constellation and avatar always come from the stored user, and the avatar loads as a circle
	 * 80 dp across with a default face drawable as placeholder.
	 */
	void updateUserMessage(){
		if(getActivity() != null){
			User user = UserUtils.getInstance().getUserInfo(getActivity());
			if(UserUtils.isOnline(getActivity())){
				tv_name.setText(user.getNickName() );
			}
			else{
				tv_name.setText("游客");
			}
			Lg.e("====  homeLeft user:" +user.getAvastar());
			tv_constellation.setText(user.getConstellation());
			GlideUtils.loadCircle(getActivity(), user.getAvastar(), DeviceUtils.dip2px(getActivity(), 80), R.drawable.user_face_img217, iv_face);
		}
	}
	
	@Override
	public void onMenuClick(int id) {
		// Ids not listed are ignored. The fragment sections also update Home's curItemId; tool and
		// star-say open the cocos activity instead.
		if(mActivity != null){
			switch (id) {
			case R.id.iv_home:
				Lg.e("====  Home onMenuClick 点击 首页 === ");
				mActivity.goHomePageFragment();
				break;
			case R.id.iv_yunshi:
				mActivity.goFortuneFragment();
				break;
			case R.id.iv_broadcast:
				mActivity.goStarBroadCastFragment();
				break;
			case R.id.iv_tool:
				mActivity.goToolFragment();
				break;
			case R.id.iv_quare:
				mActivity.goStarSquareFragment();
				break;
			case R.id.iv_star_say:
				mActivity.goStarSayFragment();
				break;
			default:

				break;
			}
		}
		
	}
	/**
	 * 侧边栏回归后，更新侧边栏。
	 * @param curId
	 */
	void updateAfterCocos(int curId){
		slideMenu.updateMenuState(curId, false);
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver registered in initViews, drops the view references, and calls
		// recyler on the menu before releasing it.
		super.onDestroy();
		BroadcastUtils.unregisterReceiver(getActivity(), mLocalReceiver);
		mLocalReceiver = null;
		tv_name = null;
		tv_constellation = null;
		iv_face = null;
		if(slideMenu != null){
			slideMenu.recyler();
			slideMenu = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting:
			mActivity.goSettingActivity();
			break;
		case R.id.iv_face:
			// Online users go to the user center and all others to login.
			if(UserUtils.isOnline(mActivity)){
				mActivity.goUserCenterFragment();
			}
			else{
				mActivity.goLoginActivity();
			}
			break;
		case R.id.side_recommend_img:
			mActivity.goRecommendActivity();
			break;
		default:

			break;
		}
		
		
	}
	
}
