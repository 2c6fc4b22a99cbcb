package belvatix.android.volley;

/**
 * 请求队列, 交给 com.android.volley.RequestQueue 处理
 */
public class RequestQueue {
	private final com.android.volley.RequestQueue mQueue;

	public RequestQueue(com.android.volley.RequestQueue queue) {
		mQueue = queue;
	}

	public <T> com.android.volley.Request<T> add(com.android.volley.Request<T> request) {
		return mQueue.add(request);
	}

	public void cancelAll(Object tag) {
		mQueue.cancelAll(tag);
	}
}
