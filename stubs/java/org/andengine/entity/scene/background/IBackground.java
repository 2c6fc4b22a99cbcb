// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): what a Scene shows behind its children; updated with the scene.
package org.andengine.entity.scene.background;

import org.andengine.engine.handler.IUpdateHandler;

public interface IBackground extends IUpdateHandler {
}
