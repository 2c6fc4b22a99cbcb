/*
 * Fills an image carousel from a card's data. initData takes the "poster" list, and initViewpager
 * maps each entry's index to its image address and passes the map to updata. createItemSlider
 * builds a slide for an index, name and image path. A tap reads the slide's stored index back and
 * opens that entry's "url" in a web view, so slide indices must match positions in data.
 */
package com.eltavo.constellation.ui.setting;

import com.eltavo.constellation.R;
import com.eltavo.constellation.card.Card_Slider;
import com.eltavo.constellation.common.UIHepler;
import com.eltavo.constellation.widget.viewpager.BaseSliderView;
import com.eltavo.constellation.widget.viewpager.DefaultSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/****
 * 精品推荐 广告轮播
 */
public class Card_RecommendedTitle extends Card_Slider implements BaseSliderView.OnSliderClickListener{

	private ArrayList<HashMap<String, Object>> data;
	
	protected int getSlideID(){
		return R.id.slider;
	}
	@Override
	public int getLayoutId() {
		return R.layout.card_square_carousel;
	}

	@Override
	public void initData(HashMap<String, Object> data,int pos) {
		this.data = (ArrayList<HashMap<String, Object>>)data.get("poster");
		initViewpager(this.data);
	}

	//初始数据
	private void initViewpager(ArrayList<HashMap<String, Object>> eventList) {
		// LinkedHashMap keeps insertion order, so the keys "0", "1", "2" follow the same order as
		// the poster list.
		LinkedHashMap<String, String> url_maps = new LinkedHashMap<String, String>();

		final int eventListSize = eventList.size();
		
		for (int i = 0; i < eventListSize; i++) {
			final String coverImgUrl =  String.valueOf(eventList.get(i).get("poster"));
			url_maps.put(i + "", coverImgUrl);
		}
		updata(url_maps);
	}
	
	/**
	 * 创建Viewpager 子控件轮播信息
	 */
	@Override
	protected BaseSliderView createItemSlider(int i,String name,String path) {
		DefaultSliderView mSliderView = new DefaultSliderView(context);
		mSliderView.description(name).image(path).setScaleType(BaseSliderView.ScaleType.CenterCrop).setOnSliderClickListener(this);
		// The index is stored as a string in the slide's bundle; onSliderClick parses it back with
		// Integer.valueOf to pick the matching entry from data.
		mSliderView.getBundle().putString("position",i+"");
		return mSliderView;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		int pos  = Integer.valueOf(slider.getBundle().get("position").toString());
		HashMap<String, Object> eventData = data.get(pos);
		String url = String.valueOf(eventData.get("url"));
		UIHepler.goWebViewActivity(context, "精品推荐", url);
	}
}
