/*
 * A ViewPager page that stacks two child fragments in containers built in code, showing the first
 * and flipping to the second through FragmentRotate. onAttach keeps the activity. onCreateView
 * inflates the layout, builds the containers, and registers this page as the rotate callback on
 * children that are Basefragment. It then adds the children through the activity's fragment
 * manager. The children call rorateCallback to flip and setUrl to pass data to the second side.
 */
package com.eltavo.constellation.tools;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltavo.constellation.R;
import com.belvatix.utils.lg.Lg;

public class Pagefragment extends Fragment implements OnRotateCallback{

	/** 关联activity **/
	FragmentActivity activity;

	private View contentView;

	private int page;
	private Fragment firstFragment;
	private Fragment secondFragment;

	/**
	 * These arrays are indexed by page, so page must be 0 to 7 or initView throws; distinct ids
	 * per page let each page's transaction fill its own containers.
	 */
	public int[] ids = { R.id.tools_page1, R.id.tools_page2, R.id.tools_page3, R.id.tools_page4, R.id.tools_page5,
			R.id.tools_page6, R.id.tools_page7, R.id.tools_page8};
			
	public int[] ids2 = { R.id.tools_page1t, R.id.tools_page2t, R.id.tools_page3t, R.id.tools_page4t, R.id.tools_page5t,
			R.id.tools_page6t, R.id.tools_page7t, R.id.tools_page8t};

	LinearLayout linearLayout; // 最外层的父容器
	RelativeLayout relativeLayout, relativeLayout2; // fragment的容器

	/**
	 * This constructor leaves page at 0 and both children null.
	 */
	public Pagefragment() {

	}

	public Pagefragment(int page, Fragment firstFragment, Fragment secondFragment) {
		this.page = page;
		this.firstFragment = firstFragment;
		this.secondFragment = secondFragment;
	}

	@Override
	public void onAttach(Activity act) {

		super.onAttach(act);
		this.activity = (FragmentActivity) act;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// contentView must be a ViewGroup, because initView casts it to add the containers.
		contentView = inflater.inflate(R.layout.tools_pagefragment, container, false);
		initView();
		if(firstFragment instanceof Basefragment){
			((Basefragment)firstFragment).setRorateCallback(this);
		}else if(firstFragment != null){
			// Children that are not Basefragment get no callback, so they can never ask for a
			// flip.
			Lg.e(firstFragment.getClass().getName()+"need exends Basefragment");
		}
		if(secondFragment instanceof Basefragment){
			((Basefragment)secondFragment).setRorateCallback(this);
		}else if (secondFragment != null) {
			Lg.e(secondFragment.getClass().getName()+"need exends Basefragment");
		}
		// Must run after initView, because the transaction targets the container ids set there.
		initViewPager();
		return contentView;
	}

	private void initView() {

		linearLayout = new LinearLayout(getActivity());
		FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(frameLayoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		relativeLayout = new RelativeLayout(getActivity());
		// A height of 0 with weight 1 makes the container fill the remaining height.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		linearLayoutParams.weight = 1;
		relativeLayout.setLayoutParams(linearLayoutParams);
		relativeLayout.setBackgroundResource(R.drawable.tools_card_bg_img);
		relativeLayout.setId(ids[page]);

		relativeLayout2 = new RelativeLayout(getActivity());
		// The same params object is reused, so both containers share one weight-1 layout; while
		// the second is GONE, the first takes the full height.
		linearLayoutParams.weight = 1;
		relativeLayout2.setLayoutParams(linearLayoutParams);
		relativeLayout2.setId(ids2[page]);
		relativeLayout2.setVisibility(View.GONE);

		linearLayout.addView(relativeLayout);
		linearLayout.addView(relativeLayout2);

		((ViewGroup) contentView).addView(linearLayout);

	}

	private void initViewPager() {
		// Uses the activity's fragment manager rather than a child manager, so the container ids
		// are looked up across the activity.
		FragmentManager fm = activity.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (firstFragment != null && fm != null)
			transaction.replace(ids[page], firstFragment);
		if (secondFragment != null && fm != null)
			transaction.replace(ids2[page], secondFragment);
		transaction.commit();
	}
	
	
	@Override
	public void rorateCallback(int showType) {
		if(firstFragment != null && secondFragment != null){
			// The whole linearLayout rotates; a new FragmentRotate is made per call, and its
			// static flag keeps flips from overlapping.
			FragmentRotate f = new FragmentRotate(linearLayout, relativeLayout, relativeLayout2, firstFragment, secondFragment);
			f.commit(showType);
		}
	}
	@Override
	public void setUrl(Object object, int fromWhere) {
		// Only the second side receives the data and its source.
		if (secondFragment instanceof Basefragment) {
			((Basefragment) secondFragment).setObjectData(object);
			((Basefragment) secondFragment).setFromWhere(fromWhere);
		}
	}
}
