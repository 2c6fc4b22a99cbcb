/* Stand-in for ShareSDK's Platform: nobody is signed in, no client app is installed, and share()/showUser() always report onError to the listener (stubs/, not the real SDK) */
package cn.sharesdk.framework;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;
	public static final int ACTION_FOLLOWING_USER = 3;
	public static final int ACTION_SENDING_DIRECT_MESSAGE = 4;
	public static final int ACTION_TIMELINE = 5;
	public static final int ACTION_USER_INFOR = 6;
	public static final int ACTION_SHARE = 7;

	public static final int SHARE_WEBPAGE = 4;

	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 没有分享服务：回调 onError */
	public void share(Platform.ShareParams params) {
		reportError(ACTION_SHARE, "share");
	}

	/** 没有授权服务：不会有用户登录，回调 onError */
	public void showUser(String account) {
		reportError(ACTION_USER_INFOR, "sign-in");
	}

	public boolean isValid() {
		return false;
	}

	public boolean isClientValid() {
		return false;
	}

	public void removeAccount() {
	}

	public PlatformDb getDb() {
		return db;
	}

	private void reportError(int action, String what) {
		if (listener != null) {
			listener.onError(this, action, new Throwable(getClass().getSimpleName()
					+ ": no " + what + " in the ShareSDK stand-in"));
		}
	}

	public static class ShareParams {
	}
}
