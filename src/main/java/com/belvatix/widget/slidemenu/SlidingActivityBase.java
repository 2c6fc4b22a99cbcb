/*
 * Operations exposed by an activity that hosts a sliding menu: setting the behind view (from a
 * view, a view with layout params, or a resource id), and showing, toggling or getting the menu.
 */
package com.belvatix.widget.slidemenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
	
	void setBehindContentView(View v);

	void setBehindContentView(View v, ViewGroup.LayoutParams lp);

	void setBehindContentView(int id);

	void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

	SlidingMenu getSlidingMenu();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

	void toggle();

}
