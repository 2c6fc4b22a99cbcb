package belvatix.android.volley;

/**
 * 即 com.android.volley.DefaultRetryPolicy
 */
public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
	}
}
