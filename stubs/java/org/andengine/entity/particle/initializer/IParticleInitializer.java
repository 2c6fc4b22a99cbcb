// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): would set up each new particle (a type only).
package org.andengine.entity.particle.initializer;

import org.andengine.entity.IEntity;

public interface IParticleInitializer<T extends IEntity> {
}
