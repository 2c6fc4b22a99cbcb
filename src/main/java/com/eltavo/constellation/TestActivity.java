/*
 * On creation, shows UserPublishFragment in the activity_setting container. It reuses an instance
 * that FragmentHelper already finds, otherwise creates one, and adds it through
 * addFragmentToStack.
 */
package com.eltavo.constellation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eltavo.constellation.ui.user.UserPublishFragment;
import com.eltavo.constellation.utils.FragmentHelper;

public class TestActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		goPublishFragment();
	}
	
	public void goPublishFragment(){
		Fragment mFragment = FragmentHelper.findFragment(this, UserPublishFragment.class);
		if(mFragment == null)
			mFragment = new UserPublishFragment();
		FragmentHelper.addFragmentToStack(this, R.id.activity_setting, mFragment);
	}
	
	
}
