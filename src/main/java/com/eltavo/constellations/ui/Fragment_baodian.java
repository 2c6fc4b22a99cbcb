/*
 * Shows three pages of constellation reading text (legend, traits, love), read from asset files in
 * a folder named by the constellation's 1-based number. onCreateView builds the header, slider,
 * popup and the three page views in initViews, fills them from assets through getDate, and then
 * attaches VPAdapter to the ViewPager. Tapping a tab or swiping moves the pager and animates the
 * slider under the active third. Picking a name in the popup reloads the three pages and retitles
 * the tabs. viewsList, selectedPostion and the tab TextViews are shared by these paths.
 */
package com.eltavo.constellations.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;
import com.eltavo.constellation.superview.SuperTextView;
import com.eltavo.constellations.utils.HttpUtils;
import com.belvatix.utils.lg.Lg;
import com.eltavo.constellations.utils.LittleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 星座读物宝典
 */
public class Fragment_baodian extends Fragment implements View.OnClickListener {

	View contentView;
	LayoutInflater inflater;//中间三页viewpager

	int screenWidth;
	ImageView slider;
	/**
	 * Pixel offset that keeps the slider off the left edge of its third. It is added to each tab's
	 * start in slideBottomImg.
	 */
	int sliderInitX;//滑块初始位置
	/**
	 * X offset the slider was last animated to, used as the start of the next animation.
	 */
	int startX;

	/**
	 * Tab ids in page order, so a tab id's index is its page number.
	 */
	ArrayList<Integer> tvIdList;

	float textSize;//字号
	float padding;//站位
	int bgColor;
	int textColor;

	RelativeLayout xz_chooseLayout;//星座选择
	TextView xz_choose_tv;
	String[] xingzuoNames;//星座名字
	PopupWindow popup;
	/**
	 * Popup row picked last; -1 until a row is first chosen.
	 */
	int selectedPostion = -1;

	ViewPager viewPager;
	List<View> viewsList = new ArrayList<View>();//三个itemView集合
	TextView tv_chuanshuo, tv_tezheng, tv_aiqing;

	String xingzuo;
	VPAdapter vAdapter;
	
