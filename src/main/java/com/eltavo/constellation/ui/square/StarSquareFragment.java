/*
 * Hosts a two-tab square screen whose "well" and "new" child lists share one container,
 * R.id.square_container; isNew picks the visible tab and is carried through saved state. Tab taps,
 * first setup and resume all go through showFragment, which hides every attached child before
 * showing or adding the chosen one, and then through updateTabState for the tab styling. A
 * broadcast receiver registered in initViews only raises a flag when a refresh arrives with
 * eventid "0", and onResume consumes it by switching to the new tab, scrolling it to the top and
 * refreshing it. The send button opens the camera activity for an online user or a reused login
 * dialog otherwise.
 */
package com.eltavo.constellation.ui.square;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatix.utils.LittleUtils;
import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.widget.slidemenu.ContentFragment;
import com.eltavo.constellation.R;
import com.eltavo.constellation.camera.ui.CameraUIActivity;
import com.eltavo.constellation.messages.MessageNotifytion;
import com.eltavo.constellation.ui.home.Home;
import com.eltavo.constellation.utils.BroadcastUtils;
import com.eltavo.constellation.utils.FragmentHelper;
import com.eltavo.constellation.utils.LoginDialog;
import com.eltavo.constellation.utils.MobclickUtils;
import com.eltavo.constellation.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class StarSquareFragment extends ContentFragment implements
		View.OnClickListener {

	private ImageView messageImg; // 消息图标
	private TextView messageNum; // 消息数量

	private ImageView square_send; // 发送按钮
	private TextView btn_well;// 推荐标题
	private TextView btn_new;// 最新标题
	private BaseFragment squareWellFragment;
	private BaseFragment squareNewFragment;

	/**
	 * True while the "new" tab is selected; false, the default, means the "well" tab.
	 */
	private boolean isNew;
	/**
	 * Holds both child fragments so showFragment can hide whichever of them are attached.
	 */
	private List<BaseFragment> fragmentList;
	
	/**
	 * Set only by the refresh receiver and cleared at its first use in onResume, so later resumes
	 * do not switch tabs again.
	 */
	boolean isReceverGoNewFragment;
	@Override
	public void onResume() {
		super.onResume();
		if(isReceverGoNewFragment){
			isReceverGoNewFragment=false;
			isNew=true;
			updateTabState();
			// rollToTop and onRefresh run only on an attached fragment; an unattached one is added
			// fresh by showFragment below.
			if (squareNewFragment!=null&&squareNewFragment.isAdded()) {
				((SquareNewFragment) squareNewFragment).rollToTop();
				((SquareNewFragment) squareNewFragment).onRefresh();
			}
			showFragment(squareNewFragment);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_square;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// isNew is restored before the base class builds the view, so a recreated screen keeps the
		// tab it had; with no saved state it stays false.
		if (savedInstanceState != null) {
			isNew = savedInstanceState.getBoolean("isNew");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void initViews(View root) {
		MobclickUtils.onSquare(getActivity()); //友盟行为统计

		// 展开、隐藏菜单
		root.findViewById(R.id.square_sub_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Home) getActivity()).toggle();
			}
		});
		
		btn_well = (TextView) root.findViewById(R.id.square_well);
		btn_well.setOnClickListener(this);

		btn_new = (TextView) root.findViewById(R.id.square_new);
		btn_new.setOnClickListener(this);

		square_send = (ImageView) root.findViewById(R.id.square_send);
		square_send.setOnClickListener(this);

		// 注册消息图标显示监听
		messageImg = (ImageView) root.findViewById(R.id.bible_message_iv);
		messageNum = (TextView) root.findViewById(R.id.bible_message_num_tv);
        MessageNotifytion.registerMessageNotify(messageNum, messageImg);
		// 添加消息点击事件
		MessageNotifytion.getInstance().clickMessageIV(getActivity());
		
		// The receiver is unregistered in onDestroyView and registered again here when the view
		// is recreated.
		BroadcastUtils.registerBroadcastReceiver(getActivity(), "refreshStarSquartListAction", mStarSquareRefreshRecever);
		// The flag pairs this registration with the single unregister in onDestroyView.
		mRefreshReceverRegistered = true;
		
		fragmentList = new ArrayList<BaseFragment>();
		// Reusing a child fragment that survived recreation keeps a second copy from being added
		// to the container; a new one is built only when none is found.
		squareWellFragment = (BaseFragment) FragmentHelper.findChildFragment(this, SquareWellFragment.class);
		if (squareWellFragment == null) {
			squareWellFragment = new SquareWellFragment();
		}
		squareNewFragment = (BaseFragment) FragmentHelper.findChildFragment(this, SquareNewFragment.class);
		if (squareNewFragment == null) {
			squareNewFragment = new SquareNewFragment();
		}
		fragmentList.add(squareWellFragment);
        fragmentList.add(squareNewFragment);
        // showFragment hides every attached child first, so only the chosen list is visible.
        if (isNew) {
            showFragment(squareNewFragment);
        } else {
            showFragment(squareWellFragment);
        }
        
        updateTabState();
        ImageView guideView = (ImageView) root.findViewById(R.id.square_guide);
        // The guide overlay appears only while UserUtils reports the first start for the square
        // screen, and one tap hides it.
        if (UserUtils.isFirst(getActivity(), UserUtils.FirstStart.Square)) {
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Same "isNew" key that onCreateView reads back.
		outState.putBoolean("isNew", isNew);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Stops message-count updates to these views before the fields are cleared.
        MessageNotifytion.unregisterMessageNotify(messageNum,messageImg);
		messageNum = null;
		messageImg = null;
		
		// This flag check keeps a second onDestroyView from unregistering twice.
		if(mRefreshReceverRegistered){
			//注销广场刷新广播
			BroadcastUtils.unregisterReceiver(getActivity(), mStarSquareRefreshRecever);
			mRefreshReceverRegistered = false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.square_well:
				// Tapping the tab that is already selected does nothing, so its list is neither
				// scrolled nor re-shown.
				if(isNew){
				isNew=false;
				((SquareWellFragment) squareWellFragment).rollToTop();
				showFragment(squareWellFragment);
				updateTabState();
				}
			break;
		case R.id.square_new:
				if (!isNew) {
					isNew = true;
					((SquareNewFragment) squareNewFragment).rollToTop();
					showFragment(squareNewFragment);
					updateTabState();
				}
			break;
		case R.id.square_send:
			// The button is disabled while the tap is handled, and each branch below enables it
			// again.
			square_send.setClickable(false);
			if(!UserUtils.isOnline(getActivity())){
				// The login dialog is built once and reused on later taps.
				if(mLoginDialog==null){
					mLoginDialog=new LoginDialog(getActivity());
				}
				mLoginDialog.show();
				square_send.setClickable(true);
			}else{
				Bundle b = new Bundle();
				// The refresh receiver below reacts only to eventid "0", which is the value sent
				// here.
				b.putString("eventid", "0");
				LittleUtils.startActivity(getActivity(), CameraUIActivity.class, b);
				getActivity().overridePendingTransition(R.anim.ac_transition_fade_in, R.anim.ac_transition_fade_out);
				square_send.setClickable(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateTabState() {
		// The selected tab gets its drawable and black text; the other gets no background and
		// white text.
		if (isNew) {
			btn_new.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_square_new_select_bg));
			btn_new.setTextColor(Color.parseColor("#000000"));
			btn_well.setBackgroundDrawable(null);
			btn_well.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			btn_well.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_square_hot_select_bg));
			btn_well.setTextColor(Color.parseColor("#000000"));
			btn_new.setBackgroundDrawable(null);
			btn_new.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}
	
	/**
	 * Hides every attached child, then shows the target if it is attached or adds it to
	 * square_container on first use.
	 */
	private void showFragment(BaseFragment fragment){
		for (BaseFragment item : fragmentList) {
			if(item.isAdded()){
				FragmentHelper.hideChildFragment(this, item);
			}
		}
		if (fragment.isAdded()) {
			FragmentHelper.showChildFragment(this, fragment);
		} else {
			FragmentHelper.addChildFrament(StarSquareFragment.this, R.id.square_container, fragment);
		}
	}
	private LoginDialog mLoginDialog;
	private boolean mRefreshReceverRegistered;
	/**
	 * Only records the request; the tab switch and refresh wait for onResume.
	 */
	private BroadcastReceiver mStarSquareRefreshRecever = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			//eventid 为 "0" 时，回到页面后切换到最新并刷新
			String eventid = intent.getExtras().getString("eventid");
			// Calling equals on the literal handles a missing eventid without throwing.
			if("0".equals(eventid)){
				isReceverGoNewFragment=true;
			}
		}
	
	};

}
