package belvatix.android.volley;

/**
 * 请求回调, 即 com.android.volley.Response 的两个回调接口
 */
public class Response {

	public interface Listener<T> extends com.android.volley.Response.Listener<T> {
	}

	public interface ErrorListener extends com.android.volley.Response.ErrorListener {
		public void onErrorResponse(VolleyError error);

		/** Volley 送来的错误包成本包的 VolleyError 再回调 */
		@Override
		public default void onErrorResponse(com.android.volley.VolleyError error) {
			onErrorResponse(new VolleyError(error));
		}
	}
}
