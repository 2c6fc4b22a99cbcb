// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): base of the entity modifiers, with the start and finish hooks.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
	private boolean mStarted;
	protected boolean mFinished;

	@Override
	public final float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		final float secondsUsed = this.onManagedUpdate(pSecondsElapsed, pItem);
		if (this.mFinished) {
			this.onModifierFinished(pItem);
		}
		return secondsUsed;
	}

	/** Advances, sets mFinished once done, and returns the seconds used. */
	protected abstract float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem);

	/** Called on the first update, before anything changes. */
	protected void onModifierStarted(final IEntity pItem) {
	}

	/** Called on the update in which it ends, after the last change. */
	protected void onModifierFinished(final IEntity pItem) {
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mFinished = false;
	}
}
