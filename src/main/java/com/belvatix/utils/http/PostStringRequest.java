/*
 * Sends a POST through Volley and delivers the raw response body as a string. The constructor
 * queues the request immediately, and onPostReturn later receives the text with true, or null with
 * false on any Volley error. Unlike the map variant, it sets no tag or retry policy, and one
 * constructor lets the caller supply its own RequestQueue.
 */
package com.belvatix.utils.http;

import android.content.Context;

import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public abstract class PostStringRequest {
    private int DEFAULT_METHOD = 1;
	
	public PostStringRequest(final Context context, String url, final Map<String,String> params, boolean useCache) {
		 postRequest(context,url, params, useCache, null);
	}
	
	/**
	 * This constructor always enables caching and uses the given queue instead of the shared one.
	 */
	public PostStringRequest(final Context context, String url, final Map<String,String> params,RequestQueue mQueue) {
		 postRequest(context,url, params, true, mQueue);
	}
	
	public PostStringRequest(final Context context, String url, final Map<String,String> params) {
		this(context, url, params, true);
	}
	
	private void postRequest(final Context context,String url , final Map<String,String> params,boolean useCache,RequestQueue mQueue){
		if(null == mQueue) mQueue = VolleyUtils.getInstance(context).getDataRequestQueue();
		StringRequest request = new StringRequest(DEFAULT_METHOD, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String stringRet) {
				boolean isSucess = true;
				onPostReturn(stringRet, isSucess);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				boolean isSucess= false;
				onPostReturn(null, isSucess);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		request.setShouldCache(useCache);
		mQueue.add(request);
	}
	
	public abstract void onPostReturn(String stringRet,boolean success);
	
}
