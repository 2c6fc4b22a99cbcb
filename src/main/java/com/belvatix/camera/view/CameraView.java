/*
 * Wraps an android.hardware.Camera in a SurfaceView. openCamera and releaseCamera bracket the
 * camera's life, and the surface callbacks track whether a display is ready. Preview starts only
 * when both a camera and a ready surface exist, started by whichever of the two comes second.
 * Picture size, flash mode and display rotation are pushed into the camera parameters each time it
 * opens. takePicture captures one JPEG at a time, turns it upright, saves it under
 * Constant.Camera_Customer_Path and reports the path, or null, to the listener.
 */
package com.belvatix.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belvatix.camera.net.Constant;
import com.belvatix.camera.util.CameraSizeComparator;
import com.belvatix.camera.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 相机预览：在Activity的onResume中openCamera()，onPause中releaseCamera()；
 * 拍照后把照片(按相机方向转正)保存到 Constant.Camera_Customer_Path，路径交给TakePictureListener
 */
@SuppressWarnings("deprecation")
public class CameraView extends SurfaceView implements SurfaceHolder.Callback, CameraBaseOperation {

	private static final String TAG = "CameraView";
	/** 照片的最大宽度（像素） */
	private static final int MAX_PICTURE_WIDTH = 2048;

	/**
	 * Null while closed; each method that uses the camera checks this first.
	 */
	private Camera mCamera;
	/**
	 * Index passed to Camera.open; switchCamera cycles it through the available cameras.
	 */
	private int mCameraId = 0;
	/**
	 * Kept even while no camera is open, and applied by setupParameters on the next open.
	 */
	private FlashMode mFlashMode = FlashMode.OFF;
	/**
	 * True between surfaceCreated and surfaceDestroyed; preview may only start while it holds.
	 */
	private boolean mSurfaceReady = false;
	/**
	 * Set while a capture is in flight so that a second takePicture call is dropped instead of
	 * overlapping.
	 */
	private boolean mTaking = false;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * 打开相机
	 *
	 * @return 是否打开成功（没有相机或没有权限时为false）
	 */
	public boolean openCamera() {
		// Calling twice is harmless: an already open camera is kept with its current parameters.
		if (mCamera != null) {
			return true;
		}
		try {
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed: " + e);
			mCamera = null;
		}
		if (mCamera == null) {
			return false;
		}
		// Parameters are set before preview starts. If the surface is not ready yet,
		// surfaceCreated starts preview later.
		setupParameters();
		if (mSurfaceReady) {
			startPreview();
		}
		return true;
	}

