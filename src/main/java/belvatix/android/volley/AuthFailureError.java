package belvatix.android.volley;

/**
 * 即 com.android.volley.AuthFailureError, getParams() 的 throws 用
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {
}
