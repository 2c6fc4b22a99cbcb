/*
 * An abstract AsyncTask that fetches text from a URL off the main thread and falls back to a
 * stored file. doInBackground tries the network up to twice and reads FileUtils.getRecordFile if
 * both attempts fail. onPostExecute then hands the outcome to the subclass's onPostReturn. The
 * task starts itself in the constructor, so creating an instance is all a caller does.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.lg.Lg;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;

public abstract class GetRecordDataTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private String url = "";

    /**
     * Because execute() runs inside this constructor, the object must be created on the thread
     * AsyncTask requires for execute. Subclass fields are assigned only after execute() has been
     * called.
     */
    public GetRecordDataTask(Context activity, String url) {

        this.context = activity;
        this.url = url;

        //执行启动异步线程
        execute();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        // A null from the network, after its retry, triggers reading the local copy. The result
        // stays null if that file is missing or unreadable.
        String result = getDataFromWeb(1);
        if (result == null) {
            result = getDataFromLocal(FileUtils.getRecordFile(context));
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread; result may be null when both sources fail.
        onPostReturn(result);
        super.onPostExecute(result);
    }

    /**
     * 获取离线数据
     * @return String
     */
    private String getDataFromLocal(File file) {
        String result = null;
        if (file.exists()) {
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                int length = fin.available();
                byte[] buffer = new byte[length];
                fin.read(buffer);
                result = EncodingUtils.getString(buffer, "UTF-8");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取在线数据
     * @param requestTimes
     * @return String
     */
    private String getDataFromWeb(int requestTimes) {
        String data = null;
        // 网络请求方式
        HttpClient httpclient = new DefaultHttpClient();

        // 设置超时时间
        HttpParams httParams = httpclient.getParams();
        // The connect and socket-read timeouts are both 3000 ms for each attempt.
        HttpConnectionParams.setConnectionTimeout(httParams, 3000);
        HttpConnectionParams.setSoTimeout(httParams, 3000);
        HttpPost httpPost = new HttpPost(url);

        try {
            HttpResponse httpResponse = httpclient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode >= 200 && statusCode < 300) {
                InputStream is = httpResponse.getEntity().getContent();
                if (is != null) {
                    data = HttpUtils.inToStr(is);
                }
            } else {
                Lg.e("HTTP status " + statusCode);
            }
        } catch (IOException e) {
            Lg.e(e.toString());
        } finally {
            // Each attempt uses its own client and shuts its connection manager down here, whether
            // or not the request succeeded.
            httpclient.getConnectionManager().shutdown();
        }

        // requestTimes caps the recursion: the first call passes 1 and retries once with 2, which
        // cannot retry again, so at most two POSTs are sent.
        if (data == null && requestTimes < 2) {
            data = getDataFromWeb(2);
        }

        return data;
    }

    /**
     * 获取数据后的回调
     * @param result
     */
    public abstract void onPostReturn(String result);
}
