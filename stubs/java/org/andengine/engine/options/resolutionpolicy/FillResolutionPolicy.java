// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): the camera fills the whole view, which is what the Engine always does.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
