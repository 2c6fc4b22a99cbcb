/*
 * Holds one process-wide RequestQueue that the request helpers share. The singleton keeps the
 * Context from the first getInstance call and ignores later ones. The queue is built from that
 * Context on first use by getDataRequestQueue, cancelAll or addToRequestQueue.
 */
package com.belvatix.utils.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyUtils {
	private static VolleyUtils instance = null;
	private RequestQueue mDataRequestQueue;
	private Context mContext;
	
    private VolleyUtils(Context c) {
        mContext = c;
    }

    /**
     * Returns singleton class instance
     */
    public static VolleyUtils getInstance(Context context) {
        if (null == instance) {
            synchronized (VolleyUtils.class) {
                if (null == instance) {
                    instance = new VolleyUtils(context);
                }
            }
        }
        return instance;
    }

	public RequestQueue getDataRequestQueue() {
        if (mDataRequestQueue == null) {
            mDataRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mDataRequestQueue;
    }
	
	/*****取消请求***/
	public static void cancelRequest(Request<?> req){
		req.cancel();
	}
	
	public void cancelAll(String tag){
		if (mDataRequestQueue == null) {
            mDataRequestQueue = Volley.newRequestQueue(mContext);
        }
		// Cancels pending requests whose tag equals this string, such as the URL tags
		// PostMapRequest sets.
		mDataRequestQueue.cancelAll(tag);
	}
	
	public <T> void addToRequestQueue(Request<T> req) {
	        getDataRequestQueue().add(req);
	    }
}
