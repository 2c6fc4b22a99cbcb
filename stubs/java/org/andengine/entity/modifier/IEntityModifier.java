// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): changes an entity over time; run by Entity.registerEntityModifier.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
	/** Advances by at most pSecondsElapsed and returns the seconds used. */
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem);

	public boolean isFinished();

	/** Makes it start over. */
	public void reset();
}
