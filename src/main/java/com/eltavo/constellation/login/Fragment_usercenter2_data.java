/*
 * Shows the user's nickname, birth date, sex, blood type and tags, read from "user_sp" each time
 * its view is created. When it was given a SlideLayer, the edit button puts a Userinfor_fragment
 * into layerContainer and opens that layer. When the layer closes, the edit fragment is removed
 * and the close listener unregisters itself.
 */
package com.eltavo.constellation.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.ui.secondary.LocalReceiver;
import com.eltavo.constellations.ui.secondary.Userinfor_fragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.view.SlideLayer;

@SuppressLint("ValidFragment")
public class Fragment_usercenter2_data extends Fragment implements View.OnClickListener {
	FragmentActivity context;
	FragmentManager fragmentManager;
	SlideLayer slideLayer;
	Fragment editFragment;
	View contentView;
	Button btn_edit;
	TextView tv_name;
	TextView tv_birthTime;
	TextView tv_sex;
	TextView tv_blood;
	TextView tv_flag;
	LocalBroadcastManager localBroadcastManager;
	LocalReceiver localReceiver;
	
	/**
	 * Used when the framework recreates the fragment; slideLayer is then null and the edit button
	 * does nothing.
	 */
	public Fragment_usercenter2_data() {
	}

	/**
	 * The form used by the user center, which needs the non-default constructor suppressed by
	 * ValidFragment.
	 */
	public Fragment_usercenter2_data(SlideLayer slideLayer) {
		this.slideLayer = slideLayer;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = (FragmentActivity) activity;
		fragmentManager = context.getSupportFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.login_usercenter_content_data, container, false);
		initView();
		return  contentView;
	}

	private void initView() {
		SharedPreferencesDao sp = new SharedPreferencesDao(context, "user_sp", Context.MODE_PRIVATE);
		
		btn_edit = (Button) contentView.findViewById(R.id.usercenter_edit_btn);
		btn_edit.setOnClickListener(this);
		tv_name = (TextView) contentView.findViewById(R.id.value_name_tv);
		 
		tv_birthTime = (TextView) contentView.findViewById(R.id.value_birth_tv);
		tv_sex = (TextView) contentView.findViewById(R.id.value_sex_tv);
		if (sp.getMess("userSex").equals("1")) {
			tv_sex.setText("男");
		} else {
			tv_sex.setText("女");
		}
		tv_blood = (TextView) contentView.findViewById(R.id.value_blood_tv);
		tv_flag = (TextView) contentView.findViewById(R.id.value_flag_tv);
		
		tv_name.setText(sp.getMess("nickname"));
		// Keeps the part before the first space, e.g. "1990-01-01 00:00" becomes "1990-01-01".
		tv_birthTime.setText(sp.getMess("birthDay").split(" ")[0]);
		Lg.e("birth："+"::"+sp.getMess("birthDay"));
		tv_blood.setText(sp.getMess("bloodType"));
		// Comma-separated tags are shown with four spaces between them, e.g. "a,b" becomes "a
		// b".
		tv_flag.setText(sp.getMess("tags").replace(",", "    ").trim());
		
		if (slideLayer !=null) {
			// Added on every view creation and removed in onClosed, so each opened editor is
			// cleaned up once.
			slideLayer.addOnInteractListener(mOnInteractListener);
		}
	}
	
	private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {
		@Override
		public void onOpened() {}
		@Override
		public void onOpen() {}
		
		/**会员中心返回移除编辑信息*/
		@Override
		public void onClosed() {
			if (editFragment != null) {
				fragmentManager.beginTransaction().remove(editFragment).commit();
			}
			// Unregisters after the first close; a later edit only gets cleanup if the view is
			// created again.
			slideLayer.removeOnInteractListener(this);
		}

		@Override
		public void onClose() {}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_edit_btn:
			if (slideLayer != null) {
				// A fresh editor on every tap replaces whatever is in layerContainer before the
				// layer opens.
				editFragment = new Userinfor_fragment();
				((Userinfor_fragment)editFragment).setParentSlideLayer(slideLayer);
				fragmentManager.beginTransaction()
						.replace(R.id.layerContainer, editFragment, editFragment.getClass().getName()).commit();
				slideLayer.openLayer(true);
			}
			break;
		default:
			break;
		}

	}

}
