// Part of the AndEngine stand-in in stubs/ (its Box2D extension, over libgdx): scene pixels per Box2D metre.
package org.andengine.extension.physics.box2d.util.constants;

public interface PhysicsConstants {
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32.0f;
}
