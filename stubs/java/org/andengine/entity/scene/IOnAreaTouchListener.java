// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): gets the touches of touch areas that did not handle them themselves.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface IOnAreaTouchListener {
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final ITouchArea pTouchArea,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY);
}