	/**
	 * 释放相机
	 */
	public void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// Cleared here too, so a capture that never called back does not block takePicture after
		// the camera is reopened.
		mTaking = false;
	}

	private void startPreview() {
		try {
			// The holder must be attached before preview starts. An IOException is only logged,
			// which leaves the camera open with no preview.
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "start preview failed: " + e);
		}
	}

	private void setupParameters() {
		Camera.Parameters params = mCamera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		if (sizes != null && sizes.size() > 0) {
			// 从宽到窄排列，取不超过 MAX_PICTURE_WIDTH 的最大尺寸，都超过时取最小的
			Collections.sort(sizes, new CameraSizeComparator());
			// The last entry is the fallback when no size is narrow enough. For example, widths
			// sorted as 4000, 3264, 1920, 1280 pick 1920.
			Camera.Size size = sizes.get(sizes.size() - 1);
			for (Camera.Size s : sizes) {
				if (s.width <= MAX_PICTURE_WIDTH) {
					size = s;
					break;
				}
			}
			params.setPictureSize(size.width, size.height);
		}
		applyFlashMode(params);
		mCamera.setParameters(params);
		// Display orientation is set directly on the camera, not through Parameters, so it is
		// applied separately after them.
		mCamera.setDisplayOrientation(getDisplayRotation());
	}

	private Camera.CameraInfo getCameraInfo() {
		// An out-of-range ID gives null, and both rotation helpers then assume 90 degrees.
		if (mCameraId >= Camera.getNumberOfCameras()) {
			return null;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		return info;
	}

	/** 竖屏预览需要旋转的角度 */
	private int getDisplayRotation() {
		Camera.CameraInfo info = getCameraInfo();
		if (info == null) {
			return 90;
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// 前置摄像头的预览是镜像的
			return (360 - info.orientation) % 360;
		}
		return info.orientation;
	}

	/** 照片转正需要顺时针旋转的角度 */
	private int getPictureRotation() {
		Camera.CameraInfo info = getCameraInfo();
		// Unlike the display rotation, the saved picture uses the raw orientation for both front
		// and back cameras.
		return info == null ? 90 : info.orientation;
	}

	@Override
	public void takePicture(final Camera.PictureCallback callback, final TakePictureListener listener) {
		if (mCamera == null) {
			if (listener != null) {
				listener.onTakePictureEnd((String) null);
			}
			return;
		}
		// A call while busy returns silently without calling the listener, so a second result
		// never arrives for it.
		if (mTaking) {
			return;
		}
		mTaking = true;
		try {
			// Only the JPEG callback is passed; the shutter and raw callbacks are null.
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// Cleared before the caller's callback and the save run, so a throw in either
					// still leaves takePicture usable.
					mTaking = false;
					if (callback != null) {
						callback.onPictureTaken(data, camera);
					}
					// The save happens inside the callback, before preview restarts and before the
					// listener gets the path.
					String path = savePicture(data);
					// 拍照后预览会停止，重新开始预览
					if (mCamera != null && mSurfaceReady) {
						startPreview();
					}
					if (listener != null) {
						listener.onTakePictureEnd(path);
					}
				}
			});
		} catch (RuntimeException e) {
			// A failed start resets the flag and reports null, the same as when there is no
			// camera.
			Log.e(TAG, "take picture failed: " + e);
			mTaking = false;
			if (listener != null) {
				listener.onTakePictureEnd((String) null);
			}
		}
	}

	/**
	 * 把JPEG数据转正后保存
	 *
	 * @return 文件路径，数据无法解码或保存失败时为null
	 */
	private String savePicture(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return null;
		}
		int rotation = getPictureRotation();
		// A rotation of 90 or 270 swaps width and height, so 2048x1536 becomes 1536x2048.
		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// createBitmap can return the source itself, and recycling it in that case would
			// destroy the result.
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotated;
		}
		File dir = new File(Constant.Camera_Customer_Path);
		if (!dir.exists()) {
			// The result of mkdirs is not checked; a missing folder shows up as the IOException
			// from the stream below.
			dir.mkdirs();
		}
		// Files are named by the millisecond timestamp from FileUtils.getNewFileName.
		File file = new File(dir, FileUtils.getNewFileName() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "save picture failed: " + e);
			return null;
		} finally {
			// The bitmap is recycled whether or not the write succeeded.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public int getZoom() {
		if (mCamera == null) {
			return 0;
		}
		return mCamera.getParameters().getZoom();
	}

	@Override
	public void setZoom(int zoomNum) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		if (!params.isZoomSupported()) {
			return;
		}
		// The value is clamped into the supported range: with a max zoom of 30, a request of 45
		// becomes 30 and -3 becomes 0.
		params.setZoom(Math.max(0, Math.min(zoomNum, params.getMaxZoom())));
		mCamera.setParameters(params);
	}

	@Override
	public int getMaxZoom() {
		if (mCamera == null) {
			return 0;
		}
		Camera.Parameters params = mCamera.getParameters();
		// Returns 0 when zoom is unsupported, so a control sized by this shows no range.
		return params.isZoomSupported() ? params.getMaxZoom() : 0;
	}

	@Override
	public FlashMode getFlashMode() {
		return mFlashMode;
	}

	@Override
	public void setFlashMode(FlashMode flashMode) {
		mFlashMode = flashMode;
		if (mCamera != null) {
			Camera.Parameters params = mCamera.getParameters();
			// Applied at once to an open camera; otherwise the mode is only stored.
			applyFlashMode(params);
			mCamera.setParameters(params);
		}
	}

	/** 相机支持时设置闪光灯模式 */
	private void applyFlashMode(Camera.Parameters params) {
		String mode;
		switch (mFlashMode) {
		case ON:
			mode = Camera.Parameters.FLASH_MODE_ON;
			break;
		case AUTO:
			mode = Camera.Parameters.FLASH_MODE_AUTO;
			break;
		case TORCH:
			mode = Camera.Parameters.FLASH_MODE_TORCH;
			break;
		default:
			mode = Camera.Parameters.FLASH_MODE_OFF;
			break;
		}
		List<String> modes = params.getSupportedFlashModes();
		// An unsupported mode is skipped, and the camera keeps its current flash mode. A camera
		// without flash reports null here.
		if (modes != null && modes.contains(mode)) {
			params.setFlashMode(mode);
		}
	}

	@Override
	public void switchCamera() {
		int count = Camera.getNumberOfCameras();
		if (count < 2) {
			return;
		}
		// The current camera is released before the next one opens, so the view never holds two.
		// With two cameras the IDs go 0, 1, 0.
		releaseCamera();
		mCameraId = (mCameraId + 1) % count;
		openCamera();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null) {
			// Covers the case where openCamera ran before the surface existed.
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			// Preview is stopped and restarted so that it runs against the surface's new format or
			// size.
			mCamera.stopPreview();
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first so that a later openCamera does not start preview on a surface that is
		// gone.
		mSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}
}
