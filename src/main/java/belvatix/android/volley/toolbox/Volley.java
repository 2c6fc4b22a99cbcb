package belvatix.android.volley.toolbox;

import android.content.Context;

import belvatix.android.volley.RequestQueue;

/**
 * 用 com.android.volley.toolbox.Volley 建队列 (已 start)
 */
public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
	}
}
