/*
 * Runs PhotoZoomActivity with an input path taken from the intent's data Uri and an output file in
 * the package directory. When the activity finishes, it returns that output path under "data",
 * provided the file exists.
 */
package com.eltavo.constellations;

import android.content.Intent;
import android.os.Bundle;

import com.belvatix.utils.photo.PhotoUtils;
import com.belvatix.utils.photo.PhotoZoomActivity;
import com.eltavo.constellations.utils.FileUtils;

import java.io.File;

/**
 * 裁剪发表用的图片：要裁的图由Intent的data(Uri)给出，裁好的图存在包目录下，
 * 其路径以"data"返回
 */
public class CutImageActivity extends PhotoZoomActivity {
	private String cutPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// After recreation the path is read back from "savepath" in the saved state; otherwise a
		// new name is built from the current time in milliseconds.
		cutPath = savedInstanceState != null ? savedInstanceState.getString("savepath")
				: FileUtils.createPackageFile(this, "cut" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		// Both extras are set before super.onCreate.
		getIntent().putExtra("openpath", PhotoUtils.getPath(this, getIntent().getData()));
		getIntent().putExtra("savepath", cutPath);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void finish() {
		// 点了确定时裁好的图已写入文件，带上它的路径
		if (new File(cutPath).exists()) {
			// RESULT_OK is set only when the output file exists.
			setResult(RESULT_OK, new Intent().putExtra("data", cutPath));
		}
		super.finish();
	}
}
