/*
 * Adds zoom and pan to an ImageView by installing itself as the view's touch listener and driving
 * its image matrix. mBaseMatrix fits the drawable to the view by scale type, and mSuppMatrix holds
 * the user's zoom and offset on top, so getScale reads 1.0 at the fitted size. Touches go to
 * ScaleDragDetector for pinch, drag and fling, and to a platform GestureDetector for taps. Each
 * change to mSuppMatrix is followed by checkMatrixBounds, which realigns or clamps the image and
 * records which horizontal edge is reached so swipes can be handed to the parent.
 */
package com.belvatix.widget.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.belvatix.widget.photoview.gestures.GestureDetector;
import com.belvatix.widget.photoview.gestures.OnGestureListener;

/**
 * 给ImageView加上缩放手势：双指缩放、双击逐级放大、拖动、惯性滑动、单击回调
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	/**
	 * These are user scales. A double tap steps 1 to 1.75 to 3 and back to 1. Pinching may go
	 * below 1, to about 0.5, and is animated back to 1 on release.
	 */
	static final float MIN_SCALE = 1.0f;
	static final float MID_SCALE = 1.75f;
	static final float MAX_SCALE = 3.0f;
	static final int ZOOM_DURATION = 200;

	/**
	 * Records which horizontal edge of the image lines up with the view, as set by
	 * checkMatrixBounds. EDGE_BOTH means the image is no wider than the view.
	 */
	static final int EDGE_NONE = -1;
	static final int EDGE_LEFT = 0;
	static final int EDGE_RIGHT = 1;
	static final int EDGE_BOTH = 2;

	private final ImageView mImageView;
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;

	private final Matrix mBaseMatrix = new Matrix();
	/**
	 * User zoom and pan, applied after the base matrix and reset by update().
	 */
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final float[] mValues = new float[9];

	private ScaleType mScaleType = ScaleType.FIT_CENTER;
	private int mScrollEdge = EDGE_BOTH;
	private OnViewTapListener mViewTapListener;
	private FlingRunnable mFlingRunnable;
	private ValueAnimator mZoomAnimator;

	/** 单击图片所在View的回调，x、y为View内坐标 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		Context context = imageView.getContext();
		imageView.setOnTouchListener(this);
		mScaleDragDetector = new ScaleDragDetector(context);
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null)
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 逐级放大，最大后回到原始大小
				float scale = getScale();
				// From 1.2 the target is 1.75, from 1.75 it is 3, and from 3 or above it returns
				// to 1.
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				zoomTo(target, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	void setScaleType(ScaleType scaleType) {
		// MATRIX由本类自己管理
		if (scaleType != ScaleType.MATRIX && scaleType != mScaleType) {
			mScaleType = scaleType;
			update();
		}
	}

	/** 图片或View尺寸变化后重新计算 */
	void update() {
		// Any fling or zoom animation is stopped first, because they post deltas onto mSuppMatrix
		// and would otherwise act on the freshly reset matrix.
		cancelFling();
		if (mZoomAnimator != null)
			mZoomAnimator.cancel();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		Drawable d = mImageView.getDrawable();
		float vw = getViewWidth(), vh = getViewHeight();
		// With no drawable, an empty drawable size or an unmeasured view, the base matrix stays
		// identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
			float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
			float s;
			switch (mScaleType) {
			case CENTER:
				mBaseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
				break;
			case CENTER_CROP:
				// Covers the view: a 1000 x 1500 view and an 800 x 600 image give s = max(1.25,
				// 2.5) = 2.5, so the image is 2000 x 1500 and shifted left by 500.
				s = Math.max(vw / dw, vh / dh);
				mBaseMatrix.postScale(s, s);
				mBaseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
				break;
			case CENTER_INSIDE:
				// Like fit-center, but never enlarges, because s is capped at 1.
				s = Math.min(1.0f, Math.min(vw / dw, vh / dh));
				mBaseMatrix.postScale(s, s);
				mBaseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
				break;
			default:
				Matrix.ScaleToFit fit = mScaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
						: mScaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
						: mScaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
				mBaseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), fit);
				break;
			}
		}
		checkMatrixBounds();
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private int getViewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int getViewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		// postConcat applies the user matrix after the base, so pan offsets are in view pixels and
		// zoom focuses are view coordinates.
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private float getScale() {
		mSuppMatrix.getValues(mValues);
		// Only the user part is read, so 1.0 means the fitted size however the base scaled the
		// drawable.
		return mValues[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
			return null;
		mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(mDisplayRect);
		return mDisplayRect;
	}

	/** 图片比View小时按对齐方式放置，比View大时不露出空白 */
	private boolean checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null)
			return false;
		float w = rect.width(), h = rect.height();
		int vw = getViewWidth(), vh = getViewHeight();
		float dx = 0, dy = 0;
		// An image no taller than the view is aligned to the top, bottom or centre by scale type.
		// A taller one is pulled so that no gap shows at the top or bottom.
		if (h <= vh) {
			if (mScaleType == ScaleType.FIT_START)
				dy = -rect.top;
			else if (mScaleType == ScaleType.FIT_END)
				dy = vh - h - rect.top;
			else
				dy = (vh - h) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		if (w <= vw) {
			if (mScaleType == ScaleType.FIT_START)
				dx = -rect.left;
			else if (mScaleType == ScaleType.FIT_END)
				dx = vw - w - rect.left;
			else
				dx = (vw - w) / 2 - rect.left;
			mScrollEdge = EDGE_BOTH;
		} else if (rect.left > 0) {
			// Example: after a drag right leaves the left edge at 30, dx is -30 and the image is
			// marked as touching its left edge.
			dx = -rect.left;
			mScrollEdge = EDGE_LEFT;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
			mScrollEdge = EDGE_RIGHT;
		} else {
			mScrollEdge = EDGE_NONE;
		}
		mSuppMatrix.postTranslate(dx, dy);
		return true;
	}

	private void checkAndDisplayMatrix() {
		if (checkMatrixBounds())
			mImageView.setImageMatrix(getDrawMatrix());
	}

	private void zoomTo(final float target, final float focusX, final float focusY) {
		if (mZoomAnimator != null)
			mZoomAnimator.cancel();
		mZoomAnimator = ValueAnimator.ofFloat(getScale(), target);
		mZoomAnimator.setDuration(ZOOM_DURATION);
		mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animator yields absolute scales, so each frame divides by the current scale
				// to get a step: from 1.0, values 1.3 then 1.6 give steps 1.3 and about 1.23.
				float delta = (Float) animation.getAnimatedValue() / getScale();
				mSuppMatrix.postScale(delta, delta, focusX, focusY);
				checkAndDisplayMatrix();
			}
		});
		mZoomAnimator.start();
	}

	private void cancelFling() {
		if (mFlingRunnable != null) {
			mFlingRunnable.cancel();
			mFlingRunnable = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Without a drawable the touch is not consumed, so it goes on to the view's own handling.
		if (mImageView.getDrawable() == null)
			return false;
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// 先不让ViewPager拦截，拖到图片边缘时再放开
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
			cancelFling();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 缩得比原图小时弹回
			if (getScale() < MIN_SCALE) {
				RectF rect = getDisplayRect();
				if (rect != null)
					zoomTo(MIN_SCALE, rect.centerX(), rect.centerY());
			}
			break;
		}
		// Both detectors see each event after the checks above. Returning true keeps the rest of
		// the gesture coming to this listener.
		mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// Two-finger movement is left to onScale, so the image does not also pan.
		if (mScaleDragDetector.isScaling())
			return;
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();
		ViewParent parent = mImageView.getParent();
		// Swipes go back to the parent in three cases: the image is no wider than the view, or it
		// is at its left edge and the finger moves right by at least a pixel, or it is at its
		// right edge and the finger moves left.
		if (parent != null && (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
				|| (mScrollEdge == EDGE_RIGHT && dx <= -1f)))
			parent.requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		cancelFling();
		mFlingRunnable = new FlingRunnable(mImageView.getContext());
		// The velocities arrive already negated by ScaleDragDetector to match the scroller's
		// inverted coordinates.
		mFlingRunnable.fling((int) velocityX, (int) velocityY);
		ViewCompat.postOnAnimation(mImageView, mFlingRunnable);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Growing stops at 3 and shrinking at 0.5, but the step that crosses the limit is still
		// applied: 2.9 × 1.1 gives 3.19.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
			mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	/** 松手后的惯性滑动，位置以显示区域左上角的负值计 */
	private class FlingRunnable implements Runnable {

		private final OverScroller mScroller;
		private int mCurrentX, mCurrentY;

		FlingRunnable(Context context) {
			mScroller = new OverScroller(context);
		}

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null)
				return;
			int vw = getViewWidth(), vh = getViewHeight();
			// Scroller positions are the negated left and top of the image: with left -200 and
			// width 2000 in a 1000 view, it starts at 200 within the range 0 to 1000.
			int startX = Math.round(-rect.left), startY = Math.round(-rect.top);
			int minX = startX, maxX = startX, minY = startY, maxY = startY;
			if (vw < rect.width()) {
				minX = 0;
				maxX = Math.round(rect.width() - vw);
			}
			if (vh < rect.height()) {
				minY = 0;
				maxY = Math.round(rect.height() - vh);
			}
			mCurrentX = startX;
			mCurrentY = startY;
			if (startX != maxX || startY != maxY)
				mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		void cancel() {
			mScroller.forceFinished(true);
		}

		@Override
		public void run() {
			// cancel() forces the scroller to finish, which ends this chain on its next run.
			if (mScroller.isFinished() || !mScroller.computeScrollOffset())
				return;
			int newX = mScroller.getCurrX(), newY = mScroller.getCurrY();
			// The position grows as the image moves left, so the translation is old minus new.
			mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
			checkAndDisplayMatrix();
			mCurrentX = newX;
			mCurrentY = newY;
			ViewCompat.postOnAnimation(mImageView, this);
		}
	}

	/** 双指缩放 + 单指拖动/惯性，供上面的OnGestureListener使用 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector mDetector;
		private final float mTouchSlop;
		private final float mMinFling;
		private OnGestureListener mListener;
		private VelocityTracker mVelocityTracker;
		private int mActivePointerId = -1;
		private float mLastX, mLastY;
		private boolean mDragging;

		ScaleDragDetector(Context context) {
			ViewConfiguration vc = ViewConfiguration.get(context);
			mTouchSlop = vc.getScaledTouchSlop();
			mMinFling = vc.getScaledMinimumFlingVelocity();
			mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float factor = detector.getScaleFactor();
					if (Float.isNaN(factor) || Float.isInfinite(factor))
						return false;
					mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mDetector.onTouchEvent(ev);
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mActivePointerId = ev.getPointerId(0);
				mVelocityTracker = VelocityTracker.obtain();
				mVelocityTracker.addMovement(ev);
				mLastX = ev.getX();
				mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				int index = ev.findPointerIndex(mActivePointerId);
				if (index < 0)
					break;
				float x = ev.getX(index), y = ev.getY(index);
				float dx = x - mLastX, dy = y - mLastY;
				if (!mDragging)
					mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
				if (mDragging) {
					mListener.onDrag(dx, dy);
					mLastX = x;
					mLastY = y;
					if (mVelocityTracker != null)
						mVelocityTracker.addMovement(ev);
				}
				break;
			}
			case MotionEvent.ACTION_POINTER_UP: {
				// 抬起的是跟踪的手指时换一个
				int index = ev.getActionIndex();
				if (ev.getPointerId(index) == mActivePointerId) {
					// With two fingers the other index takes over, and the last point moves to it
					// so the next drag delta does not jump.
					int newIndex = index == 0 ? 1 : 0;
					mActivePointerId = ev.getPointerId(newIndex);
					mLastX = ev.getX(newIndex);
					mLastY = ev.getY(newIndex);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if (mDragging && mVelocityTracker != null) {
					mVelocityTracker.addMovement(ev);
					// Units of 1000 give pixels per second, which is compared with the platform's
					// minimum fling velocity.
					mVelocityTracker.computeCurrentVelocity(1000);
					float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
					if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinFling)
						mListener.onFling(mLastX, mLastY, -vx, -vy);
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				mActivePointerId = -1;
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				break;
			}
			return true;
		}

		@Override
		public boolean isScaling() {
			return mDetector.isInProgress();
		}

		@Override
		public boolean isDragging() {
			return mDragging;
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}
	}

}
