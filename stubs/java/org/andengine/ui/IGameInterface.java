// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): the steps a game fragment goes through.
package org.andengine.ui;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

public interface IGameInterface {
	public EngineOptions onCreateEngineOptions();

	public Engine onCreateEngine(final EngineOptions pEngineOptions);

	public void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback);

	/**
	 * No onPopulateScene step here, unlike AndEngine's interface; the fragment calls
	 * onPopulateSceneAsync itself.
	 */
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback);

	public void onResumeGame();

	public void onPauseGame();

	public static interface OnCreateResourcesCallback {
		public void onCreateResourcesFinished();
	}

	public static interface OnCreateSceneCallback {
		public void onCreateSceneFinished(final Scene pScene);
	}
}
