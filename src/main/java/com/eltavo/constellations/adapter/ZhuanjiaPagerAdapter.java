/*
 * Supplies four expert pages to a ViewPager, each a Fragment_zhuanjia obtained from its factory by
 * page index; only the first page gets init() called when the pager asks for it.
 */
package com.eltavo.constellations.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.eltavo.constellations.ui.Fragment_zhuanjia;
import com.belvatix.utils.lg.Lg;

public class ZhuanjiaPagerAdapter extends FragmentPagerAdapter {

	public ZhuanjiaPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Lg.e("==== item === :"+position);
		Fragment_zhuanjia fragment_zhuanjia = Fragment_zhuanjia.getInstance(position);
		if(position==0){
			fragment_zhuanjia.init();
		}
		return fragment_zhuanjia;
	}

	@Override
	public int getCount() {
		return 4;
	}

}
