package com.belvatix.camera.view;

import android.graphics.Bitmap;
import android.hardware.Camera;

/**
 * Camera controls a preview view exposes: capture, zoom, flash and lens switching.
 */
public interface CameraBaseOperation {

	/**
	 * flash light mode
	 */
	enum FlashMode {
		ON, OFF, AUTO, TORCH
	}

	/**
	 * callback while finished take a picture
	 */
	interface TakePictureListener {
		void onTakePictureEnd(String path);

		void onTakePictureEnd(Bitmap bitmap);
	}
	/**
	 * start take picture
	 *
	 * @param callback camera picture callback
	 * @param listener receives the taken picture
	 */
	void takePicture(Camera.PictureCallback callback, TakePictureListener listener);

	/**
	 * get current zoom factor
	 *
	 * @return int
	 */
	int getZoom();

	/**
	 * set current zoom factor
	 */
	void setZoom(int zoomNum);

	/**
	 * get the max zoom factor
	 *
	 * @return  int
	 */
	int getMaxZoom();

	/**
	 * get current flash mode
	 * @return FlashMode
	 */
	FlashMode getFlashMode();

	/**
	 * set flash mode
	 */
	void setFlashMode(FlashMode flashMode);

	/**
	 * switch camera front or back
	 */
	public void switchCamera();

}
