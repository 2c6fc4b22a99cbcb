/*
 * Copies one padding dimension resource into the shared static spacing fields of CoreTextParams
 * and sets the paragraph indent to 2; every later reader of CoreTextParams sees these values.
 */
package com.eltavo.constellation.utils;

import android.support.v4.app.FragmentActivity;

import com.eltavo.constellation.R;
import com.eltavo.constellation.superview.CoreTextParams;

/**
 * TextView 工具类
 */
public class SuperTextViewUtils {

    /**
     * 初始化边距及首行缩进
     * @param activity
     */
    public static void initYunshiResource(FragmentActivity activity) {
        CoreTextParams.LTSpacing = CoreTextParams.RTSpacing = activity.getResources().getDimension(R.dimen.super_textview_padding);
        // Top spacing is the padding negated, so a padding of 12 gives -12.
        CoreTextParams.TPSpacing = -CoreTextParams.LTSpacing;
        CoreTextParams.PS_Indent = 2;
    }

}
