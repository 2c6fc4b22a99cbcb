// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): particles would appear in a rectangle around (centre x, centre y); nothing is emitted.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter implements IParticleEmitter {
	public RectangleParticleEmitter(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight) {
	}
}
