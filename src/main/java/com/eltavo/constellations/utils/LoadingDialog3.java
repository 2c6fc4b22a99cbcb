/*
 * Library LoadingDialog subclass that only passes the Context to its superclass constructor.
 */
package com.eltavo.constellations.utils;

import android.content.Context;

import com.belvatix.utils.view.LoadingDialog;

/**
 * 加载中对话框（老版本用名），同 LoadingDialog
 */
public class LoadingDialog3 extends LoadingDialog {

	public LoadingDialog3(Context context) {
		super(context);
	}
}
