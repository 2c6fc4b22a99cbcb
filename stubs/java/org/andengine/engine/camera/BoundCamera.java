// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a camera kept inside bounds.
package org.andengine.engine.camera;

/** The stand-in's camera never moves, so the bounds are not kept. */
public class BoundCamera extends Camera {
	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
	}
}
