/*
 * Runs a three-page sign-up wizard in a ViewPager: sex, then birthday, then blood type. Each page
 * is a child fragment built by reflection from the class names in the fragments array. setUp hands
 * every page the same userMap, so all three steps write into one map. It also gives each page a
 * listener that moves the pager one page forward. While attached to Home, it turns off sliding on
 * Home.menu, then turns it back on and calls showGuide in onDestroy.
 */
package com.eltavo.constellation.login.completedata;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltavo.constellation.R;
import com.eltavo.constellations.Home;

import java.util.HashMap;

public class Fragment_completeData extends Fragment {
	FragmentActivity context;
	ViewPager viewpager;
	View root;
	HashMap<String, String> userMap;
	// 把fragment装配到vp中的数据
	String[] fragments = {
			Login_completeSex.class.getName(),
			Login_completeBirthday.class.getName(),
			Login_completeBlood.class.getName() };

	public static Fragment_completeData newInstance() {
		Fragment_completeData mFragment_completeData = new Fragment_completeData();
		return mFragment_completeData;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, or this cast throws ClassCastException.
		context = (FragmentActivity) activity;
		if (context instanceof Home) {
			if (Home.menu != null) {
				Home.menu.setSlidingEnabled(false);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.login_completedata, container, false);
		// The map is created here, before onViewCreated hands it to the pages, so a recreated view
		// gets a fresh map that is passed out again.
		userMap = new HashMap<String, String>();

		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewpager = (ViewPager) root.findViewById(R.id.complete_vp);
		MyAdapter myAdapter = new MyAdapter(getChildFragmentManager());
		viewpager.setAdapter(myAdapter);
		// Pages restored by the fragment manager skip getItem and build their views before the
		// pager asks for them, so the shared map and the listener are handed over here.
		for (int i = 0; i < fragments.length; i++) {
			// FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<position>".
			// A page that has never been created comes back null, and setUp's instanceof test
			// skips it.
			myAdapter.setUp(getChildFragmentManager().findFragmentByTag(
					"android:switcher:" + viewpager.getId() + ":" + i), i);
		}
		// With the limit equal to the page count, all three pages are kept, so their views and
		// fields survive swiping between steps.
		viewpager.setOffscreenPageLimit(fragments.length);
	}

	class MyAdapter extends FragmentPagerAdapter {
		int count = fragments.length;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(final int position) {
			Fragment f = null;
			try {
				// Reflection needs a public no-argument constructor. If it fails, the trace is
				// printed and null is returned to the pager.
				f = (Fragment) Class.forName(fragments[position]).newInstance();
				setUp(f, position);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return f;
		}

		/** Hands the shared map and the next-page listener to a page, new or restored. */
		void setUp(Fragment f, final int position) {
			if (f instanceof BaseComplete) {
				((BaseComplete) f).setUserMap(userMap);
				((BaseComplete) f)
						.setOnIScrollPageListener(new IScrollPageListener() {
							@Override
							public void scrollNextPage() {
								// position is captured per page, so page 0's listener moves to
								// page 1 and page 1's to page 2.
								if (position <= count - 1) {
									viewpager.setCurrentItem(position + 1,
											true);
								}
							}
						});
			}
		}

		@Override
		public int getCount() {

			return count;
		}

	}

	@Override
	public void onDestroy() {
		// This undoes onAttach's menu change only when the host is Home and the menu exists.
		if (context instanceof Home) {
			if (Home.menu != null) {
				Home.menu.setSlidingEnabled(true);
				((Home) context).showGuide();
			}
		}
		super.onDestroy();
	}

}
