package belvatix.android.volley.toolbox;

import belvatix.android.volley.Response;

/**
 * 即 com.android.volley.toolbox.StringRequest, 回调用本包的接口
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
}
