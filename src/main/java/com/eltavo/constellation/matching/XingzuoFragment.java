/*
 * Lets the user pick a zodiac sign for each partner from a rotating wheel in a full-screen popup,
 * then passes the chosen pair on through the base fragment's callback. Tapping a partner's layout
 * records the side being edited in clickFemale and shows that side's popup. While the wheel turns,
 * onSelectionChange stores the reported index in that side's position field. The popup's complete
 * button copies that index into the labels, the image and the xingzuos pair, and the result button
 * sends the pair with the value -2.
 */
package com.eltavo.constellation.matching;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.tools.Basefragment;

public class XingzuoFragment extends Basefragment implements View.OnClickListener, OnCircleChangeListener{
	
	private TextView matchingName;	//互动标题
	private ImageView matchingBaike;	//百科图片
	private TextView femaleChn;
	private TextView femaleEng;
	private TextView maleChn;
	private TextView maleEng;
	private ImageView femaleImg;
	private ImageView maleImg;
	private Button result;
	private RelativeLayout femaleLayout;
	private RelativeLayout maleLayout;
	
	View contentView;

	private ImageView xingzuoFemaleComplete;	//星座选择弹出框的完成按钮
	private ImageView xingzuoMaleCompelete;	//星座选择弹出框的完成按钮
	PopupWindow xingzuoFemalePop;
	PopupWindow xingzuoMalePop;
	private MyCircle xingzuoFemaleCircle;
	private MyCircle xingzuoMaleCircle;
	
	/*女方和男方所选的星座名*/
	String [] xingzuos = {"摩羯座","摩羯座"};
	
	/**
	 * Loaded in initView and read with the same wheel index as xingzuoEngs and xingzuoImgs, so
	 * entry i of each array must describe the same sign.
	 */
	String [] xingzuoChns;
	String [] xingzuoEngs;
	/**
	 * Twelve drawables in wheel order; index 0 is also the default image set in initView, and any
	 * index above 11 would throw.
	 */
	int [] xingzuoImgs = {/*星座图片资源*/ R.drawable.tools_capricorn_img,
												R.drawable.tools_sagittarius_img,
												R.drawable.tools_scorpio_img,
												R.drawable.tools_libra_img,
												R.drawable.tools_virgo_img,
												R.drawable.tools_leo_img,
												R.drawable.tools_cancer_img,
												R.drawable.tools_gemini_img,
												R.drawable.tools_taurus_img,
												R.drawable.tools_aries_img,
												R.drawable.tools_pisces_img,
												R.drawable.tools_aquarius_img};
	
	/**
	 * Starts at 0, so pressing complete before turning the wheel applies entry 0. A selection left
	 * behind when the popup is closed by an outside touch stays here.
	 */
	int femaleCurrentPos;
	/*全局变量标识着点击的是女还是男*/
	boolean clickFemale;
	
