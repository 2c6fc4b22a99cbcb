// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): an Engine that updates at most pFramesPerSecond times a second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class LimitedFPSEngine extends Engine {
	public LimitedFPSEngine(final EngineOptions pEngineOptions, final int pFramesPerSecond) {
		super(pEngineOptions);
		this.mTickMillis = 1000 / pFramesPerSecond;
	}
}
