/*
 * Base class for carousel cards. initView finds the ViewPager by getSlideID and attaches one
 * adapter; updata later rebuilds the page list from an ordered map and refreshes the pager. The
 * adapter reads mSliderViews directly, so that list is the only page state, and updata needs
 * initView to have run first. Subclasses supply the layout, the pager id and one view per page.
 */
package com.eltavo.constellation.card;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.belvatix.utils.adapter.BaseCard;
import com.eltavo.constellation.widget.viewpager.BaseSliderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播卡片：布局中 getSlideID() 对应的 ViewPager 显示一组 BaseSliderView，
 * 子类用 createItemSlider 创建每一页，数据准备好后调用 updata
 */
public abstract class Card_Slider extends BaseCard<HashMap<String, Object>> {

	protected ViewPager mSlider;
	/**
	 * Filled only by updata; its indices match the ViewPager page positions.
	 */
	private List<BaseSliderView> mSliderViews = new ArrayList<BaseSliderView>();
	private SliderAdapter mSliderAdapter;

	/** 轮播控件(ViewPager)的id */
	protected abstract int getSlideID();

	/**
	 * 创建一页
	 * @param position 第几页
	 * @param key  url_maps 中的key
	 * @param value url_maps 中的value(图片地址)
	 */
	protected abstract BaseSliderView createItemSlider(int position, String key, String value);

	@Override
	protected void initView(View root) {
		mSlider = (ViewPager) root.findViewById(getSlideID());
		mSliderAdapter = new SliderAdapter();
		mSlider.setAdapter(mSliderAdapter);
	}

	/**
	 * 更新轮播数据，按 url_maps 的顺序每项一页
	 */
	protected void updata(LinkedHashMap<String, String> url_maps) {
		mSliderViews.clear();
		int position = 0;
		for (Map.Entry<String, String> entry : url_maps.entrySet()) {
			BaseSliderView slider = createItemSlider(position, entry.getKey(), entry.getValue());
			// A null slider is skipped, but position still advances, so each page keeps its map
			// index. For example, entries a, b and c with b returning null give two pages, created
			// with positions 0 and 2.
			if (slider != null) {
				mSliderViews.add(slider);
			}
			position++;
		}
		mSliderAdapter.notifyDataSetChanged();
		mSlider.setCurrentItem(0, false);
	}

	class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliderViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and re-create every page on
			// notifyDataSetChanged, so replaced slider views actually appear.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view itself serves as the key object, which is why isViewFromObject
			// compares by identity and destroyItem casts the object back to View.
			View v = mSliderViews.get(position).getView();
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
