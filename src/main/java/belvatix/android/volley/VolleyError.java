package belvatix.android.volley;

/**
 * 包住 Volley 的错误 (原错误为 cause), 并保留其网络耗时
 */
public class VolleyError extends com.android.volley.VolleyError {
	private final long mNetworkTimeMs;

	public VolleyError(com.android.volley.VolleyError error) {
		super(error);
		mNetworkTimeMs = error.getNetworkTimeMs();
	}

	@Override
	public long getNetworkTimeMs() {
		return mNetworkTimeMs;
	}
}
