// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a support-v4 Fragment that runs a game on the stand-in Engine.
package org.andengine.ui.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.acceleration.AccelerationData;
import org.andengine.input.sensor.acceleration.IAccelerationListener;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;
import org.andengine.util.debug.Debug;
import org.andengine.util.progress.IProgressListener;

/**
 * Creates the engine in onCreate, inflates getLayoutID() and feeds the touches of the view
 * getRenderSurfaceViewID() to the engine. On the first resume it creates the game (resources,
 * scene, then populating it), one step after another on the main thread; every resume starts the
 * engine's clock and every pause stops it. Nothing reports progress, so the *Async methods get a
 * null IProgressListener.
 */
public abstract class SimpleAsyncGameLayoutFragment extends Fragment implements IGameInterface {
	protected Engine mEngine;
	private boolean mGameCreated;
	private SensorEventListener mAccelerationSensorListener;

	@Override
	public void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onCreateEngine(this.onCreateEngineOptions());
	}

	@Override
	public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {
		final View view = pInflater.inflate(this.getLayoutID(), pContainer, false);
		view.findViewById(this.getRenderSurfaceViewID()).setOnTouchListener(this.mEngine);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!this.mGameCreated) {
			this.mGameCreated = true;
			this.onCreateGame();
		}
		this.onResumeGame();
	}

	@Override
	public void onPause() {
		this.onPauseGame();
		super.onPause();
	}

	/**
	 * Unlike AndEngine's async game classes, which run these steps on a background thread, all
	 * three finish before onResume starts the engine.
	 */
	private void onCreateGame() {
		this.onCreateResources(new OnCreateResourcesCallback() {
			@Override
			public void onCreateResourcesFinished() {
				SimpleAsyncGameLayoutFragment.this.onCreateScene(new OnCreateSceneCallback() {
					@Override
					public void onCreateSceneFinished(final Scene pScene) {
						SimpleAsyncGameLayoutFragment.this.mEngine.setScene(pScene);
						try {
							SimpleAsyncGameLayoutFragment.this.onPopulateSceneAsync(pScene, null);
						} catch (final Exception e) {
							Debug.e(e);
						}
					}
				});
			}
		});
	}

	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		return new Engine(pEngineOptions);
	}

	@Override
	public void onCreateResources(final OnCreateResourcesCallback pOnCreateResourcesCallback) {
		try {
			this.onCreateResourcesAsync(null);
		} catch (final Exception e) {
			Debug.e(e);
			return;
		}
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback) {
		final Scene scene;
		try {
			scene = this.onCreateSceneAsync(null);
		} catch (final Exception e) {
			Debug.e(e);
			return;
		}
		pOnCreateSceneCallback.onCreateSceneFinished(scene);
	}

	public abstract void onCreateResourcesAsync(final IProgressListener pProgressListener) throws Exception;

	public abstract Scene onCreateSceneAsync(final IProgressListener pProgressListener) throws Exception;

	public abstract void onPopulateSceneAsync(final Scene pScene, final IProgressListener pProgressListener) throws Exception;

	@Override
	public void onResumeGame() {
		this.mEngine.start();
	}

	@Override
	public void onPauseGame() {
		this.mEngine.stop();
	}

	protected abstract int getLayoutID();

	protected abstract int getRenderSurfaceViewID();

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public FontManager getFontManager() {
		return this.mEngine.getFontManager();
	}

	/**
	 * Hands the accelerometer to the listener in screen axes of a portrait screen (x to the right,
	 * y down), so holding the phone upright gives y of about +9.8. False if there is no
	 * accelerometer.
	 */
	public boolean enableAccelerationSensor(final IAccelerationListener pAccelerationListener) {
		this.disableAccelerationSensor();
		final SensorManager sensorManager = (SensorManager) this.getActivity().getSystemService(Context.SENSOR_SERVICE);
		final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return false;
		}
		this.mAccelerationSensorListener = new SensorEventListener() {
			private AccelerationData mAccelerationData = new AccelerationData(0, 0);

			@Override
			public void onSensorChanged(final SensorEvent pEvent) {
				this.mAccelerationData = new AccelerationData(-pEvent.values[0], pEvent.values[1]);
				pAccelerationListener.onAccelerationChanged(this.mAccelerationData);
			}

			@Override
			public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
				pAccelerationListener.onAccelerationAccuracyChanged(this.mAccelerationData);
			}
		};
		return sensorManager.registerListener(this.mAccelerationSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public boolean disableAccelerationSensor() {
		if (this.mAccelerationSensorListener == null) {
			return false;
		}
		final SensorManager sensorManager = (SensorManager) this.getActivity().getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this.mAccelerationSensorListener);
		this.mAccelerationSensorListener = null;
		return true;
	}
}
