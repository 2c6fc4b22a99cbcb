/*
 * Lets the user pick a blood type for each partner from two expanding arc menus, then sends the
 * pair on through the base fragment's callback. onCreateView resets both choices to "A". initView
 * then adds four items to each menu, and each item's handler calls chooseFemaleBlood or
 * chooseMaleBlood with that item's index. Those methods turn the index into a blood-type string
 * and a circle image. The result button packs both strings into key/value rows with getData and
 * passes them on with the value -4.
 */
package com.eltavo.constellation.matching;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.capricorn.ArcMenu;
import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;

public class XuexingFragment extends Basefragment implements View.OnClickListener{
	private ImageView matchingBaike;	//百科图片

	private TextView matchingName;	//互动标题
	private ImageView femaleImg;
	private ImageView maleImg;
	private RelativeLayout layout;
	
	private Button result;
	
	private View contentView;
	
	/**
	 * The order AB, O, B, A matches the index cases in chooseMaleBlood. Reordering one without the
	 * other would show one type but record another.
	 */
	private int[] maleItemDrawables = { R.drawable.tools_blood_ab_blue_img,
			R.drawable.tools_blood_o_blue_img, R.drawable.tools_blood_b_blue_img,
			R.drawable.tools_blood_a_blue_img };
	
	/**
	 * Same order as maleItemDrawables, matched by the cases in chooseFemaleBlood.
	 */
	private int[] femaleItemDrawables = { R.drawable.tools_blood_ab_red_img,
			R.drawable.tools_blood_o_red_img, R.drawable.tools_blood_b_red_img,
			R.drawable.tools_blood_a_red_img};
	

	/* 获取配对的原始血型值 */
	String femaleBlood;
	String maleBlood;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.matching_xuexing_fragment,null);
		
		// Reset each time the view is created; these values are sent if no menu item is picked
		// before the result button is pressed.
		femaleBlood = "A";
		maleBlood = "A";
		
		initView();
		
		return contentView;
	}
	
	private void initView(){
		/** 初始化视图 */
		layout = (RelativeLayout) contentView.findViewById(R.id.layout);
		matchingName = (TextView) contentView.findViewById(R.id.matching_name);
		matchingName.setText("血型配对");
		matchingBaike = (ImageView)contentView.findViewById(R.id.matching_baike);
		matchingBaike.setOnClickListener(this);
		femaleImg = (ImageView) contentView.findViewById(R.id.blood_female_img);
		maleImg = (ImageView) contentView.findViewById(R.id.blood_male_img);
		result = (Button) contentView.findViewById(R.id.result);
		
		result.setOnClickListener(this);
		

		/** 初始化从外扩张的menu */
		ArcMenu blood_female = (ArcMenu) contentView.findViewById(R.id.blood_female);
		for (int i = 0, len = femaleItemDrawables.length; i < len; i++) {
			ImageView item = new ImageView(getActivity());
			item.setImageResource(femaleItemDrawables[i]);
			// Copied into a final local so that each listener keeps its own index rather than
			// sharing the loop variable.
			final int position = i;
			blood_female.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseFemaleBlood(position);
				}
			});
		}
		
		ArcMenu blood_male = (ArcMenu) contentView.findViewById(R.id.blood_male);
		for (int i = 0, len = maleItemDrawables.length; i < len; i++) {
			ImageView item = new ImageView(getActivity());
			item.setImageResource(maleItemDrawables[i]);
			final int position = i;
			blood_male.addItem(item, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chooseMaleBlood(position);
				}
			});
		}
		
	}
	
	/**
	 * The index is the menu item's position, for example 2 maps to "B". Values outside 0 to 3
	 * leave the string and image unchanged.
	 */
	private void chooseFemaleBlood(int i) {
		switch (i) {
		case 0:
			femaleBlood = "AB";
			femaleImg.setImageResource(R.drawable.tools_circle_ab_red_img);
			break;
		case 1:
			femaleBlood = "O";
			femaleImg.setImageResource(R.drawable.tools_circle_o_red_img);
			break;
		case 2:
			femaleBlood = "B";
			femaleImg.setImageResource(R.drawable.tools_circle_b_red_img);
			break;
		case 3:
			femaleBlood = "A";
			femaleImg.setImageResource(R.drawable.tools_circle_a_red_img);
			break;
		}
	}

	private void chooseMaleBlood(int i) {
		switch (i) {
		case 0:
			maleBlood = "AB";
			maleImg.setImageResource(R.drawable.tools_circle_ab_blue_img);
			break;
		case 1:
			maleBlood = "O";
			maleImg.setImageResource(R.drawable.tools_circle_o_blue_img);
			break;
		case 2:
			maleBlood = "B";
			maleImg.setImageResource(R.drawable.tools_circle_b_blue_img);
			break;
		case 3:
			maleBlood = "A";
			maleImg.setImageResource(R.drawable.tools_circle_a_blue_img);
			break;
		}
	}


	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.matching_baike:
			baikeSetClickListener(getActivity(), "blood");
			break;
		
		case R.id.result:
			mOnRotateCallback.setUrl(getData(), -4);
			mOnRotateCallback.rorateCallback(1);
			break;
		
		}
		
	}
	
	/**
	 * 获取跳转数据
	 */
	private String[][] getData(){
		
		// Each row is a key and a value. The title and content rows carry "-1". The blood strings
		// are read when this is called, so the latest menu choice is sent.
		String[][] data = {{"xuexing1", femaleBlood},{"xuexing2", maleBlood},
				{"title1","-1"},{"title2","-1"},
				{"content","-1"}};
		return data;
	}
	
}
