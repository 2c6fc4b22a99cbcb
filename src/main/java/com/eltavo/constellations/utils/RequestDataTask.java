/*
 * Runs one POST request per instance on a background thread and delivers the response text to
 * onPostReturn on the main thread. The request key tagUrl, built from the url and params, indexes
 * three cache layers: a process-wide LRU of response strings, a file under the cache directory
 * named by the key's MD5, and a DAO row holding a timestamp used for expiry. With useCache set,
 * the LRU is tried first, then the unexpired file, and the network only if both are empty. A
 * network body containing "success" refreshes all three layers.
 */
package com.eltavo.constellations.utils;

import com.belvatix.utils.dataoption.MD5;
import com.belvatix.utils.lg.Lg;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.eltavo.constellations.db.DAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EncodingUtils;

/**
 * 加载网络资源时，封装的工具类
 */
public abstract class RequestDataTask
{

	private String url = "";

	private HashMap<String, String> params;

	private String tagUrl = ""; //用于标识一次请求的唯一id

	/**
	 * This is a budget in bytes, because sizeOf below counts each value's encoded bytes; keys are
	 * not counted.
	 */
	private static final int lruSize = 500 * 1024;

	/**
	 * The cache is static, so its entries are shared by every instance and last until they are
	 * evicted or clearLruCache is called.
	 */
	private static LruCache<String, String> lruCache = new LruCache<String, String>(lruSize)
	{
		protected int sizeOf(String key, String value)
		{
			return value.getBytes().length;
		}
	};

	/**
	 * The DAO is created lazily in several methods as well as in the constructor, which is why
	 * each use is preceded by a null check.
	 */
	DAO dao;

	private Handler handler;

	private Context context;

	public RequestDataTask(Context context, String url, HashMap<String, String> params, final boolean useCache)
	{
		// With a null context no handler or thread is created, so onPostReturn is never called.
		if(context == null){
			Lg.e("=====   context == null   return  ======");
			return;
		}
		this.context = context;

		this.url = url;
		this.params = params;
		if (dao == null)
		{
			dao = new DAO(context);
		}
		// Keys and values are appended with no separator, in HashMap iteration order. For example,
		// url "list" with {page=2} gives "listpage2".
		StringBuffer sb = new StringBuffer(url);
		if (params != null)
		{
			for (String key : params.keySet())
			{
				sb.append(key);
				sb.append(params.get(key));
			}
		}
		this.tagUrl = sb.toString();

		// The handler is bound to the main looper so onPostReturn runs on the UI thread. msg.obj
		// is null when both network attempts fail.
		handler = new Handler(context.getMainLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				String result = msg.obj == null ? null : (String) msg.obj;
				onPostReturn(result);
			}
		};

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
				if (useCache)
				{
					String result = lruCache.get(tagUrl);
					// An empty string counts as a miss just like null, at both the LRU layer and
					// the file layer.
					if (result == null || result.equals(""))
					{
						result = getDataFromLocal(); //本地资源为缓存
						if (result != null && !result.equals(""))
						{
							lruCache.put(tagUrl, result); //本地有数据，更新到LRU缓存中
						}

					}
					if (result != null && !result.equals(""))
					{
						Message message = handler.obtainMessage();
						message.obj = result;
						handler.sendMessage(message); //发送到主线程显示
						return;
					}
				}

