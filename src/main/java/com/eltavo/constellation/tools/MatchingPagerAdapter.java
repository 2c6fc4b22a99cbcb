/*
 * Supplies ViewPager pages, each built as a Pagefragment from the fragment class name at its
 * index, with the page count equal to the array length.
 */
package com.eltavo.constellation.tools;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eltavo.constellation.tool.measure.ResultFragment_Measure;

class MatchingPagerAdapter extends FragmentStatePagerAdapter{

	private String[] arrayList2;
	OnRotateCallback callback;
	private int type;

	public MatchingPagerAdapter(FragmentManager fm, int type, String[] arrayList2) {
		super(fm);
		this.arrayList2 = arrayList2;
		this.type = type;
		
	}

	@Override
	public Fragment getItem(int arg0) {
		Fragment f = null;
		try {
			// The name must be a Fragment class with a public no-argument constructor; on failure
			// the trace is printed, f stays null, and that page gets no first side and cannot
			// flip.
			f = (Fragment)Class.forName(arrayList2[arg0]).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every page gets a new ResultFragment_Measure as its second side.
		return new Pagefragment(arg0, f, type == 1 ? new ResultFragment_Measure() : new ResultFragment_Measure());
	}

	@Override
	public int getCount() {
		return arrayList2.length;
	}
	
	public void setArrayList2(String[] arrayList2) {
		this.arrayList2 = arrayList2;
	}
	
	public void setRotateCallback(OnRotateCallback callback){
		this.callback = callback;
	}
	
	
}
