/* Stand-in for ShareSDK's PlatformDb: always empty, since nobody is signed in (stubs/, not the real SDK) */
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return "";
	}

	public String getUserName() {
		return "";
	}

	public String getUserIcon() {
		return "";
	}

	public String getUserGender() {
		return "";
	}
}
