/*
 * Timer callback that sets the fragment's CutTimeOut flag, letting the cut stage's next button
 * proceed.
 */
package com.eltavo.constellations.ui;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class CutTimeoutCallback implements ITimerCallback {
	final CutSequenceCallback sequence;

	CutTimeoutCallback(CutSequenceCallback o) {
		this.sequence = o;
	}

	@Override
	public void onTimePassed(TimerHandler pTimerHandler) {
		sequence.card.CutTimeOut = true;
	}
}
