// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): gets the accelerometer after enableAccelerationSensor.
package org.andengine.input.sensor.acceleration;

public interface IAccelerationListener {
	public void onAccelerationAccuracyChanged(final AccelerationData pAccelerationData);

	public void onAccelerationChanged(final AccelerationData pAccelerationData);
}