	Activity context;
	@Override
	public void onAttach(Activity activity) {
		context = activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_baodian, container, false);
		initViews();
		// Must run after initViews, because getDate looks up the text views in viewsList, which is
		// filled by initAdapterView.
		getDate(Fragment_yunshi.xzn);
		vAdapter = new VPAdapter();
		viewPager.setAdapter(vAdapter);
		return contentView;
	}

	/**
	 * 从assets读数据
	 */
	private void getDate(int xz_num){
		// Index i matches the page order. For example, with xz_num 3, page 0 reads
		// "3/chuanshuo.txt" and page 2 reads "3/aiqing.txt".
		for(int i = 0; i < 3; i++){
			String fileName = "";
			switch (i) {
			case 0:
				fileName = xz_num + "/chuanshuo.txt";
				break;
			case 1:
				fileName = xz_num + "/tezheng.txt";
				break;
			case 2:
				fileName = xz_num + "/aiqing.txt";
				break;
			}
			SuperTextView tv = (SuperTextView) viewsList.get(i).findViewById(R.id.item_baoidan_tv);
			InputStream ins = null;
			try {
				ins =getResources().getAssets().open(fileName);
				//读数据并设置进控件
				tv._setText("", HttpUtils.inToStr2(ins));
			} catch (IOException e) {
				// A missing or unreadable asset leaves that page's old text in place, and the loop
				// goes on to the next page.
				e.printStackTrace();
			}finally{//关流
				// The stream is null when open itself threw, so only an opened stream is closed. A
				// failing close is logged rather than thrown.
				if(ins != null){
					try {
						ins.close();
					} catch (IOException e) {
						Lg.e(""+e);
					}
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		initIdList();
		inflater = context.getLayoutInflater();
		Resources res = this.context.getResources();

		bgColor = res.getColor(R.color.bg_read);
		textColor = res.getColor(R.color.tc_yunshi_content);
		textSize = res.getDimension(R.dimen.ts5);
		padding = res.getDimension(R.dimen.baodian_padding);

		//顶部导航三个按钮
		contentView.findViewById(R.id.baodian_menu_btn).setOnClickListener(this);
		for(int id : tvIdList){
			contentView.findViewById(id).setOnClickListener(this);
		}

		xingzuoNames = res.getStringArray(R.array.xingzuos);
		// Fragment_yunshi.xzn is 1-based while the name array is 0-based, hence the minus one.
		xingzuo = xingzuoNames[Fragment_yunshi.xzn - 1];

		tv_chuanshuo = (TextView) contentView.findViewById(R.id.baodian_chuangshuo_tv);
		tv_tezheng = (TextView) contentView.findViewById(R.id.baodian_tezheng_tv);
		tv_aiqing = (TextView) contentView.findViewById(R.id.baodian_aiqing_tv);
		tv_chuanshuo.setText(xingzuo + "传说");
		tv_tezheng.setText(xingzuo + "特征");
		tv_aiqing.setText(xingzuo + "爱情");

		viewPager = (ViewPager) contentView.findViewById(R.id.baodian_viewpager);

		// Runs after contentView is set, since it looks up the slider view there.
		initSlider();
		
		//初始化星座list选择器
		contentView.findViewById(R.id.xz_choose_layout).setOnClickListener(this);
		xz_choose_tv = (TextView) contentView.findViewById(R.id.xingwen_xz_name_tv);
		xz_choose_tv.setText(xingzuo);

		initPopupWindow();
		// Inflates the page views with the inflater set above. The pages must exist before getDate
		// runs.
		initAdapterView();
		
		pagerListener();
	}

	/**
	 * 初始化三个CoreTextView
	 */
	private void initAdapterView() {
		for(int i = 0; i < 3; i++){
			View itemView = inflater.inflate(R.layout.item_baodian, null);

			SuperTextView tv = (SuperTextView) itemView.findViewById(R.id.item_baoidan_tv);

			//设宽高
			tv.setHeight(LittleUtils.getScreenHeight(getActivity()));
			tv.setWidth(LittleUtils.getScreenWidth(getActivity()));
			//设背景色
			tv._setBgColor(bgColor);
			//设字颜色
			tv._setFontColor(textColor);
			//设字号
			tv._setFontSize(textSize);
			//设行距、缩进
			CoreTextParams.LTSpacing = padding;
			CoreTextParams.RTSpacing = padding;
			CoreTextParams.PS_Indent = (int) 2;

			viewsList.add(itemView);
		}
	}

	/**
	 * 监听页 改变
	 */
	private void pagerListener(){
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {//滑到/点击了arg0页，移动下导航
				// Covers both swipes and tab taps, since onClick changes pages through
				// setCurrentItem.
				slideBottomImg(arg0);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	/**
	 * 页的 表
	 */
	private class VPAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return viewsList.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		};
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are created once and reused, so the same view object is returned as the key
			// that isViewFromObject compares by identity.
			container.addView(viewsList.get(position));
			return viewsList.get(position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewsList.get(position));
		}

	}
	
	
	/**
	 * 初始化 控件们的id
	 */
	private void initIdList() {
		tvIdList = new ArrayList<Integer>();
		tvIdList.add(R.id.baodian_chuangshuo_tv);
		tvIdList.add(R.id.baodian_tezheng_tv);
		tvIdList.add(R.id.baodian_aiqing_tv);
	}

	/**
	 * 初始化已选择项底部滑块
	 */
	private void initSlider(){
		//获取屏幕宽
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics (dm);
		screenWidth = dm. widthPixels;
		
		slider = (ImageView) contentView.findViewById(R.id.baodian_huakuai);
		//起始位置的偏移
		int toX = LittleUtils.dip2px(context, 11);
		// Makes the slider a third of the screen less one offset on each side, so it sits centred
		// under its tab.
		slider.setMinimumWidth(screenWidth / 3 - toX * 2);

		// Has no duration, so with fill-after it places the slider at the offset at once.
		TranslateAnimation anim = new TranslateAnimation(0, toX , 0, 0);
		anim.setFillAfter(true);
		slider.startAnimation(anim);
		sliderInitX = toX;
	}
	/**
	 * 底部slide movein
	 */
	private void slideBottomImg(int index){
		//底部从等分位置移动
		int width = screenWidth / 3;
		// The slider's left edge for a given tab. For example, with a 1080 px screen and a 33 px
		// offset, index 2 gives 360 * 2 + 33 = 753.
		int toX = width * index + sliderInitX;
		
		TranslateAnimation anim = new TranslateAnimation(startX, toX, 0, 0);
		anim.setDuration(100);
		anim.setFillAfter(true);
		slider.startAnimation(anim);
		// Remembered so the next move starts from where this one ends.
		startX = toX;
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.xz_choose_layout:
			if(!popup.isShowing()){
				popup.showAtLocation(contentView, Gravity.RIGHT + Gravity.TOP, LittleUtils.dip2px(context, 8), LittleUtils.dip2px(context, 80));
			}
			break;
		case R.id.baodian_menu_btn:
			context.finish();
			break;
		// Only the three tab views reach this branch, because the menu button and chooser have
		// their own cases. Their index in tvIdList is the page to show.
		default://点击了 三个导航
			int index = tvIdList.indexOf(id);
			viewPager.setCurrentItem(index);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	private void initPopupWindow() {
	    View view = inflater.inflate(R.layout.popup_baodian, null);
	    // Width is 160 dp and height fits the list.
	    popup = new PopupWindow(view, LittleUtils.dip2px(context, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
	    popup.setFocusable(true);
	    popup.setOutsideTouchable(true);
	    // Giving the popup a background drawable is what lets focusable, outside-touchable popups
	    // close on an outside tap on older Android versions.
	    popup.setBackgroundDrawable(new BitmapDrawable());
	    
	    ListView listView = (ListView) view.findViewById(R.id.popup_baodian_listview);
	    
	    List<Map<String, String>> masterList = new ArrayList<Map<String,String>>();
	    for(String xingzuoName : xingzuoNames){
            Map<String, String> map = new HashMap<String, String>();
            map.put("xingzuoname", xingzuoName);
            masterList.add(map);
	    }
		SimpleAdapter mastersAdapter = new SimpleAdapter(context, 
				masterList,
				R.layout.popup_item_zhuanjia,
				new String[] { "xingzuoname" }, 
				new int[] { R.id.item_master_tv}){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView itemView = (TextView) view.findViewById(R.id.item_master_tv);
				// A row is highlighted if it was the last row picked, or if its name equals the
				// shown name. The name check covers the start, when selectedPostion is still -1.
				if(selectedPostion == position || xz_choose_tv.getText().toString().equals(itemView.getText().toString())){
					itemView.setTextColor(Color.rgb(191, 121, 226));
				}else{
					itemView.setTextColor(context.getResources().getColor(R.color.tc_yunshi_kind));
				}
				return view;
			}
		};
		listView.setAdapter(mastersAdapter);
	    
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	popup.dismiss();
            	// Picking the row that is already selected only closes the popup and reloads
            	// nothing.
            	if(selectedPostion != position){
            		selectedPostion = position;
            		//数据重新加载
            		getDate(selectedPostion + 1);
            		xz_choose_tv.setText(xingzuoNames[selectedPostion]);
            		
            		tv_chuanshuo.setText(xingzuoNames[selectedPostion]+"传说");
            		tv_tezheng.setText(xingzuoNames[selectedPostion]+"特征");
            		tv_aiqing.setText(xingzuoNames[selectedPostion]+"爱情");
            		
            		// Pages are the same view objects, whose text getDate has just replaced. This
            		// call only asks the pager to refresh.
            		vAdapter.notifyDataSetChanged();
            	}
            }
        });
	}
	
}
