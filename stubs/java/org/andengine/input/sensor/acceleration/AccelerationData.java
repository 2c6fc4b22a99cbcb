// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): the acceleration along the screen's x (right) and y (down) axes, in m/s².
package org.andengine.input.sensor.acceleration;

public class AccelerationData {
	private final float mX;
	private final float mY;

	public AccelerationData(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}
}
