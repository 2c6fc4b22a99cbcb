/*
 * Card 0's first move in the cut animation; when it finishes, it starts card 2's part. Card 2
 * stays at card 0's current x and moves from slot cardy[2] to cardy[1], then to cardy[0], 0.5
 * seconds each, and then turns from 90 to 180 degrees.
 */
package com.eltavo.constellations.ui;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;

class CardSequenceMoveModifier extends MoveModifier {
	final CutSequenceCallback sequence;

	CardSequenceMoveModifier(CutSequenceCallback o, float pDuration,
			float pFromX, float pToX, float pFromY, float pToY) {
		super(pDuration, pFromX, pToX, pFromY, pToY);
		this.sequence = o;
	}


	@Override
	protected void onModifierFinished(IEntity pItem) {
		super.onModifierFinished(pItem);
		sequence.card.cardSprite[2]
				.registerEntityModifier(new SequenceEntityModifier(
						new MoveModifier(0.5f,
								sequence.card.cardSprite[0].getX(),
								sequence.card.cardSprite[0].getX(),
								sequence.cardy[2], sequence.cardy[1]),
						new MoveModifier(0.5f,
								sequence.card.cardSprite[0].getX(),
								sequence.card.cardSprite[0].getX(),
								sequence.cardy[1], sequence.cardy[0]),
						new RotationModifier(0.5f, 90, 180)));
	}

}
