// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): would change particles over their life (a type only).
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;

public interface IParticleModifier<T extends IEntity> {
}
