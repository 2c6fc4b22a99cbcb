// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): something the engine updates on every step.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
