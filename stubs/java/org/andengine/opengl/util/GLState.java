// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): the GL state entities would draw with; nothing is drawn, so nothing here does anything.
package org.andengine.opengl.util;

public class GLState {
	/**
	 * These do nothing here, while AndEngine's GLState changes dithering and the model-view
	 * matrix.
	 */
	public void enableDither() {
	}

	public void translateModelViewGLMatrixf(final float pX, final float pY, final float pZ) {
	}

	public void rotateModelViewGLMatrixf(final float pAngle, final float pX, final float pY, final float pZ) {
	}
}
