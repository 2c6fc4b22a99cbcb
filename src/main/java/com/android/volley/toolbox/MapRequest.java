/*
 * Turns an HTTP response body into a Map through JacksonUtil for a Volley request. Volley calls
 * parseNetworkResponse off the main thread, then passes a successful result to deliverResponse,
 * which hands it to the listener given at construction; a parse failure goes to the error listener
 * instead.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.belvatix.utils.JacksonUtil;

import java.util.Map;

/**
 * 返回的 json 用 JacksonUtil 解析成 Map<String,Object> 的请求
 */
public class MapRequest extends Request<Map<String, Object>> {
	private final Response.Listener<Map<String, Object>> mListener;

	public MapRequest(int method, String url, Response.Listener<Map<String, Object>> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<Map<String, Object>> parseNetworkResponse(NetworkResponse response) {
		try {
			// json 未注明编码时按 utf-8
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			Map<String, Object> map = JacksonUtil.getInstance().jsonToHashMap(json);
			// The cache entry is built from the response headers, so Volley's cache follows the
			// server's caching rules.
			return Response.success(map, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// Any exception here, whether from the charset or from the JSON conversion, becomes a
			// ParseError, so the listener only ever receives parsed maps.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(Map<String, Object> response) {
		mListener.onResponse(response);
	}
}
