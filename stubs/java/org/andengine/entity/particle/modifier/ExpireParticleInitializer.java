// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): would end particles after a lifetime between the bounds (in package modifier as its callers import it); particles are not made.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.initializer.IParticleInitializer;

public class ExpireParticleInitializer<T extends IEntity> implements IParticleInitializer<T> {
	public ExpireParticleInitializer(final float pMinLifeTime, final float pMaxLifeTime) {
	}
}
