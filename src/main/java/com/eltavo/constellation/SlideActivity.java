/*
 * The main screen with a left sliding menu. menu_frame is the behind view that holds
 * MenuLeftFragment, and home_content holds the current content fragment. On first creation both
 * fragments are added, each tagged with its simple class name. After recreation, both references
 * are restored from what onSaveInstanceState stored. switchFragment replaces the content, or only
 * closes the menu when that class is already shown.
 */
package com.eltavo.constellation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belvatix.utils.DeviceUtils;
import com.belvatix.utils.lg.Lg;
import com.belvatix.widget.slidemenu.SlidingFragmentActivity;
import com.belvatix.widget.slidemenu.SlidingMenu;
import com.eltavo.constellation.ui.home.HomePageFragment;
import com.eltavo.constellation.ui.home.MenuLeftFragment;
import com.eltavo.constellation.utils.FragmentHelper;

/**
 * 侧滑主页面
 * 
 */
public class SlideActivity extends SlidingFragmentActivity {
	public Fragment mContent;
	public MenuLeftFragment mMenuFragment;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		DeviceUtils.getHeapSize(this);
		setContentView(R.layout.home_content);
		getSlidingMenu().setTouchModeAbove(1);
		
		if(Lg.LogEnable){
			getSupportFragmentManager();
			// Fragment transaction logging is turned on only when the app's log switch is on.
			FragmentManager.enableDebugLogging(true);
		}
		getSlidingMenu().setSlidingEnabled(true);
		// The behind view must be set before initSlideMenu styles the menu and before fragments
		// are placed into menu_Left.
		setBehindContentView(R.layout.menu_frame);
		initSlideMenu();
		if (savedInstanceState == null) {
			mMenuFragment = new MenuLeftFragment();
			mContent = new HomePageFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.home_content, mContent, mContent.getClass().getSimpleName()).commit();
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_Left, mMenuFragment, mMenuFragment.getClass().getSimpleName()).commit();
		} else {
			// These keys must match the ones used in onSaveInstanceState.
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
			mMenuFragment = ((MenuLeftFragment)getSupportFragmentManager().getFragment(savedInstanceState, "mMenu"));
		}
	}
	
	public Fragment getContentFragment(){
		return mContent;
	}
	
	@SuppressWarnings("deprecation")
	protected void initSlideMenu() {
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.slidingment_shadow_width);
		sm.setShadowDrawable(R.drawable.slidemenu_shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both fragments are saved so onCreate can restore the fields after recreation instead of
		// creating new instances.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		getSupportFragmentManager().putFragment(outState, "mMenu", mMenuFragment);
	}

	public void switchFragment(Fragment content) {
		// Pages are compared by simple class name, so two instances of the same class count as the
		// same page. For example, passing a new HomePageFragment while one is shown only closes
		// the menu and discards the new instance.
		if (mContent.getClass().getSimpleName().equals(content.getClass().getSimpleName())) {
			getSlidingMenu().showContent();
		} else {
			mContent = content;
			FragmentHelper.replaceFragment(this, R.id.home_content, mContent);
		}
	}
}
