/*
 * Shows a bitmap under a centered square crop frame and lets the user drag and pinch it while the
 * frame stays covered. load and onSizeChanged set mNeedFit. fitIfNeeded, run lazily from onDraw or
 * getBitmapAddFile, then resets the matrix so the bitmap just covers the frame. Drags and pinches
 * post-multiply the matrix, and fixBounds pushes the image back over the frame. getBitmapAddFile
 * inverts the matrix to cut the framed part out of the bitmap.
 */
package com.belvatix.utils.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪控件：居中显示一个正方形裁剪框，图片可拖动、双指缩放，getBitmapAddFile()输出框内的图片
 */
public class ZoomView extends View {
	/** 加载图片时的最大边长，超过则按2的倍数缩小采样 */
	private static final int MAX_SIDE = 1280;
	/** 裁剪框占控件短边的比例 */
	private static final float FRAME_RATIO = 0.8f;
	/** 最大放大倍数(相对于刚好铺满裁剪框) */
	private static final float MAX_ZOOM = 4f;

	private Bitmap mBitmap;
	/**
	 * Maps bitmap pixels to view pixels. It only receives uniform scales and translations, so
	 * MSCALE_X is the zoom.
	 */
	private final Matrix mMatrix = new Matrix();
	private final RectF mFrame = new RectF();
	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final Paint mMaskPaint = new Paint();
	private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector mScaleDetector;
	private int mOutputSize = -1;
	/**
	 * The scale at which the bitmap just covers the frame, set by fitIfNeeded. Pinches stay
	 * between this and MAX_ZOOM times it.
	 */
	private float mMinScale = 1f;
	private boolean mNeedFit;
	private float mLastX, mLastY;

	public ZoomView(Context context) {
		this(context, null);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setColor(0x99000000);
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (mBitmap == null) {
					return false;
				}
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Keeps the scale between just covering the frame and MAX_ZOOM times that.
				if (scale * factor < mMinScale) {
					// Example: at scale 1.0 with mMinScale 1.0, a pinch factor of 0.9 becomes
					// factor 1.0, so the image does not shrink.
					factor = mMinScale / scale;
				} else if (scale * factor > mMinScale * MAX_ZOOM) {
					factor = mMinScale * MAX_ZOOM / scale;
				}
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				// Zooming about the fingers can move an edge inside the frame, so the bounds are
				// fixed after each step.
				fixBounds();
				invalidate();
				return true;
			}
		});
	}

	/**
	 * 加载图片文件
	 * 
	 * @param path
	 *            图片路径，无效时不显示图片，getBitmap()返回null
	 */
	public void load(String path) {
		mBitmap = null;
		if (path != null && new File(path).exists()) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			// The sample halves the image until both sides fit: a 4000 x 3000 file gives sample 2
			// (2000 x 1500, still too wide) and then 4, which decodes about 1000 x 750.
			while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			mBitmap = BitmapFactory.decodeFile(path, opts);
		}
		mNeedFit = true;
		invalidate();
	}

	/**
	 * 设置输出图片的边长(像素)，小于等于0时按裁剪框在原图中的大小输出
	 */
	public void setOutputSize(int outputSize) {
		mOutputSize = outputSize;
	}

	/**
	 * @return 加载的图片，未加载成功时为null
	 */
	public Bitmap getBitmap() {
		return mBitmap;
	}

	/**
	 * 取出裁剪框内的图片并保存为JPEG文件
	 * 
	 * @param savePath
	 *            保存路径，为null时只返回图片
	 * @return 裁剪后的图片，没有图片时为null
	 */
	public Bitmap getBitmapAddFile(String savePath) {
		if (mBitmap == null) {
			return null;
		}
		fitIfNeeded();
		// Maps the frame back into bitmap pixels to find the part that is shown inside it.
		Matrix inverse = new Matrix();
		mMatrix.invert(inverse);
		RectF src = new RectF(mFrame);
		inverse.mapRect(src);
		Rect srcRect = new Rect();
		src.round(srcRect);
		// Clips the source to the bitmap. If the frame does not overlap the bitmap at all, the
		// whole bitmap is used instead.
		if (!srcRect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight())) {
			srcRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		}
		// With no fixed output size, the shorter side of the source rectangle is used, at least 1
		// pixel, so the output is square.
		int size = mOutputSize > 0 ? mOutputSize : Math.max(1, Math.min(srcRect.width(), srcRect.height()));
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(mBitmap, srcRect, new Rect(0, 0, size, size), mBitmapPaint);
		if (savePath != null) {
			File file = new File(savePath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// Saved as JPEG at quality 90. A write failure is only printed, and the bitmap is
				// still returned.
				output.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return output;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The frame is 80% of the short side: a 1000 x 1600 view gets an 800-pixel frame from
		// (100, 400) to (900, 1200).
		float side = Math.min(w, h) * FRAME_RATIO;
		mFrame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
		mNeedFit = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap != null) {
			fitIfNeeded();
			canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		}
		// 裁剪框外的半透明遮罩
		int w = getWidth(), h = getHeight();
		// Four rectangles cover the strips above, below, left and right of the frame without
		// overlapping, so the mask is even.
		canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
		canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
		canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
		canvas.drawRect(mFrame, mFramePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return super.onTouchEvent(event);
		}
		mScaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Panning is skipped while pinching or with more than one finger down, but the last
			// position is still updated so the image does not jump afterwards.
			if (!mScaleDetector.isInProgress() && event.getPointerCount() == 1) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fixBounds();
				invalidate();
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Continues dragging from the finger that stays down, so the image does not jump.
			int remain = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(remain);
			mLastY = event.getY(remain);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 首次显示时把图片缩放到刚好铺满裁剪框并居中
	 */
	private void fitIfNeeded() {
		if (!mNeedFit || mBitmap == null || mFrame.isEmpty()) {
			return;
		}
		mNeedFit = false;
		int bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
		// The larger of the two ratios makes both sides cover the frame: a 1280 x 960 bitmap in an
		// 800 frame gives max(0.625, 0.833) = 0.833, drawn about 1067 x 800 and centered.
		mMinScale = Math.max(mFrame.width() / bw, mFrame.height() / bh);
		mMatrix.reset();
		mMatrix.postScale(mMinScale, mMinScale);
		mMatrix.postTranslate(mFrame.centerX() - bw * mMinScale / 2f, mFrame.centerY() - bh * mMinScale / 2f);
	}

	private float getScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 保证图片始终覆盖裁剪框
	 */
	private void fixBounds() {
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.mapRect(rect);
		float dx = 0, dy = 0;
		// This only shifts and never scales. An edge that has moved inside the frame is pulled
		// back to the frame edge, which relies on the scale being at least mMinScale.
		if (rect.left > mFrame.left) {
			dx = mFrame.left - rect.left;
		} else if (rect.right < mFrame.right) {
			dx = mFrame.right - rect.right;
		}
		if (rect.top > mFrame.top) {
			dy = mFrame.top - rect.top;
		} else if (rect.bottom < mFrame.bottom) {
			dy = mFrame.bottom - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}
}
