/*
 * Final step. Tapping a blood type image writes that type into a TextView. Next reads it back,
 * sends "A" in place of either placeholder text, and adds the user id. It then submits the whole
 * shared map, including the earlier pages' sex and birthday, through LoginHelper.postModifyData.
 * The screen closes right after the post, without waiting for a result. It finishes LoginActivity
 * when loginFromhome is set, and otherwise pops the back stack. This page registers itself as the
 * helper's callback: on success it forwards the user data and sends a local "updateUserAction"
 * broadcast, and on a "ModifyData" failure it shows the reason.
 */
package com.eltavo.constellation.login.completedata;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.login.LoginActivity;
import com.eltavo.constellation.login.LoginCallback;
import com.eltavo.constellation.login.LoginHelper;
import com.eltavo.constellations.utils.LittleUtils;
import com.eltavo.constellations.utils.TipUtil;

import java.util.HashMap;

public class Login_completeBlood extends BaseComplete implements
		View.OnClickListener, LoginCallback {
	Button nextBtn;
	TextView login_blood_type;
	ImageView login_blood_ab, login_blood_a, login_blood_b, login_blood_o,
			login_blood_indistinction;
	/**
	 * setTextSize(float) takes scaled pixels. Single letters use the larger size, and the
	 * localized placeholder string uses the smaller one.
	 */
	final float TEXTSIZE = 48;
	final float TEXTSIZECHINESE = 36;
	LoginHelper mLoginHelper;
	LocalBroadcastManager localBroadcastManager;

	@Override
	public void initView() {
		mLoginHelper = LoginHelper.getInstance(activity);
		// Registered before any submit, so the outcome of postModifyData comes back to onSuccess
		// or onFail on this page.
		mLoginHelper.setmLoginCallback(this);
		localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		nextBtn = (Button) root.findViewById(R.id.bloodNext_btn);
		login_blood_type = (TextView) root.findViewById(R.id.login_blood_type);
		// 血型id
		login_blood_ab = (ImageView) root.findViewById(R.id.login_blood_ab);
		login_blood_a = (ImageView) root.findViewById(R.id.login_blood_a);
		login_blood_b = (ImageView) root.findViewById(R.id.login_blood_b);
		login_blood_o = (ImageView) root.findViewById(R.id.login_blood_o);
		login_blood_indistinction = (ImageView) root
				.findViewById(R.id.login_blood_indistinction);
		nextBtn.setOnClickListener(this);
		login_blood_ab.setOnClickListener(this);
		login_blood_a.setOnClickListener(this);
		login_blood_b.setOnClickListener(this);
		login_blood_o.setOnClickListener(this);
		login_blood_indistinction.setOnClickListener(this);
	}

	@Override
	public int getLayoutID() {
		return R.layout.login_complete_blood;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_blood_ab:
			login_blood_type.setTextSize(TEXTSIZE);
			login_blood_type.setText("AB");
			break;
		case R.id.login_blood_a:
			login_blood_type.setTextSize(TEXTSIZE);
			login_blood_type.setText("A");
			break;
		case R.id.login_blood_b:
			login_blood_type.setTextSize(TEXTSIZE);
			login_blood_type.setText("B");
			break;
		case R.id.login_blood_o:
			login_blood_type.setTextSize(TEXTSIZE);
			login_blood_type.setText("O");
			break;
		case R.id.login_blood_indistinction:
			login_blood_type.setTextSize(TEXTSIZECHINESE);
			login_blood_type.setText(getResources().getString(
					R.string.login_complete_selecetBlood));
			break;
		case R.id.bloodNext_btn:
			// The TextView is the only record of the choice; nothing is put into the map until
			// Next is pressed.
			String bloodType = login_blood_type.getText().toString();
			if (getString(R.string.login_complete_selecetBlood)
					.equals(bloodType)
					|| getString(R.string.login_complete_bloodType).equals(
							bloodType)) {
				bloodType = "A";
			}
			userMap.put("bloodType", bloodType);
			userMap.put("userId", LittleUtils.getUSERID(activity));
			// Example payload: sex "2", birthday "1990-03-07", bloodType "A", plus userId.
			mLoginHelper.postModifyData(userMap);// 请求对用户数据进行修改

			if (activity instanceof LoginActivity) {
				if (((LoginActivity) activity).loginFromhome) {// 用户从"Home"界面跳转到登录界面
					activity.finish();// 关闭当前页面
				} else {// 用户从登录界面跳转到"Home"界面
					((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
				}
			} else {
				((FragmentActivity) activity).getSupportFragmentManager().popBackStack();
			}
			break;
		}

	}

	@Override
	public void onStartLogin() {

	}

	@Override
	public void onFinishLogin() {

	}

	@Override
	public void onFail(String Action, String reason) {
		// The screen may already be closed when the callback arrives, so the activity is checked
		// before a tip is shown.
		if (activity != null) {
			if ("ModifyData".equals(Action)) {

					TipUtil.ShowText(activity, reason);

			}
		}
	}

	@Override
	public void onSuccess(String Action, HashMap<String, Object> userData,
			String msg) {
		// Unlike onFail, this runs for any Action.
		mLoginHelper.onSucccessCallback(userData);
		Intent intent = new Intent("updateUserAction");
		localBroadcastManager.sendBroadcast(intent);
	}

}
