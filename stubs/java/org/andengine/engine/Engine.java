// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): runs the scene on a clock on the main looper and hands it the touches; draws nothing.
package org.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * While started, a Handler on the main looper calls onUpdate every mTickMillis with the seconds
 * that really passed since the last call. Updates and touches run under the engine lock.
 */
public class Engine implements View.OnTouchListener {
	private final EngineOptions mEngineOptions;
	private final EngineLock mEngineLock = new EngineLock();
	/**
	 * Updates, runOnUpdateThread runnables and touches all run on the main thread here, while
	 * AndEngine runs updates on its own update thread, apart from the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	/** About 60 updates a second; LimitedFPSEngine sets its own rate. */
	protected long mTickMillis = 1000 / 60;
	private Scene mScene;
	private Vibrator mVibrator;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTickMillis) / 1000f;
			Engine.this.mLastTickMillis = now;
			Engine.this.mHandler.postDelayed(this, Engine.this.mTickMillis);
			Engine.this.onUpdate(secondsElapsed);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, this.mTickMillis);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	/** One step of the game: runnables from runOnUpdateThread, the engine's update handlers, then the scene. */
	public void onUpdate(final float pSecondsElapsed) {
		this.mEngineLock.lock();
		try {
			final ArrayList<Runnable> runnables;
			synchronized (this.mUpdateThreadRunnables) {
				runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
				this.mUpdateThreadRunnables.clear();
			}
			for (final Runnable runnable : runnables) {
				runnable.run();
			}
			for (final IUpdateHandler updateHandler : new ArrayList<IUpdateHandler>(this.mUpdateHandlers)) {
				if (this.mUpdateHandlers.contains(updateHandler)) {
					updateHandler.onUpdate(pSecondsElapsed);
				}
			}
			if (this.mScene != null) {
				this.mScene.onUpdate(pSecondsElapsed);
			}
		} finally {
			this.mEngineLock.unlock();
		}
	}

	/**
	 * Touches on the render view, in camera coordinates (the camera fills the whole view), go to
	 * the scene while the engine runs. Only the first finger is followed.
	 */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final int action = pMotionEvent.getActionMasked();
		if (!this.mRunning || this.mScene == null) {
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE
				&& action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return true;
		}
		final Camera camera = this.mEngineOptions.getCamera();
		float x = pMotionEvent.getX();
		float y = pMotionEvent.getY();
		if (pView.getWidth() > 0 && pView.getHeight() > 0) {
			x = x * camera.getWidth() / pView.getWidth();
			y = y * camera.getHeight() / pView.getHeight();
		}
		this.mEngineLock.lock();
		try {
			this.mScene.onSceneTouchEvent(new TouchEvent(camera.getXMin() + x, camera.getYMin() + y, action));
		} finally {
			this.mEngineLock.unlock();
		}
		return true;
	}

	public EngineLock getEngineLock() {
		return this.mEngineLock;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized (this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public boolean enableVibrator(final Context pContext) {
		this.mVibrator = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);
		return this.mVibrator != null;
	}

	public void vibrate(final long pMilliseconds) {
		// Called before enableVibrator, this throws NullPointerException, where AndEngine throws
		// IllegalStateException.
		this.mVibrator.vibrate(pMilliseconds);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public static class EngineLock extends ReentrantLock {
	}
}
