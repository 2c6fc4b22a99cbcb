/*
 * Timer callback that plays the cut animation for the three cut-stage cards. Its constructor
 * computes a shared column layout in cardx and cardy, which both move modifiers read when they
 * start the follow-on moves for cards 1 and 2. When it fires, it stops dragging, starts the
 * 2-second CutTimeoutCallback timer, snaps the cards into that layout and animates card 0.
 */
package com.eltavo.constellations.ui;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;

class CutSequenceCallback implements ITimerCallback {
	float A,B,theWid;
	float[] cardx,cardy;
	final TaLuoCard card;

	CutSequenceCallback(TaLuoCard card) {
		this.card = card;
		// Example: CAMERA_HEIGHT 1200 and CardHeight 300 give A = 330 and B = 305, so cardy is
		// {330, 25, 635}: middle, top, bottom.
		A = this.card.CAMERA_HEIGHT * 2 / 5f - this.card.CardHeight / 2f;
		B = this.card.CardHeight + 5;
		theWid = card.CAMERA_WIDTH / 2f - this.card.fanCardITextureRegion.getWidth() / 2f;
		cardx = new float[]{theWid, theWid, theWid};
		cardy = new float[]{A,A - B,A + B};
		
	}	
	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		// 不可移动
		card.cardMove = false;
		card.nextSprite.registerUpdateHandler(new TimerHandler(2,
				new CutTimeoutCallback(this)));
		for (int i = 0; i < card.cardSprite.length; i++) {
			card.cardSprite[i].setPosition(cardx[i],cardy[i]);
		}
		final LoopEntityModifier mm = new LoopEntityModifier(
				new SequenceEntityModifier(new CardSequenceMoveModifier(this,
						0.5f, card.cardSprite[0].getX(),
						card.cardSprite[0].getX(), card.cardSprite[0].getY(),
						card.cardSprite[2].getY()),
						new MoveModifier(0.5f, card.cardSprite[0].getX(),
								card.cardSprite[0].getX(), cardy[2],
								cardy[1]),
						new CardStartMoveModifier(this, 0.5f,
								card.cardSprite[0].getX(),
								card.cardSprite[0].getX(), cardy[1],
								cardy[0]), new RotationModifier(0.5f, 90,
								180)), 1);
		card.cardSprite[0].registerEntityModifier(mm);
	}
}
