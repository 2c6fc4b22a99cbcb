/*
 * Card 0's move in the cut animation; as it starts, it sets card 1 moving at card 0's x from slot
 * cardy[1] to cardy[0] in 0.5 seconds and then turning from 90 to 180 degrees, so cards 0 and 1
 * travel that stretch together.
 */
package com.eltavo.constellations.ui;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;

class CardStartMoveModifier extends MoveModifier {
	final CutSequenceCallback sequence;

	CardStartMoveModifier(CutSequenceCallback o, float pDuration,
			float pFromX, float pToX, float pFromY, float pToY) {
		super(pDuration, pFromX, pToX, pFromY, pToY);
		this.sequence = o;
	}

	@Override
	protected void onModifierStarted(IEntity pItem) {
		super.onModifierStarted(pItem);
		sequence.card.cardSprite[1]
				.registerEntityModifier(new SequenceEntityModifier(
						new MoveModifier(0.5f,
								sequence.card.cardSprite[0].getX(),
								sequence.card.cardSprite[0].getX(),
								sequence.cardy[1], sequence.cardy[0]),
						new RotationModifier(0.5f, 90, 180)));
		
		
	}

}
