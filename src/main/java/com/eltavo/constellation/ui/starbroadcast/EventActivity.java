/*
 * A screen titled "活动" that holds an EventListFragment in broadCast_container. initValue builds
 * the fragment and showFragment adds it in one transaction.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.BaseActivity;

/**
 * 活动
 */
public class EventActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_activity);
	}

	
	@Override
	public void initView() {

	}

	@Override
	public void initValue() {
		setActivityTitle("活动");
		// A new instance is made on each call, so showFragment always takes the add branch here.
		BaseFragment en = new EventListFragment();
		showFragment(en);
	}

	private void showFragment(BaseFragment fragment) {
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		// The show branch only applies to a fragment that is already added.
		if (fragment.isAdded()) {
			Lg.e("isAdded()");
			trans.show(fragment);
		} else {
			trans.add(R.id.broadCast_container, fragment);
		}
		trans.commit();
	}

	@Override
	public void recycle() {

	}

}
