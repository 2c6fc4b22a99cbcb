/*
 * Wraps the activity content in a SlidingMenu created in onCreate. setContentView puts the view
 * above the menu, and setBehindContentView supplies the menu beneath it. With sliding action bar
 * enabled, the decor view's first child, title bar included, moves into the SlidingMenu. Otherwise
 * the SlidingMenu itself becomes the content view on the first setContentView or in onPostCreate,
 * whichever comes first. mAttached stops a second install. setContentView must follow
 * super.onCreate, because mSlidingMenu is created there.
 */
package com.belvatix.widget.slidemenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

/**
 * 带左侧滑菜单的FragmentActivity：setContentView的内容放在SlidingMenu上层，
 * setBehindContentView的菜单放在下层
 */
public class SlidingFragmentActivity extends FragmentActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;
	private boolean mSlidingActionBarEnabled;
	private boolean mAttached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with no parent, so the layout root's own params are dropped and MATCH_PARENT is
		// applied instead.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		if (mSlidingActionBarEnabled) {
			// 标题栏随内容一起滑动：SlidingMenu包住整个DecorView的内容
			super.setContentView(view, params);
			ViewGroup decor = (ViewGroup) getWindow().getDecorView();
			View decorChild = decor.getChildAt(0);
			decor.removeView(decorChild);
			mSlidingMenu.setContent(decorChild);
			decor.addView(mSlidingMenu);
			mAttached = true;
		} else {
			mSlidingMenu.setContent(view);
			attach();
		}
	}

	private void attach() {
		if (!mAttached) {
			// Set before super.setContentView so that a later call only swaps the SlidingMenu's
			// content.
			mAttached = true;
			super.setContentView(mSlidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Covers activities that never call setContentView, so the menu is still installed.
		attach();
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, LayoutParams lp) {
		mSlidingMenu.setMenu(v, lp);
	}

	@Override
	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	/** 需在setContentView之前调用 */
	@Override
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		mSlidingActionBarEnabled = slidingActionBarEnabled;
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** 只有左侧菜单，打开的就是它 */
	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

}
