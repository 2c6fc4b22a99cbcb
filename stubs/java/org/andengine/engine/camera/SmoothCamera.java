// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a camera that would move and zoom smoothly.
package org.andengine.engine.camera;

/** The stand-in's camera neither moves nor zooms: it always shows its whole size. */
public class SmoothCamera extends BoundCamera {
	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight,
			final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setZoomFactorDirect(final float pZoomFactor) {
	}
}