	int maleCurrentPos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.matching_xingzuo_fragment, container, false);
		// Both init methods need contentView set first, and initView loads the name arrays that
		// onClick indexes later.
		initView();
		initPopupWindow();
		return contentView;
	}
	

	private void initView(){
		matchingName = (TextView) contentView.findViewById(R.id.matching_name);
		matchingName.setText("星座配对");
		matchingBaike = (ImageView)contentView.findViewById(R.id.matching_baike);
		matchingBaike.setOnClickListener(this);
		xingzuoChns = getResources().getStringArray(R.array.xingzuo_chns);
		xingzuoEngs = getResources().getStringArray(R.array.xingzuo_engs);
		femaleChn = (TextView)contentView.findViewById(R.id.female_xingzuo_chn);
		femaleEng = (TextView)contentView.findViewById(R.id.female_xingzuo_eng);
		maleChn = (TextView)contentView.findViewById(R.id.male_xingzuo_chn);
		maleEng = (TextView)contentView.findViewById(R.id.male_xingzuo_eng);
		femaleImg = (ImageView)contentView.findViewById(R.id.female_xingzuo_img);
		maleImg = (ImageView)contentView.findViewById(R.id.male_xingzuo_img);
		femaleImg.setImageResource(R.drawable.tools_capricorn_img);
		maleImg.setImageResource(R.drawable.tools_capricorn_img);
		result = (Button)contentView.findViewById(R.id.result);
		
		femaleLayout = (RelativeLayout) contentView.findViewById(R.id.female_xingzuo_layout);
		maleLayout = (RelativeLayout) contentView.findViewById(R.id.male_xingzuo_layout);
		
		femaleLayout.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
		result.setOnClickListener(this);
		
	}
	
	
	private void initPopupWindow(){
		//初始化女方星座popwindow
		View pop1View = LayoutInflater.from(getActivity()).inflate(R.layout.matching_wheelofchoice, null);
		xingzuoFemalePop = new PopupWindow(pop1View, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置外部可点击
		xingzuoFemalePop.setOutsideTouchable(true);
		// An empty background is set because older platform versions only dismiss a popup on an
		// outside touch when it has a background.
		xingzuoFemalePop.setBackgroundDrawable(new BitmapDrawable());
		// 获得焦点
		xingzuoFemalePop.setFocusable(true);
		
		xingzuoFemaleCircle = (MyCircle) pop1View.findViewById(R.id.wheelofchoice);
		xingzuoFemaleCircle.setImageResource(R.drawable.tools_constellation_wheel);
		xingzuoFemaleComplete = (ImageView)pop1View.findViewById(R.id.complete_btn);
		// Both wheels report to the same onSelectionChange, which routes the index by clickFemale
		// rather than by which wheel fired.
		xingzuoFemaleCircle.setOnCircleChangeListener(this);
		// Both complete buttons share the id complete_btn, so onClick also relies on clickFemale
		// to know which side to update.
		xingzuoFemaleComplete.setOnClickListener(this);
		
		//初始化男方星座popwindow
		View pop2View = LayoutInflater.from(getActivity()).inflate(R.layout.matching_wheelofchoice, null);
		xingzuoMalePop = new PopupWindow(pop2View, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置外部可点击
		xingzuoMalePop.setOutsideTouchable(true);
		xingzuoMalePop.setBackgroundDrawable(new BitmapDrawable());
		// 获得焦点
		xingzuoMalePop.setFocusable(true);
		
		xingzuoMaleCircle = (MyCircle) pop2View.findViewById(R.id.wheelofchoice);
		xingzuoMaleCircle.setImageResource(R.drawable.tools_constellation_wheel);
		xingzuoMaleCompelete = (ImageView)pop2View.findViewById(R.id.complete_btn);
		xingzuoMaleCircle.setOnCircleChangeListener(this);
		xingzuoMaleCompelete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.matching_baike:
			baikeSetClickListener(getActivity(), "star");
			break;
		case R.id.female_xingzuo_layout:
			// Set before the popup is shown so that wheel callbacks and the complete button go to
			// the female side.
			clickFemale = true;
			xingzuoFemalePop.showAtLocation(contentView, Gravity.CENTER,  0, 0);
			break;
		case R.id.male_xingzuo_layout:
			clickFemale = false;
			xingzuoMalePop.showAtLocation(contentView, Gravity.CENTER,  0, 0);
			break;
		case R.id.complete_btn:
			// Example: after the female wheel reports 3, this shows entry 3 of each name array and
			// xingzuoImgs[3], and stores that name plus the suffix 座 in slot 0.
			if(clickFemale){
				femaleChn.setText(xingzuoChns[femaleCurrentPos]);
				femaleEng.setText(xingzuoEngs[femaleCurrentPos]);
				femaleImg.setImageResource(xingzuoImgs[femaleCurrentPos]);
				xingzuos[0] = xingzuoChns[femaleCurrentPos] + "座";
				
				xingzuoFemalePop.dismiss();
				
			}else{
				maleChn.setText(xingzuoChns[maleCurrentPos]);
				maleEng.setText(xingzuoEngs[maleCurrentPos]);
				maleImg.setImageResource(xingzuoImgs[maleCurrentPos]);
				xingzuos[1] = xingzuoChns[maleCurrentPos] + "座";
				
				xingzuoMalePop.dismiss();
			}
			break;
		case R.id.result:
			// Slot 0 holds the female sign and slot 1 the male sign; each keeps its initial value
			// until its complete button is pressed.
			mOnRotateCallback.setUrl(xingzuos, -2);
			mOnRotateCallback.rorateCallback(1);
			break;
		}
	}

	/**
	 * Only stores the index; the visible labels change only when the complete button is pressed.
	 */
	@Override
	public void onSelectionChange(int selectedPosition) {
		if(clickFemale){
			femaleCurrentPos = selectedPosition;
		}else{
			maleCurrentPos = selectedPosition;
		}
	}
}
