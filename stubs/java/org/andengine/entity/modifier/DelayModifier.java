// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): only lets time pass, e.g. as a pause in a sequence.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration);
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentageDone) {
	}
}
