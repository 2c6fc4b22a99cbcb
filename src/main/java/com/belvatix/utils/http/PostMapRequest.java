/*
 * Queues a form-parameter Volley request as soon as an object is constructed and reports the
 * result to the subclass's onPostReturn. postRequest takes the shared VolleyUtils queue, supplies
 * params as the body, tags the request with its URL and applies the retry and cache settings. A
 * parsed map arrives with true, and any Volley error arrives as null with false.
 */
package com.belvatix.utils.http;

import android.content.Context;

import com.belvatix.utils.lg.Lg;
import com.belvatix.utils.view.TipUtils;

import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.MapRequest;

public abstract class PostMapRequest {
    /**
     * 1 is Volley's Request.Method.POST; field initialisers run before each constructor body, so
     * postRequest already sees this value.
     */
    private int DEFAULT_METHOD = 1;
	
	public PostMapRequest(final Context context, String url, final Map<String,String> params, boolean useCache) {
		 postRequest(context,url, params, useCache, null, DEFAULT_METHOD, true);
	}
	
	public PostMapRequest(final Context context, String url, final Map<String,String> params, boolean useCache,int method) {
		 postRequest(context,url, params, useCache, null, method, true);
	}
	
	public PostMapRequest(final Context context, String url, final Map<String,String> params, boolean useCache,boolean reTry) {
		 postRequest(context,url, params, useCache, null, DEFAULT_METHOD, reTry);
	}
	
	public PostMapRequest(final Context context, String url, final Map<String,String> params) {
		this(context, url, params, true);
	}
	
	private void postRequest(final Context context,String url , final Map<String,String> params,boolean useCache,RequestQueue mQueue, int Method,boolean shouldTry){
		// Every constructor passes null here, so these requests always go on the shared
		// VolleyUtils queue.
		if(null == mQueue) mQueue = VolleyUtils.getInstance(context).getDataRequestQueue();
		MapRequest request = new MapRequest(Method, url, new Response.Listener<Map<String,Object>>() {
			@Override
			public void onResponse(Map<String,Object> mapObjectRet) {
				boolean isSucess = true;
				// An exception thrown by the subclass while handling the map is caught and shown
				// as a tip rather than reaching Volley.
				try {
					onPostReturn(mapObjectRet, isSucess);
				} catch (Exception e) {	
					TipUtils.ShowText(context, "数据解析失败...");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Lg.e("VolleyError: " + error + " getNetworkTimeMs: " + error.getNetworkTimeMs());
				boolean isSucess= false;
				try {
					onPostReturn(null, isSucess);
				} catch (Exception e) {	
					TipUtils.ShowText(context, "VolleyError:解析数据有误");
				}
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		// Tagging by URL lets VolleyUtils.cancelAll(url) cancel pending requests to that address.
		request.setTag(url);
		// Both policies use a 2500 ms timeout; true allows the first attempt plus up to two
		// retries, false allows only the single attempt.
		if(shouldTry){
			request.setRetryPolicy(new DefaultRetryPolicy(2500,
					2, 1f)); //重试2次,超时2.5秒
		}else{
			 request.setRetryPolicy(new DefaultRetryPolicy(2500,
					 0, 1f)); //不重试,2.5秒-- 前提是使用2.5秒,0为关闭重试机制
		}
		request.setShouldCache(useCache);
		mQueue.add(request);
	}
	
	public abstract void onPostReturn(Map<String,Object> mapObjectRet,boolean success);
	
}
