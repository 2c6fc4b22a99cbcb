/*
 * Callback receiving a taken picture as a file path or Bitmap.
 */
package com.belvatix.camera.util;

import android.graphics.Bitmap;

public interface TakePictureListener {
	void onTakePictureEnd(String path);

	void onTakePictureEnd(Bitmap bitmap);
}