				Message message = handler.obtainMessage();
				// This point is reached when useCache is false or no cached text was found. The
				// argument 1 marks the first attempt, which allows one retry.
				String result = getDataFromWeb(1); //两次重试机会
				message.obj = result;
				handler.sendMessage(message); //发送到主线程显示
			}
		}).start();
	}

	/**
	 * 从本地或网络获取到资源后，返回到主线程的工作
	 */
	public abstract void onPostReturn(String result);

	public static void clearLruCache()
	{
		if (lruCache != null)
		{
			lruCache.evictAll();
		}
	}

	private String getDataFromLocal()
	{
		String cacheFilePath = getCacheFilePath();

		if (dao == null)
		{
			dao = new DAO(context);
		}
		// Once today's value exceeds the stored timestamp, the file and its DB row are both
		// removed, so the next miss goes to the network.
		if (DateUtil.getToday() > dao.getTimestamp(tagUrl))//缓存已过期，则清理
		{
			deleteFileIfExist(cacheFilePath);
			return null;
		}
		else
		//缓存未过期
		{
			return getDataFromLocal(cacheFilePath);
		}
	}

	/**
	 * 从文件中获取字符串内容
	 */
	private static String getDataFromLocal(String requestPath)
	{
		// Returns null when the file is missing or reading it fails.
		String res = null;
		File file = new File(requestPath);
		if (file.exists())
		{
			FileInputStream fin = null;
			try
			{
				fin = new FileInputStream(file);
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (fin != null)
					{
						fin.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return res;
	}

	/**
	 * 从网络获取以数据，并把结果缓存到本地，再更新数据库
	 */
	private String getDataFromWeb(int tryTime)
	{
		String result = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httParams = httpClient.getParams();
		// These three-second limits apply to connecting and to each wait for data, and they apply
		// to each attempt separately.
		HttpConnectionParams.setConnectionTimeout(httParams, 3 * 1000);
		HttpConnectionParams.setSoTimeout(httParams, 3 * 1000);
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> pairList = new ArrayList<NameValuePair>();
		if (params != null)
		{
			for (String key : params.keySet())
			{
				pairList.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		try
		{
			httpPost.setEntity(new UrlEncodedFormEntity(pairList, "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			InputStream is = httpResponse.getEntity().getContent();
			if (is != null)
			{
				result = HttpUtils.inToStr(is);
			}
		}
		catch (IOException e)
		{
			Lg.e(e.toString());
		}
		finally
		{
			httpClient.getConnectionManager().shutdown();
		}

		// Tracing the retry: getDataFromWeb(1) fails and calls getDataFromWeb(2). If that also
		// fails, 2 < 2 is false and null is returned.
		if (result == null) //获取失败
		{
			//尝试两次
			if (tryTime < 2)
			{
				//尝试第二次
				result = getDataFromWeb(2);
			}
		}
		else
		 //获取成功
		{
			//更新缓存记录
			if (dao == null)
			{
				dao = new DAO(context);
			}
			// The file and database timestamp are updated only when the body contains "success"
			// and the file write succeeded. The LRU cache is updated only when the body contains
			// "success".
			if (result.contains("success") && putResult2File(result)) //请求成功且已写入文件
			{
				dao.updateDB(tagUrl);
			}

			if (result.contains("success"))
			{
				lruCache.put(tagUrl, result); //更新到LRU缓存中
			}
		}
		// The body is returned even without "success", so the caller receives it although no cache
		// layer was updated.
		return result;
	}

	/**
	 * 更新缓存的结果到文件
	 */
	private boolean putResult2File(String result)
	{
		// The old file and DB row are removed first. The caller's updateDB then writes a fresh row
		// only after saveFile succeeds.
		String cacheFilePath = getCacheFilePath();
		deleteFileIfExist(cacheFilePath);
		return saveFile(result, cacheFilePath);
	}

	private void deleteFileIfExist(String cachePath)
	{
		if (dao == null)
		{
			dao = new DAO(context);
		}
		File cacheFile = new File(cachePath);
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}

		// The DB row is removed even when no file existed, so the row does not outlive its file.
		dao.deleteItem(tagUrl);
	}

	private boolean saveFile(String result, String cacheFilePath)
	{
		File file = new File(cacheFilePath);
		FileOutputStream fout = null;
		try
		{
			// Parent directories are created on the first save into the request folder.
			File parentFile = file.getParentFile();
			if (!parentFile.exists())
			{
				parentFile.mkdirs();
			}
			file.createNewFile();
			fout = new FileOutputStream(file);
			byte[] bytes = result.getBytes();
			fout.write(bytes);
			// Returns true only after the whole byte array is written. Any exception returns
			// false, so the caller does not refresh the DB row.
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			try
			{
				if (fout != null)
				{
					fout.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private String getCacheFilePath()
	{
		// The file name is the MD5 of tagUrl, so every request with the same url and params shares
		// one file, for example cacheDir/request/MD5("listpage2").
		StringBuilder sb = new StringBuilder(String.valueOf(FileUtils.getCacheDir(context)));
		sb.append(File.separator);
		sb.append("request");
		sb.append(File.separator);
		sb.append(MD5.encode(tagUrl));
		return sb.toString();
	}
}
