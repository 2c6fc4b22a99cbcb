/*
 * Uploads a file with a user id as a multipart HTTP POST on an AsyncTask that starts itself from
 * the constructor. doInBackground builds the request and returns the response body only on status
 * 200, and null otherwise. onPostExecute then hands that string to the abstract onPostReturn,
 * which subclasses implement. Because execute runs in the constructor, each instance runs once,
 * and its fields must all be set before execute.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class UploadeHeadPortraitFile extends AsyncTask<Void, Void, String>{
	private Context context;
	private String urlPath;
	private File file;
	private String userId;
	
	public UploadeHeadPortraitFile(Context context, String urlPath, String userId, File file){
		this.context = context;
		this.urlPath = urlPath;
		this.file = file;
		this.userId = userId;
		this.execute();
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return updateRecordAfterLogin();
	}

	@Override
	protected void onPostExecute(String result) {
		onPostReturn(result);
		super.onPostExecute(result);
	}
	
	private String updateRecordAfterLogin(){
		HttpPost post = null;
		HttpClient client = null;
		HttpResponse response;
		String res = null;
		try {
			MultipartEntity multipartEntity = new MultipartEntity();
			StringBody strBody = new StringBody(userId, Charset.forName("utf-8"));
			FileBody fileBody = new FileBody(file, "image/*", "utf-8");
			multipartEntity.addPart("openid", strBody);
			multipartEntity.addPart("logoImage", fileBody);
			post = new HttpPost(urlPath);
			post.setEntity(multipartEntity);
			client = new DefaultHttpClient();
			response = client.execute(post);
			// Any status other than 200 returns null, as do IO and protocol exceptions, which are
			// only printed; onPostReturn must therefore accept null.
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				InputStream in = response.getEntity().getContent();
				res = HttpUtils.inToStr(in);
			}else{
				Lg.e("response.code != 200");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public abstract void onPostReturn(String str);
}
