/*
 * Shows an image loaded from one path in a ZoomView and, on confirm, writes the view's bitmap to a
 * second path and returns RESULT_OK to the caller. The static starters pack the open path, save
 * path and output size into an Intent and launch it for a result from an Activity or a support
 * Fragment. onCreate reads those extras and lets values restored from saved state override them
 * before setting up the view.
 */
package com.belvatix.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.belvatix.utils.R;
import com.belvatix.utils.view.TipUtils;

public class PhotoZoomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photozoom);

		Intent intent = getIntent();
		savePath = intent.getStringExtra(SAVEPATH);
		openPath = intent.getStringExtra(OPENPATH);
		outputSize = intent.getIntExtra(OUTPUT, -1);
		// After recreation the saved bundle overrides the Intent extras, and each getter falls
		// back to the Intent value when its key is absent.
		if (savedInstanceState != null) {
			savePath = savedInstanceState.getString(SAVEPATH, savePath);
			openPath = savedInstanceState.getString(OPENPATH, openPath);
			outputSize = savedInstanceState.getInt(OUTPUT, outputSize);
		}

		final ZoomView zoom = (ZoomView) findViewById(R.id.photozoom_zv);
		zoom.load(openPath);
		zoom.setOutputSize(outputSize);
		ImageView save = (ImageView) findViewById(R.id.photozoom_ok);
		ImageView cancel = (ImageView) findViewById(R.id.photozoom_cancel);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm writes and returns only when the view holds a bitmap; otherwise the
				// activity stays open and shows a tip.
				if (zoom.getBitmap() != null) {
					zoom.getBitmapAddFile(savePath);
					Bundle extras = new Bundle();
					setResult(RESULT_OK,
							new Intent().setAction("inline-data").putExtras(
									extras));
					finish();
				} else {
					TipUtils.ShowText(PhotoZoomActivity.this, "无效的图片");
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	public static void startPhotoZoomActivity(Activity context,
			int requestCode, String openpath, String savePath) {
		// -1 is the output size passed here, the same default onCreate uses when the extra is
		// missing.
		startPhotoZoomActivity(context, requestCode, openpath, savePath, -1);
	}

	public static void startPhotoZoomActivity(Activity context,
			int requestCode, String openpath, String savePath, int outputSize) {
		Intent intent = new Intent(context, PhotoZoomActivity.class);
		intent.putExtra(SAVEPATH, savePath);
		intent.putExtra(OPENPATH, openpath);
		intent.putExtra(OUTPUT, outputSize);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startPhotoZoomActivity(Fragment mFragment,
			int requestCode, String openpath, String savePath) {
		startPhotoZoomActivity(mFragment, requestCode, openpath, savePath, -1);
	}

	public static void startPhotoZoomActivity(Fragment mFragment,
			int requestCode, String openpath, String savePath, int outputSize) {
		// The Intent is built on the Fragment's host activity, but the Fragment starts it, so the
		// result is delivered to the Fragment.
		Intent intent = new Intent(mFragment.getActivity(),
				PhotoZoomActivity.class);
		intent.putExtra(SAVEPATH, savePath);
		intent.putExtra(OPENPATH, openpath);
		intent.putExtra(OUTPUT, outputSize);
		mFragment.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVEPATH, savePath);
		outState.putString(OPENPATH, openPath);
	}

	/**
	 * Keys shared by the Intent extras and the saved-state bundle.
	 */
	static final String SAVEPATH = "savepath";
	static final String OPENPATH = "openpath";
	static final String OUTPUT = "output";
	String savePath;
	String openPath;
    int outputSize = -1;
}
