// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): scales an entity from one scale to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ScaleModifier extends DurationEntityModifier {
	private final float mFromScaleX;
	private final float mToScaleX;
	private final float mFromScaleY;
	private final float mToScaleY;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale);
	}

	public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX,
			final float pFromScaleY, final float pToScaleY) {
		super(pDuration);
		this.mFromScaleX = pFromScaleX;
		this.mToScaleX = pToScaleX;
		this.mFromScaleY = pFromScaleY;
		this.mToScaleY = pToScaleY;
	}

	@Override
	protected void onSetValues(final IEntity pItem, final float pPercentageDone) {
		pItem.setScale(this.mFromScaleX + (this.mToScaleX - this.mFromScaleX) * pPercentageDone,
				this.mFromScaleY + (this.mToScaleY - this.mFromScaleY) * pPercentageDone);
	}
}
