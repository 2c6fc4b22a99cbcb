// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a modifier that runs for a fixed number of seconds.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public abstract class DurationEntityModifier extends EntityModifier {
	private final float mDuration;
	private float mSecondsElapsed;

	public DurationEntityModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	@Override
	protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pItem) {
		final float secondsLeft = this.mDuration - this.mSecondsElapsed;
		final float secondsUsed;
		if (pSecondsElapsed >= secondsLeft) {
			secondsUsed = secondsLeft;
			this.mSecondsElapsed = this.mDuration;
			this.mFinished = true;
		} else {
			secondsUsed = pSecondsElapsed;
			this.mSecondsElapsed += pSecondsElapsed;
		}
		this.onSetValues(pItem, this.mFinished ? 1 : this.mSecondsElapsed / this.mDuration);
		return secondsUsed;
	}

	/** Sets the entity to where it is at pPercentageDone (0 to 1) of the way. */
	protected abstract void onSetValues(final IEntity pItem, final float pPercentageDone);

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
	}
}
