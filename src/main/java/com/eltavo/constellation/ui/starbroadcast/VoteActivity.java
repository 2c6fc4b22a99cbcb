/*
 * Hosts a new VoteListFragment in the broadCast_container view of this screen and sets the screen
 * title.
 */
package com.eltavo.constellation.ui.starbroadcast;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belvatix.utils.fragment.BaseFragment;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellation.R;
import com.eltavo.constellation.common.BaseActivity;

/**
 *投票列表和投票结果列表
 */
public class VoteActivity extends BaseActivity{

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_activity);	
	}

	@Override
	public void initView() {
		BaseFragment fragment = new VoteListFragment();
		showFragment(fragment);
	}

	@Override
	public void initValue() {
		setActivityTitle("投票");
	}
	
	private void showFragment(BaseFragment fragment)
	{
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		// A newly created fragment is not yet added, so initView always takes the add branch. The
		// show branch only applies to an instance that is already attached.
		if(fragment.isAdded())
		{
			Lg.e("isAdded()");
			trans.show(fragment);
		}else
		{
			trans.add(R.id.broadCast_container, fragment);
		}
		trans.commit();
		
	}

	/**
	 * Holds no references of its own, so there is nothing to release.
	 */
	@Override
	public void recycle() {
		
	}

	
}
