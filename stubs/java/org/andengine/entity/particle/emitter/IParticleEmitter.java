// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): where particles would appear (a type only).
package org.andengine.entity.particle.emitter;

public interface IParticleEmitter {
}
