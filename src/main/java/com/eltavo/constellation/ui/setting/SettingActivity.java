/*
 * Hosts the settings screens in one container. SettingFragment is added the first time the
 * activity is created, and the about and feedback fragments are pushed onto the back stack when
 * asked for.
 */
package com.eltavo.constellation.ui.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eltavo.constellation.R;
import com.eltavo.constellation.utils.FragmentHelper;

/*****
 * 设置选项的activtiy ： SettingActivity 
 *
 *描述：对应的布局为：activity_setting 包含一个继承 BaseFragment的 SettingFragment 主要的对应的交互逻辑在这里面。
 *
 */
public class SettingActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// After recreation the fragment manager restores the fragment already there, so adding it
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.activity_setting, new SettingFragment()).commit();
		}
	}
	
	/*****
	 * 
	 *设置选项里面关于我们的逻辑处理
	 */
	public void goAboutUsFragment(){
		Fragment fragment = FragmentHelper.findFragment(this, AboutUs_Fragment.class);
		// The fragment is added only when none is found, so repeated calls do not push a second
		// copy.
		if(fragment == null){
			fragment = new AboutUs_Fragment();
			FragmentHelper.addFragmentToStack(this, R.id.activity_setting, fragment);
		}
	}
	
	/*****
	 * 
	 * 设置选项里面意见反馈的逻辑处理
	 */
	public void goFeedBackFragment(){
		// Same lookup as goAboutUsFragment, here for the feedback screen.
		Fragment fragment = FragmentHelper.findFragment(this, SettingFeedback.class);
		if(fragment == null){
			fragment = new SettingFeedback();
			FragmentHelper.addFragmentToStack(this, R.id.activity_setting, fragment);
		}
	}
	
}
