/*
 * Uploads a local file to Qiniu cloud storage. It first fetches an upload token through ApiClient,
 * then checks the file and hands it to the Qiniu UploadManager under a time-based key. The outcome
 * reaches the caller through UploadResult: the public URL (domain plus key) on success, null
 * otherwise.
 */
package com.eltavo.constellation.api;

import android.content.Context;

import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

public abstract class ApiClientQiniu {
	/**
	 * Key prefixes that callers pass as typeId to upload; each becomes the leading folder of the
	 * stored object key.
	 */
	public static final String UserIconMode = "avatar/";
	public static final String Blog = "blog/";
	public static final String StartSquare = "square/";
	private static final String domain = "http://uploads.example/";

	/**
	 * Names the object from the current millisecond time; for example, time 1000 gives
	 * "and1000.jpg".
	 */
	static String getKey(String filePath) {
		return "and" + System.currentTimeMillis() + ".jpg";
	}

	public static interface UploadResult {
		public void onPostRurn(String url, ResponseInfo info);
	}

	public static void upload(final Context context, final String typeId, final String filePath,
			final UploadResult mUploadResult) {
		ApiClient.getUploadToken(context, new ApiClient.ApiClientCallback() {

			@Override
			public void onPostReturn(Map<String, Object> mData) {
				// With no listener the method does nothing, not even the upload.
				if (mUploadResult != null) {
					if (mData == null) {
						// A null map from the token request and a missing file both report (null,
						// null), so the caller cannot tell them apart.
						mUploadResult.onPostRurn(null, null);// 回调中，错误，解析错误，接口错误等。
					} else {
						String token = String.valueOf(mData.get("token"));
						File mFile = new File(filePath);
						if (mFile == null || !mFile.exists()) {
							mUploadResult.onPostRurn(null, null);
							return;
						}
						// Size in megabytes, used only in the log line.
						double size = (mFile.length() / 1024d / 1024d);
						Lg.d("准备上传文件:" + filePath + " 到7牛" + "\n文件大小为:" + size + "M");
						// For example, typeId "avatar/" at time 1000 gives "avatar/and1000.jpg".
						// The same name builds the URL below, so it is fixed here before the
						// asynchronous upload starts.
						final String upKeyName = typeId + getKey(filePath);
						UploadManager mUploadManager = new UploadManager();
						mUploadManager.put(mFile, upKeyName, token, new UpCompletionHandler() {
							@Override
							public void complete(String key, ResponseInfo info, JSONObject response) {
								Lg.d("上传完成的回复内容response：\n" + ((null == response) ? response : response.toString()) + " info:"
										+ info.statusCode);
								// A null response body counts as failure: the user sees a toast,
								// and the listener gets a null URL plus the ResponseInfo.
								if (null == response) {
									TipUtils.ShowText(context, "操作失败...");
									mUploadResult.onPostRurn(null, info);
									return;
								}
								String upUrl = domain + upKeyName;
								mUploadResult.onPostRurn(upUrl, info);
							}
						}, null);
					}
				}
			}
		});
	}
}
