// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): how the camera is fitted to the view (a type only).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
