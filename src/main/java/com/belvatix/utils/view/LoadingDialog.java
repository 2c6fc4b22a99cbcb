/*
 * Builds a dialog in the LoadingDialogTheme style whose only content is an indeterminate
 * ProgressBar. Back cancels it, but taps outside do not.
 */
package com.belvatix.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.belvatix.utils.R;

/**
 * 加载中对话框：透明背景上一个转圈的进度条，返回键可取消，点击外部不取消
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		super(context, R.style.LoadingDialogTheme);
		setContentView(new ProgressBar(context));
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
}
