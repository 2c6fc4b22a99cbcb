// Part of the AndEngine stand-in in stubs/ (not the real AndEngine): a tiled sprite that steps through its tiles over time.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private long mFrameDuration;
	private int mLoopCount;
	private float mAnimationSeconds;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	/** Shows each tile for pFrameDurationEach milliseconds, round and round. */
	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, LOOP_CONTINUOUS);
	}

	/** Goes through the tiles once and then pLoopCount more times, and stays on the last tile. */
	public void animate(final long pFrameDurationEach, final int pLoopCount) {
		this.mFrameDuration = pFrameDurationEach;
		this.mLoopCount = pLoopCount;
		this.mAnimationSeconds = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(0);
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.setCurrentTileIndex(pTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (this.mAnimationRunning) {
			this.mAnimationSeconds += pSecondsElapsed;
			final int tileCount = this.getTileCount();
			final long frame = (long) (this.mAnimationSeconds * 1000 / this.mFrameDuration);
			if (this.mLoopCount != LOOP_CONTINUOUS && frame >= (long) tileCount * (this.mLoopCount + 1)) {
				this.stopAnimation(tileCount - 1);
			} else {
				this.setCurrentTileIndex((int) (frame % tileCount));
			}
		}
	}
}
