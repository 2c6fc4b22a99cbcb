/* Stand-in for ShareSDK's Wechat platform: behaves as the Platform stand-in, no WeChat client is installed (stubs/, not the real SDK) */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";
}
