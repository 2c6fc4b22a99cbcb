/*
 * Runs a pick-then-crop flow for images. onPhotoFromPick opens the gallery with REQUEST_PICK, and
 * the host Activity forwards results to onActivityResult. That method either reports the picked
 * Uri or hands it to PhotoZoomActivity with REQUEST_CROP, and a crop result is reported as the
 * fixed output file in the cache directory. getPath and copyToCache turn content Uris into
 * readable file paths for the cropper.
 */
package com.belvatix.utils.photo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从相册取图并裁剪，结果通过OnPhotoResultListener返回
 * <p>
 * 使用时在Activity的onActivityResult中调用 onActivityResult(requestCode, resultCode, data)
 */
public class PhotoUtils {
	/** 相册选图请求码 */
	public static final int REQUEST_PICK = 3;
	/** 裁剪请求码 */
	public static final int REQUEST_CROP = 4;

	public interface OnPhotoResultListener {
		/**
		 * 取图完成
		 * 
		 * @param uri
		 *            图片(裁剪时为裁剪结果文件)的Uri
		 */
		void onPhotoResult(Uri uri);

		/** 取消选图或裁剪 */
		void onPhotoCancel();
	}

	protected Activity mActivity;
	protected PhotoParams mParams;
	private OnPhotoResultListener mListener;

	public PhotoUtils(Activity activity, PhotoParams params) {
		mActivity = activity;
		// A null params falls back to the defaults: crop on, original size, fixed file name.
		mParams = params == null ? new PhotoParams() : params;
	}

	public void setOnPhotoResultListener(OnPhotoResultListener listener) {
		mListener = listener;
	}

	/**
	 * 打开相册选取图片
	 */
	public void onPhotoFromPick() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, REQUEST_PICK);
	}

	/**
	 * 裁剪图片，结果写入outputUri，完成后以REQUEST_CROP返回onActivityResult
	 * 
	 * @param uri
	 *            要裁剪的图片
	 * @param outputUri
	 *            裁剪结果文件
	 */
	protected void cropPicture(Uri uri, Uri outputUri) {
		// Both Uris are turned into file paths, because the crop screen takes paths rather than
		// Uris.
		PhotoZoomActivity.startPhotoZoomActivity(mActivity, REQUEST_CROP, getPath(mActivity, uri),
				getPath(mActivity, outputUri), mParams.outputSize);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes belong to the host Activity and are left alone.
		if (requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
			return;
		}
		// Any non-OK result from either step, such as backing out of the gallery, counts as a
		// cancel.
		if (resultCode != Activity.RESULT_OK) {
			onCancel();
			return;
		}
		if (requestCode == REQUEST_PICK) {
			// A picker that returns no data or no Uri is also reported as a cancel.
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				onCancel();
			} else if (mParams.crop) {
				cropPicture(uri, getOutputUri());
			} else if (mListener != null) {
				mListener.onPhotoResult(uri);
			}
		} else if (mListener != null) {
			// The output file name is fixed, so the result is found again even if the activity
			// was recreated while cropping.
			mListener.onPhotoResult(getOutputUri());
		}
	}

	private void onCancel() {
		if (mListener != null) {
			mListener.onPhotoCancel();
		}
	}

	/**
	 * 裁剪结果文件的Uri，位于外部缓存目录(不可用时为内部缓存目录)
	 */
	private Uri getOutputUri() {
		File dir = mActivity.getExternalCacheDir();
		if (dir == null) {
			dir = mActivity.getCacheDir();
		}
		return Uri.fromFile(new File(dir, mParams.outputName));
	}

	/**
	 * 获取Uri对应的文件路径
	 * <p>
	 * file:// 直接取路径；content:// 取媒体库的DATA列，取不到时把内容复制到缓存目录再返回该文件路径
	 * 
	 * @return 文件路径，无法获取时为null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a plain file path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				if (index > -1) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			path = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When the DATA column is missing, holds no path, or points to a file this app cannot
		// read, the bytes are copied into the cache instead.
		if (path == null || !new File(path).canRead()) {
			path = copyToCache(context, uri);
		}
		return path;
	}

	/**
	 * 把content Uri的内容复制到缓存目录
	 */
	private static String copyToCache(Context context, Uri uri) {
		// The name comes from the Uri's hash, so picking the same Uri again overwrites the same
		// cache file rather than adding a new one.
		File file = new File(context.getCacheDir(), "photo_" + Math.abs(uri.toString().hashCode()) + ".jpg");
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The path is returned only after the whole stream has been copied; a read or write
			// error gives null.
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}
}
