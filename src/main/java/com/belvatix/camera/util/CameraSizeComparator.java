/*
 * Sorts camera sizes by width, widest first; sizes of equal width compare as equal whatever their
 * heights.
 */
package com.belvatix.camera.util;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraSizeComparator implements Comparator<Camera.Size> {
	@Override
	public int compare(Camera.Size lhs, Camera.Size rhs) {  
        if(lhs.width == rhs.width){  
            return 0;  
        }else if(lhs.width > rhs.width){  
            // A wider left size returns -1 so it sorts first, e.g. 1920 against 1280.
            return -1;
        }else{  
            return 1;
        }  
    }  
}
