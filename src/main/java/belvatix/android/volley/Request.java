package belvatix.android.volley;

/**
 * 请求基类, 直接沿用 com.android.volley.Request (cancel/setTag/setShouldCache/setRetryPolicy/getParams)
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

	public Request(int method, String url, Response.ErrorListener listener) {
		super(method, url, listener);
	}
}
