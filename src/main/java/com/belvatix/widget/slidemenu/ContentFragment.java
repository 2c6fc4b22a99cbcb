/*
 * A base fragment that defers view setup while the sliding menu is open. It closes the menu and
 * calls initViews only when the close completes; if the menu is already closed, it calls initViews
 * immediately. When the host is not a SlidingFragmentActivity, initViews is never called from
 * here.
 */
package com.belvatix.widget.slidemenu;

import android.os.Bundle;
import android.view.View;

import com.belvatix.utils.fragment.BaseFragment;

public abstract class ContentFragment extends BaseFragment {

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		if (getActivity() instanceof SlidingFragmentActivity) {
			final SlidingMenu slidingMenu = ((SlidingFragmentActivity)getActivity()).getSlidingMenu();
			if (slidingMenu.isMenuShowing()) {
				slidingMenu.showContent();
				slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

					@Override
					public void onClosed() {
						if (view != null)
							initViews(view);
						// The listener removes itself, so later menu closes do not run initViews
						// again.
						slidingMenu.removeOnClosedListener();
					}
				});
			} else  
				initViews(view);
		}
	}

}
