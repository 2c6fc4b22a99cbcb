/*
 * Shows the personal-center panel, whose four entries (dynamic, publish, join, collection) each
 * open a StarMymessList_fragment inside the nested centerLayer. A badge shows how many dynamic
 * items are new: the "dynamicTotal" count stored in shared preferences is subtracted from the
 * total passed in, and opening the dynamic list writes the total back. While the inner layer is
 * open, the parent layer's sliding is turned off so that gestures reach the inner panel. onAttach
 * must run before onClick, because the fragment manager is taken from the stored activity.
 */
package com.eltavo.constellations.ui.secondary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellations.utils.SharedPreferencesDao;
import com.eltavo.constellations.view.SlideLayer;

/**
 * 我的个人中心显示动态 发表 加入 收藏
 */
@SuppressLint("ValidFragment")
public class StarMyCenter_fragment extends Fragment implements
		View.OnClickListener{
	
	private View view;
	/**
	 * Outer layer: the title click closes it, and the inner layer's listener switches its sliding
	 * on and off.
	 */
	private SlideLayer mParentLayer;
	SharedPreferencesDao mDao;
	private String USERID;
	private int total;
	private TextView dynamicNum;
	/**
	 * New-dynamic count from initView; onClick reads it to decide whether to save the total.
	 */
	private int num;
	/**
	 * Placeholder child that is added to centerLayer before the first list fragment is placed
	 * there.
	 */
	private View layerview;
	private SlideLayer centerLayer;
	/**
	 * Sliding on the parent stops once the inner layer is fully open and comes back as soon as it
	 * starts to close.
	 */
	private SlideLayer.OnInteractListener mOnInteractListener = new SlideLayer.OnInteractListener() {
		
		@Override
		public void onOpen() {
			
		}
		@Override
		public void onOpened() {
			mParentLayer.setSlidingEnabled(false);
		}
		
		@Override
		public void onClose() {
			mParentLayer.setSlidingEnabled(true);
		}
		
		@Override
		public void onClosed() {
			
		}
	};
	  @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);

	        // The cast throws ClassCastException unless the host is a FragmentActivity; onClick
	        // needs it for getSupportFragmentManager.
	        context = (FragmentActivity) activity;
	    }
	    FragmentManager mFragmentManager;
	    FragmentActivity context;
	public StarMyCenter_fragment() {
	}

	/**
	 * Arguments go through the constructor rather than a Bundle, so a fragment re-created by the
	 * system, with the constructor above, has none of these fields set.
	 */
	public StarMyCenter_fragment(SlideLayer mLayer,String USERID,int total) {
		this.mParentLayer = mLayer;
		this.USERID = USERID;
		this.total = total;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_centerstar,null);
		layerview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_placeholder, null);
		centerLayer = (SlideLayer) view.findViewById(R.id.mystarlayer);
		centerLayer.setOnInteractListener(mOnInteractListener);
		// Created before initView, which reads "dynamicTotal" from it.
		mDao = new SharedPreferencesDao(getActivity(), "user_sp", Context.MODE_PRIVATE);
		initView();
		return view;
	}
	
	private void initView(){
		view.findViewById(R.id.centerStartLL).setOnClickListener(this);
		view.findViewById(R.id.mycenterstar_title_rl).setOnClickListener(this);
		view.findViewById(R.id.myDongTaiLin).setOnClickListener(this);
		view.findViewById(R.id.myFabiaoLin).setOnClickListener(this);
		view.findViewById(R.id.myjionLin).setOnClickListener(this);
		view.findViewById(R.id.myCollectionLin).setOnClickListener(this);
		dynamicNum = (TextView) view.findViewById(R.id.dynamicNum);
		// Example: total 12 with a stored 9 gives num 3, and the badge shows "3"; a stored value
		// of 12 or more gives num 0 or less, so setVisibility is never called.
		num = total-mDao.getMessInt("dynamicTotal");
		if(num>0){
			dynamicNum.setText(num+"");
			dynamicNum.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		// The manager is fetched once on the first click and then reused.
		mFragmentManager = mFragmentManager == null ? context.getSupportFragmentManager() : mFragmentManager;
        
		switch (v.getId()) {
		case R.id.mycenterstar_title_rl:
			mParentLayer.closeLayer(true);
			break;
		case R.id.myDongTaiLin://动态
			// The placeholder is added only while the layer is closed and empty, so repeated
			// clicks don't stack extra children.
			if(!centerLayer.isOpened()&&(centerLayer.getChildCount() == 0))
				centerLayer.addView(layerview);
			if(num>0){
				// Saving the total makes num 0 or less on the next initView, so the badge stays
				// cleared.
				mDao.addMess("dynamicTotal", total);
			}
			dynamicNum.setVisibility(View.INVISIBLE);
			// Each click builds a fresh list fragment in the mystarlayer container; the key string
			// picks its endpoints and title.
			mFragmentManager.beginTransaction().replace(R.id.mystarlayer, new StarMymessList_fragment(centerLayer,"dynamic"))
      .commit();
			centerLayer.openLayer(true);
			break;
		case R.id.myFabiaoLin://发表
			if(!centerLayer.isOpened()&&(centerLayer.getChildCount() == 0))
				centerLayer.addView(layerview);
			mFragmentManager.beginTransaction().replace(R.id.mystarlayer, new StarMymessList_fragment(centerLayer,"publish"))
      .commit();
			centerLayer.openLayer(true);
			break;
		case R.id.myjionLin://加入
			if(!centerLayer.isOpened()&&(centerLayer.getChildCount() == 0))
				centerLayer.addView(layerview);
			mFragmentManager.beginTransaction().replace(R.id.mystarlayer, new StarMymessList_fragment(centerLayer,"join"))
      .commit();
			centerLayer.openLayer(true);
			break;
		case R.id.myCollectionLin://收藏
			if(!centerLayer.isOpened()&&(centerLayer.getChildCount() == 0))
				centerLayer.addView(layerview);
			mFragmentManager.beginTransaction().replace(R.id.mystarlayer, new StarMymessList_fragment(centerLayer,"collection"))
      .commit();
			centerLayer.openLayer(true);
			break;
		}
	}
}
