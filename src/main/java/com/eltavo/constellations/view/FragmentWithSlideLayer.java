/*
 * Base fragment that shows a child fragment inside a SlideLayer container. openSlideLayer does
 * nothing until a subclass assigns slideLayer. It replaces the container's content with the child,
 * opens the layer, and sets Home.menu's above touch mode to 2. When the layer reports it has
 * closed, the child is removed and, if SlideLayer.stack is empty, the touch mode goes back to 1.
 */
package com.eltavo.constellations.view;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.eltavo.constellations.Home;

public class FragmentWithSlideLayer extends Fragment {
	protected FragmentActivity context;
	private Fragment curChild;
	public SlideLayer slideLayer;
	public boolean isCeshi=false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be a FragmentActivity, because the support
		// fragment manager is taken from it.
		this.context=(FragmentActivity) activity;
	}
	/**
	 * 在滑动层中打开指定的Fragment
	 * @param newFragment 要显示在滑动层中的Fragment
	 */
	public void openSlideLayer(Fragment newFragment) {
		if (slideLayer != null) {
			curChild = newFragment;
			FragmentTransaction add = context.getSupportFragmentManager().beginTransaction();
			// The slide layer's own view id serves as the container, so any earlier child there is
			// replaced.
			add.replace(slideLayer.getId(), curChild).commit();
			slideLayer.openLayer(true);
			Home.menu.setTouchModeAbove(2);
			// A new listener is installed on each call; it refers to curChild, so it always
			// removes the most recently opened child.
			slideLayer.setOnInteractListener(new SlideLayer.OnInteractListener() {

				@Override
				public void onOpen() {
				}

				@Override
				public void onOpened() {
				}

				@Override
				public void onClose() {
				}

				@Override
				public void onClosed() {
					if (curChild != null) {
						context.getSupportFragmentManager().beginTransaction().remove(curChild).commit();
					}
					if (SlideLayer.stack.empty()) {
						if(isCeshi){
							Home.menu.setTouchModeAbove(1);
						}else{
							Home.menu.setTouchModeAbove(1);
						}
					}
				}
			});
		}
	}
}
