/*
 * Posts a multipart form on an AsyncTask, and execution starts inside the constructor.
 * doInBackground builds one part per parameter and sends the POST with Apache HttpClient.
 * onPostExecute then runs on the UI thread and passes the response body, or null, to the subclass
 * through onPostRurn.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 以multipart表单提交参数(注册、修改资料)，构造即开始；
 * 参数avastarImgPath为本地图片路径，作为文件上传，其余为文本。
 * onPostRurn得到返回内容，非200或出错时为null
 */
public abstract class UpdateFile extends AsyncTask<Void, Void, String> {
	private String urlPath;
	private HashMap<String, String> params;

	public UpdateFile(Context context, String urlPath, HashMap<String, String> params) {
		this.urlPath = urlPath;
		this.params = params;
		// Calling execute here means each instance runs exactly once; an AsyncTask cannot be
		// executed a second time.
		this.execute();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		String res = null;
		try {
			MultipartEntity multipartEntity = new MultipartEntity();
			for (String key : params.keySet()) {
				if ("avastarImgPath".equals(key)) {
					multipartEntity.addPart(key, new FileBody(new File(params.get(key)), "image/*", "utf-8"));
				} else {
					multipartEntity.addPart(key, new StringBody(params.get(key), Charset.forName("utf-8")));
				}
			}
			HttpPost post = new HttpPost(urlPath);
			post.setEntity(multipartEntity);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			// Only status 200 produces a body. Any other status, or an IOException anywhere above,
			// leaves res null for onPostRurn.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				res = HttpUtils.inToStr(in);
			} else {
				Lg.e("response.code != 200");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	protected void onPostExecute(String result) {
		onPostRurn(result);
		super.onPostExecute(result);
	}

	public abstract void onPostRurn(String result);
}
