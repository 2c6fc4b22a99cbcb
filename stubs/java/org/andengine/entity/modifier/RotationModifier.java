// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): turns an entity from one angle to another, in degrees.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier {
	private final float mFromRotation;
	private final float mToRotation;

	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		super(pDuration);
		this.mFromRotation = pFromRotation;
		this.mToRotation = pToRotation;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentageDone) {
		pItem.setRotation(this.mFromRotation + (this.mToRotation - this.mFromRotation) * pPercentageDone);
	}
}
